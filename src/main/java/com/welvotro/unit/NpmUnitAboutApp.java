/*
 * Shows an app list screen in which each app image opens the store details page for a package name
 * kept in that view's tag. Two app names are set in the current language. The ad view is started
 * inside a try, so a failure there leaves the rest of the setup running. updateSkin sets the names
 * at start and again on each language change.
 */
package com.welvotro.unit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.holdingtop.android.AdView;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.pellavel.npm.insight.R;

public class NpmUnitAboutApp extends Fragment implements NpmLngController.LanguageSwitcher{

	private View mInternalVersion, mBtnApp1, mBtnApp2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.npm_more_app, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mInternalVersion = getView().findViewById(R.id.internal_version);
		mInternalVersion.setVisibility(View.GONE);
		try{
			AdView ad = (AdView) getView().findViewById(R.id.adView);
			String adCode = "YOUR_AD_CODE";
			boolean useRND = false;
			ad.startAD(adCode, false, true, useRND);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		mBtnApp1 = getView().findViewById(R.id.img_app_1);
		mBtnApp1.setTag("com.mobile159.museum");
		mBtnApp1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloadPage((String) v.getTag());
			}
		});
		mBtnApp2 = getView().findViewById(R.id.img_app_2);
		mBtnApp2.setTag("com.mobile159.museum");
		mBtnApp2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloadPage((String) v.getTag());
			}
		});
		// These calls run after the listeners above, so the tag and listener set here replace the
		// earlier ones; img_app_2 ends up with com.npm.NPM.DiplomaticCredentials.
		addButton(R.id.img_app_1, "com.mobile159.museum");
		addButton(R.id.img_app_2, "com.npm.NPM.DiplomaticCredentials");
		addButton(R.id.img_app_3, "com.npm.NPM.Manchurian");
		addButton(R.id.img_app_4, "com.npm.NPM.planB");
		addButton(R.id.img_app_5, "com.npm.NPM.DiplomaticCredentialsAR");
		
		updateSkin();
	}

	/**
	 * The package name is kept in the tag and read back at click time, so every button shares the
	 * same kind of listener.
	 */
	private void addButton(int rid, final String packageName){
		View btn = getView().findViewById(rid);
		btn.setTag(packageName);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloadPage((String) v.getTag());
			}
		});
	}
	
	private void showDownloadPage(String pkgName){
		try{
	        Intent intent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse("market://details?id="+ pkgName));
	        getActivity().startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void updateSkin(){
		NpmUtils.setText(getView(), R.id.app_name_1, 
				NpmUtils.getLngText(getActivity(), R.string.more_app_name_1, R.string.more_app_name_1_en, R.string.more_app_name_1_jp));
		NpmUtils.setText(getView(), R.id.app_name_2, 
				NpmUtils.getLngText(getActivity(), R.string.more_app_name_2, R.string.more_app_name_2_en, R.string.more_app_name_2_jp));
	}
	
	@Override
	public void onLanguageChanged(int language) {
		updateSkin();
	}

}
