/*
 * Launch activity that plays a random intro video while it checks for a new version and for data
 * updates, and moves on only after both the video and the update path have finished. Each outcome
 * is posted as a message to UpdateHandler, which sets the updateCompleted and videoCompleted flags
 * on the main thread. Dialogs built before the video ends are kept and shown once it completes.
 * onStart mutes music in silent or vibrate mode, then starts the version check and the video.
 * onCreate also starts the downloader service when the main expansion file is missing.
 */
package com.welvotro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.VideoView;

import java.io.File;

import com.welvotro.downloader.SampleDownloaderService;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;
import com.belrarex.vcheck.JamVCheck;
import com.belrarex.vcheck.VersionCheckDialog;

public class NpmLaunch extends Activity implements TaskUpdate.OnUpdateListener, TaskCheckVersion.OnVersionResultListener {

	/**
	 * Message codes for UpdateHandler: the update path finished, the video ended or was skipped,
	 * an error dialog or update dialog is ready, or version data is ready.
	 */
	private static final int MSG_UPDATE_COMPLETED = 1;
	private static final int MSG_VIDEO_COMPLETED = 2;
	private static final int MSG_SHOW_ERROR = 3;
	private static final int MSG_SHOW_UPDATE = 4;
	private static final int MSG_VERSION_CHK = 5;
	
	private VideoView mVideo;
	private PowerManager.WakeLock mPowerWakeLock;
	
	private UpdateHandler mUpdateHandler;
	private TaskUpdate mUpdateTask;

	public ProgressDialog progressBar;
	
	/**
	 * Set only by UpdateHandler; when both are true, the home page opens.
	 */
	public boolean updateCompleted;
	public boolean videoCompleted;
	
	/**
	 * True from onVersionReady until the version dialog is shown, so that dialog is shown only
	 * once.
	 */
	public boolean isInVersionCheck;
	
	public AlertDialog updateDialog; 
	public AlertDialog errorDialog;
	
	/**
	 * Records that update data is available, so that after the version dialog the update dialog is
	 * offered instead of going on.
	 */
	private boolean mIsVersionReady;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.npm_launch);
		
		mUpdateHandler = new UpdateHandler(this);
		
		// Starts hidden; it is shown when the video ends before the update finishes, or when the
		// user accepts the update.
		progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);						// prevent the dialog from being cancelled
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setMax(100);
        progressBar.setMessage(getString(R.string.msg_update_start));
        progressBar.hide();

        mVideo = (VideoView) findViewById(R.id.video_container);
        mIsVersionReady = false;
        isInVersionCheck = false;
        
        AppStorage.getInstance(this);

        // the main expansion file, named as the expansion library names it, is fetched when missing
        if (!new File(getObbDir(), "main." + NpmConfig.APKX_MAIN_VERSION + "." + getPackageName() + ".obb").exists()) {
            startService(new Intent(this, SampleDownloaderService.class));
        }
	}
	
	@Override
	public void onStart() {
		super.onStart();
		

		AudioManager am= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// Music is muted only in silent or vibrate mode; the earlier volume is saved first.
			if( am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || am.getRingerMode() == AudioManager.RINGER_MODE_SILENT  ) {
			// a volume already muted by an earlier start would overwrite the user's own
			if (am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) NpmConfig.saveMusicVolume(this, am.getStreamVolume(AudioManager.STREAM_MUSIC) );
			am.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
		}
		
		checkVersion();
		playLaunchVideo();
	}
	
	@Override
	public void onStop() {
		// Stopping cancels the update, closes the progress dialog and releases the wake lock; the
		// next onStart starts the version check and the video again.
		if (mUpdateTask != null) {
			mUpdateTask.cancel(true);
			mUpdateTask = null;
		}
		if (progressBar != null) {
			progressBar.dismiss();
		}
		if (mPowerWakeLock != null) {
			mPowerWakeLock.release();
			mPowerWakeLock = null;
		}
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		// Back during the video skips it as if it had ended; back at any other time does nothing,
		// because super is never called.
		if (mVideo != null && mVideo.isPlaying()) {
			mVideo.pause();
			
			Message msg = new Message();
			msg.what = MSG_VIDEO_COMPLETED;
			mUpdateHandler.sendMessage(msg);
		}
	}
		
	private void checkVersion() {
		new TaskCheckVersion(this, this).execute();		
	}
	
	@Override
	public void onVersionReady(int flag) {
		
		// With version data ready, the version dialog comes first; any other flag ends the update
		// path at once.
		if (flag == UpdateFlag.STATUS_VDATA_READY) {
			mIsVersionReady = true;
			isInVersionCheck = true;
			Message msg = new Message();
			msg.what = MSG_VERSION_CHK;
			mUpdateHandler.sendMessage(msg);
		} else {
			notifyUpdateComplete();
		}
	}
	
	private void notifyUpdateComplete() {
		Message msg = new Message();
		msg.what = MSG_UPDATE_COMPLETED;
		mUpdateHandler.sendMessage(msg);
	}
	
	private void playLaunchVideo() {
		
		try {
			// Math.random() is in [0,1), so the cast gives 0 to 2 and rand is 1 to 3.
			int rand = (int)(Math.random() * 3) + 1;					// 1 ~ 3
			Uri stream = NpmConfig.getVideoStream(this, "welcome_0" + rand + ".mp4");
			mVideo.setVideoURI(stream);
			mVideo.start();
			
			mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Message msg = new Message();
					msg.what = MSG_VIDEO_COMPLETED;
					mUpdateHandler.sendMessage(msg);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startUpdate() {
		
		// FULL_WAKE_LOCK
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // FULL_WAKE_LOCK keeps the screen on during the update; onStop releases it.
	    mPowerWakeLock =  pm.newWakeLock( PowerManager.FULL_WAKE_LOCK , "NPM");

		mPowerWakeLock.acquire();		// 防止休眠
		
		mUpdateTask = new TaskUpdate(this, this);
		mUpdateTask.execute();
	}
	
	@Override
	public void notifyUpdateProgress(int code, int progress, String extra) {
		progressBar.setMessage(getMessage(code));
		progressBar.setProgress(progress);
	}

	@Override
	public void notifyUpdateCompleted(int code) {
		
		// Both error codes show a dialog that closes the activity on confirm, so the update path
		// is never marked complete.
		switch (code) {
		case UpdateFlag.STATUS_CERT_CODE_ERROR:
			showErrorDialog(getString(R.string.update_error_cert_code), true);
			break;
		case UpdateFlag.STATUS_EXECUTE_SQL_ERROR:
			showErrorDialog(getString(R.string.update_error_execute_sql), true);
			break;
		case UpdateFlag.STATUS_COMPLETED:
			progressBar.setMessage(getString(R.string.msg_update_complete));
			break;
		}

		if (code == UpdateFlag.STATUS_COMPLETED) {
			notifyUpdateComplete();
		}
	}
	
	private void showHomePage() {
		
		Intent intent = null;
		if (NpmConfig.getLanguage(this) == -1) {
			intent = new Intent(this, NpmLng.class);
		} else {
			intent = new Intent(this, NpmMain.class);
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * An unknown code gives an empty message.
	 */
	private String getMessage(int code) {
		
		String msg = new String();
		switch (code) {
		case UpdateFlag.ACTION_CHECKING:
			msg = getString(R.string.msg_update_checking);
			break;
		case UpdateFlag.ACTION_DOWNLOAD:
			msg = getString(R.string.msg_update_download);
			break;
		case UpdateFlag.ACTION_UNZIP:
			msg = getString(R.string.msg_update_unzip);
			break;
		case UpdateFlag.ACTION_EXECUTE_SQL:
			msg = getString(R.string.msg_update_execute);
			break;
		}
		return msg;
	}
	
	private void showUpdateDialog() {
		
		if( !isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.msg_update_message));
			builder.setPositiveButton(getString(R.string.msg_update_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (progressBar != null) progressBar.show();
					startUpdate();
				}
			});
			builder.setNegativeButton(getString(R.string.msg_update_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					NpmLaunch.this.notifyUpdateComplete();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					NpmLaunch.this.notifyUpdateComplete();
				}
			});
			
			// The dialog is only built here; the handler shows it right away if the video has
			// ended, and otherwise the video-completed message shows it later.
			updateDialog = builder.create();
			
			
			Message msg = new Message();
			msg.what = MSG_SHOW_UPDATE;
			mUpdateHandler.sendMessage(msg);
		}
		
	}
	
	public void showVersionChkDialog() {
		
		if( !isFinishing() && isInVersionCheck) {
			// Starts the version check against the phone_version gateway before the dialog is
			// shown.
			JamVCheck.onStart(this, NpmConfig.VERSION_CHECK_GATEWAY, 1);
			VersionCheckDialog.showVersionDialogIfNeeded(new VersionCheckDialog.OnCallbackListener() {
				
				@Override
				public void onCallBack(int code) {
					
					// Every outcome goes on the same way: the update dialog if data is ready,
					// otherwise the update path is marked complete.
					switch (code) {
					case VersionCheckDialog.NOTNEED:
					case VersionCheckDialog.UPDATE:
					case VersionCheckDialog.CANCEL:
						if (mIsVersionReady) {
							showUpdateDialog();
						} else {
							NpmLaunch.this.notifyUpdateComplete();
						}
						break;
					}
				}
			}, NpmLaunch.this);
			// Cleared so the handler does not open the version dialog a second time.
			isInVersionCheck = false;
			
		}	
	}
	
	private void showErrorDialog(String msg, final boolean backAfterConfirm) {
		
		if( !isFinishing()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(this.getString(R.string.update_dia_title));
			adb.setMessage(msg);
			adb.setCancelable(false);
			adb.setNeutralButton(this.getString(R.string.update_dia_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
					if (backAfterConfirm) {
						NpmLaunch.this.finish();
					}
				}
			});
	
			errorDialog = adb.create();
			
			
			Message message = new Message();
			message.what = MSG_SHOW_ERROR;
			mUpdateHandler.sendMessage(message);
		}
	}
	
	/**
	 * Holds a strong reference to the activity and runs on the main thread; every message sets
	 * state, and after each one the two flags are checked.
	 */
	private static class UpdateHandler extends Handler {

		public NpmLaunch holder = null;

		public UpdateHandler(NpmLaunch launch) {
			holder = launch;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_COMPLETED:
				holder.updateCompleted = true;
				break;
			case MSG_VIDEO_COMPLETED:
				holder.videoCompleted = true;
				if (!holder.updateCompleted) {
					// The progress bar shows while the update still runs; a waiting error dialog
					// or update dialog is then shown, and the update dialog replaces the progress
					// bar.
					if (!holder.progressBar.isShowing()) holder.progressBar.show();
					if (holder.errorDialog != null && !holder.errorDialog.isShowing()) holder.errorDialog.show();
					if (holder.updateDialog != null && !holder.updateDialog.isShowing()) {
						holder.progressBar.hide();
						holder.updateDialog.show();
					}
				}
				// A waiting version check takes priority, so the progress bar is hidden and the
				// version dialog is shown.
				if (holder.isInVersionCheck) {
					holder.progressBar.hide();
					holder.showVersionChkDialog();
				}
				break;
			case MSG_SHOW_ERROR:
				// Error and update dialogs are held back until the video has ended.
				if (holder.videoCompleted && !holder.errorDialog.isShowing()) holder.errorDialog.show();
				break;
			case MSG_SHOW_UPDATE:
				if (holder.videoCompleted && !holder.updateDialog.isShowing()) holder.updateDialog.show();
				break;
			case MSG_VERSION_CHK:
				if (holder.videoCompleted) {
					if (holder.isInVersionCheck) {
						holder.showVersionChkDialog();
					}
				}
				break;
			}
			
			// Checked after every message, so whichever flag is set last opens the home page.
			if (holder.updateCompleted && holder.videoCompleted) {
				holder.showHomePage();
			}
		}
	}
}
