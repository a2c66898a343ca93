/*
 * Fetches category entries from a server in the background and loads the JSON reply into a list
 * adapter of CategoriesItems. onPreExecute shows the progress bar, and doInBackground posts the
 * request and returns the raw body. onPostExecute then runs on the UI thread: it parses the body
 * through displayList, hides the bar and calls the callback. The error flag is shared between
 * these steps: the network step or the parse step sets it, and onPostExecute reads it to skip
 * parsing or the callback. Each task builds its own adapter over its own itemList in the
 * constructor.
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

public class AsyncForCategories extends AsyncTask<String, Void, String> {

	/**
	 * Both values are milliseconds, as HttpConnectionParams expects: 3 * 1000 allows 3 s to open
	 * the connection and 30 * 1000 allows 30 s of socket wait.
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

	public CustomAdapetForList listAdapter = null;
	
	Context context;
	ArrayList<CategoriesItems> itemList;

	private TaskCallback mCallback;

	/**
	 * pb and callback are used later without null checks, so neither may be null here.
	 */
	public AsyncForCategories(Context ctx, ProgressBar pb, TaskCallback callback) {
		context = ctx;
		mCallback = callback;
		itemList = new ArrayList<CategoriesItems>();
		listAdapter = new CustomAdapetForList (context, itemList);
		this.pb = pb;
		
	}
	
	@Override
	protected void onPreExecute() {
		Log.d("Pre:", "Start");
		pb.setVisibility(ProgressBar.VISIBLE);
	}

	@Override
	protected String doInBackground(String... uri) {

		String responseString = null;
        // Only the first URL given to execute is used; the body sent is {"mylimit":50} as UTF-8
        // JSON.
        String URL = uri[0];
        
        try {
            JSONObject jsonPostObj =new JSONObject();
            try {
              jsonPostObj.put("mylimit",50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new client is built on each call and carries the timeouts. Any exception from
            // sending or reading lands in the catch below, which sets error and leaves null as the
            // result.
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
				pb.setVisibility(ProgressBar.INVISIBLE);
			}else {
				Log.d("End result", String.valueOf(result));
				try {
					 displayList (result);
					 pb.setVisibility(ProgressBar.INVISIBLE);
					 // displayList sets error itself on a parse or cast failure, so done() fires
					 // only after the adapter was filled and published.
					 if (!error) {
						 mCallback.done();
					 }
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Fills the adapter from the JSON array and shares it through the application object
		private void displayList(String response) {
			 try {
				 // A missing "ID", "IMAGEURL" or "TITLE" in any element stops the loop. Items
				 // added before that stay in the adapter, but the adapter is not published and not
				 // notified, and the caller is not told it is done.
				 JSONArray jarray = new JSONArray(response);
	      Log.d("Json", "Number of surveys in feed: " + jarray.length());

	      // Example: [{"ID":7,"IMAGEURL":"u","TITLE":"t"}] adds one item with id 7, image URL u
	      // and title t.
	      for (int i = 0; i < jarray.length(); i++) {
		  Log.d("Start Parsed", "Start!");
	        CategoriesItems itemsload = new CategoriesItems();
	        JSONObject obj = jarray.getJSONObject(i);
	        itemsload.setId(obj.getInt("ID"));
		itemsload.setImage_Url(obj.getString("IMAGEURL"));
		itemsload.setTitle(obj.getString("TITLE"));
		Log.d("Parsed", String.valueOf(itemsload.getId()));
		listAdapter.add(itemsload);  

	      }

	      ((GlobalVariables) context.getApplicationContext()).setDataAdapter(listAdapter);
	      Log.d("Parsed", context.getApplicationContext().toString());
	      // The adapter is already stored in the application object at this point. That object
	      // must be a GlobalVariables, or the cast throws into the catch. So when done() runs
	      // afterwards, it finds the filled adapter there.
	      listAdapter.notifyDataSetChanged();
	      Log.d("Parsed", "Notify DataList Adapter");
			} catch (Exception ex){
	  		ex.printStackTrace();
	  		error = true;
	  	}
		}
	
}
