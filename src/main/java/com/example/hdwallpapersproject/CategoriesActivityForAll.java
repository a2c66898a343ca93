/*
 * Shows the wallpapers of one category in a grid, with a banner ad below it. On creation it checks
 * connectivity. If online, LoadData reads the CategoriesItems passed under "KEY", binds a fresh
 * empty itemList to the grid through CustomAdapterForGrid, and starts an AsyncForWallpapers task.
 * That task POSTs a JSON request and parses the JSON array reply into WallpaperItem objects added
 * to the adapter. Scrolling to the bottom of a grid whose item count equals start fires another
 * task and advances start by 50. A missing connection leads to a retry dialog; other failures lead
 * to an error dialog that finishes the activity.
 */
package com.example.hdwallpapersproject;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.hdwallpaper.hdwallpapersproject.R;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesActivityForAll extends ActionBarActivity {
	/**
	 * Every AsyncForWallpapers replaces this in onPreExecute, and onPostExecute dismisses through
	 * this field, so a dismissal always hits the most recently created spinner.
	 */
	ProgressDialog progressDialog;
	Context context;
	CustomAdapterForGrid dataAdapter = null;
	ProgressBar pb;
	GridView gridview;
	ArrayList<WallpaperItem> itemList;
	CategoriesItems itemobj;
	/**
	 * Item count the grid must reach before the next page is requested, starting at 50 for the
	 * first load; onScroll compares it to totalItemCount and adds 50 each time it fires.
	 */
	int start=50;
	/**
	 * Grows by 50 with each scroll-triggered request, so after two such requests it is 100.
	 */
	int limit=0;
	boolean loadingMore=false;
	private ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories_activity);
		// LoadData and LoadAds run only on this connected path; the retry dialog's Try Again calls
		// LoadData alone, so the ad is never requested after a retry.
		Boolean networkavailable = hasConnection();
		if (networkavailable == true) {
			LoadData();
			LoadAds();
		} else {
			Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
		}
	}
	/**
	 * The Try Again button re-checks the connection and either loads or shows this same dialog
	 * again, so it repeats until a connection appears or the user cancels, which finishes the
	 * activity.
	 */
	public void Dialog(String message) {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
		alertdialog.setTitle("Network Error");
		alertdialog.setMessage(message);
		alertdialog.setIcon(R.drawable.ic_launcher);
		alertdialog.setPositiveButton("Try Again",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Boolean networkavailable = hasConnection();
						if (networkavailable == true) {
							LoadData();
						} else {
							Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
						}
					}
				});
		alertdialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertdialog.show();
	}
	/**
	 * Each call builds a new itemList and adapter, so anything shown before is dropped. Any
	 * exception during setup, such as an intent with no extras making getExtras() return null,
	 * becomes the error dialog that closes the activity.
	 */
	public void LoadData(){
		try{
			
			actionBar=getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			pb = (ProgressBar) findViewById(R.id.progressbarcatactivity);
			TextView emptytext = (TextView) findViewById(
					android.R.id.empty);
			context=this;
			Intent intent=getIntent();
			// CategoriesTab sends the tapped category under "KEY"; doInBackground sends its title,
			// or a fallback category when this is null.
			itemobj=(CategoriesItems)intent.getExtras().getSerializable("KEY");
			itemList = new ArrayList<WallpaperItem>();
			gridview=(GridView)findViewById(R.id.catactivitygridview);
			dataAdapter = new CustomAdapterForGrid(this, itemList);
			gridview.setAdapter(dataAdapter);
			// The empty view shows until the adapter reports at least one item.
			gridview.setEmptyView(emptytext);
			emptytext.setVisibility(View.VISIBLE);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// position is used directly as an index into itemList, so the grid's order
						// must match the list's order.
						WallpaperItem item = itemList.get(position);
						Intent intent=new Intent(CategoriesActivityForAll.this,ImageViewActivity.class);
						intent.putExtra("Current_Index", position);
						intent.putExtra("KEY",item);
						// The whole list travels wrapped in a WallpaperItem, together with the
						// tapped index, so ImageViewActivity can page from the tapped image.
						intent.putExtra("items_list", new WallpaperItem(itemList));
						startActivity(intent);
				}
			});
			gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// onScroll fires often, so the connection is checked on every callback; with
					// no connection no page is requested.
					Boolean networkavailable = hasConnection();
					if(networkavailable==true){
						// Example: firstVisibleItem 38 and visibleItemCount 12 give lastInScreen
						// 50; with totalItemCount 50 and start 50 a request fires and start
						// becomes 100, so later callbacks at 50 items do nothing.
						int lastInScreen =  firstVisibleItem + visibleItemCount;
						// Load the next page once the last loaded item becomes visible
						if((lastInScreen==totalItemCount) && !(loadingMore) && (start==totalItemCount)){
							limit=limit+50;
							Log.d("GridView", "firstVisibleItem"+firstVisibleItem+"\nLastVisibleItem"+totalItemCount);
							String url="http://wallpaper-feed.example/wcfservice/MyDramaService.svc/GetLimitedCategoriesWallpaperJSON";
							// The paging request uses the first load's endpoint and task class, with
							// limit as its start, so its reply is parsed and appended the same way.
							new AsyncForWallpapers().execute(url);
							Log.d("Total Limit", String.valueOf(limit));
							// start is raised right away rather than when the reply arrives, so
							// repeated scroll callbacks before then cannot request the same page
							// twice.
							start=start+50;
						}
					}
				}
			});
			String url="http://wallpaper-feed.example/wcfservice/MyDramaService.svc/GetLimitedCategoriesWallpaperJSON";
			new AsyncForWallpapers().execute(url);
		}
		catch(Exception e1){
			ErrorDialog("Unknown error occured.\nCurrently IT Professionals working on this issue.\nplease try again later");
		}
	}
	/**
	 * Checks Wi-Fi, then mobile, then the active network, and returns true at the first one
	 * reported connected; it returns false when each is null or disconnected.
	 */
	public boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}
		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}
		NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;
	}
	/**
	 * The only button finishes the activity, so every error routed here ends the screen.
	 */
	public void ErrorDialog(String message) {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
		alertdialog.setTitle("Error");
		alertdialog.setMessage(message);
		alertdialog.setIcon(R.drawable.ic_launcher);
		alertdialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertdialog.show();
	}
	/**
	 * One download. onPreExecute shows a non-cancelable spinner on the UI thread, and
	 * doInBackground POSTs and returns the raw reply text. onPostExecute then hands that text to
	 * displayList unless error was set.
	 */
	public class AsyncForWallpapers extends AsyncTask<String, Void , String> {
		private static final int REGISTRATION_TIMEOUT = 3 * 1000;
		private static final int WAIT_TIMEOUT = 30 * 1000;
		private final HttpClient httpclient = new DefaultHttpClient();
		final HttpParams params = httpclient.getParams();
		HttpResponse response;
		private String content = null;
		private boolean error = false;
		@Override
		protected void onPreExecute() {
			Log.d("Pre:", "Start");
			progressDialog= new ProgressDialog(context);
			progressDialog.setMessage("Loading data ....");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(android.view.Gravity.CENTER);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... urls) {
			String URL = urls[0];
			String result = null;
			try {
				try {
					HttpResponse httpResponse;
					// The body is, for example,
					// {"startlimit":0,"endlimit":50,"categoryname":"Animal"} for the first page, with
					// limit in place of 0 and limit+50 in place of 50 for later pages, and the category
					// title in place of "Animal" when itemobj is present.
					JSONObject jsonPostObj=new JSONObject();
					try {
						if(itemobj!=null){
							jsonPostObj.put("startlimit", limit);
							jsonPostObj.put("endlimit", limit+50);
							jsonPostObj.put("categoryname", itemobj.getTitle());
							Log.d("Category", itemobj.getTitle());
						}
						else{
							jsonPostObj.put("startlimit", limit);
							jsonPostObj.put("endlimit", limit+50);
							jsonPostObj.put("categoryname", "Animal");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), REGISTRATION_TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpClient.getParams(), WAIT_TIMEOUT);
					HttpPost httpPost = new HttpPost(URL);
					// The body is encoded as UTF-8 and labelled as such, so non-ASCII category
					// titles keep their characters.
					StringEntity se = new StringEntity( jsonPostObj.toString(),"UTF-8");  
					se.setContentType("application/json;charset=UTF-8");
					httpPost.setEntity(se);
					Log.e("Alex", jsonPostObj.toString());
					httpResponse = httpClient.execute(httpPost);
					// Reads the whole response body into one String, which onPostExecute parses as
					// a JSON array.
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d("myapp", "response " + response);
					result=response;
					
				} catch (Exception ex) {
					ex.printStackTrace();
					// error makes onPostExecute skip parsing, and result stays null.
					error = true;
					// Dialogs can only be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ErrorDialog("Error in downloading data.please check your internet connection.");
						}
					});
				}
			} catch (Throwable e) {
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// On failure, doInBackground has already queued the closing error dialog, so only the
			// spinner is dismissed here.
			if (error) {
				Log.d("Error in Post","Error");
				progressDialog.dismiss();
			} else {
				Log.d("End result",result);
				try {
					displayList(result);
					// The spinner is dismissed only after displayList returns, and only when the
					// progress bar view was found in LoadData.
					if(pb!=null){
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions that escape displayList or the dismissal end in the closing error
					// dialog.
					ErrorDialog("Error in downloading data.please check your internet connection.");
				}
			}
		}
		/**
		 * Each element needs ID, THUMBNAIL_IMAGE_URL, TITLE, FULL_IMAGE_URL, DOWNLOAD,
		 * CATEGORY_NAME, DATE and STATUS with matching types. A missing key or wrong type jumps to
		 * the catch, which keeps items already added but skips the notify call and shows the closing
		 * error dialog.
		 */
		private void displayList(String response) {
			try {
				JSONArray jarray = new JSONArray(response);
				Log.d("Json", "Number of surveys in feed: " + jarray.length());
				for (int i = 0; i < jarray.length(); i++) {
					Log.d("Start Parsed","Start!");
					WallpaperItem itemsload = new WallpaperItem();
					JSONObject obj = jarray.getJSONObject(i);
					itemsload.setId(obj.getInt("ID"));
					itemsload.setThumbnail_Image(obj.getString("THUMBNAIL_IMAGE_URL"));
					itemsload.setTitle(obj.getString("TITLE"));
					itemsload.setFull_Image(obj.getString("FULL_IMAGE_URL"));
					itemsload.setDownload(obj.getInt("DOWNLOAD"));
					itemsload.setCategoryName(obj.getString("CATEGORY_NAME"));
					itemsload.setDate(obj.getString("DATE"));
					itemsload.setUserstatus(obj.getBoolean("STATUS"));
					Log.d("ParsedObject",String.valueOf(itemsload.getId())+"\n"+itemsload.getFull_Image()+"/n"+itemsload.getCategoryName());
					Log.d("Parsed",String.valueOf(itemsload.getId()));
					dataAdapter.add(itemsload);
				}
				// A single notify after the whole batch redraws the grid once per page instead of
				// once per item.
				dataAdapter.notifyDataSetChanged();
				Log.d("Parsed","Notify DataList Adapter");
			} catch (Exception e) {
				e.printStackTrace();
				ErrorDialog("Error in data parsing.\nPlease try again later.");
			}
		}
	}
	/**
	 * Requests a banner for the ad view in the layout.
	 */
	public void LoadAds()
	{
		AdView adView=(AdView)this.findViewById(R.id.categoryadView);
		AdRequest adRequest=new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in LoadData arrives as android.R.id.home and finishes the activity;
		// any other item goes to the superclass.
		int id = item.getItemId();
		switch(id)
        {
        case android.R.id.home:
        finish();
        break;
        default:
        return super.onOptionsItemSelected(item);
        }
       return true;
	}
}
