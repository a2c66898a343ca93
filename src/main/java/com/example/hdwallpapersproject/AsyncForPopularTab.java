/*
 * Fetches wallpaper entries for the popular tab and loads the JSON reply into a grid adapter of
 * WallpaperItem. The work runs in AsyncTask order: onPreExecute shows the optional progress bar,
 * doInBackground posts the request and returns the raw body, and onPostExecute parses it through
 * displayList on the UI thread. After parsing, it hides the bar and notifies the optional
 * callback. An error flag carries failure from the network or parse step into onPostExecute, which
 * then skips parsing or the callback. The filled adapter is handed to the application object
 * through setPopulartabadapter.
 */
package com.example.hdwallpapersproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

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

public class AsyncForPopularTab extends AsyncTask<String, Void, String> {

	/**
	 * Values in milliseconds for HttpConnectionParams: 3 s to connect, 30 s of socket wait.
	 */
	private static final int REGISTRATION_TIMEOUT = 3 * 1000;
	private static final int WAIT_TIMEOUT = 30 * 1000;
	private final HttpClient httpclient = new DefaultHttpClient();
	HttpResponse response;
	private String content = null;
	private boolean error = false;
	ProgressDialog progressDialog;
	final HttpParams params = httpclient.getParams();
	ProgressBar pb;

	private TaskCallback mCallback;
	public CustomAdapterForGrid gridAdapter = null;
	
	Context context;
	ArrayList<WallpaperItem> itemList;
	
	
	/**
	 * This constructor leaves pb and mCallback null. The null checks in onPreExecute and
	 * onPostExecute let the task run without a progress bar or a callback.
	 */
	public AsyncForPopularTab(Context ctx) {
		context = ctx;
		itemList = new ArrayList<WallpaperItem>();
		gridAdapter = new CustomAdapterForGrid (context, itemList);
	}
	
	public AsyncForPopularTab(Context ctx, ProgressBar pb, TaskCallback callback) {
		context = ctx;
		mCallback = callback;
		itemList = new ArrayList<WallpaperItem>();
		gridAdapter = new CustomAdapterForGrid (context, itemList);
		this.pb = pb;
	}
	
	@Override
	protected void onPreExecute() {
		Log.d("Pre:", "Start");
		if (pb != null) {
			pb.setVisibility(ProgressBar.VISIBLE);
		}
	}

	@Override
	protected String doInBackground(String... uri) {

		String responseString = null;
        // Only uri[0] is used. The request body is the JSON text {"mylimit":50}.
        String URL = uri[0];
        
        try {
            JSONObject jsonPostObj =new JSONObject();
            try {
                jsonPostObj.put("mylimit",50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // Each call makes its own client with the two timeouts. Any failure in sending or
            // reading sets error and returns null.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), REGISTRATION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), WAIT_TIMEOUT);
            HttpPost httpPost = new HttpPost(URL);
            StringEntity se = new StringEntity( jsonPostObj.toString(),"UTF-8");  
            se.setContentType("application/json;charset=UTF-8");
            httpPost.setEntity(se);
            Log.e("Pat", jsonPostObj.toString());
            HttpResponse httpResponse = httpClient.execute(httpPost);
            responseString = EntityUtils.toString(httpResponse.getEntity());
            Log.d("myapp", "response " + responseString);

        } catch (Exception ex) {
            ex.printStackTrace();
            error = true;
        }

        return responseString;
    }

		@Override
		protected void onPostExecute (String result){
			if (error){
				Log.d("Error in Post", "Error");
				if (pb != null) {
					pb.setVisibility(ProgressBar.INVISIBLE);
				}
			}else {
				Log.d("End result", String.valueOf(result));
				try {
					 // The bar is hidden whether or not parsing succeeds. displayList may set
					 // error, which holds back DoneAsyncWallpapers below.
					 displayList (result);
					 if (pb != null) {
						 pb.setVisibility(ProgressBar.INVISIBLE);
					 }
					 if (mCallback != null && !error) {
						 mCallback.DoneAsyncWallpapers();
					 }
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Fills the adapter from the JSON array and shares it through the application object
		private void displayList(String response) {
			 try {
				 // Each element needs "ID" as an int and "IMAGEURL" and "TITLE" as strings. If any
				 // key is missing, the loop stops, error is set and the adapter is neither
				 // published nor notified. The items added before that point stay in it.
				 JSONArray jarray = new JSONArray(response);
	      			Log.d("Json", "Number of surveys in feed: " + jarray.length());

	      			for (int i = 0; i < jarray.length(); i++) {
					Log.d("Start Parsed", "Start!");
	        			WallpaperItem itemsload = new WallpaperItem();
	        			JSONObject obj = jarray.getJSONObject(i);
	        			itemsload.setId(obj.getInt("ID"));
					// The image URL goes into the thumbnail field. For example,
					// {"ID":3,"IMAGEURL":"u","TITLE":"t"} gives id 3, thumbnail u and title t.
					itemsload.setThumbnail_Image(obj.getString("IMAGEURL"));
					itemsload.setTitle(obj.getString("TITLE"));
					Log.d("Parsed", String.valueOf(itemsload.getId()));
					gridAdapter.add(itemsload);  

	      			}

	      ((GlobalVariables) context.getApplicationContext()).setPopulartabadapter(gridAdapter);
	      Log.d("Parsed", context.getApplicationContext().toString());
	      // The application context must be a GlobalVariables, or the cast fails into the catch.
	      // Publishing happens before the callback, so the listener can read the filled adapter
	      // from there.
	      gridAdapter.notifyDataSetChanged();
	      Log.d("Parsed", "Notify DataList Adapter");
			} catch (Exception ex){
	  		ex.printStackTrace();
	  		error = true;
	  	}
		}
	
}
