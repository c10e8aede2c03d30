/*
 * Search navigation bar with two sub-tabs labelled for events and items. init first sets up the
 * search bar through the parent class. It then marks the tab named by default_tab as selected and
 * wires each tab to notify the navigation controller. Tab labels are refreshed on init and on each
 * language change.
 */
package com.welvotro.navi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.pellavel.npm.insight.R;

public class NpmNaviEvent extends NpmNaviSearch{
    /**
     * Selected tab index, 0 for left and 1 for right; stays 0 when default_tab is absent.
     */
    private int mCurTab = 0;
    
    @Override
    protected int getLayout(){
        return R.layout.npm_navi_event_v2;
    }
    
    @Override
    protected void init(){
        super.init();
        
        Bundle args = getArguments();
        if(args!=null && args.containsKey("default_tab")){
            mCurTab = args.getInt("default_tab");
            // A default_tab other than 0 or 1 leaves every selection state as the layout defines
            // it.
            switch(mCurTab){
            case 0:
                setTabLeftSelected();
                break;
            case 1:
                setTabRightSelected();
                break;
            }
        }
        
        getTabLeftBtn().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already current sends nothing; switching content is left
                // to the navigation controller.
                if(mCurTab!=0){
                    ((NpmMain)getActivity()).getNaviController().notifyNaviTabLeftEvent();
                }
            }
        });
        
        getTabRightBtn().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mCurTab!=1){
                    ((NpmMain)getActivity()).getNaviController().notifyNaviTabRightEvent();
                }
            }
        });
        
        updateSkin();
    }
    
    /**
     * The tab holder is selected exactly when the right tab is, so it always matches the active
     * side.
     */
    private void setTabLeftSelected(){
        getTabHolder().setSelected(false);
        getTabLeftBtn().setSelected(true);
        getTabRightBtn().setSelected(false);
    }
    
    private void setTabRightSelected(){
        getTabHolder().setSelected(true);
        getTabLeftBtn().setSelected(false);
        getTabRightBtn().setSelected(true);
    }
    
    private View getTabLeftBtn(){
        return getView().findViewById(R.id.btn_navi_sub_left);
    }
    
    private View getTabRightBtn(){
        return getView().findViewById(R.id.btn_navi_sub_right);
    }
    
    private View getTabHolder(){
        return getView().findViewById(R.id.navi_tab);
    }

    /**
     * Each label is picked from the three language variants of its caption and written into the
     * view through NpmUtils.setText.
     */
    private void updateSkin(){
        final Context ctx = getActivity();
        
        NpmUtils.setText(getView(), R.id.btn_navi_sub_left_label, 
                NpmUtils.getLngText(
                        ctx, 
                        R.string.navi_caption_event, 
                        R.string.navi_caption_event_en, 
                        R.string.navi_caption_event_jp
                )
        );
        NpmUtils.setText(getView(), R.id.btn_navi_sub_right_label, 
                NpmUtils.getLngText(
                        ctx, 
                        R.string.navi_caption_items, 
                        R.string.navi_caption_items_en, 
                        R.string.navi_caption_items_jp
                )
        );
    }
    
    @Override
    public void onLanguageChanged(int language) {
        // super runs first, refreshing the bar caption and the search hint before the tab labels.
        super.onLanguageChanged(language);
        updateSkin();
    }
}
