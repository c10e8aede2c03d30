/*
 * Caches decoded bitmaps in an LRU memory cache sized to an eighth of the app's memory class, and
 * loads images from an APK expansion zip, from files in a cache folder, or by HTTP download into
 * that folder. Paths map to memory keys by prefix: obb, area and map paths are keys as they are,
 * http URLs become a directory_name file in the cache folder, and other paths are resolved against
 * that folder. Loaders print failures and return null instead of throwing. Obb loads use the zip
 * set by setCacheZip, which stays null until that call succeeds.
 */
package com.welvotro.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.welvotro.NpmUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JamDroidImageCache {
	private class BitmapMemoryCache extends LruCache<String, Bitmap> {

		public BitmapMemoryCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// size in bytes, estimated from the pixel format
			int pixels = bitmap.getHeight() * bitmap.getWidth();

			// number of bytes in pixel
			int pixelByte = 1;

			// Bytes per pixel by config, with 4 for any config not listed; a 100 x 200 ARGB_8888
			// bitmap therefore weighs 80,000 against the byte budget.
			Bitmap.Config config = bitmap.getConfig();
			switch (config) {
			case ALPHA_8:
				pixelByte = 1;
				break;
			case ARGB_4444:
				pixelByte = 2;
				break;
			case ARGB_8888:
				pixelByte = 4;
				break;
			case RGB_565:
				pixelByte = 2;
				break;

			default:
				pixelByte = 4;
				break;
			}

			return pixels * pixelByte;
		}
	}

	private BitmapMemoryCache mMemoryCache;
	private File mCacheFolder;
	private ZipResourceFile mZipCache;

	public JamDroidImageCache(Context context, File cacheFolder,
			float cacheSizeFactor) {
		mMemoryCache = null;
		mCacheFolder = null;
		mZipCache = null;

		// memory cache
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final int memClass = activityManager.getMemoryClass();
		// The memory class is in megabytes, so this is an eighth of it in bytes: a class of 64
		// gives 8,388,608.
		final int cacheSize = 1024 * 1024 * memClass / 8;

		mMemoryCache = new BitmapMemoryCache(cacheSize);

		// disk cache
		mCacheFolder = cacheFolder;
	}

	/**
	 * Any failure is only printed, leaving mZipCache as it was.
	 */
	public void setCacheZip(Context context, int apkMainVersion, int apkPatchVersion) {
		try {
			mZipCache = APKExpansionSupport.getAPKExpansionZipFile(context,
					apkMainVersion, apkPatchVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * retrieve only file name (no extension) 
	 */
	public String clearExtension(String fileName) {
		int pos = fileName.lastIndexOf('.');
		if (pos != -1)
			return fileName.substring(0, pos);
		else
			return fileName;
	}

	public String getCacheFileNameFromUrl(String urlPath) {
		// last directory name + "_" + file name without extension
		String[] token = urlPath.split("/");
		return new StringBuilder().append(token[token.length - 2]).append("_")
				.append(clearExtension(token[token.length - 1])).toString();
	}

	public String getCacheFileNameFromObb(String path) {
		// obb://ART_CG_350001_00.png
		String[] token = path.split("/");

		String imgPath = "";
		if (token.length > 0)
			imgPath = token[token.length - 1];

		return NpmUtils.clearExtension(imgPath);
	}

	/**
	 * Returns the memory cache key: the path itself for obb, area and map
	 * paths, otherwise the absolute path of the cache file.
	 */
	public String getCacheKey(String path) {
		// The http test also matches https; such URLs are reduced to the same name getCacheFile
		// uses, so a downloaded file's key equals its absolute cache path.
		if (path.startsWith("http"))
			path = getCacheFileNameFromUrl(path);
		else if (path.startsWith("obb"))
			return path;
		else if (path.startsWith("area"))
			return path;
		else if (path.startsWith("map"))
			return path;

		return new File(mCacheFolder, path).getAbsolutePath();
	}

	/**
	 * Returns the file inside the cache folder for the given path.
	 */
	public File getCacheFile(String path) {

		if (path.startsWith("http"))
			path = getCacheFileNameFromUrl(path);

		return new File(mCacheFolder, path);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Add to memory cache as before
		if (key != null && bitmap != null) {
			if (mMemoryCache != null) {
				// An existing entry for the key is kept rather than replaced; the lookup also
				// marks it as recently used.
				if (getBitmapFromMemCache(key) == null) {
					mMemoryCache.put(key, bitmap);
				}
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {

		if (mMemoryCache != null && key != null) {
			return mMemoryCache.get(key);
		}
		return null;
	}

	public Bitmap tryOpenBitmap(File picFile, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		try {
			// Sampled decoding needs both sizes positive; otherwise the whole file is decoded at
			// full size.
			if (reqWidth > 0 && reqHeight > 0)
				bitmap = JamDroidImageResizer.decodeSampledBitmapFromFile(
						picFile, reqWidth, reqHeight);
			else {
				InputStream in = new FileInputStream(picFile);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public boolean downloadBitmap(String imagePath, File cacheFile) {
		boolean result = false;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			// Connect times out after 5 s and each read after 15 s; either timeout ends in the
			// catch and the method returns false.
			URL source = new URL(imagePath);
			conn = (HttpURLConnection) source
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			conn.connect();
			inputStream = conn.getInputStream();

			// Written straight into the cache file; a failure mid-copy deletes the partial file.
			outputStream = new FileOutputStream(cacheFile);
			byte[] buf = new byte[1024];
			int numRead;
			while ((numRead = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, numRead);
			}
			inputStream.close();
			outputStream.close();
			// True is returned only after both streams closed without error.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			} catch (IOException ignore) {
			}
			if (outputStream != null) cacheFile.delete();
		} finally {
			if (conn != null) conn.disconnect();
		}

		return result;
	}

	public Bitmap loadFromObb(String assetPath, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		try {
			bitmap = JamDroidImageResizer.decodeSampledBitmapFromObb(
					mZipCache, assetPath, reqWidth, reqHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public Bitmap loadFromDisk(String imagePath, int reqWidth, int reqHeight) {
		final File picFile = new File(imagePath);
		Bitmap bitmap = null;

		if (picFile.exists())
			bitmap = tryOpenBitmap(picFile, reqWidth, reqHeight);

		return bitmap;
	}

	public Bitmap loadFromInternet(String url, int reqWidth, int reqHeight) {
		final File cacheFile = getCacheFile(url);
		Bitmap bitmap = null;

		// The URL is downloaded every time, overwriting any cache file of the same name, before it
		// is decoded.
		if (downloadBitmap(url, cacheFile))
			bitmap = tryOpenBitmap(cacheFile, reqWidth, reqHeight);

		return bitmap;
	}
}
