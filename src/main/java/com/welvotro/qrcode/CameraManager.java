/*
 * Owns one android.hardware.Camera and its preview state. A caller opens the driver on a surface
 * and starts the preview, then asks for preview frames and autofocus results one at a time, and
 * each arrives as a Handler message. Every request is ignored unless the camera is open and
 * previewing, so openDriver and startPreview must come first. The framing rectangle is worked out
 * from the screen size once and shared with the viewfinder.
 */
package com.welvotro.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the camera, previews into a SurfaceHolder and hands single preview frames and autofocus
 * results to a Handler.
 */
public class CameraManager {

	private final Context mContext;
	/**
	 * Null until openDriver succeeds, and null again after closeDriver.
	 */
	private Camera mCamera;
	private boolean mPreviewing;
	private Rect mFramingRect;

	public CameraManager(Context context) {
		mContext = context;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			// Camera.open returns null on a device without a back-facing camera, and that case is
			// reported as an IOException.
			mCamera = Camera.open();
			if (mCamera == null) throw new IOException("no camera");
		}
		mCamera.setPreviewDisplay(holder);
	}

	public synchronized void closeDriver() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			// Cleared so that a later openDriver and startPreview start the preview again.
			mPreviewing = false;
		}
	}

	public synchronized void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (mCamera != null && mPreviewing) {
			// Drops a pending one-shot callback, so no frame is delivered after the preview stops.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	/** The next preview frame is sent to handler as message what, with width and height as args. */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (mCamera != null && mPreviewing) {
			// One-shot: only the next frame is delivered, so the caller must ask again for each
			// further frame.
			mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					// arg1 carries the preview width, arg2 the height and obj the raw frame bytes.
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	public synchronized void requestAutoFocus(final Handler handler, final int what) {
		if (mCamera != null && mPreviewing) {
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					// The Boolean result is delivered 1.5 s later, which spaces out autofocus
					// cycles when the handler asks again.
					handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L);
				}
			});
		}
	}

	/** The centred square of the screen that the viewfinder marks and the decoder reads. */
	public synchronized Rect getFramingRect() {
		if (mFramingRect == null) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			Point screen = new Point(dm.widthPixels, dm.heightPixels);
			// Computed once and kept. Example: on a 1080x1920 screen, side is 810, left is 135 and
			// top is 555, which gives the rectangle from 135,555 to 945,1365.
			int side = Math.min(screen.x, screen.y) * 3 / 4;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			mFramingRect = new Rect(left, top, left + side, top + side);
		}
		return mFramingRect;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Reads the whole frame with no crop and no horizontal flip; only the luminance plane, the
		// first width times height bytes, is used.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
