/*
 * Paints the viewfinder over the camera preview: a shaded mask around the framing rectangle from
 * CameraManager, a white frame at its edge, and the points zxing reports while decoding. Points
 * arrive from the decode thread, and onDraw swaps them out under the view's lock, so each batch is
 * drawn once.
 */
package com.welvotro.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the mask around the framing rectangle, its frame, and the possible result points.
 */
public class ViewfinderView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mMaskColor;
	private final int mResultColor;
	private CameraManager mCameraManager;
	/**
	 * onDraw replaces this list rather than clearing it, so points added during a draw land in the
	 * new list.
	 */
	private List<ResultPoint> mPossibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskColor = getResources().getColor(R.color.viewfinder_mask);
		mResultColor = getResources().getColor(R.color.result_view);
	}

	public void setCameraManager(CameraManager cameraManager) {
		mCameraManager = cameraManager;
	}

	public void drawViewfinder() {
		invalidate();
	}

	public synchronized void addPossibleResultPoint(ResultPoint point) {
		mPossibleResultPoints.add(point);
		// postInvalidate, because this runs on the decode thread.
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until setCameraManager has been called.
		if (mCameraManager == null) return;
		Rect frame = mCameraManager.getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mMaskColor);
		// Four bands leave the framing rectangle uncovered: full-width bands above and below it,
		// and strips to its left and right.
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, width, height, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		canvas.drawRect(frame, mPaint);

		List<ResultPoint> points;
		synchronized (this) {
			points = mPossibleResultPoints;
			mPossibleResultPoints = new ArrayList<ResultPoint>();
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mResultColor);
		for (ResultPoint point : points) {
			// Points are drawn at the coordinates zxing reports, with no scaling to the screen.
			canvas.drawCircle(point.getX(), point.getY(), 6, mPaint);
		}
	}
}
