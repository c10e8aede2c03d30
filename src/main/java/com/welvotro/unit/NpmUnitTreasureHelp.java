/*
 * Shows the treasure hunt's help page. On creation it reads three stored information records (the
 * start date, end date and guide), then renders them with updateSkin. The guide text is shown only
 * while NpmUtils.isEventDuration accepts the start and end strings, and a language-specific
 * description image is loaded through the activity's image loader. Static show stacks this page
 * into the shared treasure panel, and back navigation hands control to the page controller.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.navi.NpmNaviBack;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

public class NpmUnitTreasureHelp extends Fragment implements 
        NpmLngController.LanguageSwitcher, NpmNaviBack.BackableFragment {
    
    public static final String STACK_NAME = "treasure_help";
    
    private TextView mDuration;
    private ImageView mHelp;
    
    /**
     * Records are fetched once in onActivityCreated, but their content is read again on each
     * updateSkin call, so a language change can produce different text.
     */
    private AppSqliteOpenHelper.NpmInformation mStartDate;
    private AppSqliteOpenHelper.NpmInformation mEndDate;
    private AppSqliteOpenHelper.NpmInformation mGuide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      return inflater.inflate(R.layout.npm_treasure_help, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHelp = (ImageView)getView().findViewById(R.id.img_help);
        mDuration = (TextView)getView().findViewById(R.id.duration);
        mStartDate = AppStorage.getInstance(getActivity())
                .getInformation("treasure_start_date");
        mEndDate = AppStorage.getInstance(getActivity())
                .getInformation("treasure_end_date");
        mGuide = AppStorage.getInstance(getActivity())
                .getInformation("treasure_guide");
        // Must run after the three records are loaded, because updateSkin reads their content
        // without checking for null.
        updateSkin();
    }
   
//------------------------------------------------------------------------------------------
// skin
    
    @Override
    public void onLanguageChanged(int language) {
        updateSkin();
    }
    
    private void updateSkin(){
        String start = mStartDate.getContent(getActivity());
        String end = mEndDate.getContent(getActivity());
        if(NpmUtils.isEventDuration(start, end)){
            
            // String.replace swaps every occurrence of the apple string resource for the google
            // one before the guide is shown.
            String guide = mGuide.getContent(getActivity())
                    .replace(getString(R.string.apple), getString(R.string.google));
            
            mDuration.setVisibility(View.VISIBLE);
            mDuration.setText(guide);
        }else{
            mDuration.setVisibility(View.GONE);
        }
        
        int descImg = NpmUtils.getLngDrawable(getActivity(), 
                R.drawable.game_description_content, 
                R.drawable.game_description_content_en, 
                R.drawable.game_description_content_jp);
        ((NpmMain)getActivity()).getImageLoader()
                .loadBitmap("resource://" + descImg, mHelp);
    }
    
//------------------------------------------------------------------------------------------
// navigation management  
    
    public static void show(Fragment holder, String fragName){
        // Unlike NpmUnitTreasureFinder.show, nothing is popped first, so this page is stacked on
        // top of whatever holds the panel.
        FragmentTransaction trans = holder.getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.treasure_panel, new NpmUnitTreasureHelp(), fragName);
        trans.addToBackStack(NpmUnitTreasureHelp.STACK_NAME);
        trans.commit();
    }

    @Override
    public void notifyBackEvent() {
        ((NpmMain)getActivity()).getPageController().clearBackStack(NpmUnitTreasure.STACK_NAME);
    }

}
