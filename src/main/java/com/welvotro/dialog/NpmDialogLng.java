/*
 * Lists the languages other than the current one and, on selection, stores the choice with
 * NpmConfig and asks the host NpmMain's language controller to switch to it.
 */
package com.welvotro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;

public class NpmDialogLng extends DialogFragment {
	/**
	 * Language ids in the same order as the labels getLngMenu returns, so a click position maps
	 * straight to an id; rebuilt on each onCreateDialog.
	 */
	ArrayList<Integer> mMenu = new ArrayList<Integer>();

	public NpmDialogLng() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(getLngMenu(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				notifyChangeLanguage(mMenu.get(which));
			}
		});
		return builder.create();
	}

	/**
	 * Saved first so the setting persists, then applied to the running screens.
	 */
	private void notifyChangeLanguage(int language) {
		NpmConfig.setLanguage(getActivity(), language);
		
		NpmMain holder = (NpmMain) getActivity();
		holder.getLngController().switchLanguage(language);		
	}

	private String[] getLngMenu() {
		mMenu.clear();
		ArrayList<String> menuLabels = new ArrayList<String>();

		// language ids: 0 = traditional chinese, 1 = english, 2 = japanese
		int curLng = NpmConfig.getLanguage(getActivity());
		// With three languages the menu usually has two entries; e.g. when the current language is
		// LNG_ENGLISH, labels are Chinese then Japanese and mMenu holds LNG_CHINESE, LNG_JAPANESE,
		// so position 1 selects Japanese. A stored value matching none of the constants lists all
		// three.
		if (curLng != NpmConfig.LNG_CHINESE) {
			menuLabels.add(getString(R.string.lng_menu_tw));
			mMenu.add(NpmConfig.LNG_CHINESE);
		}
		if (curLng != NpmConfig.LNG_ENGLISH) {
			menuLabels.add(getString(R.string.lng_menu_en));
			mMenu.add(NpmConfig.LNG_ENGLISH);
		}
		if (curLng != NpmConfig.LNG_JAPANESE) {
			menuLabels.add(getString(R.string.lng_menu_jp));
			mMenu.add(NpmConfig.LNG_JAPANESE);
		}

		return menuLabels.toArray(new String[menuLabels.size()]);
	}
}
