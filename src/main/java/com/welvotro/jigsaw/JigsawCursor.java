/*
 * Touch-effect sprite: load decodes the drawable and records its size, setPosition is overridden
 * to centre the image on the given point, and render draws only once the sprite is loaded and
 * while setVisible(true) is in effect.
 */
package com.welvotro.jigsaw;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welvotro.utils.JamDroidNode;
import com.pellavel.npm.insight.R;

public class JigsawCursor extends JamDroidNode {
	private Bitmap bitmap;
	private Rect dimen = new Rect();
	private boolean cursorVisible = false;

	public void load(Resources res) {
		bitmap = BitmapFactory.decodeResource(res, R.drawable.game_jigsaw_touch_effect);
		dimen.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public void render(Canvas c, Paint p) {
		if (bitmap != null) {
			if (cursorVisible == true)
				c.drawBitmap(bitmap, getWorldMatrix(), p);
		}
		return;
	}

	@Override
	public void setPosition(float left, float top) {
		// Offsets by half the size using integer division: a 64 by 64 image placed at 100,100 gets
		// its top-left at 68,68. Before load the size is zero and no offset applies.
		super.setPosition(left - dimen.width() / 2, top - dimen.height() / 2);
	}

	public void setVisible(boolean show) {
		cursorVisible = show;
	}
}
