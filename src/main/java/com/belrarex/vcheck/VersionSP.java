/*
 * Keeps the last server version and the time of the last successful check in the private
 * "VersionCheck" preferences. Missing values read as "" and 0. JamVCheck treats these as no update
 * and as a check being due. Writes use commit(), so they finish before the setter returns.
 */
package com.belrarex.vcheck;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionSP {
	private static final String PREF_NAME = "VersionCheck";
	private static final String KEY_VERSION = "version_now";
	private static final String KEY_TIME = "version_time";
	
	static public void setVersion(final Context ctx, final String v){
		SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_VERSION, v).commit();
	}
	static public String getVersion(final Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_VERSION, "");
	}
	 static public void setTime(final Context ctx, final long v) {
		 SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		 sp.edit().putLong(KEY_TIME, v).commit();
	 }
	 static public long getTime(final Context ctx) {
		 SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		 return sp.getLong(KEY_TIME, 0);
	 }
}
