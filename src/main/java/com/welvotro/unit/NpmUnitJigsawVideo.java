/*
 * Plays the video of one jigsaw group full screen and returns to that group's jigsaw menu when
 * playback ends. newInstance puts the group id in the arguments, and onActivityCreated reads it
 * back to build a content URI inside the zip provider's authority. Playback starts as soon as the
 * player is prepared. onStart hides the host activity's navigation and menu, and onStop restores
 * them, so the two calls must stay paired.
 */
package com.welvotro.unit;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welvotro.NpmMain;
import com.welvotro.NpmZipContentProvider;
import com.welvotro.controller.NpmPageController;
import com.welvotro.jigsaw.JigsawModel;
import com.pellavel.npm.insight.R;

public class NpmUnitJigsawVideo extends Fragment {
	
	public static final String KEY_GROUP_ID = "jigsaw_group_id";
	
	private VideoView mVideoView;
	private int mGroupId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.npm_jigsaw_video, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = this.getArguments();
		if (args != null && args.containsKey(KEY_GROUP_ID)) {
			// The key was already checked, so the default of 1 is used only if the stored value is
			// not an int.
			mGroupId = args.getInt(KEY_GROUP_ID, 1);
			
			// Any failure here, such as a missing view, is only printed; the screen then stays up
			// with no video and no automatic return.
			try {
				MediaController mediaController = new MediaController(getActivity());
				mVideoView = (VideoView) getView().findViewById(R.id.videoView1);
			    mVideoView.setVideoURI(getVideoFileName(mGroupId));
			    mVideoView.setMediaController(mediaController);
			    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});

			    // Return to the jigsaw menu once the video has finished
			    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					public void onCompletion(MediaPlayer mp) {
						notifyBackEvent();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The cast requires the host activity to be NpmMain; each setting made here is reversed
		// one for one in onStop.
		NpmMain act = (NpmMain) getActivity();
		act.setPanelFullscreen(true);
		act.setNavigationVisible(false);
		act.setMenuVisible(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		NpmMain act = (NpmMain) getActivity();
		act.setPanelFullscreen(false);
		act.setNavigationVisible(true);
		act.setMenuVisible(true);
	}

	private Uri getVideoFileName(int gid) {
		String dir = JigsawModel.getGroupFolder(getActivity(), gid);
		String prefix = JigsawModel.getGroupPrefix(gid);
		String fname = dir + prefix + "_video.mp4";
		
		return Uri.parse("content://" + NpmZipContentProvider.AUTHORITY + "/" + fname);
	}
	
	/**
	 * Reads mGroupId, so it is meaningful only after onActivityCreated has stored the group from
	 * the arguments.
	 */
	public void notifyBackEvent() {
		NpmMain mainAct = (NpmMain) getActivity();
		NpmPageController pageCtrl = mainAct.getPageController();
		pageCtrl.clearBackStack(NpmUnitJigsawMenu.STACK_NAME);
		pageCtrl.showJigsawMenu(mGroupId, true);
	}
	
	/**
	 * The group id is kept in the arguments bundle, which the fragment framework keeps when it
	 * recreates the fragment.
	 */
	public static Fragment newInstance(int gid) {
		Fragment fr = new NpmUnitJigsawVideo();
		Bundle args = new Bundle();
		args.putInt(KEY_GROUP_ID, gid);
		fr.setArguments(args);
		return fr;
	}
}
