/*
 * Shows the QR code help page: the event's title and rooms when an event is known, localized help
 * and warning texts, a language-specific help image, and a button that opens the scan page. The
 * scan button is wired first. The event is then loaded from the "event_id" argument and updateSkin
 * fills the texts. updateSkin runs again on each language change.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

public class NpmUnitEventQrcode extends Fragment implements NpmLngController.LanguageSwitcher {

  private AppSqliteOpenHelper.NpmEventInfo mEventInfo = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.npm_event_qrcode, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The scan button is wired even without an "event_id"; the scan page then opens without one.
    getView().findViewById(R.id.btn_qrcode_start).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleScanEvent();
      }
    });

    Bundle bundle = getArguments();
    if (bundle != null && bundle.containsKey("event_id")) {
      String eventID = bundle.getString("event_id");
      mEventInfo = AppStorage.getInstance(getActivity()).getEventInfo(eventID);
      // Texts are filled here only when an event_id was given; otherwise the layout's own texts
      // remain until a language change calls updateSkin.
      updateSkin();
    }
  }

  private void handleScanEvent() {
    // The scan page opens only when NpmUtils.checkCameraFeature returns true. It gets the loaded
    // event's id, or null when none was loaded.
    if (NpmUtils.checkCameraFeature(this, true)) {
      ((NpmMain) getActivity()).getPageController().showScanPage(mEventInfo != null ? mEventInfo.id : null, true);
    }
  }

  private void showHelpImage() {
    // Picks one of three base file names by language, and NpmConfig resolves it to a PNG path
    // before the image loader draws it.
    String fileName = NpmUtils.getLngText(getActivity(),
        "qrcode_position", "qrcode_position_en", "qrcode_position_jp");
    NpmMain mainAct = (NpmMain) getActivity();
    ImageView iv = (ImageView) getView().findViewById(R.id.qrcode_image);
    mainAct.getImageLoader().loadBitmap(NpmConfig.getPngPath(getActivity(), fileName), iv);
  }

  private void updateSkin() {
    Context ctx = getActivity();
    String roomLabel = NpmUtils.getRoomLabel(ctx);
    // no title for an unknown event or none
    NpmUtils.setText(getView(), R.id.event_title, mEventInfo == null ? "" :
        mEventInfo.getTitle(ctx) + "\n" + roomLabel + mEventInfo.getFormatRoom());
    NpmUtils.setText(getView(), R.id.qrcode_help_content,
        NpmUtils.getLngText(ctx, R.string.qrcode_help_content,
            R.string.qrcode_help_content_en, R.string.qrcode_help_content_jp));

    NpmUtils.setText(getView(), R.id.qrcode_help_warning, getWarning());
    NpmUtils.setText(getView(), R.id.btn_qrcode_label, NpmUtils.getLngText(ctx,
        R.string.btn_qrcode_start, R.string.btn_qrcode_start_en,
        R.string.btn_qrcode_start_jp));

    showHelpImage();
  }

  /**
   * Joins the scan warning and the help warning, each in the current language, on two lines.
   */
  private String getWarning() {
    return (NpmUtils.getLngText(getActivity(), R.string.qrcode_scan_warning,
        R.string.qrcode_scan_warning_en, R.string.qrcode_scan_warning_jp) + "\n" +
        NpmUtils.getLngText(getActivity(), R.string.qrcode_help_warning,
            R.string.qrcode_help_warning_en, R.string.qrcode_help_warning_jp));
  }

  @Override
  public void onLanguageChanged(int lng) {
    updateSkin();
  }

}
