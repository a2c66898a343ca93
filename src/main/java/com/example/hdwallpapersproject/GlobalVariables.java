/*
 * Keeps one list adapter and two grid adapters on the Application object so different screens can
 * reach the same instances. Each field is null until its setter runs, and each getter returns the
 * field as it stands.
 */
package com.example.hdwallpapersproject;

import android.app.Application;

public class GlobalVariables extends Application {
	public CustomAdapetForList listAdapter = null;
	public CustomAdapterForGrid gridAdapter = null;
	public CustomAdapterForGrid populartabadapter = null;

	public CustomAdapetForList getDataAdapter()
    {	    	
	    return this.listAdapter;		
	}
    public void setDataAdapter(CustomAdapetForList dataAdapter) 
    {		
        this.listAdapter = dataAdapter;		
    }
    
    public CustomAdapterForGrid getGridAdapter()
    {	    	
	    return this.gridAdapter;		
	}
    public void setGridAdapter(CustomAdapterForGrid gridAdapter) 
    {		
        this.gridAdapter = gridAdapter;		
    }
    
    public CustomAdapterForGrid getPopulartabadapter() {
		return populartabadapter;
	}
	
	public void setPopulartabadapter(CustomAdapterForGrid populartabadapter) {
		this.populartabadapter = populartabadapter;
	}
}
