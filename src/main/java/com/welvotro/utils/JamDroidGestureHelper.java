/*
 * Couples GestureImageView touches to their surroundings. blockScrollEvent keeps a per-view flag
 * in the image's tag and, while it is set, stops an enclosing ScrollView from taking the touch.
 * syncGestureEvent copies scale and position changes from one image view onto another through the
 * target's message queue.
 */
package com.welvotro.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.polites.android.GestureImageView;
import com.polites.android.GestureImageViewListener;

public class JamDroidGestureHelper {

	public static void blockScrollEvent(final GestureImageView src,
			final ScrollView dst) {
		// per-view intercept state
		src.setTag(new GestureBlockEvent());

		// decide whether the scroll view may intercept the touch
		src.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// At the start of a gesture only a zoomed image keeps the touch, so a one-finger
				// drag on an unzoomed image still scrolls.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((GestureBlockEvent) src.getTag()).interceptTouch = src
							.isZoomed();
				} else {

					// Masking drops the pointer index bits, so a second finger going down or up is
					// seen whichever pointer it is.
					int motionAction = event.getAction() & MotionEvent.ACTION_MASK;
					if (motionAction == MotionEvent.ACTION_POINTER_DOWN) {
						((GestureBlockEvent) src.getTag()).interceptTouch = true;
					} else if (motionAction == MotionEvent.ACTION_POINTER_UP) {
						((GestureBlockEvent) src.getTag()).interceptTouch = false;
					}
				}

				if (((GestureBlockEvent) src.getTag()).interceptTouch)
					dst.requestDisallowInterceptTouchEvent(true);

				// Returning false lets the image view's own gesture handling still run.
				return false;
			}
		});
	}

	public static class GestureBlockEvent {
		public boolean interceptTouch;
	}

	/**
	 * Mirrors position and scale changes of one gesture view onto another.
	 */
	public static void syncGestureEvent(final GestureImageView src,
			final GestureImageView dst) {
		src.setGestureImageViewListener(new GestureImageViewListener() {

			@Override
			public void onTouch(float x, float y) {
			}

			@Override
			public void onScale(final float scale) {
				// Posting applies the change on dst's queue after this callback returns, and
				// invalidate redraws it.
				dst.post(new Runnable() {

					@Override
					public void run() {
						dst.setScale(scale);
						dst.invalidate();
					}
				});
			}

			@Override
			public void onPosition(final float x, final float y) {
				dst.post(new Runnable() {

					@Override
					public void run() {
						dst.setPosition(x, y);
						dst.invalidate();
					}
				});
			}
		});
	}
}
