package com.welvotro.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class JamDroidImageLoader {
	private Context mContext;
	private JamDroidImageCache mImageCache;
	private Drawable mFailedDrawable;
	private int mLoadingAnimation;

	public JamDroidImageLoader(Context context) {
		mContext = context;
		mImageCache = null;
		mLoadingAnimation = -1;
	}

	public void loadBitmap(String imagePath, ImageView imageView, int reqWidth,
			int reqHeight) {

		boolean pathChanged = true;

		// A memory hit sets the bitmap at once and skips starting a task.
		if (loadCache(imagePath, imageView) == true)
			pathChanged = false;
		else
			pathChanged = cancelPotentialWork(imagePath, imageView);

		if (pathChanged) {
			BitmapWorkerTask task = new BitmapWorkerTask(imageView, reqWidth,
					reqHeight);

			// set drawable
			loadImageViewTask(task, imageView);

			// loading animation
			startLoadingAnimation(imageView);

			task.execute(imagePath);

		}
	}

	private boolean loadCache(String imagePath, ImageView imageView) {
		// memory
		Bitmap bitmap = null;
		if (mImageCache != null)
			bitmap = mImageCache.getBitmapFromMemCache(mImageCache
					.getCacheKey(imagePath));

		boolean loaded;

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			loaded = true;
		} else
			loaded = false;

		return loaded;
	}

	private BitmapWorkerTask loadImageViewTask(BitmapWorkerTask task,
			ImageView imageView) {
		final AsyncDrawable asyncDrawable = new AsyncDrawable(
				mContext.getResources(), null, task);

		imageView.setImageDrawable(asyncDrawable);

		return task;
	}

	public void loadBitmap(String imagePath, ImageView imageView) {
		loadBitmap(imagePath, imageView, 0, 0);
	}

	public void setImageCache(JamDroidImageCache imageCache) {
		mImageCache = imageCache;
	}

	public void setFailedImage(Drawable d) {
		mFailedDrawable = d;
	}

	/**
	 * Returns true if the current download has been canceled or if there was no
	 * download in progress on this image view. Returns false if the download in
	 * progress deals with the same url. The download is not stopped in that
	 * case.
	 */
	public static boolean cancelPotentialWork(String imagePath,
			ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.path;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(imagePath)) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active work task (if any) associated with
	 *         this imageView. null if there is no such task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				// Null once the task has been collected, so it counts as no task.
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	private void startLoadingAnimation(ImageView image) {
		// Stays off until mLoadingAnimation is set above zero.
		if (mLoadingAnimation > 0) {
			image.setBackgroundResource(mLoadingAnimation);
			Drawable background = image.getBackground();
			if (background instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) background;
				anim.start();
			}
		}
	}

	private void stopLoadingAnimation(ImageView image) {
		Drawable background = image.getBackground();
		if (background instanceof AnimationDrawable) {
			AnimationDrawable anim = (AnimationDrawable) background;
			anim.stop();
		}
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work
	 * is in progress. Contains a reference to the actual worker task, so that
	 * it can be stopped if a new binding is required, and makes sure that only
	 * the last started worker task can bind its result.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * The actual AsyncTask that will asynchronously load the image.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewReference;
		private String path;
		private int reqWidth;
		private int reqHeight;

		public BitmapWorkerTask(ImageView imageView, int _reqWidth,
				int _reqHeight) {
			path = null;
			reqWidth = _reqWidth;
			reqHeight = _reqHeight;

			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// path is set here on the worker thread, so cancelPotentialWork may still see null
				// and cancel.
				path = params[0];
				bitmap = loadBitmap(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		private Bitmap loadBitmap(String _path) {

			// Without a cache nothing is loaded, not even resource paths.
			if (mImageCache == null)
				return null;

			// Sources are tried in order: resource, area, obb, disk file, http; resource bitmaps
			// are never memory-cached.
			Bitmap bitmap = loadResource(_path);
			if (bitmap != null)
				return bitmap;

			bitmap = loadArea(_path);
			if (bitmap != null) { // from area
				mImageCache.addBitmapToMemoryCache(
						mImageCache.getCacheKey(_path), bitmap);
				return bitmap;
			}

			bitmap = loadObb(_path);
			if (bitmap != null) { // from obb
				mImageCache.addBitmapToMemoryCache(
						mImageCache.getCacheKey(_path), bitmap);
				return bitmap;
			}

			final File cacheFile = mImageCache.getCacheFile(_path);

			bitmap = loadDisk(cacheFile.getAbsolutePath());
			if (bitmap != null) {// from file
				// Disk and http results use the absolute file path as key, matching getCacheKey
				// for other paths.
				mImageCache.addBitmapToMemoryCache(
						cacheFile.getAbsolutePath(), bitmap);
				return bitmap;
			}

			bitmap = loadHttp(_path);
			if (bitmap != null) {// from http
				mImageCache.addBitmapToMemoryCache(
						cacheFile.getAbsolutePath(), bitmap);
				return bitmap;
			}

			return bitmap;
		}

		private Bitmap loadResource(String path) {
			Bitmap bitmap = null;
			if (isCancelled() == false) {

				if (path.startsWith("resource")) {
					int resource = Integer.parseInt(path.replace("resource://",
							""));
					bitmap = JamDroidImageResizer
							.decodeSampledBitmapFromResource(
									mContext.getResources(), resource, reqWidth,
									reqHeight);
				}
			}

			return bitmap;
		}

		private Bitmap loadObb(String path) {
			Bitmap bitmap = null;
			if (isCancelled() == false) {

				if (path.startsWith("obb")) {
					bitmap = mImageCache.loadFromObb(
							path.replace("obb://", ""), reqWidth, reqHeight);
				}
			}

			return bitmap;
		}

		private Bitmap loadHttp(String path) {
			Bitmap bitmap = null;
			if (isCancelled() == false) {

				if (path.startsWith("http")) {
					bitmap = mImageCache.loadFromInternet(path, reqWidth,
							reqHeight);
				}
			}

			return bitmap;
		}

		private Bitmap loadDisk(String path) {
			Bitmap bitmap = null;
			if (isCancelled() == false) {
				bitmap = mImageCache.loadFromDisk(path, reqWidth, reqHeight);
			}

			return bitmap;
		}

		private Bitmap loadArea(String path) {
			Bitmap bitmap = null;
			if (isCancelled() == false) {

				if (path.startsWith("area")) {

					String[] token = path.replace("://", "_").split("\\|");
					String roomId = token[0];
					int areaId = 0;
					try {
						// A missing or non-numeric area id falls back to 0.
						if (token.length > 1) areaId = Integer.parseInt(token[1]);
					} catch (NumberFormatException e) {
					}
					String fileName = String.format(Locale.getDefault(),
							"%s_%02d.png", roomId, areaId);
					final File cacheFile = mImageCache.getCacheFile(fileName);

					bitmap = loadDisk(cacheFile.getAbsolutePath());

					// If the area file is absent, the room's "_00.png" file is tried.
					if (bitmap == null) {
						bitmap = loadDisk(mImageCache.getCacheFile(
								new StringBuilder().append(roomId)
										.append("_00.png").toString())
								.getAbsolutePath());
					}

				}
			}

			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			final ImageView imageView = getAttachedImageView();

			if (imageView != null) {
				// A null result keeps the failed drawable only when one was set; otherwise the
				// view is cleared.
				if (bitmap == null && mFailedDrawable != null) {
					imageView.setImageDrawable(mFailedDrawable);
				} else {
					imageView.setImageBitmap(bitmap);
				}

				if (mLoadingAnimation > 0)
					stopLoadingAnimation(imageView);
			}
		}

		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			// Only the last task bound to the view may set its result; an outdated task finds
			// another drawable there.
			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}
	}

}
