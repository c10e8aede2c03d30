package com.welvotro;

import android.content.Context;
import android.net.Uri;

import com.pellavel.npm.insight.R;

/**
 * 所有 App 相關的設定參數
 */
public class NpmConfig {

	/**
	 * Filled on the first getDeviceType call and then reused for the life of the process.
	 */
	private static String DEVICE_TYPE = null;

	public static final int LNG_CHINESE = 0;
	public static final int LNG_ENGLISH = 1;
	public static final int LNG_JAPANESE = 2;
	
	public static final String HOST_NAME = "https://api.gallery.example";

	public static final String GATEWAY = HOST_NAME+"/gateway.php";
	public static final String FILE_BASE =HOST_NAME+"/files/palace_images";
	public static final String VERSION_CHECK_GATEWAY = GATEWAY+"?ctrl=phone_version&system=android";

	public static final String AD_APP_KEY="YOUR_AD_APP_KEY";
	public static final String GCM_PROJECT_ID="YOUR_GCM_PROJECT_ID";
	public static final String TREASURE_TRADE_PWD="YOUR_TREASURE_TRADE_PWD";

	public static final String FACEBOOK_SHARE_PICTURE_URL = HOST_NAME+"/images/app_icon.png";

	public static final boolean SHOW_LOG = false;

	/**
	 * Part of the expansion file name checked by NpmLaunch, and passed to the image cache in
	 * NpmMain.
	 */
	public static final int APKX_MAIN_VERSION = 42;
	public static final long APKX_MAIN_SIZE = 167208018;
	
	public static String NPM_PREF_NAME = "npm";
	public static String NPM_PREF_KEY_LANGUAGE = "language";
	public static String NPM_PREF_KEY_ENABLED_FAVO_DIALOG = "favo_dialog";
	public static String NPM_PREF_MUSIC_VOLUME = "music_volume";
	

	/**
	 * commit writes synchronously; mode 0 is the private preferences mode.
	 */
	public static void saveMusicVolume(Context context, int volume ){
		context.getSharedPreferences(NPM_PREF_NAME, 0).edit().putInt(NPM_PREF_MUSIC_VOLUME, volume).commit();
	}
	public static int loadMusicVolume( Context context ) {
		 // Returns 0 when no volume has been saved.
		 return context.getSharedPreferences(NPM_PREF_NAME, 0).getInt(NPM_PREF_MUSIC_VOLUME, 0);
	}
	 
	/**
	 * -1 means not loaded yet; it is also what getLanguage returns when no language was ever
	 * saved, which NpmLaunch uses to send the user to NpmLng.
	 */
	private static int m_Language=-1;
	public static void setLanguage(Context context,int lang) {
		context.getSharedPreferences(NPM_PREF_NAME, 0).edit().putInt(NPM_PREF_KEY_LANGUAGE, lang).commit();
		m_Language= lang;
	}
	
	public static int getLanguage(Context context) {
		// Preferences are read only while the cache is -1, so once a saved language is loaded it
		// is not read again; with nothing saved, each call reads preferences again.
		if(m_Language==-1) {
			m_Language=  context.getSharedPreferences(NPM_PREF_NAME, 0).getInt(NPM_PREF_KEY_LANGUAGE, -1);	
		}
		return m_Language;
	}
	
	public static String getDeviceType(Context context) {
		if(DEVICE_TYPE==null) {
			DEVICE_TYPE = context.getResources().getString(R.string.device_type);
		}
		return DEVICE_TYPE;
	}

	public static String getShareThumbnailUrl(String filename){
		return FILE_BASE+"/"+filename;		
	}
		
	public static String  getDeviceTypePostfix(Context context) {
		// For a device type "p" this gives "~ap".
		return "~"+getDeviceOS(context);
	}
	
	public static String getDeviceOS(Context context) {
		return "a"+getDeviceType(context);
	}
	
	public static String getJpgPath(Context context,String name) {
		return getResFolder(context) + name + ".jpg";
	}
	
	public static String getPngPath(Context context,String name) {
		return getResFolder(context) + name + ".png";
	}
	
	public static Uri getVideoStream(Context context,String name) {
		return Uri.parse("content://"+NpmZipContentProvider.AUTHORITY+"/"+getDeviceType(context)+"/"+name);
	}
	
	public static Uri getCommonVideoStream(Context context,String name) {
		return Uri.parse("content://"+NpmZipContentProvider.AUTHORITY+"/common/"+name);
	}
	
	public static String getResFolder(Context context) {
		return "obb://"+getDeviceType(context)+"/";
	}	
	
	public static String getAreaPath(String stage,String category,String area) {
		String[] list = area.split(";");
		if (list.length <= 0) return "";		
		String path  = "area://"+stage+"f_"+area.replace(";", "_");
		if (category != null ) path+="|"+Integer.parseInt(category);
		return path;
	}
	
	/**
	 * Example: stage "3", area "A;B" gives "map_3f_A_B.png".
	 */
	public static String getMapPath(String stage,String area) {
		return "map_"+stage+"f_"+area.replace(";", "_")+".png";
	}
	
	
}
