/*
 * Loads one bitmap resource and draws it with its top-left corner at a given point; load must run
 * before draw or any use of dimen, which then spans from 0,0 to the bitmap's size.
 */
package com.welvotro.treasure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class TreasureHintDrawable {
	public Rect dimen = new Rect();
	private Bitmap mBitmap;
	public TreasureHintDrawable() {
	}
	public void load(final Resources resources, final int resId) {
		mBitmap = BitmapFactory.decodeResource(resources, resId);
		dimen.right = mBitmap.getWidth();
		dimen.bottom = mBitmap.getHeight();
	}
	public void draw(final Canvas canvas, final Paint paint, final Point pos) {
		canvas.drawBitmap(mBitmap, pos.x, pos.y, paint);
	}
}
