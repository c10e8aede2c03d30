/*
 * Stand-in for Google Play's expansion-file download and licensing service, which can't be had
 * here: it keeps the members that the app's service overrides and downloads nothing. The
 * expansion file is placed in the obb folder as Google Play would (see the README).
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stops at once; the library's service downloads the expansion files.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
