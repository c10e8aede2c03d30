/*
 * Shows a route guide from a source room to an event's destination room: a title, a pinhead
 * legend, and one inflated item per route step with a stage image, a step-number image and
 * optional help text. onActivityCreated reads the ids from the arguments, gets the steps from
 * NpmUnitDstGuildRoutesHelper and loads the event record, then builds the item views, loads the
 * images once and writes the text. Index i of mRouteDatas and of mRouteViews describes the same
 * step. Language changes rewrite only the text.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.dialog.NpmConfirmDialog;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;

public class NpmUnitDstGuide extends Fragment implements
        NpmLngController.LanguageSwitcher {

    private AppSqliteOpenHelper.NpmEventInfo mEventInfo = null;
    private ScrollView mScrollView = null;

    private char mSrcStage;
    private char mDstStage;

    private ViewGroup mRouteContainer;
    private ArrayList<RouteViewInfo> mRouteViews;
    private ArrayList<NpmUnitDstGuildRoutesHelper.RouteDataInfo> mRouteDatas;

    /**
     * Holds the views of one inflated route item, so they are looked up once in initRoutesView and
     * reused on every redraw.
     */
    public static class RouteViewInfo {
        public View parent;
        public TextView helpMsg;
        public ImageView stage;
        public ImageView number;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.npm_dst_guide_diff, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
        mRouteContainer = (ViewGroup) getView()
                .findViewById(R.id.route_container);

        Bundle args = getArguments();

        // Without all three ids there is no route to draw, so the fragment keeps only the inflated
        // layout and shows no warning dialog.
        if (args == null || !args.containsKey("event_id")
                || !args.containsKey("src_room_id")
                || !args.containsKey("dst_room_id")) {
            return;
        }

        // Any exception here is only printed. Steps already done stay on screen, and later ones,
        // including the dialog, are skipped.
        try {
            String eventId = args.getString("event_id");
            String srcRoomId = args.getString("src_room_id");
            String dstRoomId = args.getString("dst_room_id");

            NpmUnitDstGuildRoutesHelper
                    routesHelper = new NpmUnitDstGuildRoutesHelper(
                            getActivity(), srcRoomId, dstRoomId);


            mEventInfo = AppStorage.getInstance(getActivity()).getEventInfo(
                    eventId);

            mRouteDatas = routesHelper.getRouteDatas();
            // Must run before updateImage and updateSkin, which read mRouteViews at the same
            // indexes as mRouteDatas.
            initRoutesView();

            updateImage();
            updateSkin();

            String msg = NpmUtils.getLngText(getActivity(),
                    R.string.qrcode_scan_warning,
                    R.string.qrcode_scan_warning_en,
                    R.string.qrcode_scan_warning_jp);
            NpmConfirmDialog.newInstance(msg).show(this);

        } catch (NullPointerException npe) {
            npe.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void showPinheadHelp() {
        String txt = NpmUtils.getLngText(getActivity(),
                R.string.dst_map_pinhead_help,
                R.string.dst_map_pinhead_help_en,
                R.string.dst_map_pinhead_help_jp);

        // replace the "[pinhead]" placeholder with the pinhead icon
        String head = "[pinhead]";
        // start is where the placeholder begins, and the span covers exactly its nine characters.
        // For "Tap [pinhead] here" it covers indexes 4 to 13, and the icon is drawn in place of
        // that text.
        int start = txt.indexOf(head);

        Spannable sb = new SpannableStringBuilder(txt);
        ImageSpan img = new ImageSpan(getActivity(), R.drawable.pinhead_icon);
        sb.setSpan(img, start, start + head.length(), 0);
        TextView v = (TextView) getView().findViewById(R.id.map_pinhead);
        v.setText(sb);
    }

    private void showMapTitle(View map, int resId, AppSqliteOpenHelper.NpmEventInfo event) {
        String title = NpmUtils.getLngText(getActivity(),
                event.titleTw,
                event.titleEn,
                event.titleJp);

        String room = NpmUtils.getLngText(getActivity(),
                R.string.event_rooms,
                R.string.event_rooms_en,
                R.string.event_rooms_jp);

        // Produces two lines: the localized event title, then the localized rooms label directly
        // followed by the event's formatted room.
        NpmUtils.setText(map, resId, title + "\n" + room + event.getFormatRoom());
    }

    private void showRouteImage(NpmUnitDstGuildRoutesHelper.RouteDataInfo data, RouteViewInfo view) {
        // OBB stage images become a file path through NpmConfig.getPngPath, and disk images are
        // used as stored. Any other kind leaves path null, so no stage image is loaded, while the
        // number image is loaded in every case.
        String path = null;
        if (data.isObb()) {
            path = data.getStageImage();
            path = NpmConfig.getPngPath(getActivity(), path);
        } else if (data.isDisk()) {
            path = data.getStageImage();
        }

        if (path != null) {
            ((NpmMain) getActivity()).getImageLoader().loadBitmap(path,
                    view.stage);
        }

        showImage(data.getNumberImage(), view.number);
    }

    private void showImage(int rid, ImageView image) {
        String path = "resource://" + String.valueOf(rid);
        ((NpmMain) getActivity()).getImageLoader().loadBitmap(path, image);
    }

    private void showHelpText(RouteViewInfo view, NpmUnitDstGuildRoutesHelper.RouteDataInfo data) {
        String help = data.getHelpMsg();
        // A null message leaves the item's help text as it was, so that step keeps the layout's
        // default text.
        if (help != null) {
            NpmUtils.setText(view.parent, R.id.map_help, help);
        }
    }

    private void initRoutesView() {
        mRouteViews = new ArrayList<RouteViewInfo>();
        // Creates one item per route step, in list order, so mRouteViews index i matches
        // mRouteDatas index i.
        for (int i = 0; i < mRouteDatas.size(); i++) {
            RouteViewInfo viewInfo = new RouteViewInfo();
            View view = genRouteItem();
            viewInfo.parent = view;
            viewInfo.number = (ImageView) view.findViewById(R.id.map_no);
            viewInfo.helpMsg = (TextView) view.findViewById(R.id.map_help);
            viewInfo.stage = (ImageView) view.findViewById(R.id.map_stage);
            mRouteViews.add(viewInfo);
        }
    }

    private void updateImage() {
        for (int i = 0; i < mRouteDatas.size(); i++) {
            NpmUnitDstGuildRoutesHelper.RouteDataInfo routeData = mRouteDatas.get(i);
            RouteViewInfo routeView = mRouteViews.get(i);
            showRouteImage(routeData, routeView);
        }
    }

    private void updateSkin() {
        showPinheadHelp();
        showMapTitle(getView(), R.id.map_title, mEventInfo);
        for (int i = 0; i < mRouteDatas.size(); i++) {
            NpmUnitDstGuildRoutesHelper.RouteDataInfo data = mRouteDatas.get(i);
            RouteViewInfo view = mRouteViews.get(i);
            showHelpText(view, data);
        }
    }

    @Override
    public void onLanguageChanged(int type) {
        updateSkin();
    }

    public View genRouteItem() {
        // Inflated with the container as parent for its layout parameters but not attached, then
        // appended explicitly, so items appear in call order below earlier ones.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.npm_dst_guide_route_item, mRouteContainer, false);
        mRouteContainer.addView(view);
        return view;
    }
}
