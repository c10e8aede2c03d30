/*
 * Asks the user to confirm clearing the treasure collection, with labels picked by
 * NpmUtils.getLngText among three language variants. Only the confirm button acts: it looks up the
 * fragment tagged "panel" in the same fragment manager and, when that is an
 * NpmUnitTreasureCollection, calls its onConfirmClear. Cancel just closes the dialog.
 */
package com.welvotro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.welvotro.NpmUtils;
import com.welvotro.unit.NpmUnitTreasureCollection;
import com.pellavel.npm.insight.R;

/**
 * Confirm clear treasure of catalog.
 */
public class NpmClearDialog extends DialogFragment {

	/**
	 * Callback for the panel fragment; the confirm handler casts the panel to this type after
	 * checking it is an NpmUnitTreasureCollection, so that class must implement it.
	 */
	public interface ClearListener {
		/**
		 * Process after confirm clear treasure
		 */
		public void onConfirmClear();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = NpmUtils.getLngText(getActivity(), R.string.treasure_clear, R.string.treasure_clear_en, R.string.treasure_clear_jp);
		String btnConfirm = NpmUtils.getLngText(getActivity(), R.string.treasure_clear_confirm, R.string.treasure_clear_confirm_en, R.string.treasure_clear_confirm_jp);
		String btnCancel = NpmUtils.getLngText(getActivity(), R.string.treasure_clear_cancel, R.string.treasure_clear_cancel_en, R.string.treasure_clear_cancel_jp);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(title);
		// Empty listener, so the cancel button only dismisses.
		builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton(btnConfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If no fragment carries the "panel" tag, or it is of another type, confirming
				// does nothing beyond closing the dialog.
				Fragment panel = getFragmentManager().findFragmentByTag("panel");
				if (panel instanceof NpmUnitTreasureCollection) {
					ClearListener listener = (ClearListener) panel;
					listener.onConfirmClear();
				}
			}
		});
		return builder.create();
	}

	/**
	 * Shows through the given fragment's manager under the tag "dialog".
	 */
	public void show(Fragment fragment) {
		show(fragment.getFragmentManager(), "dialog");
	}

	public static NpmClearDialog newInstance() {
		return new NpmClearDialog();
	}

}
