/*
 * Builds a tree of 2D transforms: each node owns a local Matrix and an optional parent, and its
 * world matrix is the parent's world matrix concatenated with the local one, computed recursively
 * up to the root on every call. Points convert between world and local space through that matrix
 * and its inverse. attach only sets the child's parent; no child list is kept.
 */
package com.welvotro.utils;

import android.graphics.Matrix;
import android.graphics.PointF;

public class JamDroidNode {
	private Matrix m;
	private JamDroidNode parent;

	private float initScaleX;
	private float initScaleY;

	public JamDroidNode() {
		m = new Matrix();
		initScaleX = 1.0f;
		initScaleY = 1.0f;
	}

	public void setParent(JamDroidNode n) {
		parent = n;
	}

	public JamDroidNode getParent() {
		return parent;
	}

	public void attach(JamDroidNode n) {
		n.setParent(this);
	}

	public Matrix getMatrix() {
		return m;
	}

	public Matrix getWorldMatrix() {
		Matrix wm = new Matrix();
		if (getParent() != null)
			wm.setConcat(getParent().getWorldMatrix(), m);
		else
			wm.set(getMatrix());

		return wm;
	}

	public void setWorldPosition(float wx, float wy) {
		// the position is in the parent's space
		PointF lp = getParent() != null ? getParent().getLocalPosition(wx, wy) : new PointF(wx, wy);
		// For a parent translated by (10, 20), world (15, 25) becomes local (5, 5).
		setPosition(lp.x, lp.y);
	}

	public PointF getWorldOrigin() {
		return getWorldPosition(0, 0);
	}

	public PointF getWorldPosition(float lx, float ly) {
		float[] wp = { lx, ly };
		Matrix wm = getWorldMatrix();
		wm.mapPoints(wp);
		return new PointF(wp[0], wp[1]);
	}

	public PointF getLocalPosition(float wx, float wy) {
		float[] lp = { wx, wy };
		Matrix wm = getWorldMatrix();
		Matrix inv = new Matrix();
		wm.invert(inv);
		inv.mapPoints(lp);

		return new PointF(lp[0], lp[1]);
	}

	public void setPosition(float lx, float ly) {
		// setTranslate replaces the whole matrix, so any scale applied earlier is dropped.
		getMatrix().setTranslate(lx, ly);
	}

	public PointF getPosition() {
		float[] v = new float[9];
		getMatrix().getValues(v);
		return new PointF(v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
	}

	public void setScale(float scale) {
		// preScale multiplies onto the current matrix, so repeated calls compound, and since it
		// acts before the translation the position stays unchanged.
		getMatrix().preScale(scale * initScaleX, scale * initScaleY);
	}

	public void setInitialScale(float scaleX, float scaleY) {
		initScaleX = scaleX;
		initScaleY = scaleY;
		getMatrix().preScale(scaleX, scaleY);
	}
}
