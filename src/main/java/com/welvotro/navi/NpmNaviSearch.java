/*
 * Navigation bar with a search bar that can be shown or hidden. The left button toggles it, and
 * pressing done or next in the keyword field hides the bar and keyboard, then asks the page
 * controller to show results for the typed text. A default_keyword argument makes the hint show
 * the current keyword; otherwise the hint is the plain prompt and the bar starts hidden. init does
 * nothing when the layout has no keyword field.
 */
package com.welvotro.navi;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.pellavel.npm.insight.R;

public class NpmNaviSearch extends NpmNavi{
    /**
     * Mirrors the bar's visibility; only setSearchBarVisible changes it.
     */
    private boolean mSearchBarEnabled = false;
    private String mKeyword = null;
    
    @Override
    protected int getLayout(){
        return R.layout.npm_navi_search_v2;
    }
    
    @Override
    protected void init(){
        EditText txt = getSearchText();
        
        if(txt!=null){
            txt.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done and next both submit; any other editor action is ignored here.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                        setSearchBarVisible(false);
                        closeSoftKeyboard();
                        ((NpmMain)getActivity()).getPageController().showSearchResult(v.getText().toString(), true);
                    }
                    // Returning false lets the default editor action handling run as well.
                    return false;
                }
            });
            
            Bundle args = getArguments();
            if(args!=null && args.containsKey("default_keyword")){
                mKeyword = args.getString("default_keyword");
            }
            
            this.getLeftBtn().setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Toggles from the tracked flag, not from the view's visibility, and hides the
                    // keyboard only when the bar has just closed.
                    setSearchBarVisible(!mSearchBarEnabled);
                    if(!mSearchBarEnabled){
                        closeSoftKeyboard();
                    }
                }
            });
            
            // Runs after mKeyword is read, because the hint depends on it.
            updateSkin();
        }
    }
    
    private void closeSoftKeyboard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getSearchText().getWindowToken(), 0);
    }
    
    private void setSearchBarVisible(boolean enabled){
        View v = getSearchBar();

        v.setVisibility( (enabled)?View.VISIBLE:View.GONE );
        mSearchBarEnabled = enabled;
    }
    
    private View getSearchBar(){
        return getView().findViewById(R.id.search_bar);
    }
    
    private EditText getSearchText(){
        return (EditText) getView().findViewById(R.id.search_keyword);
    }
    
    private void updateSkin(){
        final Context ctx = getActivity();
        
        // With a keyword, the hint is the localized prefix followed by the keyword, and the bar
        // keeps its visibility. Without one, the bar is hidden again, which also happens on each
        // language change.
        if(mKeyword!=null){
            getSearchText().setHint( 
                    NpmUtils.getLngText(
                    ctx, 
                    R.string.search_bar_current, 
                    R.string.search_bar_current_en, 
                    R.string.search_bar_current_jp
                ) + mKeyword
            );
        }else{
            getSearchText().setHint( 
                    NpmUtils.getLngText(
                    ctx, 
                    R.string.search_bar, 
                    R.string.search_bar_en, 
                    R.string.search_bar_jp
                )
            );
            setSearchBarVisible(false);
        }
    }
    
    @Override
    public void onLanguageChanged(int language) {
        super.onLanguageChanged(language);
        updateSkin();
    }
}
