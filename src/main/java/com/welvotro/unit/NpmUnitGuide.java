/*
 * Guide page with two entries, up and down, each with a label, a title and a description in the
 * current language. Tapping an entry asks the page controller to open the guide help page for
 * index 0 or 1. updateSkin sets all six texts, and it runs on creation and on each language
 * change.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController.LanguageSwitcher;
import com.pellavel.npm.insight.R;

public class NpmUnitGuide extends Fragment implements LanguageSwitcher{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.npm_guide, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The texts are set before the listeners are attached; the two steps do not depend on each
		// other.
		updateSkin();
				
		getView().findViewById(R.id.btn_guide_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NpmMain holder = (NpmMain)getActivity();
				// Index 0 selects the up guide. The caption is passed in all three languages, so
				// the help page gets every version rather than one chosen here.
				holder.getPageController().showGuideHelpPage(0,
						holder.getString(R.string.caption_guide_up),
						holder.getString(R.string.caption_guide_up_en),
						holder.getString(R.string.caption_guide_up_jp),
						true);
			}
		});
		
		getView().findViewById(R.id.btn_guide_2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NpmMain holder = (NpmMain)getActivity();
				// Same call as the first entry, but with index 1 and the captions for the down
				// guide.
				holder.getPageController().showGuideHelpPage(1, 
						holder.getString(R.string.caption_guide_down),
						holder.getString(R.string.caption_guide_down_en),
						holder.getString(R.string.caption_guide_down_jp),
						true);
			}
		});
	}
	
	/**
	 * Each text view gets the string that NpmUtils.getLngText picks from a default, English and
	 * Japanese trio; the first three calls fill the up entry and the last three fill the down
	 * entry.
	 */
	private void updateSkin() {
		Context ctx = getActivity();
		
		NpmUtils.setText(getView(), R.id.btn_guide_up_label, 
				NpmUtils.getLngText(ctx, R.string.guide_entry_up, 
						R.string.guide_entry_up_en, 
						R.string.guide_entry_up_jp));
		NpmUtils.setText(getView(), R.id.guide_up_title, 
				NpmUtils.getLngText(ctx, R.string.guide_entry_up_title, 
						R.string.guide_entry_up_title_en, 
						R.string.guide_entry_up_title_jp));
		NpmUtils.setText(getView(), R.id.guide_up_desc, 
				NpmUtils.getLngText(ctx, R.string.guide_entry_up_desc, 
						R.string.guide_entry_up_desc_en, 
						R.string.guide_entry_up_desc_jp));
		
		NpmUtils.setText(getView(), R.id.btn_guide_down_label, 
				NpmUtils.getLngText(ctx, R.string.guide_entry_down,
						R.string.guide_entry_down_en,
						R.string.guide_entry_down_jp));
		NpmUtils.setText(getView(), R.id.guide_down_title, 
				NpmUtils.getLngText(ctx, R.string.guide_entry_down_title, 
						R.string.guide_entry_down_title_en, 
						R.string.guide_entry_down_title_jp));
		NpmUtils.setText(getView(), R.id.guide_down_desc, 
				NpmUtils.getLngText(ctx, R.string.guide_entry_down_desc, 
						R.string.guide_entry_down_desc_en, 
						R.string.guide_entry_down_desc_jp));
	}

	@Override
	public void onLanguageChanged(int language) {
		updateSkin();
	}
}
