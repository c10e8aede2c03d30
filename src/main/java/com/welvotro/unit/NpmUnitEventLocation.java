/*
 * Shows where an event area lies, given an event id and an area id as arguments. It loads the
 * event, makes visible the floor map for each room in the id, highlights the chosen area's box and
 * lists the event's area names. Each map is a gesture image whose touches the enclosing scroll
 * view does not take, and it is registered with the image browser. updateSkin writes all visible
 * text after loading and again on each language change. The three id tables link list positions
 * and floor digits to views in the layout.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.welvotro.utils.JamDroidGestureHelper;
import com.pellavel.npm.insight.R;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

public class NpmUnitEventLocation extends Fragment implements NpmLngController.LanguageSwitcher {

  private String mEventId;
  private String mAreaId;
  private AppSqliteOpenHelper.NpmEventInfo mEventInfo = null;
  private ArrayList<AppSqliteOpenHelper.NpmEventDetailArea> mAreas = null;
  private ScrollView mScrollView;
  private View mBtnQrcode;
  private View mBtnMap;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.npm_event_location, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
    mBtnQrcode = getView().findViewById(R.id.btn_qrcode);
    mBtnMap = getView().findViewById(R.id.btn_map);

    Bundle bundle = getArguments();
    if (bundle != null) {
      mEventId = bundle.getString("event_id");
      mAreaId = bundle.getString("area_id");

      // Both ids must be non-empty before storage is queried; otherwise mEventInfo stays null and
      // none of the map, area or text setup below runs.
      if (!TextUtils.isEmpty(mEventId) && !TextUtils.isEmpty(mAreaId)) {
        mEventInfo = AppStorage.getInstance(getActivity()).getEventInfo(mEventId);
      }

      if (mEventInfo != null) {
        // Areas come from the loaded event's rooms, not from the argument ids.
        mAreas = AppStorage.getInstance(getActivity()).getAllEventDetailAreas(mEventInfo.rooms);

        displayAllMaps(mEventId, mAreaId);
        highlightCurrentArea(mAreaId);
        initMapListener();
        updateSkin();
      }
    }
  }

  public NpmUnitEventLocation() {
  }

  /**
   * The event id carries a "show_" prefix and semicolon-separated rooms. For "show_101;203" the
   * rooms are "101" and "203" and the floors are 1 and 2. That makes event_map_1f and event_map_2f
   * visible, each loading the image for its floor, the area and the event's rooms.
   */
  private void displayAllMaps(String eventId, String areaId) {
    String[] rooms = eventId.replace("show_", "").split(";");

    for (String room : rooms) {
      // the first digit of a room number is its floor
      String floor = room.substring(0, 1);

      // The floor digit indexes mFloorResIds directly, so only digits 1 to 3 reach a map view.
      int mapViewId = mFloorResIds[Integer.parseInt(floor)];
      String imagePath = NpmConfig.getAreaPath(floor, areaId, mEventInfo.rooms);

      GestureImageView curImageView = (GestureImageView) getView().findViewById(mapViewId);
      curImageView.setVisibility(View.VISIBLE);

      setGestureImageView(curImageView, imagePath);
    }
  }

  private void initMapListener() {
    mBtnQrcode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((NpmMain) getActivity()).getPageController().showEventQrcode(mEventInfo.id, true);
      }
    });

    mBtnMap.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((NpmMain) getActivity()).getPageController().showDstMap(mEventInfo.id, mEventInfo.rooms, true);
      }
    });
  }

  /**
   * The same absolute path feeds both the bitmap load and the image browser, so the browser works
   * on the file the map shows.
   */
  private void setGestureImageView(GestureImageView dst,
      String absFilePath) {
    ((NpmMain) getActivity()).getImageLoader().loadBitmap(absFilePath, dst);

    // keep the scroll view from taking the map's gestures
    JamDroidGestureHelper.blockScrollEvent(dst, mScrollView);

    NpmUnitImageBrowser.showByImageBrowser(this, dst, absFilePath);
  }

  private void showNotDisplay() {
    NpmUtils.setText(getView(), R.id.event_name,
        NpmUtils.getLngText(getActivity(), R.string.event_not_yet_display,
            R.string.event_not_yet_display_en,
            R.string.event_not_yet_display_jp));
  }

  private void showRoomName(AppSqliteOpenHelper.NpmEventInfo eventInfo) {
    Context ctx = getActivity();
    String roomLabel = NpmUtils.getRoomLabel(ctx);
    NpmUtils.setText(getView(), R.id.event_name,
        eventInfo.getTitle(ctx)
            + "\n" + roomLabel + eventInfo.getFormatRoom());
  }

  /**
   * Position i in the area list uses slot i here and in mAreaNameResIds, so at most 20 area boxes
   * exist. Area ids count from 1, while slots count from 0.
   */
  final int[] mAreaResIds = {
      R.id.area_container_1,
      R.id.area_container_2,
      R.id.area_container_3,
      R.id.area_container_4,
      R.id.area_container_5,
      R.id.area_container_6,
      R.id.area_container_7,
      R.id.area_container_8,
      R.id.area_container_9,
      R.id.area_container_10,
      R.id.area_container_11,
      R.id.area_container_12,
      R.id.area_container_13,
      R.id.area_container_14,
      R.id.area_container_15,
      R.id.area_container_16,
      R.id.area_container_17,
      R.id.area_container_18,
      R.id.area_container_19,
      R.id.area_container_20 };

  final int[] mAreaNameResIds = {
      R.id.area_1,
      R.id.area_2,
      R.id.area_3,
      R.id.area_4,
      R.id.area_5,
      R.id.area_6,
      R.id.area_7,
      R.id.area_8,
      R.id.area_9,
      R.id.area_10,
      R.id.area_11,
      R.id.area_12,
      R.id.area_13,
      R.id.area_14,
      R.id.area_15,
      R.id.area_16,
      R.id.area_17,
      R.id.area_18,
      R.id.area_19,
      R.id.area_20 };

  /**
   * Entry 0 is not a view id, so that a floor digit is its own index: floor 1 maps to
   * event_map_1f.
   */
  final int[] mFloorResIds = {
      0,
      R.id.event_map_1f,
      R.id.event_map_2f,
      R.id.event_map_3f };

  private void showRoomAreas(
      ArrayList<AppSqliteOpenHelper.NpmEventDetailArea> areas) {

    Context ctx = getActivity();

    // Each listed area turns on its box and writes its localized name; boxes past the list's size
    // keep their layout visibility.
    for (int i = 0; i < areas.size(); ++i) {
      getView().findViewById(mAreaResIds[i]).setVisibility(View.VISIBLE);
      NpmUtils.setText(getView(), mAreaNameResIds[i],
          areas.get(i).getArea(ctx));
    }
  }

  private void highlightCurrentArea(String areaId) {
    // Area ids start at 1, so area "3" selects index 2, area_container_3, and marks that box
    // selected.
    View mapArea = getView().findViewById(mAreaResIds[Integer.parseInt(areaId) - 1]);
    mapArea.setSelected(true);
  }

  private void showQrcodeBtnText() {
    String txt = NpmUtils.getLngText(getActivity(), R.string.btn_info_qrcode,
        R.string.btn_info_qrcode_en,
        R.string.btn_info_qrcode_jp);
    NpmUtils.setText(getView(), R.id.btn_qrcode_label, txt);
  }

  private void showMapBtnText() {
    String txt = NpmUtils.getLngText(getActivity(), R.string.btn_info_map,
        R.string.btn_info_map_en, R.string.btn_info_map_jp);
    NpmUtils.setText(getView(), R.id.btn_map_label, txt);
  }

  /**
   * Shows a not-yet-displayed message when no event was loaded and skips the area list when none
   * was fetched. The two button labels are rewritten on every call.
   */
  private void updateSkin() {
    if (mEventInfo != null) {
      showRoomName(mEventInfo);
    } else {
      showNotDisplay();
    }

    if (mAreas != null) {
      showRoomAreas(mAreas);
    }

    showQrcodeBtnText();
    showMapBtnText();
  }

  @Override
  public void onLanguageChanged(int lng) {
    updateSkin();
  }

}
