/*
 * Shows a paged history view in which each page is a new layout holding an age bar image and a run
 * of tappable object images. The fragment inflates the pager layout. HistoryPager then reads
 * per-object x, y, width, height and id arrays from resources and scales them from a design page
 * size to the screen's pixel size. Each page position maps to a fixed slice of those arrays,
 * sliced differently for the "pad" device type than for others. Tapping an object opens the object
 * browser, or shows a not-available dialog.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.dialog.NpmConfirmDialog;
import com.welvotro.utils.JamDroidImageLoader;
import com.pellavel.npm.insight.R;

public class NpmUnitHistory extends Fragment implements NpmLngController.LanguageSwitcher
{		
	private ViewPager mViewPager = null;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.npm_history, container, false);
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// The adapter is built here because its constructor needs the activity, which must be a
		// NpmMain, and the inflated view must already exist for findViewById.
		mViewPager = (ViewPager) getView().findViewById(R.id.history_pager);
		mViewPager.setAdapter(new HistoryPager(this));
	}

	@Override
	public void onResume ()
	{
		// Fullscreen is turned on while resumed and back off in onPause, so these two calls must
		// stay paired.
		super.onResume();		
		((NpmMain) getActivity()).setPanelFullscreen(true);
	}
	@Override
	public void onPause ()
	{
		super.onPause();
		((NpmMain) getActivity()).setPanelFullscreen(false);
	}

	@Override
	public void onLanguageChanged (int lang) {
		// Because getItemPosition returns POSITION_NONE, this rebuilds every live page, which
		// reloads the language-suffixed age bar images.
		mViewPager.getAdapter().notifyDataSetChanged();
	}

	 
	/**
	 * All five resource arrays share one object index, so they must be the same length and hold at
	 * least 38 entries, the highest end index either layout uses.
	 */
	private static class HistoryPager extends PagerAdapter
	{
		private LayoutInflater m_Inflater = null;
		private View.OnClickListener m_ObjClickHandler = null;
		private JamDroidImageLoader m_ImageLoader = null;

		private int[] m_PosX = null;
		private int[] m_PosY = null;
		private int[] m_Width = null;
		private int[] m_Height = null;
		private String[] m_Obj = null;

		private int count = 0;
		private Fragment mHolder;
		
		private float m_DesignWidth, m_DesignHeight;
		private float m_ScaleX, m_ScaleY;
				
		public HistoryPager(Fragment holder)
		{
			m_ImageLoader = ((NpmMain)holder.getActivity()).getImageLoader();
			m_Inflater = LayoutInflater.from(holder.getActivity());
			mHolder = holder;
			m_ObjClickHandler = new ObjClickHandler();
			
			DisplayMetrics metrics = holder.getResources().getDisplayMetrics();
			m_DesignWidth = holder.getResources().getInteger(R.integer.history_page_width);
			m_DesignHeight = holder.getResources().getInteger(R.integer.history_page_height);
			// These factors map design units to screen pixels. For example, a 1080-pixel-wide
			// screen over a design width of 540 gives m_ScaleX 2.0. They use the whole display,
			// not the pager's size.
			m_ScaleX = metrics.widthPixels / m_DesignWidth;
			m_ScaleY = metrics.heightPixels / m_DesignHeight;
			
			m_PosX = holder.getResources().getIntArray(R.array.history_x);
			m_PosY = holder.getResources().getIntArray(R.array.history_y);
			m_Width = holder.getResources().getIntArray(R.array.history_w);
			m_Height = holder.getResources().getIntArray(R.array.history_h);
			m_Obj = holder.getResources().getStringArray(R.array.history_obj);
			
			// This must match the number of cases in createFromPad (11) and createFromPhone (10).
			count = NpmConfig.getDeviceType(mHolder.getActivity()).equals("pad") ? 11 : 10;
		}
				
		@Override
		public int getCount () {
			return count;
		}
	
		@Override
		public boolean isViewFromObject (View collection , Object view) {
			return collection == view;
		}

		@Override
		public Object instantiateItem (ViewGroup collection, int position)
		{
			View v;
			if (NpmConfig.getDeviceType(mHolder.getActivity()).equals("pad")) {
				v = createFromPad(position);
			}
			else {
				v = createFromPhone(position);
			}
			collection.addView(v, 0);
			return v;
		}
		
		@Override
		public void destroyItem (ViewGroup collection , int position , Object view) {
			collection.removeView((View)view);
		}
		
		@Override
		public int getItemPosition (Object object) {
			// Reporting every page as gone makes notifyDataSetChanged destroy and re-create all
			// pages instead of keeping them.
			return PagerAdapter.POSITION_NONE;
		}

		
		private View createFromPad (int position)
		{			
			View v = null;
			// The slices are contiguous, since each start equals the previous end. So indices 0 to
			// 37 are each placed once, and the page number is position + 1.
			switch (position) {
			case 0:
				v = addRangeHistoryObj(1, 0, 3);
				break;
			case 1:
				v = addRangeHistoryObj(2, 3, 6);
				break;
			case 2:
				v = addRangeHistoryObj(3, 6, 9);
				break;
			case 3:
				v = addRangeHistoryObj(4, 9, 13);
				break;
			case 4:
				v = addRangeHistoryObj(5, 13, 17);
				break;
			case 5:
				v = addRangeHistoryObj(6, 17, 21);
				break;
			case 6:
				v = addRangeHistoryObj(7, 21, 25);
				break;
			case 7:
				v = addRangeHistoryObj(8, 25, 28);
				break;
			case 8:
				v = addRangeHistoryObj(9, 28, 32);
				break;
			case 9:
				v = addRangeHistoryObj(10, 32, 35);
				break;
			case 10:
				v = addRangeHistoryObj(11, 35, 38);
				break;
			}
			return v;
		}
		
		private View createFromPhone (int position)
		{
			View v = null;
			// This covers the same total range as the pad layout but split into 10 pages. For
			// example, position 4 shows indices 14 to 18 on page 5.
			switch (position) {
			case 0:
				v = addRangeHistoryObj(1, 0, 3);
				break;
			case 1:
				v = addRangeHistoryObj(2, 3, 7);
				break;
			case 2:
				v = addRangeHistoryObj(3, 7, 10);
				break;
			case 3:
				v = addRangeHistoryObj(4, 10, 14);
				break;
			case 4:
				v = addRangeHistoryObj(5, 14, 19);
				break;
			case 5:
				v = addRangeHistoryObj(6, 19, 23);
				break;
			case 6:
				v = addRangeHistoryObj(7, 23, 27);
				break;
			case 7:
				v = addRangeHistoryObj(8, 27, 31);
				break;
			case 8:
				v = addRangeHistoryObj(9, 31, 35);
				break;
			case 9:
				v = addRangeHistoryObj(10, 35, 38);
				break;
			}
			return v;
		}
		


		private View addRangeHistoryObj (int page, int start, int end)
		{
			View v = m_Inflater.inflate(R.layout.npm_history_page, null, false);
			
			if (v != null) {
				// start is inclusive and end is exclusive. Image names are 1-based, so index 0
				// loads history_obj_img_1.
				for (int i=start; i<end; i++) {
					addHistoryObj(v, "history_obj_img_" + (i+1), 
							m_PosX[i], m_PosY[i], m_Width[i], m_Height[i], m_Obj[i]);
				}
				
				// Pages below 10 get a leading zero, so page 3 gives history_bar_03 and page 11
				// gives history_bar_11. NpmUtils.getLngText then appends "", "_en" or "_jp".
				String ageFileName = "history_bar_"
						+ (page < 10 ? "0"+page : page) 
						+ NpmUtils.getLngText(mHolder.getActivity(), "", "_en", "_jp");
				
				ImageView age = (ImageView) v.findViewById(R.id.age_image);
				String path = NpmConfig.getResFolder(mHolder.getActivity()) + "history/" + ageFileName + ".png";
				m_ImageLoader.loadBitmap(path, age);


			}
			return v;
		}

		
		private void addHistoryObj (View v, String fileName, int x, int y, int w, int h, String objId)
		{
			try {
				ImageView img = new ImageView(mHolder.getActivity());
				// The object id is carried on the tag so the one shared click handler can tell
				// which object was tapped.
				img.setTag(objId);
				img.setOnClickListener(m_ObjClickHandler);
				
				// x is first wrapped into one design page width, e.g. x 1250 with a width of 1000
				// gives left = 250 * m_ScaleX, while y is scaled as is.
				int left = (int) ((x % m_DesignWidth) * m_ScaleX);
				int top = (int) (y * m_ScaleY);
				int width = (int) (w * m_ScaleX);
				int height = (int) (h * m_ScaleY);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				params.setMargins(left, top, 0, 0);
				
				((RelativeLayout) v.findViewById(R.id.history_container)).addView(img, params);
				
				String path = NpmConfig.getResFolder(mHolder.getActivity()) + "history/" + fileName + ".png";				
				// The loader is given the unscaled design size w and h, not the scaled layout
				// size.
				m_ImageLoader.loadBitmap(path, img, w, h);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
		private class ObjClickHandler implements View.OnClickListener
		{
			@Override
			public void onClick (View v)
			{
				NpmMain holder = (NpmMain) mHolder.getActivity();
				String objId = (String) v.getTag();

				// The tag holds the id taken from history_obj.
				if (NpmUnitObjBrowser.hasObjOriginImage(holder, objId)) {
					holder.getPageController().showObjBrowser(objId, null, true);
				}
				else {
					String title = NpmUtils.getLngText(
							holder,
							R.string.msg_not_available_title,
							R.string.msg_not_available_title_en,
							R.string.msg_not_available_title_jp);
					String msg = NpmUtils.getLngText(
							holder,
							R.string.msg_not_available_msg,
							R.string.msg_not_available_msg_en,
							R.string.msg_not_available_msg_jp);
					NpmConfirmDialog.newInstance(title, msg).show(mHolder);
				}
			}
		}		
	}
}
