/*
 * Stand-in for the ad service's banner view, which is not rebuilt: inflatable from XML, it shows
 * a plain placeholder once started and contacts nothing.
 */
package com.holdingtop.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void startAD(String adCode, boolean testMode, boolean autoRefresh, boolean random) {
		setText("AD");
	}
}
