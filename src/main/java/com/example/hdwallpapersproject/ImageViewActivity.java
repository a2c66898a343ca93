/*
 * Opens on the wallpaper at the index passed in the intent, with the whole list it came from
 * loaded into a Gallery strip under the full image. The strip's item clicks and the first display
 * both go through ShowImage, so the shown image always comes from the same itemList.
 */
package com.example.hdwallpapersproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.hdwallpaper.hdwallpapersproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows one wallpaper's full image over a strip of the thumbnails of the list it was opened from.
 * A tap on the strip shows that wallpaper.
 */
public class ImageViewActivity extends ActionBarActivity
{
	ImageView imageview;
	Gallery gallery;
	ArrayList<WallpaperItem> itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		Intent intent = getIntent();
		// If the "Current_Index" extra is absent, the first wallpaper is shown.
		int position = intent.getIntExtra("Current_Index", 0);
		// The list travels inside one serialized WallpaperItem. Without the "items_list" extra the
		// cast gives null and the getItemsList call throws NullPointerException.
		itemList = ((WallpaperItem) intent.getSerializableExtra("items_list")).getItemsList();

		imageview = (ImageView) findViewById(R.id.fullimage);
		gallery = (Gallery) findViewById(R.id.horizentallist);
		gallery.setAdapter(new CustomAdapetForHorizentalList(this, itemList));
		// This only selects the position in the strip. The full image is loaded separately by the
		// ShowImage call below.
		gallery.setSelection(position);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// This position is the tapped strip index, which shadows the one from the intent.
				ShowImage(position);
			}
		});
		ShowImage(position);
	}

	public void ShowImage(int position)
	{
		// Shows the loading drawable until the download ends and the not-found drawable if it
		// fails. A position outside the list makes ArrayList.get throw IndexOutOfBoundsException.
		Picasso.with(this).load(itemList.get(position).getFull_Image()).placeholder(R.drawable.loadingimage)
				.error(R.drawable.imagenotfoundimage).into(imageview);
	}
}
