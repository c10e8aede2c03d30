/*
 * Shows an alert whose title, message and button labels come from the argument bundle, with
 * localized defaults for missing labels. The negative button, labelled as a confirmation, just
 * closes the dialog. The positive "setting" button calls the listener registered with
 * setOnConfigListener, if any, and then dismisses. Build it through newInstance so the bundle
 * exists, optionally attach a listener, then show it.
 */
package com.welvotro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.welvotro.NpmUtils;
import com.pellavel.npm.insight.R;

/**
 * Message dialog with a confirm button and a setting button.
 */
public class NpmConfigDialog extends DialogFragment {
	public static final String BUNDLE_TITLE = "title";
	public static final String BUNDLE_MESSAGE = "message";
	public static final String BUNDLE_CONFIRM_BUTTON = "confirm_btn";
	public static final String BUNDLE_CONFIG_BUTTON = "config_btn";

	/**
	 * A plain field, not kept in the arguments, so it is null on a dialog the system recreates;
	 * the setting button then only dismisses.
	 */
	private OnConfigListener mListener;

	public interface OnConfigListener {
		public void onConfigure();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		Bundle bundle = getArguments();
		// Without arguments the dialog gets no title, message or buttons; newInstance always sets
		// a bundle, even an empty one.
		if (bundle != null) {
			if (bundle.containsKey(BUNDLE_TITLE)) {
				builder.setTitle(bundle.getString(BUNDLE_TITLE));
			}

			if (bundle.containsKey(BUNDLE_MESSAGE)) {
				builder.setMessage(bundle.getString(BUNDLE_MESSAGE));
			}

			if (bundle.containsKey(BUNDLE_CONFIRM_BUTTON)) {
				builder.setNegativeButton(bundle.getString(BUNDLE_CONFIRM_BUTTON), null);
			} else {
				builder.setNegativeButton(getDefaultConfirmText(), null);
			}

			// Neither factory puts BUNDLE_CONFIG_BUTTON or BUNDLE_CONFIRM_BUTTON, so the default
			// labels apply unless the arguments are replaced.
			String confirmLabel = getDefaultSettingText();
			if (bundle.containsKey(BUNDLE_CONFIG_BUTTON)) {
				confirmLabel = bundle.getString(BUNDLE_CONFIG_BUTTON);
			}
			builder.setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mListener != null) {
						mListener.onConfigure();
					}
					dismiss();
				}
			});
		}
		return builder.create();
	}

	private String getDefaultConfirmText() {
		return NpmUtils.getLngText(getActivity(), R.string.msg_confirm, R.string.msg_confirm_en, R.string.msg_confirm_jp);
	}

	private String getDefaultSettingText() {
		return NpmUtils.getLngText(getActivity(), R.string.msg_setting, R.string.msg_setting_en, R.string.msg_setting_jp);
	}

	public void show(Fragment fragment) {
		show(fragment.getFragmentManager(), "dialog");
	}

	/**
	 * Returns this so calls can chain, as in
	 * newInstance(msg).setOnConfigListener(l).show(fragment).
	 */
	public NpmConfigDialog setOnConfigListener(OnConfigListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * Show message with default title.
	 * 
	 * @param message
	 *            message to show
	 * @return dialog instance
	 */
	public static NpmConfigDialog newInstance(String message) {
		return newInstance(null, message);
	}

	/**
	 * Show message with specified title.
	 * 
	 * @param title
	 *            title of dialog
	 * @param message
	 *            message to show
	 * @return dialog instance
	 */
	public static NpmConfigDialog newInstance(String title, String message) {
		NpmConfigDialog inst = new NpmConfigDialog();
		Bundle bundle = new Bundle();
		// A null title or message is left out of the bundle, so the builder never sets it;
		// newInstance(msg) yields a message with no title.
		if (title != null) {
			bundle.putString(BUNDLE_TITLE, title);
		}
		if (message != null) {
			bundle.putString(BUNDLE_MESSAGE, message);
		}
		inst.setArguments(bundle);
		return inst;
	}
}
