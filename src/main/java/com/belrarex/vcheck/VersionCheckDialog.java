/*
 * Shows an update prompt when the stored server version beats the installed one. It reports the
 * outcome to a listener as NOTNEED, UPDATE or CANCEL. The listener sits in one static field that
 * each showVersionDialogIfNeeded call and setOnCallbackListener overwrite. The button handlers
 * read that field only when clicked, so the latest listener gets the result. Every path calls it,
 * so it must not be null.
 */
package com.belrarex.vcheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class VersionCheckDialog {
	public static final int NOTNEED = 0;
	public static final int UPDATE = 1;
	public static final int CANCEL = 2;
	
	private static OnCallbackListener mCallback;

	public static void showVersionDialogIfNeeded(OnCallbackListener l,final Context context) {
		mCallback = l;
		if(JamVCheck.isVersionGreater(context)) {
		    final String title = context.getString(R.string.vc_title);
		    final String msg = context.getString(R.string.vc_msg);
			final String update = context.getString(R.string.vc_update);
			final String later = context.getString(R.string.vc_later);
			showVersionDialog(context, title, msg, update, later);
		}else{
			mCallback.onCallBack(NOTNEED);
		}
	}
	public static void showVersionDialogIfNeeded(OnCallbackListener l,final Context context, String title, String msg, String update, String later) {
		mCallback = l;
		if(JamVCheck.isVersionGreater(context)) {
			showVersionDialog(context, title, msg, update, later);
		}else{
			mCallback.onCallBack(NOTNEED);
		}
	}
	
	public VersionCheckDialog() {
		super();
	}
	/**
	 * The arguments are ignored; an instance only reaches the static listener through
	 * setOnCallbackListener.
	 */
	public VersionCheckDialog(Context context, int timeSetListenerID, OnCallbackListener l,
	        int hourOfDay, int minute, boolean is24HourMode) {
		super();
	}

	public void setOnCallbackListener(OnCallbackListener l) {
		mCallback = l;
	}

	public static void showVersionDialog(final Context context, String title, String msg,String update,String later) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title or message is left off; the button labels are set as given.
		if(title != null && !title.isEmpty()) builder.setTitle(title);
		if(msg != null && !msg.isEmpty()) builder.setMessage(msg);
		builder.setPositiveButton(update,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	String appPackage = context.getPackageName();
		            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri
		            			.parse("https://play.google.com/store/apps/details?id=" + appPackage));
		            	context.startActivity(intent);
		            	// Clearing the saved version makes isVersionGreater return false until the
		            	// service saves a new one. The saved time is untouched, so that waits a
		            	// full interval.
		            	VersionSP.setVersion(context, "");
		            	mCallback.onCallBack(UPDATE);
		            }
		});
		builder.setNegativeButton(later, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		        // dismiss(), not cancel(), so the OnCancelListener does not report CANCEL a second time
		        dialog.dismiss();
		        mCallback.onCallBack(CANCEL);
		    }
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
	            // This fires when the dialog is cancelled, for example by the back key, so CANCEL
	            // is reported without a button press.
	            mCallback.onCallBack(CANCEL);
			}
		});
		builder.create().show();
	}
	
	public interface OnCallbackListener {
		public void onCallBack(int check);
	}	
}
