package com.welvotro.treasure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * Pairs a treasure with the hint overlay drawn over it.
 */
public class TreasureTargetHint {
	private TreasureHintDrawable mDrawable = null;
	private Treasure mTarget = null;
	private Point mPos = new Point();
	public TreasureTargetHint(final TreasureHintDrawable drawable, final Treasure target) {
		mDrawable = drawable;
		mTarget = target;
	}
	public void draw(final Canvas canvas, final Paint paint) {
		if(mTarget != null) {
			mTarget.draw(canvas, paint);
			if(mDrawable != null) {
		        // Moves the overlay back by half the size difference so both share a center; e.g.
		        // a 100 px hint over a 60 px treasure starts 20 px before the treasure.
		        mPos.x = mTarget.pos.x - (mDrawable.dimen.width() - mTarget.w) / 2;
		        mPos.y = mTarget.pos.y - (mDrawable.dimen.height() - mTarget.h) / 2;
				mDrawable.draw(canvas, paint, mPos);
			}
		}
	}
	public Treasure getTarget() {
		return mTarget;
	}
}
