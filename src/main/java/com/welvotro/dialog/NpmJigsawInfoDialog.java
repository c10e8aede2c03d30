/*
 * Offers two localized items for a jigsaw group: continue, which just closes the menu, and show
 * info, which opens the object linked to the group. The group id passed to newInstance is looked
 * up in the jigsaw_info_objs string array to find that object id. If the object has an origin
 * image, the host NpmMain's page controller opens the object browser; otherwise a no-result notice
 * is shown.
 */
package com.welvotro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.unit.NpmUnitObjBrowser;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;

/**
 * Menu to continue the jigsaw or show the object of the jigsaw.
 */
public class NpmJigsawInfoDialog extends DialogFragment {
	public static final String KEY_GROUP_ID = "jigsaw_group_id";

	/**
	 * Object id for the group; stays null when the arguments lack a group id or it falls outside
	 * the array.
	 */
	private String mObjId;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(KEY_GROUP_ID)) {
			String[] objs = getResources().getStringArray(R.array.jigsaw_info_objs);

			int groupId = bundle.getInt(KEY_GROUP_ID);
			// Group ids count from 1; e.g. groupId 3 reads objs[2], while groupId 0 or one past
			// the array length leaves mObjId unset.
			int index = groupId - 1;
			Log.v("demo", "index=" + index);
			if (index >= 0 && index < objs.length) {
				mObjId = objs[index];
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(getLngMenu(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item order follows getLngMenu: 0 is continue, 1 is info.
				if (which == 1) {
					showJigsawInfo(mObjId);
				}
				// Dismisses after either choice, once showJigsawInfo has started the browser or
				// the notice.
				dismiss();
			}
		});
		return builder.create();

	}

	private void showJigsawInfo(String objId) {
		NpmMain holder = (NpmMain) getActivity();
		// Opens the browser only when NpmUnitObjBrowser reports an origin image for the id.
		if (NpmUnitObjBrowser.hasObjOriginImage(holder, objId)) {
			holder.getPageController().showObjBrowser(objId, null, true);
		} else {
			String msg = NpmUtils.getLngText(getActivity(), R.string.msg_search_no_result_msg, R.string.msg_search_no_result_msg_en,
					R.string.msg_search_no_result_msg_jp);
			NpmConfirmDialog.newInstance(msg).show(this);
		}

	}

	private String[] getLngMenu() {
		ArrayList<String> menuLabels = new ArrayList<String>();
		menuLabels.add(NpmUtils.getLngText(getActivity(), R.string.msg_jigsaw_continue, R.string.msg_jigsaw_continue_en, R.string.msg_jigsaw_continue_jp));
		menuLabels.add(NpmUtils.getLngText(getActivity(), R.string.msg_jigsaw_info, R.string.msg_jigsaw_info_en, R.string.msg_jigsaw_info_jp));
		return menuLabels.toArray(new String[menuLabels.size()]);
	}

	public void show(Fragment fragment) {
		show(fragment.getFragmentManager(), "dialog");
	}

	public static NpmJigsawInfoDialog newInstance(int groupId) {
		NpmJigsawInfoDialog dialog = new NpmJigsawInfoDialog();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_GROUP_ID, groupId);
		dialog.setArguments(bundle);
		return dialog;
	}
}
