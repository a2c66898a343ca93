/*
 * Supplies rows for a horizontal list, each showing one WallpaperItem thumbnail that Picasso
 * loads. The constructor keeps the caller's list by reference and add appends to it, so getCount,
 * getItem and getView always read its current contents. getView reuses row views through a
 * ViewHolder stored in each view's tag.
 */
package com.example.hdwallpapersproject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hdwallpaper.hdwallpapersproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAdapetForHorizentalList extends BaseAdapter {
	
	// Declare Variables
	ArrayList<WallpaperItem> wallpaperlist;
	Context context;
	LayoutInflater mInflater;
	
	public CustomAdapetForHorizentalList(Context ctx, ArrayList<WallpaperItem> list) {
		context = ctx;
		wallpaperlist = list;
	}

	@Override
	public int getCount() {
		return wallpaperlist.size();
	}

	@Override
	public Object getItem(int position) {
		return wallpaperlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted before a row.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only a new row is inflated and has its ImageView looked up; a recycled row gets that
		// lookup back from its tag.
		if(convertView == null){
			LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView =inflater.inflate(R.layout.listview_horizental_items, null);
			holder = new ViewHolder();
				
				holder.imageview = (ImageView) convertView.findViewById(R.id.horizentalimage);
				
			convertView.setTag(holder);
		} 
		else {
		
			holder = (ViewHolder) convertView.getTag();
		}
		WallpaperItem item = (WallpaperItem)getItem(position);
		
    	// fit() scales the image to the ImageView's size; the loading image shows until the
    	// thumbnail arrives, and the not-found image shows if loading fails.
    	Picasso.with(context).load(item.getThumbnail_Image()).fit().placeholder(R.drawable.loadingimage).error(R.drawable.imagenotfoundimage).into(holder.imageview);
     
		return convertView;
	}

	/**
	 * Only imageview is assigned in this adapter; the other fields stay null.
	 */
	public class ViewHolder {
			
		TextView id, title,count;
		ImageView imageview;

	}
	public void add(WallpaperItem itemsload) {
		wallpaperlist.add(itemsload);
	}

}
