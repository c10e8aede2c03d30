/*
 * Forwards a language code to the fragments tagged "navigation" and "panel", each only if it
 * implements LanguageSwitcher; other fragments are left alone.
 */
package com.welvotro.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welvotro.NpmMain;

public class NpmLngController extends NpmController {

	public NpmLngController(NpmMain holder) {
		super(holder);
	}

	public void switchLanguage(int language) {
		FragmentManager fm = getHolder().getSupportFragmentManager();
		changeLanguage(language, fm.findFragmentByTag("navigation"));
		changeLanguage(language, fm.findFragmentByTag("panel"));
	}

	private void changeLanguage(int language, Fragment fragment) {
		// instanceof is false for null, so a tag with no attached fragment is skipped.
		if (fragment instanceof LanguageSwitcher) {
			LanguageSwitcher switcher = (LanguageSwitcher) fragment;
			switcher.onLanguageChanged(language);
		}
	}

	public interface LanguageSwitcher {
		public void onLanguageChanged(int language);
	}

}
