/*
 * Shows a localized trailer caption followed by the trailer URL kept in the "trailer_url"
 * information record. The record is read once in onActivityCreated, and the combined text is
 * rebuilt on every language change.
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

public class NpmUnitAboutTrailer extends Fragment implements
        NpmLngController.LanguageSwitcher {

    private AppSqliteOpenHelper.NpmInformation mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.npm_more_trailer, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInfo = AppStorage.getInstance(getActivity()).getInformation(
                "trailer_url");

        updateSkin();
    }

    private void updateSkin() {
        // The caption comes from string resources while the URL comes from storage, so only the
        // caption changes with language.
        String help_trailer = NpmUtils.getLngText(getActivity(),
                R.string.help_trailer,
                R.string.help_trailer_en,
                R.string.help_trailer_jp);

        String url = mInfo.getContent(getActivity());
        // A null URL becomes empty so only the caption shows. Otherwise a leading newline puts the
        // URL on its own line: caption "Trailer" with URL "X" gives "Trailer\nX".
        if (url == null) {
            url = "";
        } else {
            url = "\n" + url;
        }

        String content = help_trailer + url;

        NpmUtils.setText(getView(), R.id.txt_content, content);
    }

    @Override
    public void onLanguageChanged(int type) {
        updateSkin();
    }
}
