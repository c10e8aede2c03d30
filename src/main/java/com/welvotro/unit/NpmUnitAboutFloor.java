/*
 * Shows floor maps in a swipeable pager with one tab per floor, keeping the highlighted tab and
 * the visible page in step in both directions. Each FloorData ties a page to its map image, a
 * symbol image whose name depends on the language, and its tab view. A tab tap clears every
 * highlight, highlights its own tab and animates the pager; a swipe does the same from the pager
 * side once it settles. On a language change the pager is told its data changed, and because every
 * page reports POSITION_NONE, all pages are rebuilt and reload their symbols.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.utils.JamDroidImageLoader;
import com.pellavel.npm.insight.R;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

public class NpmUnitAboutFloor extends Fragment implements NpmLngController.LanguageSwitcher{
	
	private static class FloorData {
		
		private String map, symbolTw, symbolEn, symbolJp;
		private View tab;

		/**
		 * symbol is a base name: floorsymbol_1f yields floorsymbol_1f_ch, floorsymbol_1f_en and
		 * floorsymbol_1f_jp, and getSymbol picks one of them on each call.
		 */
		public FloorData(String path, String symbol, View _tab) {
			map = path;
			symbolTw = symbol + "_ch";
			symbolEn = symbol + "_en";
			symbolJp = symbol + "_jp";
			tab = _tab;
		}

		public String getMap(Context context) {
			// For example, flowimg_b1 resolves to the resource folder followed by
			// floor/flowimg_b1.png.
			return NpmConfig.getResFolder(context) + "floor/" + map + ".png";
		}
		public String getSymbol(Context context) {
			return NpmConfig.getResFolder(context) + "floor/" + NpmUtils.getLngText(context, symbolTw, symbolEn, symbolJp) + ".png";
		}
		
		public void select() {
			tab.setBackgroundResource(R.drawable.bar_sub_gray_hover);
		}
		
		public void unselect() {
			// Resource 0 removes the background, which undoes select.
			tab.setBackgroundResource(0);
		}
	}
	
	static class FloorPager extends PagerAdapter {

		private NpmUnitAboutFloor mHolder;
		private JamDroidImageLoader mImgLoader;
		private ArrayList<FloorData> mData;
		ViewPager mPager;
		
		public FloorPager(NpmUnitAboutFloor holder, ArrayList<FloorData> paths, ViewPager pager) {
			mHolder = holder;
			mImgLoader = ((NpmMain) holder.getActivity()).getImageLoader();
			mData = paths;
			mPager = pager;
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Because no page keeps its position, notifyDataSetChanged makes the pager destroy and
			// recreate every live page.
			return POSITION_NONE;
		}
		
		@Override
		public boolean isViewFromObject(View collection, Object view) {
			// instantiateItem returns the page view itself as its key object, so an identity
			// comparison is enough.
			return collection == view;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(mHolder.getActivity()).inflate(R.layout.npm_more_floor_item, null);
			
			GestureImageView map = (GestureImageView) v.findViewById(R.id.floor_image);
			mImgLoader.loadBitmap(mData.get(position).getMap(mHolder.getActivity()), map);
			map.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// While the map is zoomed, the pager is asked not to intercept the gesture, so
					// dragging pans the map instead of changing floors. Returning false still lets
					// the image handle the event.
					if(((GestureImageView)v).isZoomed()){
						mPager.requestDisallowInterceptTouchEvent(true);
					}
					return false;
				}
			});
			
			ImageView symbol = (ImageView) v.findViewById(R.id.floor_symbol);
			mImgLoader.loadBitmap(mData.get(position).getSymbol(mHolder.getActivity()), symbol);
			
			// The view is inflated without a parent and added to the container here before it is
			// returned.
			container.addView(v);
			return v;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	private ArrayList<FloorData> mMaps = new ArrayList<FloorData>();
	private View mTabB1, mTab1F, mTab2F, mTab3F, mTab4F;
	private ViewPager mPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.npm_more_floor, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mTabB1 = getView().findViewById(R.id.btn_floor_b1);
		mTab1F = getView().findViewById(R.id.btn_floor_1f);
		mTab2F = getView().findViewById(R.id.btn_floor_2f);
		mTab3F = getView().findViewById(R.id.btn_floor_3f);
		mTab4F = getView().findViewById(R.id.btn_floor_4f);

		mTabB1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mMaps and mPager are filled further down; the listeners read them only at click
				// time, after setup has finished.
				clearAllSelection();
				mMaps.get(0).select();
				mPager.setCurrentItem(0, true);
			}
		});
		
		mTab1F.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllSelection();
				mMaps.get(1).select();
				mPager.setCurrentItem(1, true);
			}
		});
		
		mTab2F.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllSelection();
				mMaps.get(2).select();
				mPager.setCurrentItem(2, true);
			}
		});
		
		mTab3F.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllSelection();
				mMaps.get(3).select();
				mPager.setCurrentItem(3, true);
			}
		});
		
		mTab4F.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllSelection();
				mMaps.get(4).select();
				mPager.setCurrentItem(4, true);
			}
		});
		
		// Cleared so a repeated onActivityCreated does not append a second set. The list order
		// must match the tab indices 0 to 4 used in the click handlers.
		mMaps.clear();
		mMaps.add(new FloorData("flowimg_b1", "floorsymbol_b1", mTabB1));
		mMaps.add(new FloorData("flowimg_1f", "floorsymbol_1f", mTab1F));
		mMaps.add(new FloorData("flowimg_2f", "floorsymbol_2f", mTab2F));
		mMaps.add(new FloorData("flowimg_3f", "floorsymbol_3f", mTab3F));
		mMaps.add(new FloorData("flowimg_4f", "floorsymbol_4f", mTab4F));

	    mPager = (ViewPager) getView().findViewById(R.id.floor_pager);
		mPager.setAdapter(new FloorPager(this, mMaps, mPager));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// The tab follows the page as soon as a swipe starts settling.
				if(state == ViewPager.SCROLL_STATE_SETTLING) {
					// end move
					clearAllSelection();
					// A tab tap that animates the pager also passes through settling, so the same
					// tab is highlighted again here.
					mMaps.get(mPager.getCurrentItem()).select();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
			}
		});
		// Initial state: the first page is shown and only the B1 tab is highlighted.
		mPager.setCurrentItem(0);
		clearAllSelection();
		mMaps.get(0).select();
	}

	protected LinearLayout getBtn(int id) {
		return (LinearLayout) getView().findViewById(id);
	}
	
	protected void clearAllSelection() {
		for(int i=0; i<mMaps.size(); i++) {
			mMaps.get(i).unselect();
		}
	}
	
	@Override
	public void onLanguageChanged(int language) {
		Log.v("demo", "lng changed");
		// Each rebuilt page calls getSymbol again, so it shows the symbol for the new language.
		mPager.getAdapter().notifyDataSetChanged();
	}

}
