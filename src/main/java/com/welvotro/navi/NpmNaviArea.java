/*
 * Navigation bar with a back button and a location button. When the arguments hold both event_id
 * and area_id, the location button asks the page controller to show that event's location.
 */
package com.welvotro.navi;

import android.os.Bundle;
import android.view.View;

import com.welvotro.NpmMain;
import com.pellavel.npm.insight.R;

public class NpmNaviArea extends NpmNaviBack implements View.OnClickListener{
    private String mEventId;
    private String mAreaId;
    
    @Override
    protected int getLayout(){
        return R.layout.npm_navi_area;
    }
    
    @Override
    protected void init(){
        super.init();
        
        Bundle args = getArguments();
        // Both ids are required; otherwise the location button gets no listener.
        if(args!=null && args.containsKey("event_id") && args.containsKey("area_id")){
            mEventId = args.getString("event_id");
            mAreaId = args.getString("area_id");
            getView().findViewById(R.id.btn_navi_loc).setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        ((NpmMain)getActivity()).getPageController().showEventLocation(mEventId, mAreaId, true);
    }
}
