/*
 * Asks whether to leave and, on confirm, restores the music stream volume when the ringer is
 * silent or vibrating, then hands control to the hosting NpmMain through doBackPressed. Cancel
 * only closes the dialog. The host activity must be an NpmMain, since the confirm path casts to
 * it.
 */
package com.welvotro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.pellavel.npm.insight.R;

public class NpmDialogExit extends DialogFragment {

	public NpmDialogExit() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context ctx = getActivity();
		String message = NpmUtils.getLngText(ctx, R.string.dia_exit, R.string.dia_exit_en, R.string.dia_exit_jp);
		String confirm = NpmUtils.getLngText(ctx, R.string.dia_exit_confirm, R.string.dia_exit_confirm_en, R.string.dia_exit_confirm_jp);
		String cancel = NpmUtils.getLngText(ctx, R.string.dia_exit_cancel, R.string.dia_exit_cancel_en, R.string.dia_exit_cancel_jp);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				notifyExitEvent();
			}
		});
		builder.setNegativeButton(cancel, null);
		return builder.create();
	}

	private void notifyExitEvent() {
		AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// In silent or vibrate mode the music stream is reset to the volume saved by NpmConfig;
		// flags 0 change it without showing the volume UI. In normal ringer mode the volume is
		// left as it is.
		if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, NpmConfig.loadMusicVolume(getActivity()), 0);
		}

		// The dialog finishes nothing itself; the exit is left to the activity's back handling.
		NpmMain holder = (NpmMain) getActivity();
		holder.doBackPressed();
	}

}
