/*
 * Fragment tab that lists wallpaper categories. The first time it becomes visible with a
 * connection, LoadData binds an empty list to the ListView and starts GrabURL. GrabURL fetches a
 * JSON array off the UI thread, and displayList appends one CategoriesItems per element. Tapping a
 * row opens CategoriesActivityForAll with that item. areloaded prevents reloading on later
 * visibility changes, while the refresh menu item calls LoadData again directly. A lost connection
 * leads to a retry dialog; other failures lead to an error dialog that finishes the host activity.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.hdwallpaper.hdwallpapersproject.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesTab extends Fragment  {
	/**
	 * Set by each GrabURL in onPreExecute and dismissed in onPostExecute after a successful parse.
	 */
	ProgressDialog progressDialog;
	Context context;
	CustomAdapetForList dataAdapter = null;
	public CustomAdapetForList listAdapter = null;
	ProgressBar pb;
	ListView listview;
	ArrayList<CategoriesItems> itemList;
	private ActionBar actionBar;
	/**
	 * Set only after LoadData is started while connected, so a failed connection check leaves it
	 * false and the next visibility change tries again.
	 */
	boolean areloaded=false;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.categories_tab, container, false);
		// The adapter and the spinner dialog are built from this context, so LoadData depends on
		// onCreateView having run first.
		context=container.getContext();
		return rootView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar=getActivity().getActionBar();
		setHasOptionsMenu(true);
		// The progress bar is looked up in the activity's view hierarchy, not in this fragment's
		// root view.
		pb = (ProgressBar)getActivity().findViewById(R.id.progressbarcategorytab);
		// A pager may mark the tab visible before its view exists; that load runs now.
		setUserVisibleHint(getUserVisibleHint());
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Load the categories only the first time the tab becomes visible
		if (isVisibleToUser && !areloaded && getView() != null) {
			// Without a connection areloaded stays false, so both the next visibility change and
			// the dialog's Try Again can load again.
			Boolean networkavailable =hasConnection();
			if(networkavailable==true){
				LoadData();
				areloaded=true;
			}
			else{
				Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
			}
		}
	}	public void Dialog(String message){
		// Dialogs are built on the host activity, so the fragment must be attached when this runs.
		AlertDialog.Builder alertdialog=new AlertDialog.Builder(getActivity());
		alertdialog.setTitle("Network Error");
		alertdialog.setMessage(message);
		alertdialog.setIcon(R.drawable.ic_launcher);
		// Try Again re-runs the first-visible check through setUserVisibleHint(true); that check
		// does nothing once areloaded is true.
		alertdialog.setPositiveButton("Try Again",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setUserVisibleHint(true);
			}
		});
		alertdialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				getActivity().finish();
			}
		});
		alertdialog.show();
	}
	/**
	 * Same check as the category screen: Wi-Fi, then mobile, then the active network, with true at
	 * the first one connected.
	 */
	public boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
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
	 * Each call makes a new itemList and adapter, so a refresh replaces the rows instead of
	 * appending duplicates.
	 */
	public void LoadData(){
		try {
			listview=(ListView)getActivity().findViewById(R.id.categorieslv);
			Log.d("Tab", "Before Adapter");
			itemList = new ArrayList<CategoriesItems>();
			dataAdapter = new CustomAdapetForList(context, itemList);
			Log.d("Tab", "After Adapter");
			listview.setAdapter(dataAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The tapped row's CategoriesItems goes under "KEY", which
					// CategoriesActivityForAll reads to choose the category.
					CategoriesItems item=itemList.get(position);
					Intent intent=new Intent(getActivity().getBaseContext(),CategoriesActivityForAll.class);
					intent.putExtra("KEY", item);
					startActivity(intent);
				}
			});

			Log.d("Tab", "Set Adapter");
			String url="http://wallpaper-feed.example/wcfservice/MyDramaService.svc/GetWallpapersCategoryJSON";
			new GrabURL().execute(url);
			Log.d("Tab", "Execute Url");

		} catch (Exception e1) {
			ErrorDialog("Unknown error occured.\nCurrently IT Professionals working on this issue.\nplease try again later");
		}

	}
	/**
	 * Same three steps as the wallpaper task (spinner, background fetch, parse on the UI thread),
	 * but with a plain GET.
	 */
	public class GrabURL extends AsyncTask<String, Void , String> {
		private static final int REGISTRATION_TIMEOUT = 3 * 1000;
		private static final int WAIT_TIMEOUT = 30 * 1000;
		private final HttpClient httpclient = new DefaultHttpClient();
		final HttpParams params = httpclient.getParams();
		HttpResponse response;
		private String content = null;
		private boolean error = false;
		List<CategoriesItems> itemsList;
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
				HttpResponse httpResponse;
				JSONObject object=new JSONObject();
				try {
					object.put("mylimit", 50);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), REGISTRATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), WAIT_TIMEOUT);
				HttpGet httpget=new HttpGet(URL);
				httpResponse = httpClient.execute(httpget);
				String response = EntityUtils.toString(httpResponse.getEntity());
				Log.d("myapp", "response " + response);
				result=response;
			} catch (Exception ex) {
				// error makes onPostExecute skip parsing and dismiss the spinner.
				error = true;
				// Dialogs can only be shown from the UI thread
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ErrorDialog("Error in Downloading data.\nPlease try again later or check your internet connection or try again later");
					}
				});
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (error) {
				Log.d("Error in Post","Error");
				progressDialog.dismiss();
			} else {
				Log.d("End result",result);
				try {
					displayList(result);
					// displayList catches its own parse errors, so the spinner is dismissed even
					// after a partial or failed parse.
					progressDialog.dismiss();
				} catch (Exception e) {
					ErrorDialog("Error in data posting.\nPlease try again later.");
				}
			}
		}
	}
	/**
	 * Confirming finishes the host activity, not just this tab.
	 */
	public void ErrorDialog(String message){
		AlertDialog.Builder alertdialog=new AlertDialog.Builder(getActivity());
		alertdialog.setTitle("Error");
		alertdialog.setMessage(message);
		alertdialog.setIcon(R.drawable.ic_launcher);
		alertdialog.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().finish();
			}
		});
		alertdialog.show();
	}
	/**
	 * Each element needs ID, IMAGE_URL, CATEGORY_NAME (stored as the title later sent as
	 * categoryname) and COUNT. A bad element stops the loop, skips the notify call and shows the
	 * closing error dialog.
	 */
	private void displayList(String response) {
		try {
			JSONArray jarray = new JSONArray(response);
			Log.d("Json", "Number of surveys in feed: " + jarray.length());
			for (int i = 0; i < jarray.length(); i++) {
				Log.d("Start Parsed","Start!");
				CategoriesItems itemsload = new CategoriesItems();
				JSONObject obj = jarray.getJSONObject(i);
				itemsload.setId(obj.getInt("ID"));
				itemsload.setImage_Url(obj.getString("IMAGE_URL"));
				itemsload.setTitle(obj.getString("CATEGORY_NAME"));
				itemsload.setCount(obj.getInt("COUNT"));
				Log.d("Parsed",String.valueOf(itemsload.getId()));
				dataAdapter.add(itemsload);
			}
			// A single notify after the loop refreshes the list once for the whole batch.
			dataAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ErrorDialog("Error in data parsing.\nPlease try again later.");
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops any items already in the menu, so only this tab's menu is shown.
		menu.clear();
		inflater.inflate(R.menu.category_tab_menu, menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("Menu","Enter Selection Menu");
		// Refresh bypasses areloaded and calls LoadData directly when connected, rebuilding the
		// list from scratch.
		switch (item.getItemId()) {
		case R.id.action_refresh_category:
			Log.d("Menu","Enter Refresh Menu");
			Boolean networkavailable =hasConnection();
			if(networkavailable==true){
				LoadData();
			}
			else{
				Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
