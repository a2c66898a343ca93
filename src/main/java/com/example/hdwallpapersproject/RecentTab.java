/*
 * Shows a paged grid of wallpapers fetched from a web service inside a tab fragment.
 * onActivityCreated checks connectivity and calls LoadData, which builds a fresh item list and
 * adapter, wires click and scroll listeners, and starts an AsyncForRecentTab task. That task posts
 * the current paging limit as JSON, then parses the returned array into WallpaperItem objects
 * added to the adapter. The start and limit fields are shared by the scroll listener and the task,
 * and the refresh and shuffle menu actions reset them before reloading. Missing connectivity shows
 * a retry dialog, while download or parse failures show a dialog that finishes the host activity.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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

public class  RecentTab extends Fragment {
   ProgressBar pb;
   GridView gridview;
  CustomAdapterForGrid dataAdapter=null;
  ArrayList<WallpaperItem> itemList;
   ProgressDialog progressDialog; 
   Context context;
   /**
    * Set once the first load starts, so a later onActivityCreated on the same instance neither
    * fetches again nor sends another ad request.
    */
   boolean areloaded=false;
   public CustomAdapterForGrid gridAdapter=null;
   CategoriesActivityForAll.AsyncForWallpapers atw; 
   private InterstitialAd interstitial;
  
   
   private ActionBar actionBar;
   @Override
   public View onCreateView(LayoutInflater inflater,
                
                          @Nullable ViewGroup container,
                          @Nullable Bundle savedInstanceState) {
        // The container's context is kept for building the adapter and the progress dialog later,
        // after the view exists.
        context=container.getContext();
		return inflater.inflate(R.layout.recent_tab, container, false);
                             
                         }
   
   @Override
public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	
	actionBar=getActivity().getActionBar();
	
	setHasOptionsMenu(true);
	  
	   if(!areloaded)
	   {
		   Boolean networkavailable=hasConnection();
		   if(networkavailable)
		   {
			   String url="http://api.wallpaper-host.example/wcfservice/MyDramaService.svc/GetLimitedDramasJSON";
		       LoadData(url);
		       LoadAds();
		       areloaded=true; 
		   }
		   else
		   {
			   Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
		   
		   }
	   }
}
  

   /**
    * Paging state. A page is requested only when the grid holds exactly start items, and limit is
    * the value sent as mylimit. The first request sends 0. Once the grid holds 50 items and its
    * end is visible, limit becomes 50, a request goes out, and start moves to 100.
    */
   int start=50;
   int limit=0;
   boolean loadingMore=false;
   
   public void LoadAds()
 {
    // Look up the AdView as a resource and load a request.
 	AdView adView = (AdView) getActivity().findViewById(R.id.adView);
 	AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
    
  }
   
   
   public void displayInterstitial() 
   {
 	  if (interstitial.isLoaded()) 
 	  {
 	      interstitial.show();
 	  }
 	} 
   
  /**
   * Replaces whatever the grid showed: each call creates a new empty itemList and adapter, so
   * refresh and shuffle start from an empty grid rather than appending. The given url is captured
   * by the scroll listener, so later pages come from the same endpoint as the first; after
   * shuffle, the shuffle endpoint keeps serving pages.
   */
  public void LoadData(String url)
  {
     try
     {    
	pb=(ProgressBar)getActivity().findViewById(R.id.progressbarrecent);    
     itemList=new ArrayList<WallpaperItem>();
     
    gridview=(GridView)getActivity().findViewById(R.id.recentgridview);
	  gridAdapter=new CustomAdapterForGrid(context, itemList);
	  gridview.setAdapter(gridAdapter);
	  
	  gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
	  {
		  @Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) 
		{
          // The clicked position indexes itemList directly. The whole list is wrapped in one
          // WallpaperItem so it can travel as a single Serializable extra, alongside the chosen
          // item and its index.
          WallpaperItem item= itemList.get(position); 
			 Intent intent = new Intent(getActivity().getBaseContext(), ImageViewActivity.class);
	          intent.putExtra("Current_Index",position);
	          intent.putExtra("KEY", item);
	          intent.putExtra("items_list",new WallpaperItem(itemList));
	          startActivity(intent);
		   
		}
		  
     });	      
     
	gridview.setOnScrollListener(new AbsListView.OnScrollListener() 
    {
		
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
        {  
	    }

        @Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
                      int totalItemCount)
        {
        	    // Connectivity is checked again on every scroll callback; when offline, nothing is
        	    // requested and no dialog is shown.
        	    Boolean networkavailable=hasConnection();
        	   if(networkavailable)
        	   {
        		 // Equals totalItemCount only when the last adapter item is on screen, for example
        		 // a first visible item of 38 plus 12 visible items with 50 loaded.
        		 int lastInScreen = firstVisibleItem + visibleItemCount;
        		 // Fetch the next page once the end of the loaded items is reached
        	     if((lastInScreen == totalItemCount)&&(loadingMore==false)&&(start==totalItemCount))
        	     {
        	     Log.d("errortag","in scrool start");
                    // limit is raised before execute because doInBackground copies it into
                    // mylimit. start is raised right after, still on the UI thread, so further
                    // scroll callbacks at this same end no longer match until the new page
                    // arrives.
                    limit+=50;
     	        Log.d("GridView", "firstVisibleItem"+firstVisibleItem+"\nLastVisibleItem"+totalItemCount);
     	       new AsyncForRecentTab().execute(url);
     	    	Log.d("Total Limit",String.valueOf(limit));
      	        start+=50;
           		 Log.d("errortag","in scrool end");
        	     }
        	   }
        	 
            }
    });	
	

		   Log.d("Tab", "Set Adapter");
		        // The first page is requested with whatever limit holds, which is 0 on first load
		        // and after a refresh or shuffle reset.
		        new AsyncForRecentTab().execute(url);
		        Log.d("Tab", "Execute Url");
          }catch(Exception ex)
	 {
	 	  // Any failure while wiring the grid ends in ErrorDialog, whose button closes the host
	 	  // activity.
	 	  ErrorDialog("Unknown error occured.\nCurrently IT Professionals working on this issue.\nplease try again later");
	 }
   }
  
  /**
   * Its only button finishes the host activity, so every error routed here ends the screen.
   */
  public void ErrorDialog(String message)
  {
  	AlertDialog.Builder alertdialog=new AlertDialog.Builder(getActivity());
          alertdialog.setTitle("Error");
          alertdialog.setMessage(message);
          alertdialog.setIcon(R.drawable.ic_launcher);
          alertdialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
          {
          	 public void onClick(DialogInterface dialog, int which)
              {
              	
                  getActivity().finish();         
                                         
              }
          });   
          
          alertdialog.show();
  }
  /**
   * Retry dialog for missing connectivity. Cancel finishes the activity, and Try Again re-runs the
   * check.
   */
  public void Dialog(String message)
  {
  	AlertDialog.Builder alertdialog=new AlertDialog.Builder(getActivity());
          alertdialog.setTitle("Network Error");
          alertdialog.setMessage(message);
          alertdialog.setIcon(R.drawable.ic_launcher);
          alertdialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener()
          {
          	 public void onClick(DialogInterface dialog, int which)
              {
          		
          		 // Try Again repeats the first load only if it has not happened yet, and reopens
          		 // this dialog while still offline. When areloaded is already true, for example
          		 // after an offline refresh, the button just closes the dialog.
          		 if(areloaded==false)
          	   {
          		   Boolean networkavailable=hasConnection();
          		   if(networkavailable)
          		   {
          			   
          		      String url ="http://api.wallpaper-host.example/wcfservice/MyDramaService.svc/GetLimitedDramasJSON"; 
          		 
                         LoadData(url);
                         LoadAds();
          		         areloaded=true; 
          		   }
          		   else
          		   {
          			   Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
          		   
          		   }
          	  }    
              }
          });

          alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
          {
          	 public void onClick(DialogInterface dialog, int which)
              {
          		 
          		  getActivity().finish();
          		  
       
              }
          });
          
      alertdialog.show();
  }
  /**
   * Checks Wi-Fi, then mobile, then the active network, returning true at the first connected one.
   * It returns false only when none is connected; a null NetworkInfo counts as not connected.
   */
  public boolean hasConnection() 
	  {
	      ConnectivityManager cm =
	             (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

	      NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	      if (wifiNetwork != null && wifiNetwork.isConnected()) {
	          return true;
	      }

	      NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	      if (mobileNetwork != null && mobileNetwork.isConnected()) {
	          return true;
	      }

	      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	      if (activeNetwork != null && activeNetwork.isConnected()) {
	          return true;
	      }
	      return false;
	}
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
  	super.onCreateOptionsMenu(menu, inflater);
  	// Clearing first drops items the activity already placed, so only this fragment's action set
  	// appears.
  	menu.clear();
       inflater.inflate(R.menu.activity_main_actions, menu);
  }

  
  @Override
 public boolean onOptionsItemSelected(MenuItem item) 
  {
      int id = item.getItemId();
 	
      switch (id)
 	 {
 	 // Up/home closes the whole host activity rather than just this tab.
 	 case android.R.id.home:getActivity().finish();
           
       return true;
       
       case R.id.action_refresh:
    	   Boolean networkavailable=hasConnection();
    	   if(networkavailable)
    	   {
               // Paging is reset so the reload starts from the first page, matching the empty grid
               // that LoadData builds.
               start=50; 
               limit=0;
               String url ="http://api.wallpaper-host.example/wcfservice/MyDramaService.svc/GetLimitedDramasJSON"; 
		       LoadData(url);
    	   }
    	   else
    	   {
    		   Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
    		   }
		    return true; 
       
       // Same as refresh but against the shuffle endpoint, which later scroll pages also use
       // because LoadData captures the url.
       case R.id.action_shuffle:
    	   Boolean networkavailable2=hasConnection();
    	   if(networkavailable2)
    	   {
                 start=50; 
                 limit=0;
               String url ="http://api.wallpaper-host.example/wcfservice/MyDramaService.svc/GetShuffleWallpapersJSON"; 
		       LoadData(url);
    	   }
    	   else
    	   {
    		   Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
    		   }
		    return true;
       // Sends a fixed plain-text message through the system chooser; no connectivity check is
       // needed here.
       case R.id.action_shareapp:
    	   Intent sharingIntent = new Intent(Intent.ACTION_SEND);
           sharingIntent.setType("text/plain");
           String shareBody = "Download beautiful wallpapers and make your screen beautiful.\n";
          sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Hd Wallpaper");
           sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
          startActivity(Intent.createChooser(sharingIntent, "Share via"));   
      
        return true;
        
       

 	 }
      return super.onOptionsItemSelected(item);
  }
 
 
 
   
   
 /**
  * One task per page request. onPreExecute shows a blocking spinner, doInBackground posts the
  * request off the UI thread and returns the raw body (null on failure), and onPostExecute parses
  * it into the adapter. The error flag carries a failure from the background thread to
  * onPostExecute.
  */
 public class AsyncForRecentTab extends AsyncTask<String, Void, String>
   {
	    HttpResponse response;
       private final HttpClient httpclient = new DefaultHttpClient();
       final HttpParams params = httpclient.getParams();
       private String content = null;
       private boolean error = false;
       /**
        * Connect timeout of 3 s and socket read timeout of 30 s, applied to the client created
        * inside doInBackground.
        */
       private static final int REGISTRATION_TIMEOUT = 3*1000;
       private static final int WAIT_TIMEOUT = 30*1000;
       @Override
       protected void onPreExecute() {
       	Log.d("Pre:", "Start");
           Log.d("errortag","in pre execute");
       // Built from the fragment's stored context and not cancelable, so the user cannot dismiss
       // it; it is closed from onPostExecute.
       progressDialog= new ProgressDialog(context);	
 		progressDialog.setMessage("Loading data ....");
 		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 		progressDialog.setIndeterminate(true);
 		progressDialog.setCancelable(false);
 		progressDialog.getWindow().setGravity(Gravity.CENTER);
 		progressDialog.show();
    }
        
        @Override
       protected String doInBackground(String...urls) 
       {
        	Log.d("errortag","do background start");
           String URL = urls[0];
           String result=null;
           // limit is read once when the task starts; for example, the first request body is
           // {"mylimit":0}.
           int mylimit=limit;
           try
           {
               JSONObject jsonPostObj =new JSONObject();
               try {
            	   jsonPostObj.put("mylimit", mylimit);
   			} catch (JSONException e) {
   				e.printStackTrace();
   			}
              
               DefaultHttpClient httpClient = new DefaultHttpClient();
               HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), REGISTRATION_TIMEOUT);
               HttpConnectionParams.setSoTimeout(httpClient.getParams(), WAIT_TIMEOUT);
               HttpPost httpPost = new HttpPost(URL);
               // The JSON body is sent as UTF-8 with a matching content-type header.
               StringEntity se = new StringEntity(jsonPostObj.toString(), "UTF-8");
               se.setContentType("application/json;charset=UTF-8");
               httpPost.setEntity(se);
               Log.e("Halvard", jsonPostObj.toString());
                HttpResponse httpResponse = httpClient.execute(httpPost);
	            // The whole response body is read into one string. Any exception while building,
	            // sending or reading lands in the catch below.
	            result= EntityUtils.toString(httpResponse.getEntity());
	            Log.d("myapp", "response " + result);
           } 
           catch(Exception ex)
           {
               // error makes onPostExecute skip parsing; dialogs can only be shown from the UI thread
               error = true;
               getActivity().runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       ErrorDialog("Error in Downloading data.\nPlease try again later or check your internet connection");
                   }
               });
           }
           Log.d("errortag","do background end");	
      return result;
       }
        
        @Override
       protected void onPostExecute(String result) {
        	 Log.d("errortag","post start");
           // On error the spinner is dismissed without parsing; the error dialog has already been
           // posted from doInBackground.
           if (error) {
           	Log.d("Error in Post","Error");    
           	progressDialog.dismiss();
           } else {
              Log.d("End result", result);
              try{
            	  
              displayList(result);
                  // The spinner is dismissed here only when LoadData found the progress bar view.
                  if(pb!=null)
                  {
                	  progressDialog.dismiss(); 
                     }
                 } catch (Exception ex) 
                  {
                  	
                  	ErrorDialog("Error in data posting.\nPlease try again later.");                	
                  }  
           }
           Log.d("errortag","post end");
       }
        
   /**
    * Expects a JSON array of objects, each with ID, THUMBNAIL_IMAGE_URL, TITLE, FULL_IMAGE_URL,
    * DOWNLOAD, CATEGORY_NAME, DATE and STATUS. A missing or mistyped key throws, which stops the
    * loop and shows the error dialog, and objects already passed to add are not removed. An empty
    * array adds nothing.
    */
   private void displayList(String response) {
	try
	{
    Log.d("errortag","display start");      	
    WallpaperItem itemsload;
            JSONArray jarray = new JSONArray(response);
           Log.d("Json", "Number of surveys in feed: " + jarray.length());
           for (int i = 0; i < jarray.length(); i++) {
           	Log.d("Start Parsed", "Start!");
           	itemsload=new WallpaperItem();
               JSONObject obj;
               obj = jarray.getJSONObject(i);
               
               
               itemsload.setId(obj.getInt("ID"));
               itemsload.setThumbnail_Image(obj.getString("THUMBNAIL_IMAGE_URL"));
               itemsload.setTitle(obj.getString("TITLE"));
               itemsload.setFull_Image(obj.getString("FULL_IMAGE_URL"));
               itemsload.setDownload(obj.getInt("DOWNLOAD"));
               itemsload.setCategoryName(obj.getString("CATEGORY_NAME"));
               itemsload.setDate(obj.getString("DATE"));
               itemsload.setUserstatus(obj.getBoolean("STATUS"));
               
                     Log.d("Parsed", String.valueOf(itemsload.getId()));
               // Items are appended, so each page adds to what earlier pages loaded since the last
               // LoadData.
               gridAdapter.add(itemsload);
           }
           // Notified once after the loop, so the grid redraws once for the whole page.
           gridAdapter.notifyDataSetChanged();	
			
	     }catch(Exception ex)
	     {
	    	 ErrorDialog("Error in data parsing.\nPlease try again later.");
	     }
	Log.d("errortag","display end");
     }
  }
  
}
