/*
 * Base for the navigation bar fragments. It inflates the layout a subclass names, then in
 * onActivityCreated reads up to three caption variants and the button-hiding flags from the
 * arguments. It wires the right button to open the language dialog and only then calls the
 * subclass init. As a LanguageSwitcher it reapplies the caption and right button text on each
 * onLanguageChanged; subclasses that override that method call through to this one.
 */
package com.welvotro.navi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.dialog.NpmDialogLng;
import com.pellavel.npm.insight.R;

public abstract class NpmNavi extends Fragment implements NpmLngController.LanguageSwitcher{
    /**
     * One caption per language slot: 0 from caption, 1 from caption_en, 2 from caption_jp. A slot
     * stays null when its key is absent.
     */
    private String[] m_LngCaption = new String[3];
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if(args!=null){
            if(args.containsKey("caption")){
                m_LngCaption[0] = args.getString("caption");
            }
            
            if(args.containsKey("caption_en")){
                m_LngCaption[1] = args.getString("caption_en");
            }
            
            if(args.containsKey("caption_jp")){
                m_LngCaption[2] = args.getString("caption_jp");
            }
            
            if(args.containsKey("hide_left_btn") && args.getBoolean("hide_left_btn")){
                getLeftBtn().setVisibility(View.GONE);
            }
            
            if(args.containsKey("hide_right_btn") && args.getBoolean("hide_right_btn")){
                getRightBtn().setVisibility(View.GONE);
            }
            
            // Runs only when arguments exist; NpmUtils.setLanguage receives this fragment as the
            // LanguageSwitcher.
            NpmUtils.setLanguage(this.getActivity(), this);
        }
        
        getRightBtn().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                NpmDialogLng dialogLng = new NpmDialogLng();
                dialogLng.show(getFragmentManager(), "dialog");
            }
            
        });
        updateRightBtnLng();
        
        // init runs last, after the view exists and the base buttons are wired, so subclasses can
        // look up views and replace the left button's listener.
        init();
    }
    
    protected abstract void init();
    
    protected abstract int getLayout();
    
    public void setCaption(String caption){
        TextView txt = (TextView) getView().findViewById(R.id.txt_caption);
        // A null caption leaves the current text in place, so an absent language slot keeps
        // whatever is shown.
        if(txt!=null && caption!=null){
            txt.setText(caption);
        }
    }
    
    public String getCaption(){
        TextView txt = (TextView) getView().findViewById(R.id.txt_caption);
        return txt.getText().toString();
    }
    
    protected View getLeftBtn(){
        return getView().findViewById(R.id.btn_navi_left);
    }
    
    protected View getRightBtn(){
        return getView().findViewById(R.id.btn_navi_right);
    }
    
    /**
     * Text is set only when the right control is a Button; any other view keeps its layout
     * content.
     */
    protected void updateRightBtnLng(){
        View rightBtn = getRightBtn();
        if(rightBtn instanceof Button){
            ((Button)rightBtn).setText(
                NpmUtils.getLngText(getActivity(), R.string.lng_btn_tw, R.string.lng_btn_en, R.string.lng_btn_jp)
            );
        }
    }
    
    @Override
    public void onLanguageChanged(int language) {
        setCaption(NpmUtils.getLngText(getActivity(), m_LngCaption[0], m_LngCaption[1], m_LngCaption[2]));
        updateRightBtnLng();
    }
}
