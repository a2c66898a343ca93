/*
 * Shows a paged grid of popular wallpapers loaded as JSON from a web service. The first load runs
 * once the tab is visible, its view exists and a network is connected. LoadData builds a fresh
 * list and adapter, wires the click and scroll listeners, and starts AsyncForPopularTab. That task
 * posts the paging offset `limit` and appends the parsed items to the grid. Scrolling to the end
 * raises `limit` and `start` by 50 to fetch the next page, and the menu resets both to reload from
 * another endpoint. Every error dialog's OK or Cancel button finishes the host activity.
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

public class PopularTab extends Fragment
{
   ProgressBar pb;
   Context context;
   ArrayList<WallpaperItem>itemList =null;
   public CustomAdapterForGrid gridAdapter=null;
   GridView gridview;
   boolean areloaded=false;
/**
 * Item count at which the next page is requested; 50 assumes the first page filled 50 slots. If a
 * page returns fewer than 50 (for example 30, making 80 items while start is 100), the equality
 * test in onScroll never matches and paging stops.
 */
int start=50;
/**
 * Offset sent to the service as "mylimit": 0 for the first page, then 50, 100 and so on, raised
 * just before each scroll fetch.
 */
int limit=0;
    /**
     * Checked in onScroll; while true, no further page is requested.
     */
    boolean loadingMore=false;
    ProgressDialog progressDialog;

    AsyncForWallpapers atw;
    private InterstitialAd interstitial;
    private ActionBar actionBar;
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // Kept for the adapter and the progress dialog built later in the AsyncTask.
      context=container.getContext();
      View view = inflater.inflate(R.layout.populart_tab,container,false);

      return view;
   }
   @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      actionBar = getActivity().getActionBar();
      // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
      // fragment.
      setHasOptionsMenu(true);
      // A pager may mark the tab visible before its view exists; that load runs now.
      setUserVisibleHint(getUserVisibleHint());

   }

   /**
    * Each call replaces itemList and the adapter, so a refresh or filter change drops all
    * previously shown items. The url is captured by the scroll listener, so later pages come from
    * the same endpoint as the first one.
    */
   public void LoadData(final String url) {
      try {
         // Views are looked up in the activity's hierarchy, not in this fragment's inflated view.
         pb = (ProgressBar) getActivity().findViewById(R.id.progressbarcategory);
         itemList =new ArrayList<WallpaperItem>();
         gridview = (GridView) getActivity().findViewById(R.id.populargridview);
         gridAdapter= new CustomAdapterForGrid(context, itemList);
         gridview.setAdapter(gridAdapter);

         gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Passes the tapped position, that item, and a WallpaperItem built from the whole
               // current list, so the viewer can page through what is loaded.
               WallpaperItem item = itemList.get(position);
               Intent intent = new Intent(getActivity().getBaseContext(), ImageViewActivity.class);
               intent.putExtra("Current_Index",position);
               intent.putExtra("KEY", item);
               intent.putExtra("items_list", new WallpaperItem(itemList));
               startActivity(intent);
            }
         });

         gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // Connectivity is checked on every scroll callback, so scrolling while offline
               // never requests a page.
               Boolean  networkavailable = hasConnection();
               if(networkavailable)
               {
                  int lastInScreen = firstVisibleItem + visibleItemCount;
                  // lastInScreen equals totalItemCount only when the last grid cell is on screen.
                  // For example, first 40 plus 10 visible equals 50 total.
                  if ((lastInScreen == totalItemCount) && !(loadingMore)) {
                     if (start == totalItemCount) {
                        Log.d("errortag", "in scrool start");

                        limit = limit + 50;
                        Log.d("GridView", "firstVisibleItem" + firstVisibleItem + "\nLastVisibleItem" + totalItemCount);

                        new AsyncForPopularTab().execute(url);
                        Log.d("Total Limit", String.valueOf(limit));
                        start = start + 50;
                        Log.d("errortag", "in scrool end");
                     }
                  }
               }
            }

         });
         Log.d("Tab", "Set Adapter");
         new AsyncForPopularTab().execute(url);
         Log.d("Tab", "Execute Url");

      } catch (Exception e) {
         ErrorDialog("Unknown error occured.\nCurrently IT Professionals working on this issue.\nplease try again later");
      }
   }
    /**
     * Requests a banner ad into the popularadView in the activity layout.
     */
    public void LoadAds()
    {
        AdView adView = (AdView) getActivity().findViewById(R.id.popularadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /**
     * Every error path ends here, and pressing OK finishes the host activity rather than offering
     * a retry.
     */
    public void ErrorDialog(String message) {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());

        alertdialog.setTitle("Error");
        alertdialog.setMessage(message);
        alertdialog.setIcon(R.drawable.ic_launcher);

        // Setting OK Button
        alertdialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });

        // Showing Alert Message
        alertdialog.show();
    }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser)
   {
      super.setUserVisibleHint(isVisibleToUser);
      // The pager can set the hint before onCreateView, when getView() is still null. Nothing
      // loads then, and onActivityCreated repeats the call.
      if (isVisibleToUser && getView() != null)
      {
         // Stops a reload each time the user swipes back to this tab. The flag is set only after a
         // connected start, so an offline attempt tries again on the next visibility change.
         if(areloaded==false)
         {

            Boolean networkavailable = hasConnection();
            if(networkavailable==true)
            {
               String url = "http://wallpapers.example/wcfservice/MyDramaService.svc/GetAllPopularWallpaperJSON";
               LoadData(url);
               LoadAds();
               // Set once the request is started, not when it succeeds, so a failed download is
               // not retried by becoming visible again.
               areloaded=true;
            }
            else
            {

               Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");

            }


      }
      }
   }

    /**
     * Try Again re-enters setUserVisibleHint(true), which re-checks connectivity and may show this
     * dialog again. Cancel finishes the activity.
     */
    public void Dialog(String message) {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());

        alertdialog.setTitle("Network Error");
        alertdialog.setMessage(message);
        alertdialog.setIcon(R.drawable.ic_launcher);
        // Setting Try Again Button
        alertdialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               setUserVisibleHint(true);

            }
        });

        // Setting Cancel Button
        alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                getActivity().finish();
            }
        });

        // Showing Alert Message
        alertdialog.show();
    }


    /**
     * Returns true if Wi-Fi, mobile, or the active network reports connected, checked in that
     * order. The last check covers transport types other than the first two.
     */
    public boolean hasConnection()
    {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected())
        {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected())
        {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
        {
            return true;
        }

        return false;
    }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      // Removes items added by the activity or other fragments so only this tab's menu is shown.
      menu.clear();
      inflater.inflate(R.menu.popular_tab_menu, menu);

   }


   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Every load option resets start to 50 and limit to 0 so paging restarts at the first page.
      // Only refresh also reloads the banner ad.
      int id = item.getItemId();
      switch (id) {
         case android.R.id.home:
            getActivity().finish();
            return true;

         case R.id.action_refresh_popular:
            boolean  networkavailable = hasConnection();
            if(networkavailable==true)
            {
               start = 50;
               limit = 0;
               String url = "http://wallpapers.example/wcfservice/MyDramaService.svc/GetAllPopularWallpaperJSON";
               LoadData(url);
               LoadAds();
               return true;
            }
            else
            {
               Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
               return true;
            }
         // Uses the same endpoint as refresh but leaves the ad alone.
         case R.id.action_all_popular:
            networkavailable = hasConnection();
            if(networkavailable==true)
            {
               start = 50;
               limit = 0;
               String url = "http://wallpapers.example/wcfservice/MyDramaService.svc/GetAllPopularWallpaperJSON";
               LoadData(url);
               return true;
            }
            else
            {
               Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
               return true;
            }
         case R.id.action_monthly_popular:
            networkavailable = hasConnection();
            if(networkavailable==true)
            {
               start = 50;
               limit = 0;
               String url = "http://wallpapers.example/wcfservice/MyDramaService.svc/GetDailyMonthlyWallpaperJSON";
               LoadData(url);
               return true;
            }
            else
            {
               Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
               return true;
            }

         case R.id.action_daily_popular:
            networkavailable = hasConnection();
            if(networkavailable==true)
            {
               start = 50;
               limit = 0;
               String url = "http://wallpapers.example/wcfservice/MyDramaService.svc/GetDailyPopularWallpaperJSON";
               LoadData(url);
               return true;
            }
            else
            {
               Dialog("It seems thay you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.");
               return true;
            }
      }

      return super.onOptionsItemSelected(item);
   }


   /**
    * Non-static inner task. It reads the fragment's limit, context, gridAdapter and
    * progressDialog, and shows dialogs through the fragment.
    */
   public class AsyncForPopularTab extends AsyncTask<String, Void, String>
   {

      /**
       * Connection timeout of 3 s and socket read timeout of 30 s, both applied to the client
       * created in doInBackground.
       */
      private static final int REGISTRATION_TIMEOUT = 3 * 1000;
      private static final int WAIT_TIMEOUT = 30 * 1000;

      private final HttpClient httpclient = new DefaultHttpClient();
      final HttpParams params = httpclient.getParams();
      HttpResponse response;
      private String content = null;
      /**
       * Written on the worker thread and read in onPostExecute, which AsyncTask runs on the UI
       * thread after doInBackground returns.
       */
      private boolean error = false;



      @Override
      protected void onPreExecute() {
         // NOTE: You can call UI Element here.
         Log.d("Pre:", "Start");

         progressDialog=new ProgressDialog(context);
         progressDialog.setMessage("Loading data ....");
         progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         progressDialog.setIndeterminate(true);
         // Non-cancelable so the user cannot act on the grid until the result arrives.
         // onPostExecute dismisses it on both the error path and the success path.
         progressDialog.setCancelable(false);
         progressDialog.getWindow().setGravity(Gravity.CENTER);
         progressDialog.show();

      }

      @Override
      protected String doInBackground(String... urls) {
         String result = null;

         String URL= urls[0];
         try {
            JSONObject jsonPostObj = new JSONObject();
            try {
               // Request body is {"mylimit": limit}. limit is read here on the worker thread,
               // after onScroll has already raised it.
               jsonPostObj.put("mylimit", limit);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), REGISTRATION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), WAIT_TIMEOUT);
            HttpPost httpPost = new HttpPost(URL);
            StringEntity se = new StringEntity(jsonPostObj.toString(),"UTF-8");
            se.setContentType("application/json;charset=UTF-8");
            httpPost.setEntity(se);
            Log.e("Halvard", jsonPostObj.toString());
            HttpResponse httpResponse = httpClient.execute(httpPost);

            // The body is returned whatever the HTTP status; only a thrown exception, such as a
            // timeout or I/O failure, sets the error flag.
            String responseBody = EntityUtils.toString(httpResponse.getEntity());
            Log.d("myapp", "response " + responseBody);
            return responseBody;
         }
         catch(Exception ex)
         {
            // Dialogs cannot be shown from the worker thread; report in onPostExecute
            error = true;
         }
         // Reached only after an exception, so a null result always comes with error set.
         return result;
      }

      @Override
      protected void onPostExecute(String result) {
         if (this.error==true)
         {
            // NOTE: You can call UI Element here.
            Log.d("Error in Post", "Error");
            progressDialog.dismiss();
            ErrorDialog("Error in Downloading data.\nPlease try again later or check your internet connection or try again later");
         }
         else
         {
            Log.d("End result", result);

            try
            {
               // displayList catches its own parse failures and shows the error dialog itself, so
               // dismiss still runs afterwards.
               displayList(result);
               progressDialog.dismiss();
            }
            catch(Exception ex)
            {
               ErrorDialog("Error in data posting.\nPlease try again later.");
            }
         }

      }


      /**
       * Expects a top-level JSON array whose objects carry ID, THUMBNAIL_IMAGE_URL, TITLE,
       * FULL_IMAGE_URL, DOWNLOAD, CATEGORY_NAME, DATE and STATUS. A missing key or wrong type
       * stops the loop, keeps the items already added, skips the refresh and shows the error
       * dialog.
       */
      private void displayList(String response) {

         try {
            JSONArray jarray = new JSONArray(response);
            Log.d("Json", "Number of surveys in feed: "+ jarray.length());

            for (int i = 0; i < jarray.length(); i++) {
               Log.d("Start Parsed", "Start!");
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
               Log.d("Parsed",String.valueOf(itemsload.getId()));
               // Appending rather than replacing lets scroll pages pile up after earlier ones. The
               // growing count is the totalItemCount that onScroll compares with start.
               gridAdapter.add(itemsload);

            }
            // One refresh after the whole page is added, rather than once per item.
            gridAdapter.notifyDataSetChanged();
         }
         catch(Exception ex)
         {
            ErrorDialog("Error in data parsing.\nPlease try again later.");

         }
      }
}
}
