/*
 * Backs a list of categories in which each row shows a CategoriesItems title, its count in
 * parentheses and an image loaded by Picasso. The constructor keeps the caller's list by reference
 * and add appends to it, while getCount, getItem and getView read it. getView recycles rows
 * through a ViewHolder stored in each view's tag.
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

public class CustomAdapetForList extends BaseAdapter {
	
	// Declare Variables
	ArrayList<CategoriesItems> categorieslist;
	Context context;
	LayoutInflater mInflater;
	
	public CustomAdapetForList(Context ctx, ArrayList<CategoriesItems> list) {
		context = ctx;
		categorieslist = list;
	}

	@Override
	public int getCount() {
		return categorieslist.size();
	}

	@Override
	public Object getItem(int position) {
		return categorieslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only a new row is inflated and has its three views looked up; a recycled row takes them
		// back from its tag.
		if(convertView == null){
			LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView =inflater.inflate(R.layout.listview_items, null);
			holder = new ViewHolder();
				
				holder.title = (TextView) convertView.findViewById(R.id.listtitle);
				holder.count = (TextView) convertView.findViewById(R.id.listcount);
				holder.imageview = (ImageView) convertView.findViewById(R.id.listimages);
				
			convertView.setTag(holder);
		} 
		else {
		
			holder = (ViewHolder) convertView.getTag();
		}
		CategoriesItems item = (CategoriesItems)getItem(position);
		
			holder.title.setText(item.getTitle());

			// The count is wrapped in parentheses, so a count of 12 shows as (12).
			holder.count.setText("(" + item.getCount() + ")");
		 	
		 	 // The image is set again on every bind, showing the loading image until it arrives
		 	 // and the not-found image if it fails.
		 	 Picasso.with(context)
			    .load(item.getImage_Url())
			    .fit().placeholder(R.drawable.loadingimage)
			    .error(R.drawable.imagenotfoundimage)
			    .into(holder.imageview);
		
		return convertView;
	}

	public class ViewHolder {
			
		TextView id, title,count;
		ImageView imageview;

	}
	public void add(CategoriesItems itemsload) {
		categorieslist.add(itemsload);
	}

}
