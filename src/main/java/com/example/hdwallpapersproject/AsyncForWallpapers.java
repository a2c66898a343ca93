/*
 * Fetches wallpaper entries from a server and loads the JSON reply into a grid adapter of
 * WallpaperItem. onPreExecute shows the progress bar if one was given, doInBackground posts the
 * request and returns the raw body, and onPostExecute parses it through displayList on the UI
 * thread. Once parsing is done, onPostExecute hides the bar and calls DoneAsyncWallpapers if a
 * callback was given. An error flag, set by the network or parse step, tells onPostExecute to skip
 * parsing or the callback. The filled adapter is shared through the application object with
 * setGridAdapter.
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

public class AsyncForWallpapers extends AsyncTask<String, Void, String> {

	/**
	 * Milliseconds: 3 s to open the connection and 30 s waiting on the socket.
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

	public CustomAdapterForGrid gridAdapter = null;
	private TaskCallback mCallback;
	
	Context context;
	ArrayList<WallpaperItem> itemList;

	/**
	 * With this constructor there is no progress bar and no callback. The null checks later make
	 * both optional.
	 */
	public AsyncForWallpapers(Context ctx) {
		context = ctx;
		itemList = new ArrayList<WallpaperItem>();
		gridAdapter = new CustomAdapterForGrid (context, itemList);
	}
	
	public AsyncForWallpapers(Context ctx, ProgressBar pb, TaskCallback callback) {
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
        // Only the first argument to execute is read. The POST body is {"mylimit":50} encoded as
        // UTF-8 JSON.
        String URL = uri[0];
        
        try {
            JSONObject jsonPostObj =new JSONObject();
            try {
                jsonPostObj.put("mylimit",50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // A fresh client with the timeouts is created per run. A failure anywhere in the
            // request or body read sets error and leaves null as the result.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), REGISTRATION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), WAIT_TIMEOUT);
            HttpPost httpPost = new HttpPost(URL);
            StringEntity se = new StringEntity( jsonPostObj.toString(), "UTF-8");  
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
					 // displayList can set error on bad JSON or a failed cast. The check below
					 // reads that flag, while the bar is hidden either way.
					 displayList (result);
					 if (pb != null) {
						 pb.setVisibility(ProgressBar.INVISIBLE);
					 }
					 //at this point notify caller of finished task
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
				 // Each array element must have an int "ID" and string "IMAGEURL" and "TITLE". The
				 // first element missing one ends the loop with error set, before the adapter is
				 // published.
				 JSONArray jarray = new JSONArray(response);
	      			Log.d("Json", "Number of surveys in feed: " + jarray.length());

	      			for (int i = 0; i < jarray.length(); i++) {
					Log.d("Start Parsed", "Start!");
	        			WallpaperItem itemsload = new WallpaperItem();
	        			JSONObject obj = jarray.getJSONObject(i);
	        			itemsload.setId(obj.getInt("ID"));
					// IMAGEURL fills the thumbnail field. For example,
					// {"ID":5,"IMAGEURL":"u","TITLE":"t"} becomes an item with id 5, thumbnail u
					// and title t.
					itemsload.setThumbnail_Image(obj.getString("IMAGEURL"));
					itemsload.setTitle(obj.getString("TITLE"));
					Log.d("Parsed", String.valueOf(itemsload.getId()));
					gridAdapter.add(itemsload);  

	      			}

	      ((GlobalVariables) context.getApplicationContext()).setGridAdapter(gridAdapter);
	      Log.d("Parsed", context.getApplicationContext().toString());
	      // The adapter is already stored in the application object, which must be a
	      // GlobalVariables for the cast to succeed. So the callback in onPostExecute runs only
	      // after the shared adapter holds every parsed item.
	      gridAdapter.notifyDataSetChanged();
	      Log.d("Parsed", "Notify DataList Adapter");
			} catch (Exception ex){
	  		ex.printStackTrace();
	  		error = true;
	  	}
		}
	
}
