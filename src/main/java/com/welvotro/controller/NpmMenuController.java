/*
 * Drives the navigation bar: five image buttons each select one page through the holder's page
 * controller, and the river page is selected as soon as the controller is built. m_CurPageIndex
 * records the active page so a repeat tap on the same button does nothing. Each selection clears
 * every highlight, marks its own button, empties the back stack, shows the page and then records
 * the index.
 */
package com.welvotro.controller;

import android.view.View;
import android.widget.ImageView;

import com.welvotro.NpmMain;
import com.pellavel.npm.insight.R;

public class NpmMenuController extends NpmController {
	/**
	 * 0 to 4 stand for river, event, guide, game and about; -1 means nothing is selected and is
	 * also the start value, so the first selectRiverPage call runs.
	 */
	private int m_CurPageIndex = -1;

	public NpmMenuController(NpmMain holder) {
		super(holder);
		getBtn(R.id.btn_navi_river).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectRiverPage();
			}
		});
		getBtn(R.id.btn_navi_event).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectEventPage();
			}
		});
		getBtn(R.id.btn_navi_guide).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectGuidePage();
			}
		});
		getBtn(R.id.btn_navi_game).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectGamePage();
			}
		});
		getBtn(R.id.btn_navi_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAboutPage();
			}
		});
		// Runs inside the constructor, so the holder's views and page controller must already be
		// available.
		selectRiverPage();
	}

	public void selectRiverPage() {
		if (m_CurPageIndex != 0) {
			clearAllSelection();
			getBtn(R.id.btn_navi_river).setSelected(true);
			getHolder().getPageController().clearBackStack();
			getHolder().getPageController().showHistoryPage(false);
			m_CurPageIndex = 0;
		}
	}

	public void selectEventPage() {
		if (m_CurPageIndex != 1) {
			clearAllSelection();
			getBtn(R.id.btn_navi_event).setSelected(true);
			getHolder().getPageController().clearBackStack();
			getHolder().getPageController().showEventPage(false);
			m_CurPageIndex = 1;
		}
	}

	public void selectGuidePage() {
		if (m_CurPageIndex != 2) {
			clearAllSelection();
			getBtn(R.id.btn_navi_guide).setSelected(true);
			getHolder().getPageController().clearBackStack();
			getHolder().getPageController().showGuidePage(false);
			m_CurPageIndex = 2;
		}
	}

	public void selectGamePage() {
		if (m_CurPageIndex != 3) {
			clearAllSelection();
			getBtn(R.id.btn_navi_game).setSelected(true);
			getHolder().getPageController().clearBackStack();
			getHolder().getPageController().showGamePage(false);
			m_CurPageIndex = 3;
		}
	}

	public void selectAboutPage() {
		if (m_CurPageIndex != 4) {
			clearAllSelection();
			getBtn(R.id.btn_navi_about).setSelected(true);
			getHolder().getPageController().clearBackStack();
			getHolder().getPageController().showAboutPage(false);
			m_CurPageIndex = 4;
		}
	}

	/**
	 * Resetting to -1 means the next tap on any button, even the last one, runs its full selection
	 * again.
	 */
	public void selectNone() {
		m_CurPageIndex = -1;
		clearAllSelection();
	}

	protected void clearAllSelection() {
		getBtn(R.id.btn_navi_river).setSelected(false);
		getBtn(R.id.btn_navi_event).setSelected(false);
		getBtn(R.id.btn_navi_guide).setSelected(false);
		getBtn(R.id.btn_navi_game).setSelected(false);
		getBtn(R.id.btn_navi_about).setSelected(false);
	}

	/**
	 * Looks the view up through the holder on every call; the cast throws ClassCastException if
	 * the id is not an ImageView.
	 */
	protected ImageView getBtn(int id) {
		return (ImageView) getHolder().findViewById(id);
	}
}
