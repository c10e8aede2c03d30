/*
 * A puzzle piece as a scene node: it holds its bitmap, its size and the attach point it belongs
 * at, tests touches against opaque pixels, and follows drags. beginDrag records where in the piece
 * the finger landed, and dragTo then places the piece in its parent so that point stays under the
 * finger; beginDrag must run first, since hitPoint starts at 0,0. canSnap and doSnap measure
 * against, and jump to, the attach point. Once frozen, collision always misses and drags are
 * ignored.
 */
package com.welvotro.jigsaw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.welvotro.utils.JamDroidNode;

public class Jigsaw extends JamDroidNode {
	// game rule property
	public int id;
	private Point attachPoint = new Point();
	private Point hitPoint = new Point();

	/**
	 * Squared-distance limit, so a piece snaps within about 31.6 units: an offset of 20,20 gives
	 * 800 and snaps, while 25,20 gives 1025 and does not.
	 */
	private static final int SNAP_THRESHOLD = 1000;

	// dimension
	public Bitmap bitmap;
	private RectF dimen = new RectF();

	// status
	private boolean frozen = false;

	public Jigsaw(int _id) {
		id = _id;
	}

	/**
	 * Runs a bounds test first, on the local rectangle mapped through the world matrix, then a
	 * pixel test at the local point; a pixel value of 0 counts as a miss, so transparent areas are
	 * not grabbed. The bitmap must be set and cover the dimension, as JigsawModel.load makes it.
	 */
	public boolean collision(float wx, float wy) {
		if (frozen == true)
			return false;

		Matrix m = getWorldMatrix();
		RectF r = new RectF();
		m.mapRect(r, dimen);
		if (r.contains(wx, wy)) {
			PointF lp = getLocalPosition(wx, wy);
			int pixel = bitmap.getPixel((int) lp.x, (int) lp.y);
			if (pixel != 0) {
				return true;
			}
		}
		return false;
	}

	public void setAttachPoint(int left, int top) {
		attachPoint.set(left, top);
	}

	public void setDimension(int width, int height) {
		dimen.set(0, 0, width, height);
	}

	public float getWidth() {
		return dimen.width();
	}

	public float getHeight() {
		return dimen.height();
	}

	public void beginDrag(float wx, float wy) {
		if (frozen == true)
			return;

		PointF lp = getLocalPosition(wx, wy);
		hitPoint.x = (int) lp.x;
		hitPoint.y = (int) lp.y;
	}

	public void dragTo(float wx, float wy) {
		if (frozen == true)
			return;

		// The hit point is subtracted in parent space: with the finger at 300,200 in the parent
		// and a hit point of 40,30, the piece goes to 260,170.
		PointF lp = getParent().getLocalPosition(wx, wy);
		setPosition(lp.x - hitPoint.x, lp.y - hitPoint.y);
	}

	public void endDrag() {
	}

	public void freeze() {
		frozen = true;
	}

	public void unfreeze() {
		frozen = false;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void render(Canvas c, Paint p) {
		if (bitmap != null)
			c.drawBitmap(bitmap, getWorldMatrix(), p);
		return;
	}

	/**
	 * Position and attach point are compared in the same parent-local space, with both offsets
	 * truncated to int before squaring.
	 */
	public boolean canSnap() {
		PointF p = getPosition();

		int dx = (int) (p.x - attachPoint.x);
		int dy = (int) (p.y - attachPoint.y);
		int d2 = (dx * dx) + (dy * dy);

		if (d2 < SNAP_THRESHOLD) {
			return true;
		}

		return false;
	}

	public void doSnap() {
		setPosition(attachPoint.x, attachPoint.y);
	}

	/**
	 * Reparents the piece with the hit point kept under the finger, as dragTo places it. The hit
	 * point is converted to world space and then into the panel's local space.
	 */
	public void moveTo(JamDroidNode panel) {
		PointF wr = getWorldPosition(hitPoint.x, hitPoint.y);
		PointF lp = panel.getLocalPosition(wr.x, wr.y);
		setPosition(lp.x - hitPoint.x, lp.y - hitPoint.y);
		setParent(panel);
	}
}
