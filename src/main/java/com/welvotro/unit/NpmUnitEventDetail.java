/*
 * Shows one event as a list: a header built from the event's detail record sits above one row per
 * area the event occupies. The header holds an image or video slide plus title and room text.
 * onActivityCreated reads the "event_id" argument and loads the detail and its areas from
 * AppStorage. It then wires row clicks, the scroll handling and the header before attaching the
 * adapter. Header buttons and rows hand off to the activity's page controller, and a language
 * change re-renders the header text and every row in place.
 */
package com.welvotro.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.welvotro.utils.JamDroidImageLoader;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;
import java.util.List;

public class NpmUnitEventDetail extends Fragment implements NpmLngController.LanguageSwitcher {

  private static final String TAG = NpmUnitEventDetail.class.toString();

  private EventDetailAdapter mAdapter = null;

  private VideoView mVideoView = null;

  /**
   * Set only when a touch scroll paused a playing video, so reaching idle restarts just that video
   * and leaves one that was already stopped alone.
   */
  private boolean mVideoPlayingBeforeScroll = false;

  /**
   * Loaded once in onActivityCreated; the header click listeners and header text read it later and
   * expect it to be set by then.
   */
  private AppSqliteOpenHelper.NpmEventDetail mHeaderData = null;

  /**
   * Areas for the event's rooms; the same list backs the adapter, one row per entry.
   */
  private ArrayList<AppSqliteOpenHelper.NpmEventDetailArea> mAreaData = null;

  private JamDroidImageLoader mImageLoader = null;

  private View mHeaderView = null;

  private ListView mListView = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.npm_event_detail, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mImageLoader = ((NpmMain) getActivity()).getImageLoader();

    Bundle bundle = getArguments();
    if (bundle != null && bundle.containsKey("event_id")) {
      String eventID = bundle.getString("event_id");
      mHeaderData = AppStorage.getInstance(getActivity()).getEventDetail(eventID);
      // Areas are looked up from the detail's rooms field, so the detail must be loaded first.
      mAreaData = AppStorage.getInstance(getActivity()).getAllEventDetailAreas(mHeaderData.rooms);

      mAdapter = new EventDetailAdapter(getActivity(), mAreaData);

      mListView = ((ListView) getView().findViewById(R.id.event_detail_list));
      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
          // The item is read through the parent rather than mAdapter because the header view
          // shifts list positions by one, and the ListView's own lookup accounts for that. The
          // area's room becomes the page id with a "show_" prefix, so room 101 gives "show_101".
          AppSqliteOpenHelper.NpmEventDetailArea ed =
              (AppSqliteOpenHelper.NpmEventDetailArea) parent.getItemAtPosition(position);
          ((NpmMain) getActivity()).getPageController().showObjPage(
              ed.room, ed.area, "show_" + ed.room, true);
        }
      });

      // pause the header video while the list is being dragged, resume when it settles
      mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

          try {
            // Fling states match neither branch, so a video paused when the drag starts stays
            // paused through a fling until the list reaches idle.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
              if (mVideoView != null) {
                mVideoView.requestLayout();
                if (mVideoView.isPlaying()) {
                  mVideoView.pause();
                  mVideoPlayingBeforeScroll = true;
                }
              }
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
              if (mVideoView != null) {
                mVideoView.requestLayout();
                if (mVideoPlayingBeforeScroll) {
                  mVideoView.start();
                  mVideoPlayingBeforeScroll = false;
                }
              }
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        }
      });

      // The header is added before setAdapter, which older ListView versions require. The false
      // flag makes it unselectable, so item clicks come only from area rows.
      mListView.addHeaderView(createHeader(), null, false);
      mListView.setAdapter(mAdapter);
    }
  }

  /**
   * Wires the header's three tap targets to the page controller, then fills the slide container
   * according to slideType. "image" or an empty type loads the slide as a bitmap. "video" plays it
   * in a VideoView, which is kept in mVideoView for the scroll listener. Any other type leaves the
   * container as inflated.
   */
  private View createHeader() {

    mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.npm_event_detail_header, null, false);

    mHeaderView.findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((NpmMain) getActivity()).getPageController().showEventQrcode(mHeaderData.id, true);
      }
    });

    mHeaderView.findViewById(R.id.btn_info).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((NpmMain) getActivity()).getPageController().showEventInfo(mHeaderData.id, true);
      }
    });

    mHeaderView.findViewById(R.id.event_info_container).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ((NpmMain) getActivity()).getPageController()
                .showDstMap(mHeaderData.id, mHeaderData.rooms, true);
          }
        });

    FrameLayout slideContainer = (FrameLayout) mHeaderView.findViewById(R.id.slide_container);

    View childSlide = null;
    if (mHeaderData.slideType.equals("image")
        || mHeaderData.slideType.length() == 0) {
      childSlide = LayoutInflater.from(getActivity()).inflate(
          R.layout.npm_event_detail_header_image, null, false);
      ImageView headerImgView = (ImageView) childSlide.findViewById(R.id.header_image);
      mImageLoader.loadBitmap(NpmUtils.getImageFileName(getActivity(),
          mHeaderData.slide), headerImgView);

      slideContainer.addView(childSlide);
    } else if (mHeaderData.slideType.equals("video")) {
      childSlide = LayoutInflater.from(getActivity()).inflate(
          R.layout.npm_event_detail_header_video, null, false);

      mVideoView = (VideoView) childSlide.findViewById(R.id.header_video);
      mVideoView.setVideoURI(NpmUtils.getVideoPath(getActivity(), mHeaderData.slide));
      mVideoView.requestFocus();
      // Playback starts at once; the scroll listener may pause and resume it later.
      mVideoView.start();
    }

    // Clearing first leaves exactly one slide child, even in the image branch, which has already
    // added it once.
    if (childSlide != null) {
      slideContainer.removeAllViews();
      slideContainer.addView(childSlide);
    }

    setHeaderContent();

    return mHeaderView;
  }

  private void setHeaderContent() {
    NpmUtils.setText(mHeaderView, R.id.event_name, mHeaderData.getTitle(getActivity()));

    String rooms = NpmUtils.getRoomLabel(getActivity()) + mHeaderData.getFormatRoom();

    NpmUtils.setText(mHeaderView, R.id.event_rooms, rooms);
  }

  /**
   * Only language-dependent text is redrawn; the slide image or video is not reloaded.
   */
  private void updateSkin() {
    setHeaderContent();
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onLanguageChanged(int lng) {
    updateSkin();
  }

  private class EventDetailAdapter extends ArrayAdapter<AppSqliteOpenHelper.NpmEventDetailArea> {

    public EventDetailAdapter(Context context, List<AppSqliteOpenHelper.NpmEventDetailArea> items) {
      super(context, 0, items);
    }

    /**
     * Inflates a new row on each call and sets the area name via getArea with the current context,
     * which is how notifyDataSetChanged shows a language switch.
     */
    @Override
    public View getView(int position, View convertView,
        ViewGroup parent) {

      View view = LayoutInflater.from(getActivity())
          .inflate(R.layout.npm_event_detail_item, parent, false);

      AppSqliteOpenHelper.NpmEventDetailArea ed = getItem(position);

      NpmUtils.setText(view, R.id.area_name, ed.getArea(getContext()));

      return view;
    }
  }
}
