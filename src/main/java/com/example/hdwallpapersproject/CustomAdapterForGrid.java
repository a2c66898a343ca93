/*
 * Fills a grid with WallpaperItem cells, each showing its download count and a thumbnail fetched
 * by Universal Image Loader. The constructor takes the loader singleton and initialises it with
 * default settings before any cell is bound. getView then reuses cells through a ViewHolder kept
 * in each view's tag and hands the thumbnail URL to displayImage. The list is held by reference,
 * so add and the caller share it.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class CustomAdapterForGrid extends BaseAdapter {
	// Declare Variables
	ArrayList<WallpaperItem> wallpaperlist;
	Context context;
	LayoutInflater mInflater;
    ImageLoader imageLoader;

	public CustomAdapterForGrid(Context ctx, ArrayList<WallpaperItem> list) {
		context = ctx;
		wallpaperlist = list;
		// ImageLoader is a process-wide singleton, so every instance of this adapter shares one
		// loader and its caches.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
		// The position doubles as the id, so ids shift when items are inserted.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gridview_items, null);
			holder = new ViewHolder();
			holder.id = (TextView) convertView.findViewById(R.id.idlbl);
			holder.thumbnail_image = (ImageView) convertView.findViewById(R.id.imagelbl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WallpaperItem item = (WallpaperItem) getItem(position);
		
        // String.valueOf turns the download count into text, so 250 shows as 250.
        holder.id.setText(String.valueOf(item.getDownload()));
		 
        // Images are kept in memory and on disk; resetViewBeforeLoading clears a recycled cell's
        // old picture, and separate images mark an empty URL, a failed download and a load in
        // progress.
        DisplayImageOptions options = new DisplayImageOptions.Builder()

                .cacheInMemory(true)

                .cacheOnDisc(true)

                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.imagenotfoundimage)

                .showImageOnFail(R.drawable.faildownloadimage)

                .showImageOnLoading(R.drawable.loadingimage)

                .build();	
        
        imageLoader.displayImage(item.getThumbnail_Image(), holder.thumbnail_image, options);
      
		return convertView;
	}

	/**
	 * Only id and thumbnail_image are assigned in this adapter; the other fields stay null.
	 */
	public class ViewHolder {
		TextView id, title, Category_Name;
		
		ImageView thumbnail_image, full_image;
	}

	public void add(WallpaperItem itemsload) {
		wallpaperlist.add(itemsload);
	}

}
