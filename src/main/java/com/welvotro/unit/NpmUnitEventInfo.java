/*
 * Shows the information page for one event: the title with its room list, the description, and
 * buttons leading to the QR code page and the room map. onActivityCreated loads the event from
 * AppStorage by the "event_id" argument and wires both buttons. It then fills every text through
 * updateSkin, which runs again on each language change. Each text is picked from three language
 * variants by NpmUtils.getLngText.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

public class NpmUnitEventInfo extends Fragment implements NpmLngController.LanguageSwitcher {

  private AppSqliteOpenHelper.NpmEventInfo mEventInfo = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.npm_event_info, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Bundle bundle = getArguments();

    // Without an event_id, nothing is loaded or wired and the layout's own texts stay.
    if (bundle != null && bundle.containsKey("event_id")) {
      String eventID = bundle.getString("event_id");
      mEventInfo = AppStorage.getInstance(getActivity()).getEventInfo(eventID);

      getView().findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((NpmMain) getActivity()).getPageController().showEventQrcode(mEventInfo.id, true);
        }
      });

      getView().findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((NpmMain) getActivity()).getPageController().showDstMap(mEventInfo.id, mEventInfo.rooms, true);
        }
      });

      updateSkin();
    }
  }

  /**
   * The button labels use the same three-variant lookup as the event texts, but with string
   * resource ids instead of record fields.
   */
  private String getQrcodeBtnText(Context ctx) {
    return NpmUtils.getLngText(ctx, R.string.btn_info_qrcode,
        R.string.btn_info_qrcode_en, R.string.btn_info_qrcode_jp);
  }

  private String getMapBtnText(Context ctx) {
    return NpmUtils.getLngText(ctx, R.string.btn_info_map,
        R.string.btn_info_map_en, R.string.btn_info_map_jp);
  }

  private void updateSkin() {
    Context ctx = getActivity();
    // The title view gets two lines: the localized title, then the localized room prefix followed
    // by the formatted room list.
    String title = NpmUtils.getLngText(ctx, mEventInfo.titleTw,
        mEventInfo.titleEn, mEventInfo.titleJp);
    String roomPrefix = NpmUtils.getLngText(ctx,
        R.string.event_rooms, R.string.event_rooms_en, R.string.event_rooms_jp);
    NpmUtils.setText(getView(), R.id.event_title, title
        + "\n" + roomPrefix + mEventInfo.getFormatRoom());
    NpmUtils.setText(getView(), R.id.event_content, NpmUtils.getLngText(ctx, mEventInfo.specTw,
        mEventInfo.specEn, mEventInfo.specJp));
    NpmUtils.setText(getView(), R.id.btn_qrcode_label, getQrcodeBtnText(ctx));
    NpmUtils.setText(getView(), R.id.btn_map_label, getMapBtnText(ctx));
  }

  @Override
  public void onLanguageChanged(int lng) {
    updateSkin();
  }
}
