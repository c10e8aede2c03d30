/*
 * Custom View that draws nearby uncollected treasures with a hint overlay and reports taps on
 * them. Bitmaps load once through TreasureModel on the first draw. Each location update rebuilds
 * the targets from treasures within range, and each orientation update moves them. A tap on a
 * target stops drawing and hit-testing until resetTreasureFound.
 */
package com.welvotro.treasure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellavel.npm.insight.R;

import java.util.ArrayList;
import java.util.Random;

public class TreasureView extends View implements TreasureModel.OnTreasureInitListener {
	public interface OnFindListener {
		public void onTreasureFound(final int id);
		public void onTreasureNearBy();
		public void onNoNearTreasure();
	}
	private boolean mFoundTreasure = false;
	private boolean mTreasureInit = false;
	private boolean mTreasureReady = false;
	private ArrayList<Treasure> mData = new ArrayList<Treasure>();
	private TreasureModel mModel = null; 
	private OnFindListener mListener = null;
	private ArrayList<TreasureTargetHint> mTargets = new ArrayList<TreasureTargetHint>();
    private int mViewWidth;
    private int mViewHeight;
	private Paint mPaint = null;
	private TreasureHintDrawable mHintDrawable = null;
	private Location mUserLocation = null;
	public TreasureView(final Context context) {
		super(context);
	}
	public TreasureView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	public TreasureView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setOnFindListener(final OnFindListener listener) {
		mListener = listener;
	}
	public void setDataModel(final TreasureModel model) {
		mModel = model;
	}
	public void updateUserLocation(final Location loc) {
		mUserLocation = loc;
		refreshTargets();
		postInvalidate();
	}
	/**
	 * Uses the size from onSizeChanged; before layout both values are 0, which pins every target
	 * at 0,0.
	 */
	public void updateUserOrient(final float pitch, final float bearing) {
		for(int i=0;i<mTargets.size();i++) {
			final Treasure d = mTargets.get(i).getTarget();
			d.updateOrient(pitch, bearing, mViewWidth, mViewHeight);
		}
		postInvalidate();
	}
	public void initHint() {
		if(mPaint == null) {
			mPaint = new Paint();
		}
		if(mHintDrawable==null) {
			mHintDrawable = new TreasureHintDrawable();
			mHintDrawable.load(getResources(), R.drawable.game_treasure_hunt_target_on);
		}
	}
    public void initData(final TreasureModel.OnTreasureInitListener l) {
		// Runs at most once, and only after a model is set; calls made before setDataModel do
		// nothing.
		if(mTreasureInit == false) {
			if(mModel != null) {
				mModel.load(mData, l);
				mTreasureInit = true;
			}
		}
    }
	/**
	 * Calls mPaint.reset, so initHint or a location update must have run first.
	 */
	public void resetTreasureFound() {
		mFoundTreasure = false;
		mPaint.reset();
		refreshTargets();
	}
	/**
	 * Requires a model and a non-null user location.
	 */
	private void refreshTargets() {
		initHint();
		mTargets.clear();
		for(int i=0;i<mData.size();i++) {
			final Treasure d = mData.get(i);
			if(mModel.isCollected(d) == false) {
				if(d.isDistValid(mUserLocation.getLatitude(), mUserLocation.getLongitude())) {
					mTargets.add(new TreasureTargetHint(mHintDrawable, d));
				}
			}
		}
		if(mListener != null) {
			if(mTargets.size()<1) {
				mListener.onNoNearTreasure();
			}
			else {
				mListener.onTreasureNearBy();
			}
			for(int i=0;i<mTargets.size();i++) {
				final Treasure d = mTargets.get(i).getTarget();
				// Index 0 always gets 41, and index 1 with a draw of 100 gets 141; angles are
				// assigned only while a listener is set.
				d.angle = new Random().nextInt(270) * i + 1 + 40; 
			}
		}
	}
	@Override
	public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHeight = h;
	}
	@Override
	public void onTreasureDataReady(final boolean succeed) {
		// onDraw checks this flag, so nothing is drawn before the load finishes or after a failed
		// one.
		mTreasureReady = succeed;
	}
    @Override
    public boolean onTouchEvent(final MotionEvent evt) {
        // hidden targets, once a treasure is found, take no taps
        if(evt.getAction() == MotionEvent.ACTION_DOWN && !mFoundTreasure) {
    		for(int i=0;i<mTargets.size();i++) {
    			final Treasure t = mTargets.get(i).getTarget();
    			// The first target in list order that contains the tap wins, and later overlapping
    			// targets are not reported.
    			if( ( t.isHit(evt.getX(), evt.getY()) )) {
    				if(mListener!=null) {
    					mListener.onTreasureFound(t.getId());
    				}
    				mFoundTreasure = true;
    				return true;
    			}		
    		}
        }
        return super.onTouchEvent(evt);
    }
    protected void onDraw(final Canvas canvas) {
    	if(!isInEditMode()) {
    		// Passing the view as the listener is what sets mTreasureReady; initData ignores
    		// repeat calls.
    		initData(this);
	    	if(mTreasureReady) {
			    if(mFoundTreasure == false) {
			    	if(mTargets!=null) {
			    		for(int i=0;i<mTargets.size();i++) {
			    			mTargets.get(i).draw(canvas, mPaint);
			    		}
			    	}
			    }
	    	}
    	}
    }
}
