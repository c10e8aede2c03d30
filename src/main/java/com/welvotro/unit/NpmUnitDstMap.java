/*
 * Fragment that shows the floor maps for an event's rooms, with the event title, the room list and
 * a location help text above them. There are three zoomable images, one per floor from 1F to 3F,
 * and all start hidden. Once the event and room arguments are read, each floor that has a room
 * gets its map loaded and made visible. The title and help text follow the current language and
 * are redrawn when the language changes.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class NpmUnitDstMap extends Fragment implements
        NpmLngController.LanguageSwitcher {

    private AppSqliteOpenHelper.NpmEventInfo mEventInfo = null;
    private GestureImageView[] mMapImage;
    /**
     * Image view ids for 1F, 2F and 3F in that order; a floor's numeric value minus one indexes
     * this array and mMapImage.
     */
    private static final int[] STAGE_RIDS = new int[] { R.id.map_stage_1f,
            R.id.map_stage_2f, R.id.map_stage_3f };
    private ScrollView mScrollView = null;
    
    // :::::::::::::::::::::
    // ::: Fragment
    // :::::::::::::::::::::

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.npm_dst_map, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The scroll view must be found before initStages, because each map image registers with
        // it so the page does not scroll while the image is being gestured.
        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
        initStages();

        // :: Parse event id from arguments.
        Bundle arguments = getArguments();
        // Both "event_id" and "room_id" are required; without either, the maps stay hidden and the
        // title and help are never set.
        if (null != arguments && arguments.containsKey("event_id")
                && arguments.containsKey("room_id")) {
            try {
                // :: Show new data on screen
                String eventId = arguments.getString("event_id");
                mEventInfo = AppStorage.getInstance(this.getActivity())
                        .getEventInfo(eventId);
                String rooms = arguments.getString("room_id");
                // Maps are shown before updateSkin; an exception in either, such as a floor
                // outside 1F to 3F, is caught and printed, so the steps after it are skipped and
                // the screen stays partly filled.
                showMapImage(rooms);
                updateSkin();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Fills mMapImage with the three floor views in STAGE_RIDS order and hides them, so only
     * floors named in the room list appear later.
     */
    private void initStages() {
        mMapImage = new GestureImageView[STAGE_RIDS.length];
        int i = 0;
        for (int rid : STAGE_RIDS) {
            GestureImageView gesture = (GestureImageView) getView()
                    .findViewById(rid);
            mMapImage[i] = gesture;
            mMapImage[i].setVisibility(View.GONE);
            JamDroidGestureHelper.blockScrollEvent(gesture, mScrollView);
            i++;
        }
    }

    /**
     * Returns the distinct floor characters (the first char of each room id), sorted ascending:
     * "305;201;302" gives ['2','3']; an empty room id throws.
     */
    private ArrayList<Character> getStageList(String rooms) {
        String[] roomIds = rooms.split(";");
        Set<Character> stages = new HashSet<Character>();
        for (String roomId : roomIds) {
            stages.add(roomId.charAt(0));
        }
        ArrayList<Character> list = new ArrayList<Character>(stages);
        Collections.sort(list);
        return list;
    }

    private void showMapTitle() {
        String title = NpmUtils.getLngText(getActivity(), mEventInfo.titleTw,
                mEventInfo.titleEn, mEventInfo.titleJp);
        String roomTitle = NpmUtils.getLngText(getActivity(),
                R.string.event_rooms, R.string.event_rooms_en,
                R.string.event_rooms_jp);
        NpmUtils.setText(this.getView(), R.id.map_title, title + "\n"
                + roomTitle + mEventInfo.getFormatRoom());
    }

    private void showMapHelp() {
        String help = NpmUtils.getLngText(getActivity(),
                R.string.dst_map_loc_help, R.string.dst_map_loc_help_en,
                R.string.dst_map_loc_help_jp);
        NpmUtils.setText(this.getView(), R.id.map_help, help);
    }
    
    /**
     * Loads the bitmap through the host activity's image loader, so the host must be NpmMain.
     */
    private void showMapImage(ImageView image, String path) {
        NpmMain holder = (NpmMain) this.getActivity();
        holder.getImageLoader().loadBitmap(path, image);
    }

    private void showMapImage(String rooms) {
        // The room list is lowercased once, so floor characters and the map path are both built
        // from the same lowercase text.
        rooms = rooms.toLowerCase(Locale.getDefault());
        ArrayList<Character> stages = getStageList(rooms);
        for (Character stage : stages) {
            String imagePath = NpmConfig.getMapPath(String.valueOf(stage),
                    rooms);
            // Floor '1' maps to index 0 and '3' to index 2; '0', '4' or a letter floor falls
            // outside the three views and throws ArrayIndexOutOfBoundsException, which
            // onActivityCreated catches.
            int stageValue = Character.getNumericValue(stage) - 1;
            showMapImage(mMapImage[stageValue], imagePath);
            // Each shown map also opens in the image browser with the same path.
            NpmUnitImageBrowser.showByImageBrowser(this,
                    mMapImage[stageValue], imagePath);
            mMapImage[stageValue].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLanguageChanged(int language) {
        updateSkin();
    }

    /**
     * Redraws the language-dependent text; it reads mEventInfo, which onActivityCreated loads
     * before its first call.
     */
    private void updateSkin() {
        showMapTitle();
        showMapHelp();
    }
}
