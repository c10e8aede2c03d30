/*
 * Hosts the treasure screen. Two buttons swap a child panel, either the finder or the collection,
 * into the fragment slot tagged PANEL_FRAGMENT_NAME, and the help panel is placed there when the
 * activity is created. While this fragment is started, the main activity's menu is hidden; it is
 * shown again on stop. Language changes and back events are forwarded to whichever panel currently
 * holds that tag, looked up through the activity's support fragment manager.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.navi.NpmNaviBack;
import com.pellavel.npm.insight.R;

public class NpmUnitTreasure extends Fragment implements NpmLngController.LanguageSwitcher,
        NpmNaviBack.BackableFragment {

    public static final String STACK_NAME = "treasure";
    /**
     * Tag shared by every panel placed in this screen; getCurrentPanel finds the visible one by
     * it.
     */
    public static final String PANEL_FRAGMENT_NAME = "panel";

    private View mBtnTreasure;
    private View mBtnCollection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.npm_treasure, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBtnTreasure = getView().findViewById(R.id.btn_left);
        mBtnTreasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinder();
            }
        });

        mBtnCollection = getView().findViewById(R.id.btn_right);
        mBtnCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCollection();
            }
        });

        NpmUnitTreasureHelp.show(this, PANEL_FRAGMENT_NAME);
    }

    @Override
    public void onStart() {
        // Hides the main menu while this screen is visible; onStop shows it again, so the two
        // calls must stay paired.
        super.onStart();
        ((NpmMain) getActivity()).setMenuVisible(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((NpmMain) getActivity()).setMenuVisible(true);
    }

    @Override
    public void onLanguageChanged(int language) {

        // Passes the language read from NpmConfig rather than the argument, so the panel receives
        // the stored setting.
        Fragment frag = NpmUnitTreasure.this.getCurrentPanel();
        if (frag instanceof NpmLngController.LanguageSwitcher) {
            ((NpmLngController.LanguageSwitcher) frag).onLanguageChanged(NpmConfig
                    .getLanguage(getActivity()));
        }
    }

    @Override
    public void notifyBackEvent() {
        // Back from the help panel clears the game page's back stack. Any other backable panel
        // handles back itself, and a panel that is neither gets no action.
        Fragment frag = getCurrentPanel();
        if (frag instanceof NpmUnitTreasureHelp) {
            ((NpmMain) getActivity()).getPageController().clearBackStack(
                    NpmUnitGame.STACK_NAME);
        } else if (frag instanceof NpmNaviBack.BackableFragment) {
            NpmNaviBack.BackableFragment backable = (NpmNaviBack.BackableFragment) frag;
            backable.notifyBackEvent();
        }
    }

    private void showFinder() {

        // Does nothing when the finder is already the current panel; otherwise it opens the finder
        // only if NpmUtils.checkCameraFeature returns true for this fragment.
        if (getCurrentPanel() instanceof NpmUnitTreasureFinder) {
            return;
        }

        if (NpmUtils.checkCameraFeature(this, true)) {
            NpmUnitTreasureFinder.show(this, PANEL_FRAGMENT_NAME);
        }
    }

    private void showCollection() {

        // Skipping here avoids popping and rebuilding the collection panel that is already
        // showing, since NpmUnitTreasureCollection.show pops the back stack and replaces the
        // panel.
        if (getCurrentPanel() instanceof NpmUnitTreasureCollection) {
            return;
        }

        NpmUnitTreasureCollection.show(this, PANEL_FRAGMENT_NAME);
    }

    private Fragment getCurrentPanel() {
        // Returns null when no fragment carries the panel tag; callers then get false from their
        // instanceof checks and take no panel-specific action.
        return getActivity().getSupportFragmentManager().findFragmentByTag(
                PANEL_FRAGMENT_NAME);
    }
}
