/*
 * Completion callbacks that background tasks invoke on their owning activity.
 */
package com.example.hdwallpapersproject;

public interface TaskCallback
{
	abstract void done();
	abstract void DoneAsyncWallpapers();
}
