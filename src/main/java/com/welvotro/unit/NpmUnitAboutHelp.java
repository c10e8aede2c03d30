package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.pellavel.npm.insight.R;

public class NpmUnitAboutHelp extends Fragment implements
        NpmLngController.LanguageSwitcher {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.npm_more_help, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called here rather than in onCreateView because updateSkin writes through getView(),
        // which is only set once onCreateView has returned.
        NpmUtils.setLanguage(getActivity(), this);
    }

    /**
     * Resolves all eleven strings first and then writes them into the views. Each getLngText call
     * gets the unsuffixed, English and Japanese resource of the same text and returns the one for
     * the active language. This method must run only after the view exists, since every setText
     * goes through getView().
     */
    private void updateSkin() {
        Context ctx = getActivity();
        String help_history_title;
        String help_history;
        String help_event_title;
        String help_event;
        String help_guide_title;
        String help_guide;
        String help_game_title;
        String help_game;
        String help_about_title;
        String help_about;
        String help_copyright;

        help_history_title = NpmUtils.getLngText(ctx,
                R.string.help_history_title, R.string.help_history_title_en,
                R.string.help_history_title_jp);

        help_history = NpmUtils.getLngText(ctx, R.string.help_history,
                R.string.help_history_en, R.string.help_history_jp);

        help_event_title = NpmUtils.getLngText(ctx,
                R.string.help_event_title, R.string.help_event_title_en,
                R.string.help_event_title_jp);

        help_event = NpmUtils.getLngText(ctx, R.string.help_event,
                R.string.help_event_en, R.string.help_event_jp);

        help_guide_title = NpmUtils.getLngText(ctx,
                R.string.help_guide_title, R.string.help_guide_title_en,
                R.string.help_guide_title_jp);

        help_guide = NpmUtils.getLngText(ctx, R.string.help_guide,
                R.string.help_guide_en, R.string.help_guide_jp);

        help_game_title = NpmUtils.getLngText(ctx,
                R.string.help_game_title, R.string.help_game_title_en,
                R.string.help_game_title_jp);

        help_game = NpmUtils.getLngText(ctx, R.string.help_game,
                R.string.help_game_en, R.string.help_game_jp);

        help_about_title = NpmUtils.getLngText(ctx,
                R.string.help_about_title, R.string.help_about_title_en,
                R.string.help_about_title_jp);

        help_about = NpmUtils.getLngText(ctx, R.string.help_about,
                R.string.help_about_en, R.string.help_about_jp);

        help_copyright = NpmUtils.getLngText(ctx,
                R.string.help_copyright, R.string.help_copyright_en,
                R.string.help_copyright_jp);

        // Menu slots 1 to 5 take history, event, guide, game and about in that order, so
        // reordering these pairs moves sections on screen without touching the layout.
        NpmUtils.setText(getView(), R.id.menu_1_title, help_history_title);
        NpmUtils.setText(getView(), R.id.menu_1_content, help_history);

        NpmUtils.setText(getView(), R.id.menu_2_title, help_event_title);
        NpmUtils.setText(getView(), R.id.menu_2_content, help_event);

        NpmUtils.setText(getView(), R.id.menu_3_title, help_guide_title);
        NpmUtils.setText(getView(), R.id.menu_3_content, help_guide);

        NpmUtils.setText(getView(), R.id.menu_4_title, help_game_title);
        NpmUtils.setText(getView(), R.id.menu_4_content, help_game);

        NpmUtils.setText(getView(), R.id.menu_5_title, help_about_title);
        NpmUtils.setText(getView(), R.id.menu_5_content, help_about);

        NpmUtils.setText(getView(), R.id.copyright, help_copyright);

    }
    
    @Override
    public void onLanguageChanged(int type) {
        updateSkin();
    }

}
