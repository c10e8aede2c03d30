/*
 * Runs a camera-overlay treasure hunt: a fragment streams the back camera into a surface while
 * location fixes and pitch/bearing readings are fed into a TreasureView that does the finding. On
 * start the view loads treasure data; only when that succeeds does the fragment show a waiting
 * dialog and start location and sensor tracking, and the first fix or a missing provider closes
 * that dialog. A find is saved to TreasureCollection, and a "found" mask is shown and then hidden
 * by a delayed handler message, which also resets the view's found state. Images swap per
 * language, and back navigation returns to the help page.
 */
package com.welvotro.unit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotro.NpmMain;
import com.welvotro.NpmUtils;
import com.welvotro.controller.NpmLngController;
import com.welvotro.dialog.NpmConfigDialog;
import com.welvotro.navi.NpmNaviBack;
import com.welvotro.treasure.TreasureCollection;
import com.welvotro.treasure.TreasureLocationManager;
import com.welvotro.treasure.TreasureModel;
import com.welvotro.treasure.TreasureSensorManager;
import com.welvotro.treasure.TreasureView;
import com.pellavel.npm.insight.R;

public class NpmUnitTreasureFinder extends Fragment implements 
        SurfaceHolder.Callback, TreasureLocationManager.OnLocationFixListener,
        TreasureSensorManager.OnOrientChangedListener, TreasureView.OnFindListener,
        TreasureModel.OnTreasureInitListener, NpmLngController.LanguageSwitcher,
        NpmNaviBack.BackableFragment {
    
    /**
     * Back-stack entry name used by show and cleared again in notifyBackEvent.
     */
    public static final String STACK_NAME = "treasure_finder";
    
    /**
     * The Message.what code that TimerHandler reacts to; it is also used to cancel a pending hide.
     */
    public static final int MSG_TIMEOUT_FOUND_VIEW_REMOVE = 123;
    /**
     * Delay in milliseconds before the found mask is hidden.
     */
    public static final long FOUND_VIEW_REMOVE_TIME = 1500;
    
    private SurfaceView mSurface;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    /**
     * True only between a successful startPreview and the next stop, so that stopPreview is never
     * called on a camera that is not previewing.
     */
    private boolean mPreview;
    
    private View mFoundView;
    private ImageView mImgHelp;
    private ImageView mImgHint;
    private ImageView mImgFound;
    private ImageView mImgNoTreasure;
    
    private TreasureSensorManager mSensorMgr; 
    private TreasureLocationManager mLocMgr;
    private TreasureView mTreasureView;
    
    /**
     * Keeps the fragment's reference, so delayed messages are handled on the thread that created
     * this fragment.
     */
    private TimerHandler mTimerHandler = new TimerHandler(this);
    
    private ProgressDialog mWaitingBar;
    /**
     * True from waitForFirstLocFix until the first fix or a provider failure, so that only the
     * first fix closes the dialog.
     */
    private boolean mWaitForFirstFix;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      return inflater.inflate(R.layout.npm_treasure_finder, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFoundView = getView().findViewById(R.id.mask_found);
        mImgHelp = (ImageView)getView().findViewById(R.id.img_help);
        mImgHint = (ImageView)getView().findViewById(R.id.img_hint);
        mImgFound = (ImageView)getView().findViewById(R.id.img_found);
        mImgNoTreasure = (ImageView)getView().findViewById(R.id.img_no_treasure);
        mWaitingBar = new ProgressDialog(getActivity());
        mPreview = false;
        
        // init sensors
        mSensorMgr = new TreasureSensorManager(getActivity());
        mSensorMgr.setOnOrientChangeListener(this);
        // Tracking starts here and is restarted in onTreasureDataReady, because onStop stops it.
        mSensorMgr.startTracking();
        
        // init location tracking 
        mLocMgr = new TreasureLocationManager(getActivity());
        mLocMgr.setOnLocationFixListener(this);
        mLocMgr.newAQueryLocateHandler(this.getActivity());
        
        mTreasureView = (TreasureView)getView().findViewById(R.id.treasure_view);
        mTreasureView.setDataModel(new TreasureModel(getActivity()));
        mTreasureView.setOnFindListener(this);

        // init surface
        mSurface = (SurfaceView)getView().findViewById(R.id.camera_surface);
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder.addCallback(this);
        // Push buffers are needed on older Android versions for a camera preview surface; newer
        // versions ignore this setting.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        updateSkin();
    }
    
    private void hideWaitingBar(){
        // Later fixes find the flag already cleared and leave the dialog alone, even if it was
        // shown again for some other reason.
        if(mWaitForFirstFix && mWaitingBar != null && mWaitingBar.isShowing()){
            mWaitingBar.dismiss();
            mWaitForFirstFix = false;
        }
    }
    
    @Override
    public void onLocationFix(Location loc) {
        // A null fix is ignored completely; the dialog stays open and the view keeps its last
        // location.
        if(loc != null){
            hideWaitingBar();
            mTreasureView.updateUserLocation(loc);
        }
    }
    
    @Override
    public void onProviderNotAvailable() {
        // The dialog is closed here as well so it does not cover the settings prompt; its
        // configure action opens the system location settings.
        hideWaitingBar();
        String gpsMsg = NpmUtils.getLngText(getActivity(), 
                R.string.msg_require_gps, R.string.msg_require_gps_en, R.string.msg_require_gps_jp);
        NpmConfigDialog.newInstance(gpsMsg)
            .setOnConfigListener(mConfigListener).show(this);
        
    }

    @Override
    public void onNoNearTreasure() {
        mImgNoTreasure.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTreasureNearBy() {
        mImgNoTreasure.setVisibility(View.GONE);
    }

    @Override
    public void onOrientChanged(float pitch, float bearing) {
        mTreasureView.updateUserOrient(pitch, bearing);
    }
    
    private NpmConfigDialog.OnConfigListener mConfigListener = 
            new NpmConfigDialog.OnConfigListener(){

        @Override
        public void onConfigure() {
            getActivity().startActivity(new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            
        }
    };
    
    @Override
    public void onStart() {
        super.onStart();
        // Passes this fragment to initData. onTreasureDataReady, further down, is where tracking
        // is started, so nothing follows a location before the data is loaded.
        mTreasureView.initData(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tracking is stopped on every stop, and restarts only after initData reports ready again
        // on the next start.
        if(mWaitingBar.isShowing()) mWaitingBar.dismiss();
        mLocMgr.stopLocationFix();
        mSensorMgr.stopTracking();
    }
    
//------------------------------------------------------------------------------------------
// camera preview    

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview must be stopped before it is pointed at the resized surface. If the camera
        // failed to open, the NullPointerException lands in the catch and mPreview stays false.
        if(mPreview){
            mCamera.stopPreview();
            mPreview = false;
        }
        try{
            mCamera.setPreviewDisplay(holder);
            // Rotates the preview 90 degrees clockwise for portrait display.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            mPreview = true;
            
        }catch(Exception e){
            e.printStackTrace();
        }        
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is held only while the surface exists and is released in surfaceDestroyed.
        // Without a free back camera mCamera stays null and the preview stays empty.
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(mCamera == null) return;
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mPreview = false;
    }
    
//------------------------------------------------------------------------------------------
// treasure found
    
    @Override
    public void onTreasureFound(int treasureId) {
        TreasureCollection tc = new TreasureCollection(getActivity());
        tc.saveCollection(treasureId);        
        mFoundView.setVisibility(View.VISIBLE);
        
        // The message is obtained but not yet queued, so removeMessages only cancels an earlier
        // pending hide. A second find within 1500 ms therefore restarts the full delay instead of
        // hiding the mask early.
        Message msg = Message.obtain(mTimerHandler, MSG_TIMEOUT_FOUND_VIEW_REMOVE);
        mTimerHandler.removeMessages(MSG_TIMEOUT_FOUND_VIEW_REMOVE);
        mTimerHandler.sendMessageDelayed(msg, FOUND_VIEW_REMOVE_TIME);
    }
    
    /**
     * Static nested class holding the fragment explicitly; its only job is to route the timeout
     * message to removeFoundView.
     */
    private static class TimerHandler extends Handler{
        
        private NpmUnitTreasureFinder mFinder;
        
        public TimerHandler(NpmUnitTreasureFinder finder) {
            mFinder = finder;
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_TIMEOUT_FOUND_VIEW_REMOVE && mFinder != null){
                mFinder.removeFoundView();
            }
        }
    }
    
//------------------------------------------------------------------------------------------
// skin 
    
    private void waitForFirstLocFix(){
        // Chooses the message text by the current language from three string resources.
        String msg = NpmUtils.getLngText(getActivity(), 
                R.string.msg_get_loc, R.string.msg_get_loc_en, R.string.msg_get_loc_jp);
        mWaitingBar.setMessage(msg);
        mWaitingBar.show();
        mWaitForFirstFix = true;
    }
    
    private void updateImageByLng(ImageView v, 
            int imgTw, int imgEn, int imgJp){
        // NpmUtils.getLngDrawable picks one of the three resource ids for the current language.
        v.setImageResource(NpmUtils.getLngDrawable(getActivity(), imgTw, imgEn, imgJp));
    }
    
    /**
     * Runs at creation and on every language change, so all four overlay images always match the
     * active language.
     */
    private void updateSkin(){
        updateImageByLng(mImgHelp, R.drawable.game_treasure_hunt_title, 
                R.drawable.game_treasure_hunt_title_en, R.drawable.game_treasure_hunt_title_jp);
        updateImageByLng(mImgHint, R.drawable.game_treasure_hunt_title2, 
                R.drawable.game_treasure_hunt_title2_en, R.drawable.game_treasure_hunt_title2_jp);
        updateImageByLng(mImgFound, R.drawable.game_treasure_hunt_success, 
                R.drawable.game_treasure_hunt_success_en, R.drawable.game_treasure_hunt_success_jp);
        updateImageByLng(mImgNoTreasure, R.drawable.game_treasure_not_found_tw, 
                R.drawable.game_treasure_not_found_en, R.drawable.game_treasure_not_found_jp);
    }

    @Override
    public void onLanguageChanged(int language) {
        updateSkin();
    }
    
    
//------------------------------------------------------------------------------------------
// navigation management    
    
    public static void show(Fragment holder, String fragName){
        // Pops the current top entry, such as the help page, before adding this one, so help and
        // finder do not pile up on the stack.
        holder.getActivity().getSupportFragmentManager().popBackStack();
        FragmentTransaction trans = holder.getActivity().
                getSupportFragmentManager().beginTransaction();
        // The new fragment takes the treasure_panel container under the caller's tag, and the
        // entry is recorded as STACK_NAME.
        trans.replace(R.id.treasure_panel, new NpmUnitTreasureFinder(), fragName);
        trans.addToBackStack(NpmUnitTreasureFinder.STACK_NAME);
        trans.commit();
    }

    @Override
    public void notifyBackEvent() {
        ((NpmMain)getActivity()).getPageController().clearBackStack(STACK_NAME);
        NpmUnitTreasureHelp.show(this, NpmUnitTreasure.PANEL_FRAGMENT_NAME);
    }
    
    private void removeFoundView(){
        mFoundView.setVisibility(View.GONE);
        // Hiding the mask is paired with resetting the view's found state, so the next treasure
        // can be reported.
        mTreasureView.resetTreasureFound();
    }

    @Override
    public void onTreasureDataReady(boolean succeed) {
        // On failure no waiting dialog is shown and location tracking is not started; the view is
        // still told the result either way.
        if(succeed){
            waitForFirstLocFix();
            mLocMgr.startLocationFix();
            mSensorMgr.startTracking();
        }
        mTreasureView.onTreasureDataReady(succeed);
    }

}
