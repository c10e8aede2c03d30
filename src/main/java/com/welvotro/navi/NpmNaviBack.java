/*
 * Navigation bar whose left button passes a back event to the navigation controller of the hosting
 * NpmMain activity.
 */
package com.welvotro.navi;

import android.view.View;

import com.welvotro.NpmMain;
import com.pellavel.npm.insight.R;

public class NpmNaviBack extends NpmNavi {
    protected int getLayout(){
        return R.layout.npm_navi_back_v2;
    }
    
    protected void init(){
        this.getLeftBtn().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((NpmMain)getActivity()).getNaviController().notifyNaviBackEvent();
            }
        });
    }

    public static interface BackableFragment{
        void notifyBackEvent();
    }
}
