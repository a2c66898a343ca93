/*
 * Serializable holder for one category as parsed by CategoriesTab: id, title, image URL and
 * wallpaper count. Being Serializable lets it travel as the "KEY" intent extra to
 * CategoriesActivityForAll, where its title selects the wallpapers to fetch.
 */
package com.example.hdwallpapersproject;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoriesItems implements Serializable{

	private  int Id;
	private  String Title;
	private  String Image_Url;
	private int count;
	private ArrayList<CategoriesItems> itemslist;
	public CategoriesItems(){}

	public CategoriesItems(ArrayList<CategoriesItems> data){
		itemslist=data;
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

	public String getImage_Url() {
		return Image_Url;
	}

	public void setImage_Url(String image_Url) {
		Image_Url = image_Url;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
