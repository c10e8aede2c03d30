/*
 * Replacement for android-query's LocationAjaxCallback, which the newest served android-query
 * lacks: asks LocationManager for fixes from the enabled providers and calls back on the main
 * thread with the best of up to iteration() fixes, or with a null location on timeout.
 */
package com.androidquery.callback;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Collects fixes from each enabled provider and calls back on the main thread with the most
 * accurate one, or with null after the timeout. Unlike android-query's class, it does not extend
 * AbstractAjaxCallback, so only the members shown here exist.
 */
public class LocationAjaxCallback {

	private long mTimeout = 30000;
	private float mAccuracy = 1000;
	private int mIteration = 3;
	private float mTolerance = 10;

	public LocationAjaxCallback timeout(long timeout) {
		mTimeout = timeout;
		return this;
	}

	public LocationAjaxCallback accuracy(float accuracy) {
		mAccuracy = accuracy;
		return this;
	}

	public LocationAjaxCallback iteration(int iteration) {
		mIteration = iteration;
		return this;
	}

	public LocationAjaxCallback tolerance(float tolerance) {
		mTolerance = tolerance;
		return this;
	}

	public void callback(String url, Location loc, AjaxStatus status) {
	}

	public void async(Context context) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final Handler handler = new Handler(Looper.getMainLooper());
		final LocationListener listener = new LocationListener() {
			int fixes;
			Location best;

			@Override
			public void onLocationChanged(Location loc) {
				if (best == null || loc.getAccuracy() < best.getAccuracy()) best = loc;
				fixes++;
				boolean close = mTolerance < 0 || best.distanceTo(loc) <= mTolerance;
				if (fixes >= mIteration || (best.getAccuracy() <= mAccuracy && close)) {
					finish(best);
				}
			}

			void finish(Location loc) {
				lm.removeUpdates(this);
				handler.removeCallbacksAndMessages(null);
				callback(null, loc, new AjaxStatus());
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		for (String provider : lm.getProviders(true)) {
			lm.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lm.removeUpdates(listener);
				callback(null, null, new AjaxStatus());
			}
		}, mTimeout);
	}
}
