/*
 * Shows a message alert with an optional title and one button that only closes it, built from the
 * argument bundle that newInstance fills. The button label comes from BUNDLE_CONFIRM_BUTTON when
 * present, otherwise from the localized default picked by NpmUtils.getLngText. Other dialogs here
 * use it to report outcomes.
 */
package com.welvotro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.welvotro.NpmUtils;
import com.pellavel.npm.insight.R;

/**
 * Message dialog with a single confirm button.
 */
public class NpmConfirmDialog extends DialogFragment {
	public static final String BUNDLE_TITLE = "title";
	public static final String BUNDLE_MESSAGE = "message";
	public static final String BUNDLE_CONFIRM_BUTTON = "confirm_btn";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		Bundle bundle = getArguments();
		// Without arguments nothing is set and the alert is empty; newInstance always supplies a
		// bundle.
		if (bundle != null) {
			if (bundle.containsKey(BUNDLE_TITLE)) {
				builder.setTitle(bundle.getString(BUNDLE_TITLE));
			}

			if (bundle.containsKey(BUNDLE_MESSAGE)) {
				builder.setMessage(bundle.getString(BUNDLE_MESSAGE));
			}

			// Added as the negative button with a null listener, so pressing it just dismisses.
			if (bundle.containsKey(BUNDLE_CONFIRM_BUTTON)) {
				builder.setNegativeButton(bundle.getString(BUNDLE_CONFIRM_BUTTON), null);
			} else {
				builder.setNegativeButton(getDefaultConfirmText(), null);
			}
		}
		return builder.create();
	}

	private String getDefaultConfirmText() {
		return NpmUtils.getLngText(getActivity(), R.string.msg_confirm, R.string.msg_confirm_en, R.string.msg_confirm_jp);
	}

	/**
	 * Uses the given fragment's manager and the tag "dialog", the same tag the other dialogs here
	 * use.
	 */
	public void show(Fragment fragment) {
		show(fragment.getFragmentManager(), "dialog");
	}

	/**
	 * Show message with default title.
	 * 
	 * @param message
	 *            message to show
	 * @return dialog instance
	 */
	public static NpmConfirmDialog newInstance(String message) {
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
	public static NpmConfirmDialog newInstance(String title, String message) {
		NpmConfirmDialog inst = new NpmConfirmDialog();
		Bundle bundle = new Bundle();
		// Null values are skipped so that part is never set; newInstance(msg) passes a null title
		// and yields a message without a title.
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
