/*
 * Routes navigation-bar events according to the fragment currently shown under the "panel" tag.
 * Left and right tab events flip between paired pages, topic and event, favo and guide; any other
 * panel ignores them. The back event asks to confirm exit on the home page, otherwise lets the
 * panel handle it or falls back to the holder's back press.
 */
package com.welvotro.controller;

import android.support.v4.app.Fragment;

import com.welvotro.NpmMain;
import com.welvotro.navi.NpmNaviBack;
import com.welvotro.unit.NpmUnitDstGuide;
import com.welvotro.unit.NpmUnitEvent;
import com.welvotro.unit.NpmUnitFavo;
import com.welvotro.unit.NpmUnitGuide;
import com.welvotro.unit.NpmUnitJigsaw;
import com.welvotro.unit.NpmUnitJigsawVideo;
import com.welvotro.unit.NpmUnitObjBrowser;
import com.welvotro.unit.NpmUnitTopic;
import com.welvotro.unit.NpmUnitTreasure;
import com.welvotro.unit.NpmUnitTreasureFinder;

public class NpmNaviController extends NpmController {

	public NpmNaviController(NpmMain holder) {
		super(holder);
	}

	public void notifyNaviTabLeftEvent() {
		Fragment panel = getHolder().getSupportFragmentManager().findFragmentByTag("panel");
		if (panel instanceof NpmUnitTopic) {
			getHolder().getPageController().showEventPage(false);
		} else if (panel instanceof NpmUnitFavo) {
			getHolder().getPageController().showGuidePage(false);
		}
	}

	public void notifyNaviTabRightEvent() {
		Fragment panel = getHolder().getSupportFragmentManager().findFragmentByTag("panel");
		if (panel instanceof NpmUnitEvent) {
			getHolder().getPageController().showTopicPage(false);
		} else if (panel instanceof NpmUnitGuide) {
			getHolder().getPageController().showFavoPage(false);
		}
	}

	public void notifyNaviBackEvent() {
		if (getHolder().getPageController().isHomePage()) {
			getHolder().getPageController().showConfirmExit();
		} else {
			// The instanceof chain takes the first match, so branch order decides which handler a
			// fragment of several types gets; a null panel reaches the final doBackPressed.
			Fragment panel = getHolder().getSupportFragmentManager().findFragmentByTag("panel");
			if (panel instanceof NpmUnitObjBrowser) {
				NpmUnitObjBrowser browser = (NpmUnitObjBrowser) panel;
				// In detail mode the back press only closes the detail view.
				if (browser.isDetailMode()) {
					browser.closeInfoDetail();
				} else {
					getHolder().doBackPressed();
				}
			} else if (panel instanceof NpmUnitDstGuide) {
				// Pops the back stack first, then still runs the holder's back press.
				getHolder().getSupportFragmentManager().popBackStack();
				getHolder().doBackPressed();
			} else if (panel instanceof NpmNaviBack.BackableFragment) {
				NpmNaviBack.BackableFragment backable = (NpmNaviBack.BackableFragment) panel;
				backable.notifyBackEvent();
			} else if (panel instanceof NpmUnitJigsaw) {
				NpmUnitJigsaw jigsaw = (NpmUnitJigsaw) panel;
				jigsaw.notifyBackEvent();
			} else if (panel instanceof NpmUnitJigsawVideo) {
				NpmUnitJigsawVideo jigsaw = (NpmUnitJigsawVideo) panel;
				jigsaw.notifyBackEvent();
			} else if (panel instanceof NpmUnitTreasure) {
				// Looks up the same tag again; the finder is notified only if this fragment is
				// also an NpmUnitTreasureFinder, and the back press runs either way.
				Fragment treasurePanel = getHolder().getSupportFragmentManager().findFragmentByTag("panel");
				if (treasurePanel instanceof NpmUnitTreasureFinder) {
					NpmUnitTreasureFinder trsBrowser = (NpmUnitTreasureFinder) treasurePanel;
					trsBrowser.notifyBackEvent();
				}
				getHolder().doBackPressed();
			} else {
				getHolder().doBackPressed();
			}
		}
	}
}
