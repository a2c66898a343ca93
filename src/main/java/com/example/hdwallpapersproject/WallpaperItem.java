/*
 * Serializable record for one wallpaper, filled field by field from the service's JSON and passed
 * between activities as an Intent extra. The list constructor instead wraps a whole list of items,
 * leaving the other fields at their defaults, so a grid's full contents can travel as one extra.
 * Serializing a wrapper includes every item in its list.
 */
package com.example.hdwallpapersproject;

import java.io.Serializable;
import java.util.ArrayList;

public class WallpaperItem implements Serializable
{
   private int Id;
   private String Title;
   private String Thumbnail_Image;
   private String Full_Image; 
   private String CategoryName;
   private int Download; 
   private String date;
   /**
    * Filled from the JSON STATUS boolean when parsed.
    */
   private boolean userstatus;
   /**
    * Set only by the list constructor; it is null for items built with the no-argument
    * constructor.
    */
   private ArrayList<WallpaperItem> itemslist;
    
   public WallpaperItem(ArrayList<WallpaperItem> data)
   {
	   this.itemslist=data;
   }
   public WallpaperItem()
   {
	   
   }
   public ArrayList<WallpaperItem> getItemsList() 
   {
 		return itemslist;
   }
 
public int getId() {
	return Id;
}
public void setId(int id) {
	Id = id;
}
public String getTitle() {
	return Title;
}
public void setTitle(String title) {
	Title = title;
}
public String getThumbnail_Image() {
	return Thumbnail_Image;
}
public void setThumbnail_Image(String thumbnail_Image) {
	Thumbnail_Image = thumbnail_Image;
}
public String getFull_Image() {
	return Full_Image;
}
public void setFull_Image(String full_Image) {
	Full_Image = full_Image;
}
public String getCategoryName() {
	return CategoryName;
}
public void setCategoryName(String categoryName) {
	CategoryName = categoryName;
}
public int getDownload() {
	return Download;
}
public void setDownload(int download) {
	Download = download;
}
public String getDate() {
	return date;
}
public void setDate(String date) {
	this.date = date;
}
public boolean isUserstatus() {
	return userstatus;
}
public void setUserstatus(boolean userstatus) {
	this.userstatus = userstatus;
}
  
   
}
