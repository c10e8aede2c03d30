/*
 * Asks for a trade password in an inflated text field and, on its single button, passes the typed
 * text to the fragment tagged "panel" through TradeListener.onConfirmTrade when that fragment is
 * an NpmUnitTreasureCollection. Title and button label are picked by language with
 * NpmUtils.getLngText.
 */
package com.welvotro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welvotro.NpmUtils;
import com.welvotro.unit.NpmUnitTreasureCollection;
import com.pellavel.npm.insight.R;

/**
 * Dialog to confirm the password of trade.
 */
public class NpmTradeDialog extends DialogFragment {
	/**
	 * Field from the inflated layout, set anew in each onCreateDialog and read when the button is
	 * pressed.
	 */
	private EditText mEditText;

	/**
	 * The panel is cast to this type after the NpmUnitTreasureCollection check, so that class must
	 * implement it.
	 */
	public interface TradeListener {
		/**
		 * Process after confirm trade password
		 */
		public void onConfirmTrade(String password);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String title = NpmUtils.getLngText(getActivity(), R.string.treasure_trade, R.string.treasure_trade_en, R.string.treasure_trade_jp);
		String btn = NpmUtils.getLngText(getActivity(), R.string.treasure_trade_confirm, R.string.treasure_trade_confirm_en, R.string.treasure_trade_confirm_jp);

		View tradeView = LayoutInflater.from(getActivity()).inflate(R.layout.npm_treasure_trade, null);
		mEditText = (EditText) tradeView.findViewById(R.id.trade_pwd);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(title);
		builder.setView(tradeView);
		// The only button, added as negative; the dialog closes after the handler runs.
		builder.setNegativeButton(btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a matching panel the entered password is dropped and nothing else
				// happens.
				Fragment panel = getFragmentManager().findFragmentByTag("panel");
				if (panel instanceof NpmUnitTreasureCollection) {
					TradeListener listener = (TradeListener) panel;
					// Passes the text as typed, which may be empty.
					listener.onConfirmTrade(mEditText.getText().toString());
				}
			}
		});
		return builder.create();
	}

	public void show(Fragment fragment) {
		show(fragment.getFragmentManager(), "dialog");
	}

	public static NpmTradeDialog newInstance() {
		return new NpmTradeDialog();
	}
}
