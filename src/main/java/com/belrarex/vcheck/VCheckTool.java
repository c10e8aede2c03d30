/*
 * Writes log lines at warning level, but only while the public DEBUG flag is true.
 */
package com.belrarex.vcheck;

import android.util.Log;

public class VCheckTool {

	public static boolean DEBUG=true;
	public static void Log(String tag, String msg) {
	    if (DEBUG) {
	        Log.w(tag, msg);
	    }
	}
}
