/*
 * Shows a favorites help image, taking the default, English or Japanese version of the drawable
 * from NpmUtils.getLngDrawable. It redraws the image in onLanguageChanged.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController.LanguageSwitcher;
import com.pellavel.npm.insight.R;

public class NpmUnitFavoInfo extends Fragment implements LanguageSwitcher {
	
	private ImageView mHelpImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.npm_favo_info, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// updateSkin and onLanguageChanged both use mHelpImg, so it has to be set here first.
		mHelpImg = (ImageView)getView().findViewById(R.id.info_image);

		updateSkin();
	}
	
	private void updateSkin() {
		mHelpImg.setImageResource(NpmUtils.getLngDrawable(getActivity(), R.drawable.favorties_info_text,
				R.drawable.favorties_info_text_en,
				R.drawable.favorties_info_text_jp));
	}

	@Override
	public void onLanguageChanged(int language) {
		updateSkin();
	}
}
