/*
 * Stand-in for the ad SDK's full-screen ad (stubs/, not the real SDK): it never loads, so there is
 * nothing to show.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
