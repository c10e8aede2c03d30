/*
 * Decides when to fetch the latest version from a server and whether it is newer than the
 * installed one. onStart starts VCheckIntentService with the URL once more than minInterval
 * minutes have passed since the time saved in VersionSP. isVersionGreater compares the saved
 * version with the package's versionName.
 */
package com.belrarex.vcheck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class JamVCheck {
	/**
	 * Minutes between checks. The field is static, so a value set through the three-argument
	 * onStart also governs later calls.
	 */
	private static int minInterval = 60;
	
	public static void onStart(Context ctx , String checkUrl){
		if(isNeedCheck(ctx)){
			Intent intent = new Intent(ctx, VCheckIntentService.class);
			intent.putExtra("url", checkUrl);
			ctx.startService(intent);
		}
	}
	
	public static void onStart(Context ctx , String checkUrl , int interval){
		if(interval > 0) minInterval = interval;
		
		if(isNeedCheck(ctx)){
			Intent intent = new Intent(ctx, VCheckIntentService.class);
			intent.putExtra("url", checkUrl);
			ctx.startService(intent);
		}
	}
	
	public static boolean isNeedCheck(Context ctx) {
		long longNow = Calendar.getInstance().getTimeInMillis();
		long longCheckVersion = VersionSP.getTime(ctx);
		
		// The saved time defaults to 0 and moves only on a successful fetch, so a first call, or
		// one after failed fetches, returns true.
		if(longNow - longCheckVersion > minInterval * 60 * 1000L)
			return true;
		 else
			 return false;
	 }
	
    public static boolean isVersionGreater(Context ctx){
    	String versionSP = VersionSP.getVersion(ctx);
    	
    	String versionApp = null;
    	// If the package lookup fails, versionApp stays null and the app side compares as all
    	// zeros.
    	try {
			versionApp = ctx.getPackageManager()
			        .getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	VCheckTool.Log("Vcheck","SERVER:"+str2Float(versionSP));
    	VCheckTool.Log("Vcheck","APP:"+str2Float(versionApp));
    	
    	// An empty stored version becomes 0, so no update is reported until the service has saved
    	// one. Versions are compared part by part, so "1.10" is newer than "1.9".
    	String[] server = versionSP == null ? new String[0] : versionSP.split("\\.");
    	String[] app = versionApp == null ? new String[0] : versionApp.split("\\.");
    	for (int i = 0; i < Math.max(server.length, app.length); i++) {
    		// A missing part counts as 0, so server "2.0" against app "2" ties and the method
    		// returns false.
    		float s = i < server.length ? str2Float(server[i]) : 0;
    		float a = i < app.length ? str2Float(app[i]) : 0;
    		if (s != a) return s > a;
    	}
    	return false;
    }
    
    /*version to float*/
    private static float str2Float(String version){
    	float f = 0;
    	if (version == null || "".equals(version)) return f;
    	
    	String s;
    	
    	// Only the first dot survives: "1.2.3" becomes "1." plus "23", which gives 1.23. The
    	// dot-free parts from the loop take the else branch.
    	if(version.indexOf(".") > -1){
    		String versionFront = version.substring(0,version.indexOf(".")+1).replaceAll("[^0-9.]", "");
    		String versionBack = version.substring(version.indexOf(".")).replaceAll("[^0-9]", "");
    		s = versionFront + versionBack;
    	}else{
    		s = version.replaceAll("[^0-9]","");
    	}
    	
    	// A part with no digits, such as "beta", leaves s empty, so Float.valueOf throws and 0 is
    	// returned.
    	try {
    		f = Float.valueOf(s);
    	} catch (NumberFormatException e) {
    		e.printStackTrace();
    	}
    	return f;
    }
}
