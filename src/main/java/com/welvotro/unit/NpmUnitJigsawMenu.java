/*
 * Jigsaw selection menu with six buttons, each carrying a group id from 1 to 6 in its tag and
 * opening that puzzle through the page controller. Shaking the device opens a random puzzle. The
 * accelerometer listener is registered in onResume and removed in onPause, using the sensor
 * manager looked up in onActivityCreated. When built through newInstance with a non-negative group
 * id, the menu shows that group's info dialog once.
 */
package com.welvotro.unit;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotro.NpmMain;
import com.welvotro.dialog.NpmJigsawInfoDialog;
import com.pellavel.npm.insight.R;

public class NpmUnitJigsawMenu extends Fragment implements SensorEventListener {

	public final static String STACK_NAME = "jigsaw_menu";
	public final static String KEY_JIGSAW_GROUP_ID_FOR_INFO = "jigsaw_group_id_for_info";
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.npm_jigsaw_menu, container, false);
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Group ids 1 to 6 here match the range the shake handler picks from.
		bindJigsaw(R.id.btn_jigsaw_1, 1);
		bindJigsaw(R.id.btn_jigsaw_2, 2);
		bindJigsaw(R.id.btn_jigsaw_3, 3);
		bindJigsaw(R.id.btn_jigsaw_4, 4);
		bindJigsaw(R.id.btn_jigsaw_5, 5);
		bindJigsaw(R.id.btn_jigsaw_6, 6);
		
		// init sensor to detect shaking
		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Bundle args = getArguments();
		if (args != null && args.containsKey(KEY_JIGSAW_GROUP_ID_FOR_INFO)) {
			int groupId = args.getInt(KEY_JIGSAW_GROUP_ID_FOR_INFO, -1);
			
			if (groupId >= 0) {
				// Removing the key keeps the dialog from showing again if the view is recreated
				// with the same arguments.
				args.remove(KEY_JIGSAW_GROUP_ID_FOR_INFO);
				NpmJigsawInfoDialog.newInstance(groupId).show(this);
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		((NpmMain) getActivity()).setMenuVisible(false);
	}
	@Override
	public void onResume ()
	{
		super.onResume();
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause ()
	{
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		((NpmMain) getActivity()).setMenuVisible(true);
	}
	

	public static Fragment newInstance(int jigsawGroupId) {
		Fragment frag = new NpmUnitJigsawMenu();
		
		// A negative id leaves the fragment without arguments, so no info dialog is shown.
		if (jigsawGroupId >= 0) {
			Bundle args = new Bundle();
			args.putInt(KEY_JIGSAW_GROUP_ID_FOR_INFO, jigsawGroupId);
			frag.setArguments(args);
		}

		return frag;
	}
	
	
	
	public void bindJigsaw (int resId, int jigsawGroupId)
	{
		View v = getView().findViewById(resId);
		v.setTag(Integer.valueOf(jigsawGroupId));
		v.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick (View v) {
				selectJigsaw((Integer) v.getTag());
			}
		});
	}
	

	
	private void selectJigsaw (int id)
	{
		((NpmMain) getActivity()).getPageController().showJigsawPage(id, true);
	}
	
	

	
	private static final int SHAKE_THRESHOLD = 800;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private long lastUpdate;
	private float lx, ly, lz;
	@Override
	public void onAccuracyChanged (Sensor sensor, int accuracy)
	{
	}
	@Override
	public void onSensorChanged (SensorEvent event)
	{		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			
			// Samples are taken at most every 100 ms. On the first sample lastUpdate is 0, so
			// diffTime is the whole clock value and speed is near zero; that sample only stores
			// the baseline.
			if ((curTime - lastUpdate) > 100) {
				long diffTime = curTime - lastUpdate;
				lastUpdate = curTime;
				
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				
				// a shake opens a random jigsaw
				float speed = Math.abs(x+y+z-lx-ly-lz)/diffTime * 10000;
				if (speed > SHAKE_THRESHOLD) {
					// Math.random() * 6 + 1 lies in [1, 7), so the cast yields 1 to 6.
					selectJigsaw((int) (Math.random() * 6 + 1));
				}
				
				lx = x;
				ly = y;
				lz = z;
			}
		}	
	}
}
