/*
 * Delivers improving location fixes to an OnLocationFixListener. Fixes come from two sources that
 * both feed mEventHandler: network-provider updates started by startLocationFix, and a repeating
 * AQuery locate loop set up by newAQueryLocateHandler. mEventHandler keeps a fix only if
 * isBetterLocation ranks it above mBestLocation, then reports it. stopLocationFix ends both
 * sources.
 */
package com.welvotro.treasure;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.LocationAjaxCallback;

public class TreasureLocationManager {
    public LocationAjaxCallback locationAjaxCallback;
    /**
     * Serves both as the minimum interval in milliseconds between network updates and as the time
     * gap in milliseconds beyond which a fix counts as significantly newer or older.
     */
    private static final int LOCATION_FIX_THRESHOLD = 500;
    private static final int MSG_AQUERY_LOCATE = 501;
    private static final int LOCATION_FIX_DELAY_TIME = 10 * 1000;
    private Location mBestLocation;
    private Handler mLocateHandler;
    private LocationManager mLocationMgr = null;
    private LocationListener mEventHandler = new LocationListener() {

		@Override
		public void onLocationChanged(final Location location) {
            if(location != null) {
                // If the location service was unavailable, mLocationMgr is null and every fix is
                // ignored, including those from the AQuery loop.
                if(mLocationMgr != null) {
                    if(isBetterLocation(location, mBestLocation)) {
                        mBestLocation = location;
                        if(mListener != null) {
                            mListener.onLocationFix(mBestLocation);
                        }
                    }
                }
            }
        	
		}

		@Override
		public void onProviderDisabled(final String provider) {
			
		}

		@Override
		public void onProviderEnabled(final String provider) {
			
		}

		@Override
		public void onStatusChanged(final String provider, final int status, final Bundle extras) {
			
		}
    	
    };
    private OnLocationFixListener mListener = null;
    public TreasureLocationManager(final Context context) {
    	mLocationMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }
    public void startLocationFix() {
    	boolean requested = false;
        if(mLocationMgr != null) {
            // Updates are requested only from the network provider, and only when both the network
            // and GPS providers are enabled; in every other case the listener hears
            // onProviderNotAvailable.
            if( mLocationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                    mLocationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
            	mLocationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_FIX_THRESHOLD, 0, mEventHandler);
            	requested = true;
            }
        }
        if( !requested && mListener != null ) {
        	mListener.onProviderNotAvailable();
        }
    }
    public void stopLocationFix() {
        if(mLocationMgr != null) {
            mLocationMgr.removeUpdates(mEventHandler);
        }
        // the pending locate of the repeating loop, if any, is dropped too
        if(mLocateHandler != null) {
            mLocateHandler.removeMessages(MSG_AQUERY_LOCATE);
        }
    }
    public void setOnLocationFixListener(final OnLocationFixListener listener) {
        mListener = listener;
    }
    private boolean isBetterLocation(final Location location, final Location currentBestLocation) {
        boolean bRet = false;
        if (currentBestLocation == null) bRet = true;
        else {
	        // Check whether the new location fix is newer or older
	        long timeDelta = location.getTime() - currentBestLocation.getTime();
	        boolean isSignificantlyNewer = timeDelta > LOCATION_FIX_THRESHOLD;
	        boolean isSignificantlyOlder = timeDelta < -LOCATION_FIX_THRESHOLD;
	        boolean isNewer = timeDelta > 0;
	        if (isSignificantlyNewer) bRet = true;
	        else if (isSignificantlyOlder) bRet = false;
	        else {
		        // The cast truncates toward zero, so a difference below 1 m counts as equal
		        // accuracy, neither more nor less accurate.
		        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		        boolean isLessAccurate = accuracyDelta > 0;
		        boolean isMoreAccurate = accuracyDelta < 0;
		        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		        // Check if the old and new location are from the same provider
		        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
		
		        // Determine location quality using a combination of timeliness and accuracy
		        if( isMoreAccurate ) bRet = true;
		        else if( isNewer && !isLessAccurate ) bRet = true;
		        else if( isNewer && !isSignificantlyLessAccurate && isFromSameProvider ) bRet = true;
	        }
        }
        return bRet;
    }
    private boolean isSameProvider(final String provider1, final String provider2) {
    	boolean bRet = false; 
        // Two null providers count as the same provider.
        if (provider1 == null) bRet = provider2 == null;
        else bRet = provider1.equals(provider2);
        return bRet;
    }
    public interface OnLocationFixListener {
    	public void onLocationFix(final Location location);
    	public void onProviderNotAvailable();
    }
    /**
     * Must run on a thread with a Looper, because the Handler binds to the calling thread's
     * Looper, and before any MSG_AQUERY_LOCATE is sent. Each handled message configures the
     * callback and starts one asynchronous locate against act. Each result reposts the message 10
     * s later, so the loop repeats until stopLocationFix drops the pending message.
     */
    public void newAQueryLocateHandler(final Activity act) {
    	if(locationAjaxCallback == null) {
        locationAjaxCallback = new LocationAjaxCallback() {
            @Override
            public void callback(final String url,
                                 final Location loc, final AjaxStatus status) {
                // Removing first keeps at most one pending locate queued.
                mLocateHandler.removeMessages(MSG_AQUERY_LOCATE);
                mLocateHandler.sendMessageDelayed(mLocateHandler.obtainMessage(MSG_AQUERY_LOCATE), LOCATION_FIX_DELAY_TIME );
                // A null loc is passed through, and mEventHandler ignores it.
                mEventHandler.onLocationChanged(loc);
                // loc is null when the attempt timed out or failed
                if(loc != null) Log.i("GPS Test","newLocateHandler-onLocationChanged LOC:"+String.valueOf(loc.getLatitude())+","+String.valueOf(loc.getLongitude()));
            }
        };
    	}
        if(mLocateHandler == null) {
	        mLocateHandler = new Handler() {
	            @Override
	            public void handleMessage(final Message msg) {
	            	Log.i("GPS Test","newLocateHandler-mLocateHandler-handleMessage");
	            	locationAjaxCallback.timeout(1000)
	                        .accuracy(1000)
	                        .iteration(3)
	                        .tolerance(-1);
	                locationAjaxCallback.async(act);

	            }
	        };
        }
    }
}
