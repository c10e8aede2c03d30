/*
 * Shows a camera preview for QR scanning linked to an event that is named by the "event_id"
 * argument. The camera opens when the preview surface is created and closes on pause. A
 * CaptureHandler drives decoding and calls back through getCameraManager, getHandler,
 * getViewfinderView, drawViewfinder and handleDecode. The decoded text goes to the page controller
 * together with the event's id and rooms.
 */
package com.welvotro.unit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.welvotro.NpmMain;
import com.welvotro.qrcode.CameraManager;
import com.welvotro.qrcode.CaptureHandler;
import com.welvotro.qrcode.ViewfinderView;
import com.welvotro.storage.AppSqliteOpenHelper.NpmEventInfo;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

public class NpmUnitQrcodeCapture extends Fragment implements SurfaceHolder.Callback 
{
    CameraManager       	mCamMgr;
    CaptureHandler      	mCaptureHandler;
    SurfaceView         	mSurfaceView;
    ViewfinderView      	mFinderView;
    /**
     * Null when no "event_id" argument was given; decoded results are then ignored.
     */
    NpmEventInfo        	mEventInfo;

    public @Override View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
    {
        return inflater.inflate(R.layout.capture, container, false);
    }
    
    public @Override void onActivityCreated(Bundle savedState)
    {
    	super.onActivityCreated(savedState);
    	
        Bundle args = getArguments(); 
        if (args != null && args.getString("event_id") != null)
        	mEventInfo = AppStorage.getInstance(getActivity()).getEventInfo(args.getString("event_id"));
        
    	//create surface
        mSurfaceView = (SurfaceView)getView().findViewById(R.id.preview_view);
        // Push-buffer surfaces were required for camera preview on older Android versions; newer
        // versions set this type on their own.
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().addCallback(this);
    }
    
    /**
     * The camera is reopened only when the surface is created again, not in onResume.
     */
    public @Override void onPause() 
    {
        super.onPause();
        destroyCamera();
    }

    public @Override void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    public @Override void surfaceCreated(SurfaceHolder holder)
    {
        createCamera();
    }

    public @Override void surfaceDestroyed(SurfaceHolder holder)
    {
    }  
    
    /**
     * A new CameraManager is built each time. If opening the driver throws, no capture handler is
     * created, so nothing is decoded.
     */
    private void createCamera()
    {
        //create camera manager
        mCamMgr = new CameraManager(getActivity());
        mFinderView = (ViewfinderView)getView().findViewById(R.id.viewfinder_view);
        mFinderView.setCameraManager(mCamMgr); 
        //try to open camera...
        try 
        {
            mCamMgr.openDriver(mSurfaceView.getHolder());
            //create capture handler
            if (mCaptureHandler == null)
            	mCaptureHandler = new CaptureHandler(this, null, null, mCamMgr);
        }
        catch (Exception e) //just catch all exceptions, RuntimeException and IOException...
        {
        	e.printStackTrace();
        }
    }
    
    /**
     * The handler is stopped before the camera closes and is then cleared, so the next
     * createCamera builds a new one.
     */
    private void destroyCamera()
    {
        //quit capture handler
        if (mCaptureHandler != null)
            mCaptureHandler.quitSynchronously();
        mCaptureHandler = null;
        //close camera
        if (mCamMgr != null)
        {
        	// closeDriver runs on a separate thread so onPause does not block on camera release.
        	// The thread closes this manager, even if a resume has created a new one by then.
        	final CameraManager camMgr = mCamMgr;
        	new Thread(new Runnable(){
				public void run() {
					camMgr.closeDriver();
				}
        	}).start();
        }
    }
    
    //-----------------------------------------------------------------------------------------
    //	vision listeners
    //-----------------------------------------------------------------------------------------
    public CameraManager getCameraManager()
    {
        return mCamMgr;
    }

    public ViewfinderView getViewfinderView()
    {
        return mFinderView;
    }
    
    public Handler getHandler()
    {
        return mCaptureHandler;
    }
    
    public void drawViewfinder()
    {
        mFinderView.drawViewfinder();
    }
    
    /**
     * Forwards the decoded text to the page controller, together with the event's id and rooms and
     * a final true flag.
     */
    public void handleDecode(Result rawResult, Bitmap barcode)
    {
    	if (mEventInfo != null)
    	{
            ((NpmMain)getActivity()).getPageController().showDstGuide(mEventInfo.id, rawResult.getText(), mEventInfo.rooms, true);
    	}
    }
}
