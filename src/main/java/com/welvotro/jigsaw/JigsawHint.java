/*
 * Node with a public hint bitmap; load decodes the given resource through the resizer with a fixed
 * 700 by 800 target.
 */
package com.welvotro.jigsaw;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.welvotro.utils.JamDroidImageResizer;
import com.welvotro.utils.JamDroidNode;

public class JigsawHint extends JamDroidNode {
	public Bitmap bitmap;

	public void load(Resources _resources, int rid, int size) {
		JamDroidImageResizer.decodeSampledBitmapFromResource(_resources, rid, 700, 800);
	}
}
