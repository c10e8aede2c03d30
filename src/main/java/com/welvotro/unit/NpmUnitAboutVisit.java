/*
 * Shows visiting information as two blocks, opening hours and ticket price, each a fixed title
 * from string resources above content from a stored information record. Both records are read in
 * onActivityCreated before this fragment is registered through NpmUtils.setLanguage. Every later
 * onLanguageChanged call redraws all four texts through updateSkin.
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

public class NpmUnitAboutVisit extends Fragment implements
        NpmLngController.LanguageSwitcher {

    private AppSqliteOpenHelper.NpmInformation mOpenTime = null;
    private AppSqliteOpenHelper.NpmInformation mTicket = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.npm_more_visit, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both lookups come before setLanguage so the records are in place for showOpenTime and
        // showTicket, which read their fields without null checks.
        mOpenTime = AppStorage.getInstance(getActivity()).getInformation(
                "open_time");

        mTicket = AppStorage.getInstance(getActivity()).getInformation(
                "ticket_price");

        NpmUtils.setLanguage(getActivity(), this);
    }

    private void showOpenTimeTitle() {
        String open_time_title = NpmUtils.getLngText(getActivity(),
                R.string.more_visit_open_time,
                R.string.more_visit_open_time_en,
                R.string.more_visit_open_time_jp);
        NpmUtils.setText(getView(), R.id.open_time_title, open_time_title);
    }

    private void showOpenTime() {
        // Unlike the titles, the three variants here are the record's own Tw, En and Jp fields
        // rather than resource ids, so the shown content follows whatever storage holds.
        String open_time_content = NpmUtils.getLngText(getActivity(),
                mOpenTime.contentTw,
                mOpenTime.contentEn,
                mOpenTime.contentJp);
        NpmUtils.setText(getView(), R.id.open_time_content, open_time_content);
    }

    private void showTicketTitle() {
        String ticket_title = NpmUtils.getLngText(getActivity(),
                R.string.more_visit_ticket,
                R.string.more_visit_ticket_en,
                R.string.more_visit_ticket_jp);
        NpmUtils.setText(getView(), R.id.ticket_title, ticket_title);
    }

    private void showTicket() {
        String ticket_content = NpmUtils.getLngText(getActivity(),
                mTicket.contentTw,
                mTicket.contentEn,
                mTicket.contentJp);
        NpmUtils.setText(getView(), R.id.ticket_content, ticket_content);
    }

    /**
     * Rewrites all four text views in full on each call, so repeated language switches leave no
     * text from the previous language.
     */
    private void updateSkin() {
        showOpenTimeTitle();
        showOpenTime();
        showTicketTitle();
        showTicket();
    }

    @Override
    public void onLanguageChanged(int type) {
        updateSkin();
    }
}
