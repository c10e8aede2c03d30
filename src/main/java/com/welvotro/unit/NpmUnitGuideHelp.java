/*
 * Shows the intro page for one of two guides, chosen by the "index" argument, and starts that
 * guide's detail page when the start button is pressed. The Guide implementations fill in the
 * guide-specific description, time, target and pictures. updateSkin then sets the shared labels,
 * and it runs on creation and again on every language change. Each text is chosen through
 * getLngText from a set of three language variants.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;

public class NpmUnitGuideHelp extends Fragment implements NpmLngController.LanguageSwitcher
{
	/**
	 * Position in mGuides, taken from the "index" argument.
	 */
	private int mGuideIndex = 0;
	private ArrayList<Guide> mGuides = new ArrayList<Guide>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.npm_guide_help, container, false);
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// This order matters: index 0 maps to GuideRoyal and 1 to GuideChina. Each one's onNext
		// passes that same number on to the detail page, which builds the matching step group.
		mGuides.add(new GuideRoyal());
		mGuides.add(new GuideChina());
		
		Bundle args = getArguments();
		// Without "index", no button listener is set and no text is filled in.
		if(args!=null && args.containsKey("index"))
		{
			mGuideIndex = args.getInt("index");
			// BTN_START
			View btnStart = getView().findViewById(R.id.btn_start);
			btnStart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					mGuides.get(mGuideIndex).onNext(((NpmMain)getActivity()));
				}				
			});
			updateSkin();
		}
	}
	
	private void updateSkin()
	{
		NpmMain holder = (NpmMain)getActivity();
		// The guide-specific texts and pictures are written first, then the labels shared by both
		// guides.
		mGuides.get(mGuideIndex).onUpdateSkin(holder, getView()); // DESC
		// LABEL_DESC
		NpmUtils.setText(getView(), R.id.guide_labal_desc, NpmUtils.getLngText(holder, R.string.guide_label_desc, R.string.guide_label_desc_en, R.string.guide_label_desc_jp));
		// LABEL_TARGET
		NpmUtils.setText(getView(), R.id.guide_label_target, NpmUtils.getLngText(holder, R.string.guide_label_target, R.string.guide_label_target_en, R.string.guide_label_target_jp));
		// LABEL_TIME
		NpmUtils.setText(getView(), R.id.guide_label_time, NpmUtils.getLngText(holder, R.string.guide_label_time, R.string.guide_label_time_en, R.string.guide_label_time_jp));
		// LABEL_BTN
		NpmUtils.setText(getView(), R.id.btn_start_label, NpmUtils.getLngText(holder, R.string.btn_guide_start, R.string.btn_guide_start_en, R.string.btn_guide_start_jp));
		// NOTES
		NpmUtils.setText(getView(), R.id.guide_notes, NpmUtils.getLngText(holder, R.string.guide_notes, R.string.guide_notes_en, R.string.guide_notes_jp));
	}
	
	/**
	 * One intro page's content: onUpdateSkin fills a view for the current language, and onNext
	 * opens the guide's detail page.
	 */
	public interface Guide
	{
		public void onUpdateSkin(NpmMain holder, View v);
		public void onNext(NpmMain holder);
	}
					
	public class GuideRoyal implements Guide
	{
		public GuideRoyal() { }	
		
		@Override
		public void onUpdateSkin(NpmMain holder, View v) 
		{
			// DESC
			NpmUtils.setText(v, R.id.guide_desc, NpmUtils.getLngText(holder, R.string.guide_up_desc, R.string.guide_up_desc_en, R.string.guide_up_desc_jp));
			// TIME
			NpmUtils.setText(v, R.id.guide_time, NpmUtils.getLngText(holder, R.string.guide_up_time, R.string.guide_up_time_en, R.string.guide_up_time_jp));
			// TARGET
			NpmUtils.setText(v, R.id.guide_target, NpmUtils.getLngText(holder, R.string.guide_up_target, R.string.guide_up_target_en, R.string.guide_up_target_jp));
			// PIC1
			String path = NpmConfig.getResFolder(holder) + "guide/path1_explain" + NpmUtils.getLngText(holder, "_tw", "_en", "_jp") + ".png";
			// The picture path carries a language suffix, for example the resource folder plus
			// "guide/path1_explain_en.png" for English.
			holder.getImageLoader().loadBitmap(path, (ImageView)v.findViewById(R.id.obj_guide1));
			// PIC2 (pad only)
			if(NpmConfig.getDeviceType(holder).equals("pad"))
			{
				// The second picture is loaded only when the device type is "pad"; on other
				// devices its view is hidden instead.
				path = NpmConfig.getResFolder(holder) + "guide/path1_explain2" + NpmUtils.getLngText(holder, "_tw", "_en", "_jp") + ".png";
				holder.getImageLoader().loadBitmap(path, (ImageView)v.findViewById(R.id.obj_guide2));
			}
			else
			{
				((ImageView)v.findViewById(R.id.obj_guide2)).setVisibility(View.GONE);
			}
		}

		@Override
		public void onNext(NpmMain holder)
		{
			// Detail index 0 makes the detail fragment use GuideStepGroupRoyal; the caption is
			// passed in all three languages.
			holder.getPageController().showGuideDetail(0, holder.getString(R.string.caption_guide_up), holder.getString(R.string.caption_guide_up_en), holder.getString(R.string.caption_guide_up_jp), true);
		}
	}
	
	public class GuideChina implements Guide
	{
		public GuideChina() { }
		
		@Override
		public void onUpdateSkin(NpmMain holder, View v) 
		{
			// DESC
			NpmUtils.setText(v, R.id.guide_desc, NpmUtils.getLngText(holder, R.string.guide_down_desc, R.string.guide_down_desc_en, R.string.guide_down_desc_jp));
			// TIME
			NpmUtils.setText(v, R.id.guide_time, NpmUtils.getLngText(holder, R.string.guide_down_time, R.string.guide_down_time_en, R.string.guide_down_time_jp));
			// TARGET
			NpmUtils.setText(v, R.id.guide_target, NpmUtils.getLngText(holder, R.string.guide_down_target, R.string.guide_down_target_en, R.string.guide_down_target_jp));
			// PIC1
			String path = NpmConfig.getResFolder(holder) + "guide/path2_explain" + NpmUtils.getLngText(holder, "_tw", "_en", "_jp") + ".png";
			holder.getImageLoader().loadBitmap(path, (ImageView)v.findViewById(R.id.obj_guide1));
			// PIC2
			String path2 = NpmConfig.getResFolder(holder) + "guide/path2_explain2" + NpmUtils.getLngText(holder, "_tw", "_en", "_jp") + ".png";
			// Unlike GuideRoyal, this guide loads the second picture whatever the device type.
			holder.getImageLoader().loadBitmap(path2, (ImageView)v.findViewById(R.id.obj_guide2));
		}

		@Override
		public void onNext(NpmMain holder) 
		{
			// Detail index 1 (any non-zero value) makes the detail fragment use
			// GuideStepGroupChina.
			holder.getPageController().showGuideDetail(1, holder.getString(R.string.caption_guide_down), holder.getString(R.string.caption_guide_down_en), holder.getString(R.string.caption_guide_down_jp), true);
		}
	}

	@Override
	public void onLanguageChanged(int language)  
	{
		// Every text and language-suffixed picture is rebuilt for the new language.
		updateSkin();
	}
}
