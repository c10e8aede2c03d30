/*
 * Holds one treasure: its coordinates, pickup radius and bitmap, plus a screen position recomputed
 * from device orientation and used for distance checks, tap hits and drawing.
 */
package com.welvotro.treasure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class Treasure {
	private int mId = 0;
	public double lat = 0;
	public double lng = 0;
	public int rangeInMeters = 0;
	public double distance = 0;
    public double angle = 0;
    public int w = 0;
    public int h = 0;	
    public Point center = new Point();
    public Point pos = new Point();
    public Bitmap bitmap = null;
    public Treasure(int id, double _lat, double _lng, int range, Bitmap _bitmap) {
    	mId = id;
    	lat = _lat;
    	lng = _lng;
    	rangeInMeters = range;
    	bitmap = _bitmap;
    	w = bitmap.getWidth();
    	h = bitmap.getHeight();
    }
    public int getId() {return mId;}
	/**
	 * Uses the spherical law of cosines: the central angle between this treasure and the given
	 * point, times 6371000 (Earth's mean radius in metres), gives the distance in metres.
	 */
	private double getDistance(final double dstLat, final double dstLng) {
		double lat1 = Math.toRadians(lat);
		double lng1 = Math.toRadians(lng);
		double lat2 = Math.toRadians(dstLat);
		double lng2 = Math.toRadians(dstLng);
		return Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1)) * 6371000.0;
	}
	public void updateOrient(final float pitch, final float bearing, final float cvWidth, final float cvHeight) {
        // Each degree between bearing and angle shifts the bitmap by cvWidth/30 px; e.g. bearing
        // 100, angle 90 and width 300 give x = -100, and a pitch of -30 puts y at 0.
        pos.x = (int)-( ( bearing - angle) * cvWidth / 30.0 );
        pos.y = (int)-( ( 30 + pitch ) * cvHeight / 180.0 );
        center.x = pos.x + w / 2;
        center.y = pos.y + h / 2;
	}
	public boolean isDistValid(final double dstLat, final double dstLng) {
		return getDistance(dstLat, dstLng) < rangeInMeters;
	}
	/**
	 * The bounds are inclusive, so a tap exactly on the bitmap's edge counts as a hit.
	 */
	public boolean isHit(final float x, final float y) {
		return ( x >= pos.x && x <= pos.x + w ) && ( y >= pos.y && y <= pos.y + h );
	}
	public void draw(final Canvas canvas, final Paint paint) {
        canvas.drawBitmap(bitmap, pos.x, pos.y, paint);
	}
}
