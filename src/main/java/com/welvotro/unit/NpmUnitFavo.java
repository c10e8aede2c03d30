/*
 * Shows the stored favorites as a grid of thumbnails, four per list row, with a view mode that
 * opens the tapped item and an edit mode that removes it. updateFavoData reads every favorite from
 * AppStorage in the chosen order, packs them into FavoItem rows padded to a minimum cell count,
 * and installs a fresh FavoAdapter while keeping the scroll position. The mode and the sort
 * direction live in mCurMode and mInverseOrder, survive recreation through the saved-state Bundle,
 * and are read both by the shared item click listener and by the adapter when it is built.
 * onActivityCreated must run first, because it looks up the views that every handler uses.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.storage.AppSqliteOpenHelper.NpmObj;
import com.welvotro.storage.AppStorage;
import com.welvotro.utils.JamDroidImageLoader;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;

public class NpmUnitFavo extends Fragment {
	public static final int ITEMS_PER_ROW = 4;
	/**
	 * Together with ITEMS_PER_ROW this sets a floor of 4 * 5 = 20 cells, so three favorites still
	 * fill five rows, and the unused cells are hidden.
	 */
	public static final int ITEMS_MIN_ROW = 5;
	public static final int ITEM_THUMBNAIL_SIZE = 200;

	public static final int MODE_VIEW = 1;
	public static final int MODE_EDIT = 2;

	int mCurMode = MODE_VIEW;
	boolean mInverseOrder;

	View mBtnInfo;
	View mBtnEdit;
	View mBtnSort;
	ListView mFavoList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.npm_favo_v2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The keys must match the ones written in onSaveInstanceState; on a first start the
		// defaults stay, which are view mode and normal order.
		if (savedInstanceState != null) {
			mCurMode = savedInstanceState.getInt("cur_mode");
			mInverseOrder = savedInstanceState.getBoolean("inverse_order");

		}
		mBtnInfo = getView().findViewById(R.id.btn_info);
		mBtnEdit = getView().findViewById(R.id.btn_edit);
		mBtnSort = getView().findViewById(R.id.btn_sort);

		mBtnInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((NpmMain) getActivity()).getPageController().showFavoInfoPage(
						true);
			}
		});
		mBtnEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleEditMode();
			}
		});
		mBtnSort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mInverseOrder = !mInverseOrder;
				updateSortBtn();
				updateFavoData();
			}
		});
		// The list must be found before updateFavoData runs below, because that method reads its
		// scroll position and sets its adapter.
		mFavoList = (ListView) getView().findViewById(R.id.list_holder);

		updateFavoData();
		updateEditBtn();
		updateSortBtn();
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("cur_mode", mCurMode);
		outState.putBoolean("inverse_order", mInverseOrder);
	}
	
	private void updateFavoData() {
		// The first visible row and its pixel offset are captured before the adapter is replaced,
		// then restored by setSelectionFromTop, so a toggle or re-sort does not jump back to the
		// top.
		int index = mFavoList.getFirstVisiblePosition();
	    View v = mFavoList.getChildAt(0);
	    int top = (v == null) ? 0 : v.getTop();

		ArrayList<NpmObj> rawData = AppStorage.getInstance(getActivity())
				.getAllFavoriteObjs(mInverseOrder);
		ArrayList<FavoItem> data = new ArrayList<FavoItem>();
		// Example: 9 favorites give max(9, 20) = 20 cells in 5 rows; 23 favorites give 23 cells in
		// 6 rows, and the last row has three filled entries and one null.
		int minSize = Math.max(rawData.size(), ITEMS_PER_ROW * ITEMS_MIN_ROW);
		for (int i = 0; i < minSize; ++i) {
			int row = i / ITEMS_PER_ROW;
			int col = i % ITEMS_PER_ROW;
			// Because i only rises, a new row is needed exactly when row equals data.size(), which
			// is the first column of each row.
			if (row >= data.size()) {
				data.add(new FavoItem());
			}
			FavoItem item = data.get(row);
			if (i < rawData.size()) {
				item.objs[col] = rawData.get(i);
			}
		}
		// A new adapter is built each time because the edit flag is fixed when it is constructed.
		mFavoList.setAdapter(new FavoAdapter(this, data, mItemClickListener,
				mCurMode == MODE_EDIT));
		mFavoList.setSelectionFromTop(index, top);
	}

	OnClickListener mItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is set in FavoAdapter.getView, and only on cells that hold an item, so evt
			// is never null here.
			FavoItemClickEvent evt = (FavoItemClickEvent) v.getTag();
			if (mCurMode == MODE_VIEW) {
				handleViewItem(evt.data);
			} else if (mCurMode == MODE_EDIT) {
				// The tapped cell and its remove badge are hidden at once; the list is not rebuilt
				// after the removal.
				v.setVisibility(View.INVISIBLE);
				evt.btnRemove.setVisibility(View.INVISIBLE);
				handleRemoveItem(evt.data);
			}
		}
	};

	private void toggleEditMode() {
		// After updateFavoData the count is at least ITEMS_MIN_ROW, because of the padding, so the
		// toggle also works when there are no favorites.
		if (mFavoList.getAdapter().getCount() > 0) {
			if (mCurMode == MODE_VIEW) {
				mCurMode = MODE_EDIT;
			} else if (mCurMode == MODE_EDIT) {
				mCurMode = MODE_VIEW;
			}
			updateEditBtn();
			updateFavoData();
		}
	}

	private void updateEditBtn() {
		mBtnEdit.setSelected(mCurMode == MODE_EDIT);
	}
	
	private void updateSortBtn() {
		mBtnSort.setSelected(mInverseOrder);
	}

	private void handleViewItem(NpmObj d) {
		if (mCurMode == MODE_VIEW) {
			((NpmMain) getActivity()).getPageController().showObjBrowser(
					d.id, null, true);
		}
	}

	private void handleRemoveItem(NpmObj d) {
		// This runs only from the item listener in edit mode; the storage entry is deleted by the
		// item's id.
		if (mCurMode == MODE_EDIT) {
			AppStorage.getInstance(getActivity()).removeFavorite(d.id);
		}
	}

	private static class FavoItem {
		/**
		 * A null entry marks an empty cell, which the adapter hides with GONE.
		 */
		public NpmObj[] objs = new NpmObj[ITEMS_PER_ROW];
	}

	/**
	 * This is stored as each thumbnail's tag, so the shared listener can find the item and hide
	 * its remove badge.
	 */
	private static class FavoItemClickEvent {
		NpmObj data;
		ImageView btnRemove;

		public FavoItemClickEvent(NpmObj d, ImageView btn) {
			data = d;
			btnRemove = btn;
		}
	}

	private static class FavoViewHolder {
		public ImageView bg;
		public ImageView[] img = new ImageView[ITEMS_PER_ROW];
		public ImageView[] btnRemove = new ImageView[ITEMS_PER_ROW];
	}

	private static class FavoAdapter extends ArrayAdapter<FavoItem> {
		JamDroidImageLoader mImgLoader;
		View.OnClickListener mItemClickListener;
		boolean mEditMode;

		public FavoAdapter(NpmUnitFavo frag, ArrayList<FavoItem> objects,
				OnClickListener listener, boolean editMode) {
			super(frag.getActivity(), 0, objects);
			mImgLoader = ((NpmMain) frag.getActivity()).getImageLoader();
			mItemClickListener = listener;
			mEditMode = editMode;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FavoViewHolder holder;
			// The view holder stores the four thumbnail and badge views in column order, favo1 to
			// favo4, so recycled rows skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.npm_favo_v2_item, parent, false);
				holder = new FavoViewHolder();
				holder.bg = (ImageView) convertView
						.findViewById(R.id.bg_holder);
				holder.img[0] = (ImageView) convertView.findViewById(R.id.favo1);
				holder.img[1] = (ImageView) convertView.findViewById(R.id.favo2);
				holder.img[2] = (ImageView) convertView.findViewById(R.id.favo3);
				holder.img[3] = (ImageView) convertView.findViewById(R.id.favo4);
				holder.btnRemove[0] = (ImageView) convertView
						.findViewById(R.id.favo1_btn_remove);
				holder.btnRemove[1] = (ImageView) convertView
						.findViewById(R.id.favo2_btn_remove);
				holder.btnRemove[2] = (ImageView) convertView
						.findViewById(R.id.favo3_btn_remove);
				holder.btnRemove[3] = (ImageView) convertView
						.findViewById(R.id.favo4_btn_remove);
				convertView.setTag(holder);
			} else {
				holder = (FavoViewHolder) convertView.getTag();
			}
			if (holder != null) {
				FavoItem obj = getItem(position);
				// The first row gets its own background image, and every later row gets the second
				// one.
				if (position == 0) {
					holder.bg.setImageResource(R.drawable.new_favorites_list_1st);
				} else {
					holder.bg.setImageResource(R.drawable.new_favorites_list_2nd);
				}
				for (int i = 0; i < ITEMS_PER_ROW; ++i) {
					NpmObj data = obj.objs[i];
					ImageView img = holder.img[i];
					ImageView btnRemove = holder.btnRemove[i];
					// Each field is set again on every bind, because a recycled row may still hold
					// an item, a listener or a visibility from an earlier position.
					if (data != null) {
						img.setTag(new FavoItemClickEvent(data, btnRemove));
						img.setOnClickListener(mItemClickListener);
						img.setVisibility(View.VISIBLE);
						mImgLoader.loadBitmap(NpmUtils.getThumbnailFileName(
								getContext(), data.thumbnail), img,
								ITEM_THUMBNAIL_SIZE, ITEM_THUMBNAIL_SIZE);
						// Remove badges appear only on filled cells, and only when the adapter was
						// built in edit mode.
						btnRemove.setVisibility(mEditMode ? View.VISIBLE
								: View.INVISIBLE);
					} else {
						img.setVisibility(View.GONE);
						btnRemove.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
	}
}
