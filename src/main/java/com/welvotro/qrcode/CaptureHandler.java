/*
 * Drives a scan loop between the main thread and a decode thread. The handler asks CameraManager
 * for a preview frame addressed to the decode thread, which runs zxing on it and answers
 * decode_succeeded or decode_failed, and a failure asks for the next frame. mRunning gates the
 * loop: a success clears it and hands the Result to the activity. Autofocus repeats alongside
 * through auto_focus messages. quitSynchronously stops the preview, ends the decode thread's
 * looper and drops results still queued.
 */
package com.welvotro.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.welvotro.unit.NpmUnitQrcodeCapture;
import com.pellavel.npm.insight.R;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the preview and decodes its frames with zxing on a decode thread; a decoded frame reaches
 * NpmUnitQrcodeCapture.handleDecode, a failed one asks for the next frame.
 */
public class CaptureHandler extends Handler {

	private final NpmUnitQrcodeCapture mActivity;
	private final CameraManager mCameraManager;
	private final DecodeThread mDecodeThread;
	private boolean mRunning;

	public CaptureHandler(NpmUnitQrcodeCapture activity, Collection<BarcodeFormat> decodeFormats,
			String characterSet, CameraManager cameraManager) {
		mActivity = activity;
		mCameraManager = cameraManager;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// When no formats are given, only QR codes are looked for.
		hints.put(DecodeHintType.POSSIBLE_FORMATS,
				decodeFormats == null || decodeFormats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
		if (characterSet != null) hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		// Called on the decode thread while zxing searches a frame; ViewfinderView collects the
		// points under its lock and redraws with postInvalidate.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				ViewfinderView finder = mActivity.getViewfinderView();
				if (finder != null) finder.addPossibleResultPoint(point);
			}
		});
		mDecodeThread = new DecodeThread(hints);
		mDecodeThread.start();
		mRunning = true;
		// The preview must be running before restartPreviewAndDecode, because CameraManager
		// ignores frame and focus requests otherwise.
		mCameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// Each focus result asks for the next one, so focusing repeats every 1.5 s until
			// mRunning is cleared.
			if (mRunning) mCameraManager.requestAutoFocus(this, R.id.auto_focus);
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			// Cleared before the hand-over, so focus results and failure messages still in flight
			// start no new frame.
			mRunning = false;
			mActivity.handleDecode((Result) message.obj, null);
		} else if (message.what == R.id.decode_failed) {
			if (mRunning) mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
		}
	}

	public void quitSynchronously() {
		mRunning = false;
		// Stopping first removes the one-shot callback, so no new frame reaches the decode thread
		// while it quits.
		mCameraManager.stopPreview();
		Message.obtain(mDecodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most 500 ms for the decode thread to finish its current frame and exit its
			// loop.
			mDecodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// A frame decoded just before the quit may already have posted its answer; removing it
		// keeps that answer from reaching the activity.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		mRunning = true;
		mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
		mCameraManager.requestAutoFocus(this, R.id.auto_focus);
		mActivity.drawViewfinder();
	}

	/** Decodes the frames it is sent and reports to the CaptureHandler. */
	private class DecodeThread extends Thread {
		private final MultiFormatReader mReader = new MultiFormatReader();
		/**
		 * Counted down once run() has created mHandler. getHandler waits on it, because the
		 * constructor asks for the handler right after start().
		 */
		private final CountDownLatch mReady = new CountDownLatch(1);
		private Handler mHandler;

		DecodeThread(Map<DecodeHintType, Object> hints) {
			mReader.setHints(hints);
		}

		Handler getHandler() {
			try {
				mReady.await();
			} catch (InterruptedException e) {
				// continue
			}
			return mHandler;
		}

		@Override
		public void run() {
			// Prepared before the Handler is created, so the handler binds to this thread's looper
			// and its messages run here.
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (message.what == R.id.decode) {
						decode((byte[]) message.obj, message.arg1, message.arg2);
					} else if (message.what == R.id.quit) {
						Looper.myLooper().quit();
					}
				}
			};
			mReady.countDown();
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			Result result = null;
			try {
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
						mCameraManager.buildLuminanceSource(data, width, height)));
				// decodeWithState keeps the hints set in the constructor instead of setting them
				// again for each frame.
				result = mReader.decodeWithState(bitmap);
			} catch (ReaderException e) {
				// no code in this frame
			} catch (RuntimeException e) {
				// a frame of the wrong size
			} finally {
				// Clears what the previous frame left in the reader, so each frame is decoded on
				// its own.
				mReader.reset();
			}
			// Every frame gets exactly one answer, which keeps the request-next-frame loop going.
			if (result != null) {
				Message.obtain(CaptureHandler.this, R.id.decode_succeeded, result).sendToTarget();
			} else {
				Message.obtain(CaptureHandler.this, R.id.decode_failed).sendToTarget();
			}
		}
	}
}
