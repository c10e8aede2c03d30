package com.welvotro.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarm receiver of SampleDownloaderService: an alarm restarts the service.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {

	/**
	 * Starts the service again on each alarm. On a service that is already running, startService
	 * only delivers another start intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, SampleDownloaderService.class));
	}
}
