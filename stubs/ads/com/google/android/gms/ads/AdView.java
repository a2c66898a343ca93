/*
 * Stand-in for the ad SDK's banner view (stubs/, not the real SDK): the layouts inflate it, and
 * loadAd() requests nothing, it only shows a plain grey box where the banner goes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
	}
}
