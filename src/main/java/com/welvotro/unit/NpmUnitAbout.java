/*
 * Builds a menu screen whose list header holds a video and whose six rows open further pages, the
 * trailer link or other content. The header's width and height are set from the screen width. The
 * video is started, and once it is prepared it is rewound and paused after a delay. Play state
 * lives in three flags shared by the touch, completion, scroll and lifecycle callbacks, which go
 * through the pause and resume helpers so the play button's visibility stays in step. Row labels
 * are filled by onLanguageChanged, and a row's stored index picks the action in showItem.
 */
package com.welvotro.unit;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.VideoView;

import com.welvotro.NpmConfig;
import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NpmUnitAbout extends Fragment implements NpmLngController.LanguageSwitcher{

	/**
	 * One map per row: index is fixed at creation and chooses the action in showItem, and name is
	 * the label the adapter shows, rewritten on each language change.
	 */
	private ArrayList<HashMap<String, Object>> mAdapterData = new ArrayList<HashMap<String,Object>>();
	private SimpleAdapter mAdapter = null;
	private VideoView mVideoView = null;
	private ImageView mBtnPlay = null;
	/**
	 * mPlaying mirrors whether the video runs, mVideoViewEnd marks that playback reached the end
	 * so the next play starts over, and mVideoPlayingBeforeScroll remembers a pause caused by a
	 * list drag.
	 */
	private boolean mPlaying = false,
					mVideoViewEnd = false, 
					mVideoPlayingBeforeScroll = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.npm_more, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

		// Cleared first so a second pass through this callback still leaves exactly six rows.
		mAdapterData.clear();
		for(int i=0; i<6; i++){
			HashMap<String, Object> d = new HashMap<String, Object>();
			d.put("index", i);
			d.put("name", "");
			mAdapterData.add(d);
		}
		
		// The rows already exist at this point, because onLanguageChanged writes into rows 0 to 5
		// and skips the adapter refresh while mAdapter is still null.
		NpmUtils.setLanguage(getActivity(), this);
		mAdapter = new SimpleAdapter(getActivity(), 
				mAdapterData, 
				R.layout.npm_more_item, 
				new String[] {"name"}, 
				new int[] {
					R.id.txt_item_name
				});
		
		ListView listView = (ListView) getView().findViewById(R.id.more_list);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.npm_more_header, listView, false);
		mBtnPlay = (ImageView) header.findViewById(R.id.btn_play);
		mVideoView = (VideoView) header.findViewById(R.id.video_container);
		
		int width = getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
		params.width = width;
		// Height follows width at a fixed ratio: a 1080-pixel-wide screen gives 1080 * 0.65625 =
		// 708.75, cast down to 708.
		params.height = (int) (width * 0.65625f);
		
		mVideoView.setVideoURI(NpmConfig.getCommonVideoStream(getActivity(), "video_npm.mp4"));
		mVideoView.requestFocus();
		mVideoView.setClickable(true);
		// Starting here gets the player preparing; onPrepared then seeks back to 0 and pauses one
		// second later.
		mVideoView.start();
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				pauseVideoAtBegin();
			}
		});
		
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				// Only ACTION_DOWN toggles and is consumed, so one tap switches state once; every
				// other action returns false.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					toggleVideoPlaying();
					handled = true;
				}
				return handled;
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				pauseVideoAtEnd();
			}
		});
		
		// The header takes list position 0, which shifts every row by one in the click handler
		// below.
		listView.addHeaderView(header);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int _pos, long id) {
				// Undo the header offset: tapping the first row gives _pos 1 and pos 0, while a
				// tap on the header gives pos -1 and returns early.
				int pos = _pos - 1;
				if(pos < 0 || pos >= mAdapter.getCount())
					return;
				HashMap<String, Object> data = (HashMap<String, Object>) mAdapter.getItem(pos);
				showItem((Integer) data.get("index"));
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try{
					// pause the video while the list is dragged and resume it once scrolling stops
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
						if(mVideoView != null){
							mVideoView.requestLayout();
							if(mPlaying){
								pauseVideo();
								// Set only when this drag paused a running video, so a video the
								// user had paused stays paused when scrolling stops.
								mVideoPlayingBeforeScroll = true;
							}
						}
					}else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						if(mVideoView != null){
							mVideoView.requestLayout();
							if(mVideoPlayingBeforeScroll){
								// resumeVideo continues from the current position, unlike
								// playVideo, which rewinds after the end.
								resumeVideo();
								mVideoPlayingBeforeScroll = false;
							}
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
	}
	
	@Override
	public void onPause() {
		// Leaving the screen pauses playback and shows the play button; nothing in this class
		// restarts it on return.
		pauseVideo();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if(mVideoView != null){
			// Once the field is null, every helper and the delayed pause runnable check it before
			// touching the view.
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		super.onDestroy();
	}

	/**
	 * Seeks to 0 and pauses one second later. mPlaying is cleared at once, but the play button's
	 * visibility is left unchanged.
	 */
	private void pauseVideoAtBegin(){
		if(mVideoView != null){
			mVideoView.seekTo(0);
			mVideoView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(mVideoView != null)
						mVideoView.pause();
				}
			}, 1000);
			mPlaying = false;
		}
	}
	
	private void pauseVideoAtEnd(){
		if(mVideoView != null){
			// Seeks to the position already reached, then pauses and sets mVideoViewEnd so the
			// next play rewinds to 0.
			mVideoView.seekTo(mVideoView.getCurrentPosition());
			mVideoView.pause();
			mBtnPlay.setVisibility(VideoView.VISIBLE);
			mPlaying = false;
			mVideoViewEnd = true;
		}
	}
	private void toggleVideoPlaying(){
		if(mPlaying){
			pauseVideo();
		}else{
			playVideo();
		}
	}
	/**
	 * Separates a fresh play after the end, which rewinds first, from a plain resume.
	 */
	private void playVideo(){
		if(mVideoView != null){
			if(mVideoViewEnd){
				mVideoView.seekTo(0);
				mVideoViewEnd = false;
			}
			resumeVideo();
		}
	}
	private void resumeVideo(){
		if(mVideoView != null){
			mVideoView.start();
			mBtnPlay.setVisibility(VideoView.GONE);
			mPlaying = true;
		}
	}
	private void pauseVideo(){
		if(mVideoView != null){
			mVideoView.clearFocus();
			mVideoView.pause();
			mBtnPlay.setVisibility(VideoView.VISIBLE);
			mPlaying = false;
		}
	}
	
	/**
	 * index is a row's stored index from 0 to 5, in the label order of onLanguageChanged; any
	 * other value does nothing. The activity is cast to NpmMain, so any other host throws
	 * ClassCastException.
	 */
	public void showItem(int index) {
		NpmMain holder = (NpmMain) getActivity();
		switch(index) {
		case 0: // about NPM
			holder.getPageController().showAboutNpm();
			break;
		case 1: // visit
			holder.getPageController().showAboutVisit();
			break;
		case 2: // floor page
			holder.getPageController().showAboutFloorPage();
			break;
		case 3: // help
			holder.getPageController().showAboutHelp();
			break;
		case 4: // trailer
			showTrailer();
			break;
		case 5: // apps
			holder.getPageController().showAboutApp();
			break;
		}
	}
	
	private void showTrailer() {
		// The trailer address is read from stored information under the key trailer_url and handed
		// to whichever app handles ACTION_VIEW for that URI.
		AppSqliteOpenHelper.NpmInformation info = AppStorage.getInstance(getActivity()).getInformation("trailer_url");
		String url = info.getContent(getActivity());
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getActivity().startActivity(i);
	}

	@Override
	public void onLanguageChanged(int language) {
		Context ctx = getActivity();
		
		String about = NpmUtils.getLngText(ctx, R.string.more_item_about, R.string.more_item_about_en, R.string.more_item_about_jp);
		String visit = NpmUtils.getLngText(ctx, R.string.more_item_visit, R.string.more_item_visit_en, R.string.more_item_visit_jp);
		String floor = NpmUtils.getLngText(ctx, R.string.more_item_floor, R.string.more_item_floor_en, R.string.more_item_floor_jp);
		String help = NpmUtils.getLngText(ctx, R.string.more_item_help, R.string.more_item_help_en, R.string.more_item_help_jp);
		String trailers = NpmUtils.getLngText(ctx, R.string.more_item_trailers, R.string.more_item_trailers_en, R.string.more_item_trailers_jp);
		String app = NpmUtils.getLngText(ctx, R.string.more_item_app, R.string.more_item_app_en, R.string.more_item_app_jp);
		
		// Positions here must match the case numbers in showItem: row 4 holds the trailers label,
		// and case 4 opens the trailer.
		mAdapterData.get(0).put("name", about);
		mAdapterData.get(1).put("name", visit);
		mAdapterData.get(2).put("name", floor);
		mAdapterData.get(3).put("name", help);
		mAdapterData.get(4).put("name", trailers);
		mAdapterData.get(5).put("name", app);
		
		// Null when this runs before the adapter is built; the labels written above are then
		// already in place when the adapter is created.
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

}
