/*
 * Game menu page with two image buttons that open the jigsaw menu and the treasure page through
 * the activity's page controller. Each button's picture is taken from a default, English or
 * Japanese drawable for the current language. onLanguageChanged redraws both pictures.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController.LanguageSwitcher;
import com.pellavel.npm.insight.R;

public class NpmUnitGame extends Fragment implements LanguageSwitcher {
	/**
	 * Back-stack name of the game page.
	 */
	public static final String STACK_NAME = "game";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.npm_game, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View btnJigsaw = getView().findViewById(R.id.btn_jigsaw);
		// Each handler casts the host activity to NpmMain, so this fragment expects to be placed
		// in that activity.
		btnJigsaw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((NpmMain)getActivity()).getPageController().showJigsawMenu(true);
			}
		});
		
		View btnTreasure = getView().findViewById(R.id.btn_treasure);
		btnTreasure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((NpmMain)getActivity()).getPageController().showTreasurePage(true);
			}
		});
		
		updateSkin();
	}
	
	/**
	 * The button is looked up again from getView, so this and showTreasureBtn work only while the
	 * fragment's view exists.
	 */
	private void showJigsawBtn() {
		ImageView btn = (ImageView) getView().findViewById(R.id.btn_jigsaw);
		btn.setImageResource(NpmUtils.getLngDrawable(getActivity(), R.drawable.npm_game_jigaw,
				R.drawable.npm_game_jigaw_en,
				R.drawable.npm_game_jigaw_jp));
	}

	private void showTreasureBtn() {
		ImageView btn = (ImageView) getView().findViewById(R.id.btn_treasure);
		btn.setImageResource(NpmUtils.getLngDrawable(getActivity(), R.drawable.npm_game_treasure,
				R.drawable.npm_game_treasure_en,
				R.drawable.npm_game_treasure_jp));
	}
	/**
	 * Called once on creation and again on every language change, so both button pictures follow
	 * the current language.
	 */
	private void updateSkin() {
		showJigsawBtn();
		showTreasureBtn();
	}

	@Override
	public void onLanguageChanged(int language) {
		updateSkin();
	}
	
}
