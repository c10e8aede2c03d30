/*
 * Hosts one jigsaw puzzle group, chosen by the jigsaw_group_id argument or 1 by default, and wires
 * a JigsawView to sounds for right, wrong and completed drops. The one full-picture view serves
 * two roles: a two-second hint peek while unsolved, and the final picture with a play button once
 * the view reports completion. Two flags gate these states. Images are read through
 * JamDroidObbLoader, with names built from JigsawModel's folder and prefix for the group. Back
 * returns to the jigsaw menu; play opens the group's video.
 */
package com.welvotro.unit;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmPageController;
import com.welvotro.jigsaw.JigsawModel;
import com.welvotro.jigsaw.JigsawView;
import com.welvotro.jigsaw.OnJigsawEventListener;
import com.welvotro.utils.JamDroidObbLoader;
import com.pellavel.npm.insight.R;

import java.io.IOException;
import java.io.InputStream;

public class NpmUnitJigsaw extends Fragment {
	private JigsawView mJigsawView;
	private ImageView mCompleteImage, mHintImage, mBtnPlay;
	private ImageButton mBtnInfo, mBtnBack;

	private MediaPlayer mSoundRight;
	private MediaPlayer mSoundWrong;
	private MediaPlayer mSoundComplete;
	
	private int mGroupId;

	/**
	 * Completion is final: once it is set, showHint does nothing for the rest of this view's life.
	 */
	private boolean mIsJigsawCompleted = false;
	private boolean mIsHintVisible = false;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.npm_jigsaw, container, false);
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// init sound
		mSoundRight = MediaPlayer.create(getActivity(), R.raw.right);
		mSoundWrong = MediaPlayer.create(getActivity(), R.raw.wrong);
		mSoundComplete = MediaPlayer.create(getActivity(), R.raw.complete);

		// init status
		mIsJigsawCompleted = false;
		// These are reset on each view creation, so a recreated view starts unsolved with no hint
		// showing.
		mIsHintVisible = false;	
		
		// setup jigsaw page
		mGroupId = 1;
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("jigsaw_group_id")) {
			mGroupId = bundle.getInt("jigsaw_group_id");
		}

		// setup jigsaw view
		mJigsawView = (JigsawView) getView().findViewById(R.id.jigsaw1);
		mJigsawView.setGroup(mGroupId);

		mJigsawView.setOnJigsawEventListener(new OnJigsawEventListener() {
			@Override
			public void onJigsawCompleted() {
				showCompleteImage();
				mSoundComplete.start();
			}
			@Override
			public void onDropWrong() {
				mSoundWrong.start();
			}
			@Override
			public void onDropRight(boolean isCompleted) {
				// A drop that completes the puzzle skips the right sound, leaving the sound for
				// that moment to onJigsawCompleted.
				if (!isCompleted) {
					mSoundRight.start();
				}
				
			}
		});
		
		// setup complete image
		mCompleteImage = (ImageView) getView().findViewById(R.id.jigsaw_completed);
		// Both images are set up after mGroupId is read, since their file names depend on it.
		setupCompleteImage(mCompleteImage);
		
		// setup hint image
		mHintImage = (ImageView) getView().findViewById(R.id.jigsaw_bg);
		setupHintImage(mHintImage);
		

		// init play button
		mBtnPlay = (ImageView) getView().findViewById(R.id.jigsaw_btn_play);
		mBtnPlay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				notifyPlayEvent();
			}			
		});
		
		// init info button
		mBtnInfo = (ImageButton) getView().findViewById(R.id.btn_info);
		mBtnInfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showHint();
			}			
		});
		
		// init back button
		mBtnBack = (ImageButton) getView().findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				notifyBackEvent();
			}			
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		NpmMain holder = (NpmMain) getActivity();
		holder.setNavigationVisible(false);
		holder.setMenuVisible(false);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		NpmMain holder = (NpmMain) getActivity();
		holder.setNavigationVisible(true);
		holder.setMenuVisible(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the sounds are made anew with the view in onActivityCreated
		for (MediaPlayer sound : new MediaPlayer[] { mSoundRight, mSoundWrong, mSoundComplete }) {
			if (sound != null) sound.release();
		}
	}
	
	private void setupCompleteImage(ImageView v) {
		String path = JigsawModel.getGroupFolder(getActivity(), mGroupId);
		String prefix = JigsawModel.getGroupPrefix(mGroupId);
		String lng = NpmUtils.getLngText(getActivity(), "", "_en", "_jp");
		// The name is folder + prefix + language suffix + .jpg, so suffix _en gives
		// <folder><prefix>_en.jpg. On an IOException the view keeps whatever image the layout gave
		// it.
		String fileName = path + prefix + lng +".jpg";
		try (InputStream in = JamDroidObbLoader.open(getActivity(), fileName)) {
			v.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void setupHintImage(ImageView v) {
		String path = JigsawModel.getGroupFolder(getActivity(), mGroupId);
		String prefix = JigsawModel.getGroupPrefix(mGroupId);
		// The hint background has no language suffix; it is always <folder><prefix>_bg.jpg.
		String fileName = path + prefix +"_bg.jpg";
		try (InputStream in = JamDroidObbLoader.open(getActivity(), fileName)) {
			v.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void showHint() {
		// Taps are ignored after completion or while a peek is showing, so repeated taps do not
		// stack more delayed restores.
		if (!mIsJigsawCompleted && !mIsHintVisible) {
			mCompleteImage.setVisibility(View.VISIBLE);
			mJigsawView.setVisibility(View.INVISIBLE);
			mCompleteImage.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mCompleteImage.setVisibility(View.GONE);
					mJigsawView.setVisibility(View.VISIBLE);
					mIsHintVisible = false;
				}
			}, 2000);
			
			// The Runnable clears this flag 2000 ms later, when it puts the puzzle back.
			mIsHintVisible = true;
		}
	}
	
	
	private void showCompleteImage() {
		mCompleteImage.setVisibility(View.VISIBLE);
		mJigsawView.setVisibility(View.INVISIBLE);
		// The play button is revealed here, once the puzzle is solved.
		mBtnPlay.setVisibility(View.VISIBLE);
		
		mIsJigsawCompleted = true;
	}
	
	
	public void notifyBackEvent() {
		NpmPageController ctrl = ((NpmMain) getActivity()).getPageController();
		// The menu's named back stack is cleared before the page controller is asked for the menu
		// with the current group id.
		ctrl.clearBackStack(NpmUnitJigsawMenu.STACK_NAME);
		ctrl.showJigsawMenu(mGroupId, true);
	}

	private void notifyPlayEvent() {
		((NpmMain) getActivity()).getPageController().showJigsawVideo(mGroupId, true);
	}

}
