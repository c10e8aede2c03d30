/*
 * Turns each screen request of the NpmMain activity into a pair of fragments: a navigation bar (an
 * NpmNavi* fragment) and a content panel (an NpmUnit* fragment). Each fragment gets its options
 * through an argument Bundle before both are handed to the holder's switchPanel, which most
 * methods call with the caller's writeToStack flag. Game, jigsaw menu and treasure also pass a
 * stack name that clearBackStack(tag) can later pop back to. The back stack of the holder's
 * support FragmentManager is the only state read here: isHomePage tests it for emptiness and
 * clearBackStack pops it. The language page, the exit dialog and a search over an object list
 * already on screen skip switchPanel.
 */
package com.welvotro.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welvotro.NpmLng;
import com.welvotro.NpmMain;
import com.welvotro.dialog.NpmDialogExit;
import com.welvotro.navi.NpmNaviArea;
import com.welvotro.navi.NpmNaviBack;
import com.welvotro.navi.NpmNaviEvent;
import com.welvotro.navi.NpmNaviGuide;
import com.welvotro.navi.NpmNaviSearch;
import com.welvotro.unit.NpmUnitAbout;
import com.welvotro.unit.NpmUnitAboutApp;
import com.welvotro.unit.NpmUnitAboutFloor;
import com.welvotro.unit.NpmUnitAboutHelp;
import com.welvotro.unit.NpmUnitAboutNpm;
import com.welvotro.unit.NpmUnitAboutTrailer;
import com.welvotro.unit.NpmUnitAboutVisit;
import com.welvotro.unit.NpmUnitDstGuide;
import com.welvotro.unit.NpmUnitDstMap;
import com.welvotro.unit.NpmUnitEvent;
import com.welvotro.unit.NpmUnitEventDetail;
import com.welvotro.unit.NpmUnitEventInfo;
import com.welvotro.unit.NpmUnitEventLocation;
import com.welvotro.unit.NpmUnitEventQrcode;
import com.welvotro.unit.NpmUnitFavo;
import com.welvotro.unit.NpmUnitFavoInfo;
import com.welvotro.unit.NpmUnitGame;
import com.welvotro.unit.NpmUnitGuide;
import com.welvotro.unit.NpmUnitGuideDetail;
import com.welvotro.unit.NpmUnitGuideHelp;
import com.welvotro.unit.NpmUnitHistory;
import com.welvotro.unit.NpmUnitImageBrowser;
import com.welvotro.unit.NpmUnitJigsaw;
import com.welvotro.unit.NpmUnitJigsawMenu;
import com.welvotro.unit.NpmUnitJigsawVideo;
import com.welvotro.unit.NpmUnitObj;
import com.welvotro.unit.NpmUnitObjBrowser;
import com.welvotro.unit.NpmUnitQrcodeCapture;
import com.welvotro.unit.NpmUnitTopic;
import com.welvotro.unit.NpmUnitTreasure;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;

/**
 * Every method reaches the activity, its FragmentManager and its string resources through
 * getHolder() from NpmController. Nothing is cached in this class, so each call sees the holder's
 * fragment state as it is at that moment.
 */
public class NpmPageController extends NpmController {

    /**
     * The holder is passed up to NpmController, and getHolder() returns it for every page switch
     * below, so it must be the activity whose fragments are being switched.
     */
    public NpmPageController(NpmMain holder){
        super(holder);
    }

    /**
     * True only when the support FragmentManager's back stack holds zero entries; e.g. after one
     * switch that added an entry the count is 1 and this returns false, and once Back pops it the
     * count is 0 again. popBackStack is queued, so a check made right after clearBackStack can
     * still see the old count.
     */
    public boolean isHomePage(){ return getHolder().getSupportFragmentManager().getBackStackEntryCount() == 0; }

    /**
     * The dialog is shown through DialogFragment.show on the same FragmentManager, which commits
     * it without adding a back stack entry, so isHomePage is not affected by it.
     */
    public void showConfirmExit(){
        // 確定是否要離開App
        new NpmDialogExit().show(getHolder().getSupportFragmentManager(), "dialog");
    }

    /**
     * An explicit Intent starts the language screen as a separate activity instead of swapping
     * fragments, so this fragment back stack is left untouched and the return trip goes through
     * the activity stack.
     */
    public void showLngPage() {
        // NPM語言選擇
        Intent intent = new Intent(getHolder(), NpmLng.class);
        getHolder().startActivity(intent);
    }

    /**
     * Overload without a background: passes null for bgPath, which the three-argument version
     * treats like an empty path by leaving bg_path out of the panel arguments.
     */
    public void showImageBrowser(String path, boolean writeToStack){
        showImageBrowser(path, null, writeToStack);
    }

    public void showImageBrowser(String path, String bgPath, boolean writeToStack){
        // 圖片瀏覽模式
        Fragment navi = new NpmNaviBack();
        // The back bar gets hide_right_btn set to true, and unlike most back bars here it is given
        // no caption keys at all.
        Bundle naviBundle = new Bundle();
        naviBundle.putBoolean("hide_right_btn", true);
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitImageBrowser();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("image_path", path);
        // bg_path is only added when it is non-null and non-empty; e.g. bgPath "" leaves only
        // image_path in the bundle, so the key is missing rather than empty.
        if(bgPath != null && bgPath.length() > 0){
            panelBundle.putString("bg_path", bgPath);
        }
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showHistoryPage(boolean writeToStack){
        // The history list uses the search-style bar with the river caption in its three language
        // variants and the left button hidden; the panel itself gets no arguments.
        Fragment navi = new NpmNaviSearch();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_river));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_river_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_river_jp));
        naviBundle.putBoolean("hide_left_btn", true);
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitHistory();
        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showEventPage(boolean writeToStack){
        // The event and topic pages share NpmNaviEvent and differ only in default_tab, which is 0
        // here and 1 in showTopicPage.
        Fragment navi = new NpmNaviEvent();
        Bundle naviBundle = new Bundle();
        naviBundle.putInt("default_tab", 0);
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitEvent();
        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showEventDetailPage(String id, boolean writeToStack){
        // The event detail, info and QR code pages are built the same way: a back bar with the
        // event info caption and a panel whose only argument is event_id. Only the panel class
        // differs.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_info));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_info_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_info_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitEventDetail();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("event_id", id);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showEventInfo(String id, boolean writeToStack){
        // Same layout as showEventDetailPage, with NpmUnitEventInfo as the panel.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_info));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_info_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_info_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitEventInfo();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("event_id", id);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showEventQrcode(String id, boolean writeToStack){
        // Same layout as showEventDetailPage, with NpmUnitEventQrcode as the panel.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_info));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_info_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_info_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitEventQrcode();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("event_id", id);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showEventLocation(String id, String area, boolean writeToStack){
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_info));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_info_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_info_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitEventLocation();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("event_id", id);
        // area_id is added next to event_id so that the location panel receives both.
        // Bundle.putString accepts null, so either id may be null and is stored as given.
        panelBundle.putString("area_id", area);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showObjBrowser(String id, ArrayList<String> list, boolean writeToStack){
        // The object browser is shown without a navigation bar, since null is passed as the navi
        // fragment to switchPanel.
        Fragment panel = new NpmUnitObjBrowser();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("obj_id", id);
        // list_obj_ids is only added when a list is given, so with a null list the bundle carries
        // obj_id alone.
        if(list != null) {
            panelBundle.putStringArrayList("list_obj_ids", list);
        }
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, null, writeToStack);
    }

    public void showSearchResult(String keyword, boolean writeToStack){
        // Looks up the fragment registered under the tag "panel" to decide whether the object list
        // on screen can be reused.
        Fragment frag = getHolder().getSupportFragmentManager().findFragmentByTag("panel");
        // When it is already an NpmUnitObj, the search runs in place: searchByKeyword and then
        // showObjList are called on it, and no fragment is created and no switch is made, whatever
        // writeToStack says.
        if(frag instanceof NpmUnitObj){
            NpmUnitObj panel = (NpmUnitObj)frag;
            panel.searchByKeyword(keyword);
            panel.showObjList();
        }else {
            // Otherwise a fresh object list is switched in. The keyword goes both to the search
            // bar as default_keyword and to the panel as keyword.
            Fragment navi = new NpmNaviSearch();
            Bundle naviBundle = new Bundle();
            naviBundle.putString("caption", getHolder().getString(R.string.caption_search_result));
            naviBundle.putString("caption_en", getHolder().getString(R.string.caption_search_result_en));
            naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_search_result_jp));
            naviBundle.putString("default_keyword", keyword);
            navi.setArguments(naviBundle);

            Fragment panel = new NpmUnitObj();
            Bundle panelBundle = new Bundle();
            panelBundle.putString("keyword", keyword);
            panel.setArguments(panelBundle);

            getHolder().switchPanel(panel, navi, writeToStack);

            // The menu is deselected only in this branch, after the switch. The in-place branch
            // leaves the menu selection as it was.
            getHolder().getMenuController().selectNone();
        }
    }

    public void showObjPage(String room_id, String area, boolean writeToStack){
        // Object list for one room and area under a back bar that reuses the event info caption.
        // The panel receives room_id and area_id.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_info));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_info_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_info_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitObj();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("room_id", room_id);
        panelBundle.putString("area_id", area);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showObjPage(String room_id, String area_id, String event_id, boolean writeToStack){
        // Variant with an area bar: NpmNaviArea receives event_id and area_id, while the panel
        // receives room_id and area_id but not event_id.
        Fragment navi = new NpmNaviArea();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_info));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_info_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_info_jp));
        naviBundle.putString("event_id", event_id);
        naviBundle.putString("area_id", area_id);
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitObj();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("room_id", room_id);
        panelBundle.putString("area_id", area_id);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showObjPage(String category_id, boolean writeToStack){
        // Object list filtered by category, under the category caption. category_id is the only
        // panel argument.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_category));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_category_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_category_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitObj();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("category_id", category_id);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showTopicPage(boolean writeToStack){
        // Reuses NpmNaviEvent with default_tab 1, the counterpart of showEventPage's tab 0.
        Fragment navi = new NpmNaviEvent();
        Bundle naviBundle = new Bundle();
        naviBundle.putInt("default_tab", 1);
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitTopic();
        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showGuidePage(boolean writeToStack){
        // The guide and favourite pages share NpmNaviGuide with the left button hidden.
        // default_tab is 0 here and 1 in showFavoPage.
        Fragment navi = new NpmNaviGuide();
        Bundle naviBundle = new Bundle();
        naviBundle.putInt("default_tab", 0);
        naviBundle.putBoolean("hide_left_btn", true);
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitGuide();
        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showGuideHelpPage(int index, String caption, String caption_en, String caption_jp, boolean writeToStack){
        // The caller supplies the caption in all three languages rather than a resource, and index
        // tells the panel which help entry to show. This method calls the two-argument
        // switchPanel.
        Fragment panel = new NpmUnitGuideHelp();
        Bundle panelBundle = new Bundle();
        panelBundle.putInt("index", index);
        panel.setArguments(panelBundle);

        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", caption);
        naviBundle.putString("caption_en", caption_en);
        naviBundle.putString("caption_jp", caption_jp);
        navi.setArguments(naviBundle);

        getHolder().switchPanel(panel, navi);
    }

    public void showGuideDetail(int index, String caption, String caption_en, String caption_jp, boolean writeToStack){
        // Built like showGuideHelpPage: index goes to NpmUnitGuideDetail and the three captions go
        // to the back bar, again through the two-argument switchPanel.
        Fragment panel = new NpmUnitGuideDetail();
        Bundle panelBundle = new Bundle();
        panelBundle.putInt("index", index);
        panel.setArguments(panelBundle);

        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", caption);
        naviBundle.putString("caption_en", caption_en);
        naviBundle.putString("caption_jp", caption_jp);
        navi.setArguments(naviBundle);

        getHolder().switchPanel(panel, navi);
    }

    public void showScanPage(String event_id, boolean writeToStack){
        // QR code scan panel for one event, identified by event_id, under the event info back bar.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_info));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_info_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_info_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitQrcodeCapture();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("event_id", event_id);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showFavoPage(boolean writeToStack){
        // NpmNaviGuide again, opened on tab 1 with the left button hidden; the favourites panel
        // gets no arguments.
        Fragment navi = new NpmNaviGuide();
        Bundle naviBundle = new Bundle();
        naviBundle.putInt("default_tab", 1);
        naviBundle.putBoolean("hide_left_btn", true);
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitFavo();
        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showFavoInfoPage(boolean writeToStack){
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        // The favourite info bar takes its captions from the navi_caption_favo resources rather
        // than a caption_ resource like the other pages.
        naviBundle.putString("caption", getHolder().getString(R.string.navi_caption_favo));
        naviBundle.putString("caption_en", getHolder().getString(R.string.navi_caption_favo_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.navi_caption_favo_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitFavoInfo();
        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showDstMap(String event_id, String room_id, boolean writeToStack){
        // Destination map panel receives event_id and room_id under the event info back bar.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_info));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_info_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_info_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitDstMap();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("event_id", event_id);
        panelBundle.putString("room_id", room_id);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showDstGuide(String event_id, String src_room_id, String dst_room_id, boolean writeToStack){
        // Route panel receives event_id plus src_room_id and dst_room_id, each passed as given,
        // including null.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_event_info));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_event_info_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_event_info_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitDstGuide();
        Bundle panelBundle = new Bundle();
        panelBundle.putString("event_id", event_id);
        panelBundle.putString("src_room_id", src_room_id);
        panelBundle.putString("dst_room_id", dst_room_id);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showGamePage(boolean writeToStack){
        Fragment panel = new NpmUnitGame();
        // The game page uses the search-style bar with the left button hidden, like the history
        // page.
        Fragment navi = new NpmNaviSearch();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_game));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_game_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_game_jp));
        naviBundle.putBoolean("hide_left_btn", true);
        navi.setArguments(naviBundle);

        // The game page is passed its stack name, as are the jigsaw menu and treasure
        // pages. clearBackStack(tag) can only find such a page by name if switchPanel records it
        // under that name.
        getHolder().switchPanel(panel, navi, writeToStack, NpmUnitGame.STACK_NAME);
    }

    public void showJigsawPage(int jigsaw_group_id, boolean writeToStack){
        // Jigsaw puzzle for one group. The group id travels as an int under jigsaw_group_id.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_jigsaw));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_jigsaw_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_jigsaw_jp));
        navi.setArguments(naviBundle);

        Fragment panel = new NpmUnitJigsaw();
        Bundle panelBundle = new Bundle();
        panelBundle.putInt("jigsaw_group_id", jigsaw_group_id);
        panel.setArguments(panelBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showJigsawMenu(boolean writeToStack){
        // Passes -1 as the group id when the caller names none. The value reaches
        // NpmUnitJigsawMenu.newInstance unchanged.
        showJigsawMenu(-1, writeToStack);
    }

    public void showJigsawMenu(int info_jigsaw_group_id, boolean writeToStack){
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_jigsaw));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_jigsaw_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_jigsaw_jp));
        navi.setArguments(naviBundle);

        // The panel is built by the factory method, which receives the group id, instead of by
        // setArguments here. The menu's stack name is passed so the menu can be found again.
        getHolder().switchPanel(NpmUnitJigsawMenu.newInstance(info_jigsaw_group_id), navi, writeToStack, NpmUnitJigsawMenu.STACK_NAME);
    }

    public void showJigsawVideo(int group_id, boolean writeToStack){
        // Like the menu, the video panel is built by its newInstance factory from the group id.
        // Unlike the menu, no stack name is passed to switchPanel.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_jigsaw));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_jigsaw_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_jigsaw_jp));
        navi.setArguments(naviBundle);

        getHolder().switchPanel(NpmUnitJigsawVideo.newInstance(group_id), navi, writeToStack);
    }

    public void showTreasurePage(boolean writeToStack){
        // The treasure panel is created with no arguments under the treasure caption.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_treasure));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_treasure_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_treasure_jp));
        navi.setArguments(naviBundle);

        // The treasure page is passed its stack name, like the game and jigsaw menu pages.
        getHolder().switchPanel(new NpmUnitTreasure(), navi, writeToStack, NpmUnitTreasure.STACK_NAME);
    }

    public void showAboutPage(boolean writeToStack){
        // The "more" page uses the search-style bar. Unlike the history and game pages, its left
        // button is not hidden.
        Fragment panel = new NpmUnitAbout();
        Fragment navi = new NpmNaviSearch();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_more));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_more_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_more_jp));
        navi.setArguments(naviBundle);

        getHolder().switchPanel(panel, navi, writeToStack);
    }

    public void showAboutNpm(){
        // This and the other About pages below all use a back bar captioned from caption_more_*
        // resources, give the panel no arguments, and call the two-argument switchPanel. They take
        // no writeToStack parameter.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_more_about));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_more_about_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_more_about_jp));
        navi.setArguments(naviBundle);
        Fragment panel = new NpmUnitAboutNpm();

        getHolder().switchPanel(panel, navi);
    }

    public void showAboutVisit(){
        // About page for visiting, built the same way as showAboutNpm.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_more_visit));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_more_visit_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_more_visit_jp));
        navi.setArguments(naviBundle);
        Fragment panel = new NpmUnitAboutVisit();

        getHolder().switchPanel(panel, navi);
    }

    public void showAboutHelp(){
        // About page for help, built the same way as showAboutNpm.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_more_help));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_more_help_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_more_help_jp));
        navi.setArguments(naviBundle);
        Fragment panel = new NpmUnitAboutHelp();

        getHolder().switchPanel(panel, navi);
    }

    public void showAboutTrailers(){
        // About page for trailers, built the same way as showAboutNpm.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_more_trailers));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_more_trailers_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_more_trailers_jp));
        navi.setArguments(naviBundle);
        Fragment panel = new NpmUnitAboutTrailer();

        getHolder().switchPanel(panel, navi);
    }

    public void showAboutApp(){
        // About page for the app, built the same way as showAboutNpm.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_more_app));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_more_app_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_more_app_jp));
        navi.setArguments(naviBundle);
        Fragment panel = new NpmUnitAboutApp();

        getHolder().switchPanel(panel, navi);
    }

    public void showAboutFloorPage(){
        // About page for floors, built the same way as showAboutNpm.
        Fragment navi = new NpmNaviBack();
        Bundle naviBundle = new Bundle();
        naviBundle.putString("caption", getHolder().getString(R.string.caption_more_floor));
        naviBundle.putString("caption_en", getHolder().getString(R.string.caption_more_floor_en));
        naviBundle.putString("caption_jp", getHolder().getString(R.string.caption_more_floor_jp));
        navi.setArguments(naviBundle);
        Fragment panel = new NpmUnitAboutFloor();

        getHolder().switchPanel(panel, navi);
    }

    /**
     * With a null name and POP_BACK_STACK_INCLUSIVE, FragmentManager pops every entry, which
     * leaves the zero-entry state that isHomePage reports as the home page.
     */
    public void clearBackStack(){ clearBackStack(null); }
    public void clearBackStack(String tag){
        // With a name, this pops back to and including the most recent entry recorded under that
        // name; e.g. NpmUnitGame.STACK_NAME removes the game page and everything above it. If no
        // entry has that name, nothing is popped. The pop is queued rather than done at once.
        getHolder().getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
