/*
 * Offers a localized list of share targets for one collection object and builds the shared content
 * from its detail record. Position 0 starts ShareObjActivity with name, caption, description, link
 * and picture extras; position 1 sends plain text straight to the Twitter posting activity if
 * installed, else shows a notice through NpmConfirmDialog. The object arrives through newInstance
 * or setData and sits in a static field, so it must be set before an item is picked.
 */
package com.welvotro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.welvotro.utils.ShareObjActivity;
import com.pellavel.npm.insight.R;

import java.util.List;

/**
 * Show menu to share on online social website.
 */
public class NpmDialogShare extends DialogFragment {

	/**
	 * Static, so setting data on any instance replaces it for every instance, and it outlives a
	 * recreated fragment.
	 */
	private static AppSqliteOpenHelper.NpmObjDetail mObjDetail = null;

	public static NpmDialogShare newInstance(AppSqliteOpenHelper.NpmObjDetail data) {
		NpmDialogShare frag = new NpmDialogShare();
		frag.setData(data);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Resource array chosen by language; its entry order must match the positions handled in
		// the switch below.
		int resId = NpmUtils.getLngDrawable(getActivity(), R.array.support_sharing, R.array.support_sharing_en, R.array.support_sharing_jp);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(resId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positions other than 0 and 1 do nothing.
				switch (which) {
				case 0:
					handleShareFacebook();
					break;
				case 1:
					handleShareTwitter();
					break;
				default:
					break;
				}
			}
		});
		return builder.create();
	}

	public void setData(AppSqliteOpenHelper.NpmObjDetail data) {
		mObjDetail = data;
	}

	/**
	 * Get website of official
	 * 
	 * @return url of official
	 */
	private String getOfficialWebsite() {
		return "http://www.museum.example/index.jsp";
	}

	/**
	 * Query android application downloaded link.
	 * 
	 * @return downloaded link
	 */
	private String getAppDownloadLink() {
		// Uses the first non-empty of the Chinese, English and Japanese contents of the
		// "android_link" entry; e.g. an empty Chinese and a set English value gives the English
		// one. If all three are null or empty, the official website is used.
		AppSqliteOpenHelper.NpmInformation info = AppStorage.getInstance(getActivity()).getInformation("android_link");

		String marketLink = null;
		if (info.contentTw != null && info.contentTw.length() > 0) {
			marketLink = info.contentTw;
		} else if (info.contentEn != null && info.contentEn.length() > 0) {
			marketLink = info.contentEn;
		} else if (info.contentJp != null && info.contentJp.length() > 0) {
			marketLink = info.contentJp;
		}
		if (marketLink == null) {
			marketLink = getOfficialWebsite();
		}

		return marketLink;
	}

	private void handleShareFacebook() {
		NpmMain holder = (NpmMain) getActivity();
		String age = mObjDetail.getAge(getActivity());

		// Age text is placed directly before the author with no separator.
		String description = age + mObjDetail.getAuthor(getActivity());
		Intent i = new Intent(holder, ShareObjActivity.class);
		i.putExtra("name", description);
		i.putExtra("caption", mObjDetail.getTitle(getActivity()));
		// Palace number and spec are joined by a single space.
		i.putExtra("description", mObjDetail.palaceNumber + " " + mObjDetail.getSpec(getActivity()));
		i.putExtra("link", getAppDownloadLink());
		i.putExtra("picture", NpmConfig.getShareThumbnailUrl(mObjDetail.thumb));
		startActivity(i);
	}

	@SuppressWarnings("deprecation")
	private void handleShareTwitter() {
		NpmMain holder = (NpmMain) getActivity();
		String age = mObjDetail.getAge(getActivity());

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getOfficialWebsite() + " " + age + mObjDetail.getAuthor(getActivity()) + mObjDetail.getTitle(getActivity()));

		// Queries every activity that accepts this ACTION_SEND text intent and looks for the
		// Twitter posting activity by class name.
		List<ResolveInfo> activityList = holder.getPackageManager().queryIntentActivities(shareIntent, 0);
		boolean hasTwitter = false;
		for (final ResolveInfo app : activityList) {
			if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				// Targets that activity explicitly by component and launches it in a new task.
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(name);
				holder.startActivity(shareIntent);
				hasTwitter = true;
				break;
			}
		}

		// No matching activity, so the user sees a localized notice instead.
		if (hasTwitter == false) {
			String msg = NpmUtils.getLngText(holder, R.string.msg_twitter_not_found_msg, R.string.msg_twitter_not_found_msg_en, R.string.msg_twitter_not_found_msg_jp);
			NpmConfirmDialog.newInstance(msg).show(this);
		}
	}
}
