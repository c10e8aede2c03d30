/*
 * Supplies the game's nine built-in treasures and filters out those already collected. The
 * constructor fixes the table of ids, coordinates, radii and drawables. load then decodes the
 * bitmaps of uncollected entries on a background AsyncTask, appends Treasure objects to the
 * caller's list and reports success back on the main thread.
 */
package com.welvotro.treasure;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pellavel.npm.insight.R;

import java.util.ArrayList;

public class TreasureModel {
	public static interface OnTreasureInitListener {
		public void onTreasureDataReady(boolean succeed);		
	}
	private static class TreasureData {
		public int id = 0;
		public double lat = 0, lng = 0;
		public int range = 0;
		public int resId = 0;
		public TreasureData(final int _id, final double _lat, final double _lng, final int _range, final int _resId) {
			lat = _lat;
			lng = _lng;
			id = _id;
			range = _range;
			resId = _resId;
		}
	}
	/**
	 * Ids run from 0 to 8 in list order, matching the ids that TreasureCollection.clearAll resets.
	 */
	private ArrayList<TreasureData> mBuiltInData = new ArrayList<TreasureData>();
	private TreasureCollection mCollections = null;
	private Resources mResources = null;
	public TreasureModel(final Activity act) {
		mResources = act.getResources();
		mCollections = new TreasureCollection(act);
		// The arguments are id, latitude, longitude, pickup radius in metres and bitmap resource;
		// several entries share one spot.
		mBuiltInData.add(new TreasureData(0, 25.100292, 121.549561, 2000, R.drawable.game_treasure_hunt_list1_on));
		mBuiltInData.add(new TreasureData(1, 25.100292, 121.549561, 2000, R.drawable.game_treasure_hunt_list2_on));
		mBuiltInData.add(new TreasureData(2, 25.100091, 121.548735, 2000, R.drawable.game_treasure_hunt_list3_on));
		mBuiltInData.add(new TreasureData(3, 25.101983, 121.548692, 2000, R.drawable.game_treasure_hunt_list4_on));
		mBuiltInData.add(new TreasureData(4, 25.098497, 121.546723, 2000, R.drawable.game_treasure_hunt_list5_on));
		mBuiltInData.add(new TreasureData(5, 25.047549, 121.517970, 3000, R.drawable.game_treasure_hunt_list6_on));
		mBuiltInData.add(new TreasureData(6, 25.047549, 121.517970, 3000, R.drawable.game_treasure_hunt_list7_on));
		mBuiltInData.add(new TreasureData(7, 25.094101, 121.525966, 2000, R.drawable.game_treasure_hunt_list8_on));
		mBuiltInData.add(new TreasureData(8, 25.094101, 121.525966, 2000, R.drawable.game_treasure_hunt_list9_on));
	}
	public void load(final ArrayList<Treasure> l, final OnTreasureInitListener listener) {
		// Must be called on the main thread, as AsyncTask requires; the list's contents are
		// complete only once onTreasureDataReady reports true.
		new BitmapLoader(l, listener).execute();
	}
	private class BitmapLoader extends AsyncTask<Void, Void, Boolean>  {
		private OnTreasureInitListener listener = null;
		private ArrayList<Treasure> treasures = null;
		public BitmapLoader(final ArrayList<Treasure> l, final OnTreasureInitListener _listener) {
			listener = _listener;
			treasures = l;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean b = false;
			try {
				for(int i=0;i<mBuiltInData.size();i++) {
					TreasureData d = mBuiltInData.get(i);
					if(mCollections.isCollected(d.id) == false) {
						// Appends go straight into the caller's list from the background thread.
						treasures.add(new Treasure(d.id, d.lat, d.lng, d.range, load(d.resId)));
					}
				}
				b = true;
			}
			catch(Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}
    	private Bitmap load(final int resId) {
    		return BitmapFactory.decodeResource(mResources, resId);
    	}
		@Override
		protected void onPostExecute(final Boolean succeed) {
			listener.onTreasureDataReady(succeed.booleanValue());
		}
		
	}
	public boolean isCollected(final Treasure d) {
		// A null treasure counts as collected, so callers skip it.
		return ( d == null ) ? true : mCollections.isCollected(d.getId());
	}
}
