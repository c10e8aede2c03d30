/*
 * Builds a plain-text ACTION_SEND aimed only at the Facebook app's package, sends it and finishes.
 * When no activity in that package can take it, the subclass's onFacebookNotInstall decides what
 * happens next.
 */
package com.welvotro.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hands the post given in the extras (name, caption, description, link, picture) to the installed
 * Facebook app as a share, then finishes; without that app, onFacebookNotInstall() is called.
 */
public abstract class ShareFacebookActivity extends FragmentActivity implements
		ConfirmDialogFragment.OnConfirmDialogListener {

	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	public abstract void onFacebookNotInstall();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null) extras = new Bundle();

		StringBuilder text = new StringBuilder();
		// Non-empty values are joined with newlines in this order; for example, only name and link
		// give "name\nlink".
		for (String key : new String[] { "name", "caption", "description", "link" }) {
			String value = extras.getString(key);
			if (value != null && value.length() > 0) {
				if (text.length() > 0) text.append("\n");
				text.append(value);
			}
		}

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.setPackage(FACEBOOK_PACKAGE);
		share.putExtra(Intent.EXTRA_SUBJECT, extras.getString("name"));
		share.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (extras.getString("picture") != null) {
			// Passed under the plain key "picture", not as a stream extra.
			share.putExtra("picture", extras.getString("picture"));
		}
		// Checked first, so a missing app is handled without an exception; the catch below covers
		// a start that still fails.
		if (share.resolveActivity(getPackageManager()) == null) {
			onFacebookNotInstall();
			return;
		}
		try {
			startActivity(share);
			// Finishing only after a successful start leaves the activity open on the
			// not-installed path.
			finish();
		} catch (ActivityNotFoundException e) {
			onFacebookNotInstall();
		}
	}
}
