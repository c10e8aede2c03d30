/*
 * Turns orientation sensor events into pitch and bearing callbacks for an OnOrientChangedListener.
 * startTracking registers with the first orientation sensor at game rate, and stopTracking
 * unregisters from every sensor. Events arrive only between the two calls.
 */
package com.welvotro.treasure;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.welvotro.NpmConfig;

import java.util.List;

public class TreasureSensorManager {
    private SensorManager mSensorMgr;
    private OnOrientChangedListener mListener;
    private boolean mNeedPadFix;
    public TreasureSensorManager(final Context context) {
        mSensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // Pads below HONEYCOMB (API 11) are flagged to read pitch from values[2] instead of values[1].
        mNeedPadFix = (NpmConfig.getDeviceType(context).equals("pad") && Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB);
    }
    public void startTracking() {
        // On a device with no orientation sensor nothing is registered, so no callbacks arrive.
        List<Sensor> sensors = mSensorMgr.getSensorList(Sensor.TYPE_ORIENTATION);
        if(sensors.size()>0){
            Sensor sensor = sensors.get(0);
            mSensorMgr.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }
    public void stopTracking() {
        mSensorMgr.unregisterListener(mSensorListener);
    }
    public void setOnOrientChangeListener(final OnOrientChangedListener listener) {
        mListener = listener;
    }
    public interface OnOrientChangedListener {
    	public void onOrientChanged(float pitch, float bearing);
    }
    private SensorEventListener mSensorListener = new SensorEventListener() {
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
            
        }
        public void onSensorChanged(final SensorEvent event) {
            // For orientation events, values[0] is azimuth, which is passed as the bearing,
            // values[1] is pitch and values[2] is roll.
            if(event.sensor.getType()==Sensor.TYPE_ORIENTATION){
                // Events that arrive while no listener is set are dropped, not queued.
                if( mListener != null ) {
                	if( mNeedPadFix ) {
                		mListener.onOrientChanged(event.values[2], event.values[0]);
                	}
                	else {
                		mListener.onOrientChanged(event.values[1], event.values[0]);
                	}
                }
            }            
        }
    };
}
