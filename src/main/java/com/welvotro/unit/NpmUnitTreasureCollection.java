/*
 * Shows nine collection slots for a timed treasure event, marks each one collected or not from
 * TreasureCollection, and swaps the title image depending on whether a trade is recorded during
 * the event. Event start and end dates are read from AppStorage when the activity is created, and
 * within that window clearTradedIfNeeded runs before anything is drawn. A long press on the trade
 * button opens the trade dialog when trading is allowed, and quick taps on it open the clear
 * dialog. Both dialogs call back into this fragment, which updates the store and redraws through
 * updateSkin.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.dialog.NpmClearDialog;
import com.welvotro.dialog.NpmTradeDialog;
import com.welvotro.navi.NpmNaviBack;
import com.welvotro.storage.AppStorage;
import com.welvotro.treasure.TreasureCollection;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;
import java.util.Calendar;

public class NpmUnitTreasureCollection extends Fragment implements
        NpmLngController.LanguageSwitcher, NpmNaviBack.BackableFragment,
        NpmTradeDialog.TradeListener, NpmClearDialog.ClearListener {

    /**
     * Back-stack entry name pushed by show and cleared by notifyBackEvent.
     */
    public static final String STACK_NAME = "treasure_collection";

    private ArrayList<Collection> mCollections = new ArrayList<Collection>();
    private TreasureCollection mCollectionHelper;

    private ImageView mImgHelp;
    private View mTradeBtn;

    private String mStartDate;
    private String mEndDate;
    /**
     * Time of the first ACTION_DOWN in the current tap sequence, in milliseconds.
     */
    private long mActionDownTimestamp;
    /**
     * Number of ACTION_DOWN events in the current tap sequence; set back to 0 after the release
     * that follows the fourth press, and in onStart.
     */
    private int mActionDownCounter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.npm_treasure_collection, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mCollectionHelper = new TreasureCollection(getActivity());
        mStartDate = AppStorage.getInstance(getActivity())
                .getInformation("treasure_start_date")
                .getContent(getActivity());
        mEndDate = AppStorage.getInstance(getActivity())
                .getInformation("treasure_end_date")
                .getContent(getActivity());
        // Outside the event window the traded state is left as stored here.
        if(NpmUtils.isEventDuration(mStartDate, mEndDate)) {
            mCollectionHelper.clearTradedIfNeeded(mStartDate, mEndDate);
        }

        mImgHelp = (ImageView) getView().findViewById(R.id.img_help);
        mTradeBtn = getView().findViewById(R.id.trade);
        mTradeBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (canTrade()) {
                    NpmTradeDialog.newInstance().show(
                            NpmUnitTreasureCollection.this);
                }
                // Returning true consumes the long press even when canTrade is false, so the press
                // is not handled further as an ordinary click.
                return true;
            }
        });
        // Four quick taps on the trade button open the clear dialog
        mTradeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mActionDownCounter == 0) {
                        mActionDownTimestamp = Calendar.getInstance()
                                .getTimeInMillis();
                    }
                    ++mActionDownCounter;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // diff runs from the first press to the current release: with presses at 0,
                    // 300, 600 and 900 ms and the fourth release at 1100 ms, diff is 1100 and the
                    // dialog may open, while a release at 1600 ms opens nothing.
                    long diff = Calendar.getInstance().getTimeInMillis()
                            - mActionDownTimestamp;
                    // Only the release after the fourth press checks the timing; releases after
                    // presses one to three change nothing. Once four is reached the count resets
                    // whether or not the dialog opened.
                    if (mActionDownCounter == 4) {
                        if (diff <= 1500 && canClear()) {
                            NpmClearDialog.newInstance().show(
                                    NpmUnitTreasureCollection.this);
                        }
                        mActionDownCounter = 0;
                    }
                }
                // Returning false lets the view go on handling the event as usual, which keeps the
                // long-click listener above working.
                return false;
            }
        });

        // Insertion order fixes the index passed to isCollected: the c1 slot is index 0 and the c9
        // slot is index 8.
        mCollections.add(new Collection(getView(), R.id.c1_bg, R.id.c1_item));
        mCollections.add(new Collection(getView(), R.id.c2_bg, R.id.c2_item));
        mCollections.add(new Collection(getView(), R.id.c3_bg, R.id.c3_item));
        mCollections.add(new Collection(getView(), R.id.c4_bg, R.id.c4_item));
        mCollections.add(new Collection(getView(), R.id.c5_bg, R.id.c5_item));
        mCollections.add(new Collection(getView(), R.id.c6_bg, R.id.c6_item));
        mCollections.add(new Collection(getView(), R.id.c7_bg, R.id.c7_item));
        mCollections.add(new Collection(getView(), R.id.c8_bg, R.id.c8_item));
        mCollections.add(new Collection(getView(), R.id.c9_bg, R.id.c9_item));

        updateSkin();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the panel starts, tapping begins a fresh sequence.
        mActionDownCounter = 0;
    }

    private boolean canTrade() {
        // All three must hold together: no trade recorded, count(9) at least 3, and
        // isEventDuration true for the stored dates.
        return !mCollectionHelper.isTraded()
                && mCollectionHelper.count(9) >= 3
                && NpmUtils.isEventDuration(mStartDate, mEndDate);
    }

    private boolean canClear() {
        return mCollectionHelper.count(9) >= 1;
    }

    @Override
    public void onLanguageChanged(int language) {
        updateSkin();
    }

    /**
     * Refreshes every slot's selected state, then picks the title drawable: the traded variant
     * only when a trade is recorded and isEventDuration is true, the default variant otherwise,
     * each chosen from three drawables by NpmUtils.getLngDrawable.
     */
    private void updateSkin() {
        for (int i = 0; i < mCollections.size(); ++i) {
            mCollections.get(i).updateState(i, mCollectionHelper);
        }
        
        if(mCollectionHelper.isTraded() &&
                NpmUtils.isEventDuration(mStartDate, mEndDate)) {
            int resId = NpmUtils.getLngDrawable(
                    getActivity(), R.drawable.game_treasure_hunt_title3,
                    R.drawable.game_treasure_hunt_title3_en,
                    R.drawable.game_treasure_hunt_title3_jp);
            mImgHelp.setImageResource(resId);
        } else {
            int resId = NpmUtils.getLngDrawable(
                    getActivity(), R.drawable.game_treasure_hunt_title,
                    R.drawable.game_treasure_hunt_title_en,
                    R.drawable.game_treasure_hunt_title_jp);
            mImgHelp.setImageResource(resId);
        }
    }

    public static void show(Fragment holder, String fragName) {
        // Pops the top back-stack entry first, so the previous panel's entry is removed instead of
        // staying under the new one; the new panel replaces treasure_panel, is tagged fragName and
        // is pushed as STACK_NAME.
        holder.getActivity().getSupportFragmentManager().popBackStack();

        FragmentTransaction trans = holder.getActivity()
                .getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.treasure_panel, new NpmUnitTreasureCollection(),
                fragName);
        trans.addToBackStack(STACK_NAME);
        trans.commit();
    }

    @Override
    public void notifyBackEvent() {
        ((NpmMain) getActivity()).getPageController().clearBackStack(STACK_NAME);
        NpmUnitTreasureHelp.show(this, NpmUnitTreasure.PANEL_FRAGMENT_NAME);
    }

    @Override
    public void onConfirmTrade(String password) {
        // The collection is completed only when the entered text matches a fixed phrase, ignoring
        // case; any other text changes nothing and triggers no redraw.
        if(password.equalsIgnoreCase("NPM InSight")) {
            mCollectionHelper.collectAll(mStartDate, mEndDate);
            updateSkin();
        }
    }

    @Override
    public void onConfirmClear() {
        // Clears the collection through clearAll(false) and then redraws the slots and title so
        // the view matches the store.
        mCollectionHelper.clearAll(false);
        updateSkin();
    }

    /**
     * Pairs one slot's background view and item view so that both always carry the same selected
     * state.
     */
    private static class Collection {
        private View mItem;
        private View mBg;

        public Collection(View parent, int bgResId, int itemResId) {
            mItem = parent.findViewById(itemResId);
            mBg = parent.findViewById(bgResId);
        }

        public void updateState(int index,
                                TreasureCollection treasureCollection) {
            // index is the slot's position in mCollections, so the view at position i reflects
            // isCollected(i).
            boolean selected = treasureCollection.isCollected(index);
            mItem.setSelected(selected);
            mBg.setSelected(selected);
        }
    }
}
