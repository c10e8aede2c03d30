/*
 * Lists objects chosen by room and area, by category or by keyword, and opens the object browser
 * when a row is tapped. onActivityCreated reads the arguments, fills mObjDatas from AppStorage and
 * builds the adapter through showObjList. ObjAdapter recycles row views through ObjViewHolder and
 * loads each row's first thumbnail through the activity's image loader. Language changes only
 * redraw the rows, and getObjIds passes the listed ids to the browser in list order.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.dialog.NpmConfirmDialog;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppSqliteOpenHelper.NpmObj;
import com.welvotro.storage.AppStorage;
import com.welvotro.utils.JamDroidImageLoader;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the unit fragment for UI layout. Presents a list of objects taken
 * from a room area, a category or a keyword search.
 *
 */

public class NpmUnitObj extends Fragment implements NpmLngController.LanguageSwitcher {

	/**
	 * Stays null when no argument matches; showObjList is then never called and mAdapter also
	 * stays null.
	 */
	private ArrayList<AppSqliteOpenHelper.NpmObj> mObjDatas = null;
	private ObjAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.npm_obj, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = this.getArguments();
		if (args != null) {
			// The first matching source wins: room plus area, then category, then keyword. A
			// bundle holding both category_id and keyword lists by category.
			if (args.containsKey("room_id") && args.containsKey("area_id")) {
				String rid = args.getString("room_id");
				String aid = args.getString("area_id");
				mObjDatas = AppStorage.getInstance(getActivity())
						.getAllObjsFromArea(rid, aid);
			} else if (args.containsKey("category_id")) {
				String cid = args.getString("category_id");
				mObjDatas = AppStorage.getInstance(getActivity())
						.getAllObjsByCategory(cid);
			} else if (args.containsKey("keyword")) {
				searchByKeyword(args.getString("keyword"));
			}
			// An empty keyword result is non-null, so an empty list is still shown behind the
			// no-result dialog.
			if (mObjDatas != null)
				showObjList();
		}
	}

	/**
	 * Ids come out in the same order as the rows and go to showObjBrowser together with the tapped
	 * id.
	 */
	public ArrayList<String> getObjIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < mObjDatas.size(); i++)
			ids.add(mObjDatas.get(i).id);
		return ids;

	}

	public void searchByKeyword(String keyword) {
		// Splits on single spaces, so "red vase" gives two words. "   " gives an empty array, and
		// the search is skipped.
		String[] keywords = keyword.split(" ");
		if (keywords.length > 0) {
			mObjDatas = AppStorage.getInstance(getActivity())
					.getAllObjsByKeyword(getActivity(), keywords);

			if (mObjDatas.size() < 1) {
				// The message is picked from three language variants of the same text.
				String msg = NpmUtils.getLngText(getActivity(),
						R.string.msg_search_no_result_msg,
						R.string.msg_search_no_result_msg_en,
						R.string.msg_search_no_result_msg_jp);
				NpmConfirmDialog.newInstance(msg).show(this);
			}
		}
	}

	public void showObjList() {
		// The resource id is 0 because getView inflates its own row layout and never uses it.
		mAdapter = new ObjAdapter(getActivity(), 0, mObjDatas);
		mAdapter.setImageLoader(((NpmMain) getActivity()).getImageLoader());

		ListView lst = (ListView) getView().findViewById(R.id.obj_list);
		lst.setAdapter(mAdapter);

		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, final View view, int position,
					long id) {

				AppSqliteOpenHelper.NpmObj cur = (AppSqliteOpenHelper.NpmObj) parent.getItemAtPosition(position);

				final NpmMain act = (NpmMain) getActivity();
				// The browser opens only when an original image exists for the object; otherwise a
				// prompt is shown and the list stays.
				if (NpmUnitObjBrowser.hasObjOriginImage(act, cur.id))
					act.getPageController().showObjBrowser(cur.id, getObjIds(),
							true);
				else
					NpmUnitObjBrowser.promptNoImage(NpmUnitObj.this);
			}
		});
	}

	@Override
	public void onLanguageChanged(int lng) {
		// Redraws every row so getView runs the getters again with the current context.
		mAdapter.notifyDataSetChanged();
	}

	private static class ObjAdapter extends ArrayAdapter<NpmObj> {
		private JamDroidImageLoader mImageLoader = null;

		public ObjAdapter(Context context, int textViewResourceId,
				List<NpmObj> objects) {
			super(context, textViewResourceId, objects);
		}

		public void setImageLoader(JamDroidImageLoader imageLoader) {
			mImageLoader = imageLoader;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ObjViewHolder holder = null;
			// A new row finds its views once and stores them in the tag. A recycled row reuses
			// them, which saves findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.npm_obj_item, parent, false);
				holder = new ObjViewHolder();
				holder.age = getText(convertView, R.id.obj_age);
				holder.title = getText(convertView, R.id.obj_title);
				holder.note = getText(convertView, R.id.obj_note);
				holder.room = getText(convertView, R.id.obj_room);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.obj_icon);

				convertView.setTag(holder);
			} else {
				holder = (ObjViewHolder) convertView.getTag();
			}

			// The holder is null only for a recycled view whose tag was never set; such a row is
			// returned without filling in its text.
			if (holder != null) {
				NpmObj cur = getItem(position);
				holder.age.setText(cur.getAge(getContext()) + " "
						+ cur.getAuthor(getContext()));
				holder.title.setText(cur.getTitle(getContext()));
				holder.note.setText(cur.getNote(getContext()));
				holder.room.setText(cur.getRoomName());

				if (mImageLoader != null) {
					// Only the first of the ';'-separated thumbnails is shown
					String fileName = cur.thumbnail.split(";")[0];
					fileName = NpmUtils.getThumbnailFileName(getContext(),
							fileName);
					// The bitmap is requested at 200 by 200.
					mImageLoader.loadBitmap(fileName, holder.icon, 200, 200);
				}
			}
			return convertView;
		}

		/**
		 * Also forces the view visible, so fields hidden in the row layout are always shown.
		 */
		private TextView getText(View v, int resId) {
			TextView result = (TextView) v.findViewById(resId);
			result.setVisibility(View.VISIBLE);
			return result;
		}
	}

	private static class ObjViewHolder {
		public TextView age;
		public TextView title;
		public TextView note;
		public TextView room;

		public ImageView icon;
	}
}
