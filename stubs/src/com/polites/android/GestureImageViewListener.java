/*
 * Replacement of the GestureImageView library's listener interface (the library is not served by
 * any registry reached here). Written from the callers in this project.
 */
package com.polites.android;

public interface GestureImageViewListener {
	public void onTouch(float x, float y);

	public void onScale(float scale);

	public void onPosition(float x, float y);
}
