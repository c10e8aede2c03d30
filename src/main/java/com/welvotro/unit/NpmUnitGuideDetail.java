/*
 * Shows one guide as a row of small step thumbnails above a pager of large step images, with both
 * kept on the same step through mCurStep. The "index" argument chooses which step group fills
 * mSteps, and each GuideStep then gets its thumbnail view stored in holder, which the focus,
 * scroll and image-loading code all read. Tapping a thumbnail calls updateCurStep, and settling a
 * swipe syncs the strip with the pager. Before opening the object browser, the current step and
 * its thumbnail position are written into the arguments, so the next onActivityCreated restores
 * that step and scroll.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.data.GuideStep;
import com.welvotro.data.GuideStepGroup;
import com.welvotro.data.GuideStepGroupChina;
import com.welvotro.data.GuideStepGroupRoyal;
import com.welvotro.utils.JamDroidImageLoader;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;

public class NpmUnitGuideDetail extends Fragment implements NpmLngController.LanguageSwitcher
{
	private ViewPager mPager;
	/**
	 * Filled once by guide.setup; a step's index here is both its pager position and its
	 * thumbnail's tag.
	 */
	private ArrayList<GuideStep> mSteps = new ArrayList<GuideStep>();
	/**
	 * -1 means no step is selected yet, so updateCurStep has no earlier thumbnail to unfocus and
	 * handleInfoEvent does nothing.
	 */
	private int mCurStep = -1;
	private View mBtnInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState	)
	{
		return inflater.inflate(R.layout.npm_guide_detail, container, false);
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if(args !=null && args.containsKey("index"))
		{
			GuideStepGroup guide = null;
			int index = args.getInt("index");
			// Index 0 picks GuideStepGroupRoyal; any other value picks GuideStepGroupChina.
			if(index == 0)
				guide = new GuideStepGroupRoyal(); // Up
			else
				guide = new GuideStepGroupChina(); // Down
			if(guide!=null)
			{
				// SETUP_STEPS
				guide.setup(mSteps);
				// STEP_LIST
				createAllStepViews(mSteps, R.id.small_image_list);
				// BTN_INFO
				mBtnInfo = getView().findViewById(R.id.btn_info);
				mBtnInfo.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) { handleInfoEvent(); }	
				});
				// PAGER
				mPager = (ViewPager)getView().findViewById(R.id.step_pager);
				mPager.setAdapter(new StepDetailPager());
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
					@Override
					public void onPageScrollStateChanged(int state) 
					{
						// The info button is hidden while the user drags and is only shown again
						// by updateInfoBtn once the pager settles.
						if(state == ViewPager.SCROLL_STATE_DRAGGING)
						{
							mBtnInfo.setVisibility(View.INVISIBLE);
						}
						else if(state == ViewPager.SCROLL_STATE_SETTLING)
						{
							// When settling, the thumbnail focus, strip scroll and info button are
							// synced with the pager's current item.
							updateCurStep(mPager.getCurrentItem());
							scrollToStep(mPager.getCurrentItem());
							updateInfoBtn();
						}
					}
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
					@Override
					public void onPageSelected(int position) { }					
				});
				
				// DEFAULT_STEP_INDEX 
				mCurStep = 0;
				// handleInfoEvent writes this key, so after returning from the browser opened on
				// step 3, step 3 is selected again.
				if(args.containsKey("default_step_index"))
					mCurStep = args.getInt("default_step_index");
				// mCurStep already equals index here, so the same thumbnail is unfocused and then
				// refocused; the net effect is focus, pager position and name for the starting
				// step.
				updateCurStep(mCurStep);
				
				// SCROLL_POS
				loadLastScrollPos(args);				
				// BTN_INFO
				updateInfoBtn();
				// SMALL_PHOTOS
				loadAllStepImages(mSteps);
			}
		}
	}
	
	/**
	 * The info button is visible only when the current step has a non-null info id.
	 */
	private void updateInfoBtn() 
	{
		if(mSteps!=null && mBtnInfo!=null)
		{
			GuideStep step = mSteps.get(mCurStep);
			if(step!=null)
				mBtnInfo.setVisibility(step.info == null ? View.INVISIBLE : View.VISIBLE);
		}
	}

	private void createAllStepViews(ArrayList<GuideStep> l, int resId)
	{
		LinearLayout container = (LinearLayout)getView().findViewById(resId);
		for(int i=0;i<l.size();i++)
		{
			// Each thumbnail's tag is its list index, which the click listener casts back to
			// Integer to select that step.
			View stepView = LayoutInflater.from(getActivity()).inflate(R.layout.npm_guide_detail_step, null, false);
			stepView.setTag(i);
			stepView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) 
				{ 
					updateCurStep((Integer)v.getTag());
				}				
			});
			container.addView(stepView);
			// This links the step to its thumbnail; the focus, scroll and image code depend on
			// this link.
			l.get(i).holder = stepView;
		}	
	}

	private void loadAllStepImages(ArrayList<GuideStep> l)  
	{
		for(int i=0;i<l.size();i++)
			loadStepImage(i);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		((NpmMain)getActivity()).setMenuVisible(false);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		((NpmMain)getActivity()).setMenuVisible(true);
	}
	
	private void loadLastScrollPos(Bundle args)
	{
		// The scroll is restored only when both coordinates were saved; otherwise the strip stays
		// where it is.
		if(args!=null && args.containsKey("scroll_x") && args.containsKey("scroll_y"))
			scrollToStep(args.getInt("scroll_x"), args.getInt("scroll_y"));
	}
	
	private void scrollToStep(int stepIndex)
	{
		// This scrolls the strip so the step's thumbnail sits at its left and top offsets inside
		// the row.
		GuideStep step = mSteps.get(stepIndex);
		if(step!=null && step.holder!=null)
			scrollToStep(step.holder.getLeft(), step.holder.getTop());
	}

	private void scrollToStep(int x, int y)
	{
		final HorizontalScrollView scroll = (HorizontalScrollView)getView().findViewById(R.id.step_list);
		// Deferred so the scroll happens after the list has been laid out
		scroll.post(new Runnable(){
			@Override
			public void run() 
			{
				scroll.requestLayout();
				scroll.smoothScrollTo(x, y);
			}
		});
	}

	private void handleInfoEvent()
	{
		if(mCurStep!=-1)
		{
			// The writes below change the fragment's own arguments Bundle, so they are read again
			// when the fragment is recreated.
			GuideStep step = mSteps.get(mCurStep);
			// INFO
			getArguments().putInt("default_step_index", mCurStep);
			// LAST_SCROLL
			getArguments().putInt("scroll_x", step.holder.getLeft());
			getArguments().putInt("scroll_y", step.holder.getTop());
			
			// BROWSER
			NpmMain holder = (NpmMain)getActivity();
			String objId = step.info;
			// The browser opens only if the object has an origin image; otherwise the user gets
			// the no-image prompt.
			if(NpmUnitObjBrowser.hasObjOriginImage(holder, objId))
			{
				holder.getPageController().showObjBrowser(step.info, null, true);
			}
			else
				NpmUnitObjBrowser.promptNoImage(this);
		}
	}
	
	private void loadStepImage(int index)
	{
		GuideStep step = mSteps.get(index);
		ImageView img = (ImageView)step.holder.findViewById(R.id.step_image);
		// For example, a step whose small is "s01" loads the resource folder plus
		// "guide/step/s01.jpg".
		String path = NpmConfig.getResFolder(getActivity()) + "guide/step/" + step.small + ".jpg";
		((NpmMain)getActivity()).getImageLoader().loadBitmap(path, img);
	}
	
	private void updateCurStep(int index)
	{
		// The old thumbnail is unfocused first, then mCurStep moves, then the new thumbnail, pager
		// page and name are updated in that order.
		if(mCurStep!=-1)
		{
			GuideStep step = mSteps.get(mCurStep);
			setStepFocus(step.holder, false);
		}
		mCurStep = index;
		GuideStep step = mSteps.get(mCurStep);
		setStepFocus(step.holder, true);
		mPager.setCurrentItem(index, true);
		// SKIN
		updateSkin();
	}
	
	private void updateSkin()
	{
		if(mCurStep!=-1)
		{
			GuideStep step = mSteps.get(mCurStep);
			// NAME
			NpmUtils.setText(getView(), R.id.step_name, NpmUtils.getLngText(getActivity(), step.nameTw, step.nameEn, step.nameJp));
		}
	}
	
	private void setStepFocus(View holder, boolean focus)
	{
		ImageView stepFocus = (ImageView)holder.findViewById(R.id.step_focus);		
		ImageView stepMask = (ImageView)holder.findViewById(R.id.step_mask);
		// A focused thumbnail shows its focus frame and drops its mask; an unfocused one does the
		// reverse.
		if(focus)
		{ 
			stepFocus.setVisibility(View.VISIBLE);
			stepMask.setVisibility(View.GONE);
		}
		else
		{
			stepFocus.setVisibility(View.GONE);
			stepMask.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLanguageChanged(int language)
	{
		// Only the step name depends on language, so a language change just re-runs updateSkin.
		updateSkin();
	}

	/**
	 * Supplies one page per step, each holding that step's large image.
	 */
	private class StepDetailPager extends PagerAdapter
	{
		private JamDroidImageLoader m_ImageLoader = null;

		public StepDetailPager(){

			m_ImageLoader = ((NpmMain)getActivity()).getImageLoader();
		}

		@Override
		public int getCount() 
		{
			return mSteps == null ? 0 : mSteps.size();
		}

		@Override
		public boolean isViewFromObject(View collection, Object view)
		{
			// The page key returned by instantiateItem is the view itself, so identity comparison
			// is enough.
			return collection == view;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.npm_guide_detail_img, null);
			
			GuideStep step = mSteps.get(position);
			ImageView img = (ImageView)v.findViewById(R.id.img);
			String path = NpmConfig.getResFolder(getActivity()) + "guide/step/" + step.large + ".jpg";
			m_ImageLoader.loadBitmap(path, img);
			
			container.addView(v);
			return v;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			container.removeView((View) object);
		}
	}	
}
