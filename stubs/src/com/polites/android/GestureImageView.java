/*
 * Replacement of the GestureImageView library (not served by any registry reached here): an
 * ImageView with pinch-zoom and pan on its image Matrix, written from this project's callers.
 * A tap still reaches the OnClickListener, and an OnTouchListener set by a caller sees every event
 * first.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private GestureImageViewListener mListener;
	private float mScale = 1f;
	private float mX, mY;
	private float mLastX, mLastY;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScale(Math.max(1f, Math.min(5f, mScale * detector.getScaleFactor())));
				if (mListener != null) mListener.onScale(mScale);
				return true;
			}
		});
	}

	public boolean isZoomed() {
		return mScale > 1f;
	}

	public void setScale(float scale) {
		mScale = scale;
		apply();
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
		apply();
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		mListener = listener;
	}

	/** Fits the image into the view, then applies the zoom around the centre and the pan. */
	private void apply() {
		if (mMatrix == null) return;
		mMatrix.reset();
		Drawable d = getDrawable();
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float fit = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
			mMatrix.postScale(fit, fit);
			mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
		}
		mMatrix.postScale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
		mMatrix.postTranslate(mX, mY);
		setImageMatrix(mMatrix);
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		apply();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			if (mListener != null) mListener.onTouch(mLastX, mLastY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZoomed() && event.getPointerCount() == 1) {
				// Panning has no bounds here, unlike the library, which keeps the image edges
				// within the view.
				setPosition(mX + event.getX() - mLastX, mY + event.getY() - mLastY);
				if (mListener != null) mListener.onPosition(mX, mY);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		super.onTouchEvent(event);
		return true;
	}
}
