/*
 * Shows the stored "about" information record as one block of text and redraws it whenever the
 * language changes.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

public class NpmUnitAboutNpm extends Fragment implements
        NpmLngController.LanguageSwitcher {

    private AppSqliteOpenHelper.NpmInformation mInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.npm_more_about, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loaded before the first updateSkin, which dereferences mInfo with no null check, so
        // onLanguageChanged must not reach updateSkin before this line has run.
        mInfo = AppStorage.getInstance(getActivity()).getInformation("about");

        updateSkin();
    }
    
    private void updateSkin() {
        // getContent is given the activity as its context, and its result goes straight into
        // txt_content with no changes.
        NpmUtils.setText(getView(), R.id.txt_content,
                mInfo.getContent(getActivity()));
    }

    @Override
    public void onLanguageChanged(int type) {
        updateSkin();
    }
}
