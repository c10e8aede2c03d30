/*
 * Shows a two-button confirmation dialog whose title, message and button labels are resolved from
 * resource ids in newInstance and carried in the fragment's arguments Bundle. onCreateDialog reads
 * them back and registers the fragment itself as the click handler of both buttons, and onClick
 * forwards each press to an optional OnConfirmDialogListener.
 */
package com.welvotro.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	public static String FRAGMENT_NAME = "ConfirmDialogFragment";
	public static String EXTRA_TITLE = "title";
	public static String EXTRA_MESSAGE = "message";
	public static String EXTRA_POSITIVE_BUTTON = "position_button";
	public static String EXTRA_NEGATIVE_BUTTON = "negative_button";

	/**
	 * Strings are resolved here with the given Context, so the arguments hold plain text that the
	 * framework keeps when it recreates the fragment.
	 */
	public static ConfirmDialogFragment newInstance(Context context,
			int titleResId, int msgResId, int positiveResId, int negativeResId) {
		ConfirmDialogFragment frag = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_TITLE, context.getString(titleResId));
		args.putString(EXTRA_MESSAGE, context.getString(msgResId));
		args.putString(EXTRA_POSITIVE_BUTTON, context.getString(positiveResId));
		args.putString(EXTRA_NEGATIVE_BUTTON, context.getString(negativeResId));
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(EXTRA_TITLE))
				.setMessage(args.getString(EXTRA_MESSAGE))
				.setPositiveButton(args.getString(EXTRA_POSITIVE_BUTTON), this)
				.setNegativeButton(args.getString(EXTRA_NEGATIVE_BUTTON), this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no listener a click only dismisses the dialog; negative maps to onCancel, positive
		// to onConfirm, and any other button is ignored.
		if (mOnConfirmDialogListener != null)
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				mOnConfirmDialogListener.onCancel();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				mOnConfirmDialogListener.onConfirm();
				break;
			default:
				break;
			}

	}

	/**
	 * Kept only in this field, not in the arguments, so a fragment recreated by the framework
	 * starts with no listener.
	 */
	private OnConfirmDialogListener mOnConfirmDialogListener;

	public ConfirmDialogFragment setOnConfirmDialogListener(
			OnConfirmDialogListener listener) {
		mOnConfirmDialogListener = listener;
		return this;
	}

	public interface OnConfirmDialogListener {
		public void onCancel();

		public void onConfirm();
	}
}
