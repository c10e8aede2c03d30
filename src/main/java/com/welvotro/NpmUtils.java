package com.welvotro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welvotro.controller.NpmLngController;
import com.welvotro.dialog.NpmConfirmDialog;
import com.welvotro.utils.JamDroidViewHelper;
import com.pellavel.npm.insight.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NpmUtils {
    /**
     * get file extension
     * @param fileName a file
     * @return filename extension
     */
    public static String getExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        return i != -1 ? fileName.substring(i + 1, fileName.length()) : new String();
    }

    /**
     * strip off filename extension
     * @param fileName filename with extension
     * @return filename without extension
     */
    public static String clearExtension(String fileName) {
        // Inputs: "a.b.jpg" gives "a.b", and a name with no dot comes back unchanged.
        int i = fileName.lastIndexOf('.');
        return i != -1 ? fileName.substring(0, i) : fileName;
    }

    /**
     * get image file name (link without extension)
     * @param ctx Application context
     * @param imageLink image symbol link
     * @return image file name
     */
    public static String getImageFileName(Context ctx, String imageLink) {
        // ctx is not used. The name is the link with its extension stripped, which is the same
        // stripping unzip applies to non-mp4 entries of the file package.
        return clearExtension(imageLink);
    }

    /**
     * get thumbnail file name (link without extension)
     * @param ctx Application context
     * @param imageLink image symbol link
     * @return thumbnail file name
     */
    public static String getThumbnailFileName(Context ctx, String imageLink) {
        // Produces the same name as getImageFileName for the same link.
        return clearExtension(imageLink);
    }

    /**
     * get video full URI under the external "image" folder
     * @param ctx Application context
     * @param videoLink video symbol link
     * @return video full URI
     */
    public static Uri getVideoPath(Context ctx, String videoLink) {
        // Videos live in the "image" folder with their extension kept, because unzip never strips
        // "mp4". Parsing a bare absolute path yields a Uri with no scheme.
        File f = new File(ctx.getExternalFilesDir("image"), videoLink);
        return Uri.parse(f.getAbsolutePath());
    }

    /**
     * detect if network is available
     */
    public static boolean hasNetwork(Context ctx) {
        boolean res = false;
        // A null context gives false instead of throwing.
        if(ctx != null) {
            ConnectivityManager thisConnectivityManager 
                = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo() is null when there is no active network. It is queried again
            // for each condition.
            if(thisConnectivityManager.getActiveNetworkInfo() != null
                && thisConnectivityManager.getActiveNetworkInfo().isAvailable()
                && thisConnectivityManager.getActiveNetworkInfo().isConnected())
                res = true;
        }
        return res;
    }

    /**
     * choose drawable by current language setting
     * @param ctx
     * @param drawableCh Chinese
     * @param drawableEn English
     * @param drawableJp Japanese
     * @return
     */
    public static int getLngDrawable(Context ctx, int drawableCh, int drawableEn, int drawableJp) {
        // get default drawable
        int res = drawableCh;
        
        // decide by switch
        int lng = NpmConfig.getLanguage(ctx);
        // Any language value other than English or Japanese falls back to the Chinese drawable.
        switch(lng) {
        case NpmConfig.LNG_ENGLISH:
            res = drawableEn;
            break;
        case NpmConfig.LNG_JAPANESE:
            res = drawableJp;
            break;
        default:
            // Chinese
            break;
        }
        
        // return value
        return res;
    }    
    
    /**
     * choose text by current language setting
     * @param ctx
     * @param textCh Chinese
     * @param textEn English
     * @param textJp Japanese
     * @return
     */
    public static String getLngText(Context ctx, String textCh, String textEn, String textJp) {
        // get default text
        String res = textCh;
        
        // decide by switch
        int lng = NpmConfig.getLanguage(ctx);
        // Any language value other than English or Japanese falls back to the Chinese text.
        switch(lng) {
        case NpmConfig.LNG_ENGLISH:
            res = textEn;
            break;
        case NpmConfig.LNG_JAPANESE:
            res = textJp;
            break;
        default:
            // Chinese
            break;
        }
        
        // return value
        return res;
    }

    /**
     * choose string resource by current language setting
     * @param ctx
     * @param textChId Chinese string resource Id
     * @param textEnId English string resource Id
     * @param textJpId Japanese string resource Id
     * @return
     */
    public static String getLngText(Context ctx, int textChId, int textEnId, int textJpId) {
        // All three strings are resolved before one is chosen, so every id must be a valid string
        // resource.
        return NpmUtils.getLngText(ctx, ctx.getString(textChId), ctx.getString(textEnId), ctx.getString(textJpId));
    }
    
    /**
     * switch language for UI elements
     * @param ctx Context
     * @param switcher receiver of the current language
     */
    public static void setLanguage(Context ctx, NpmLngController.LanguageSwitcher switcher) {
        // The switcher is called synchronously, once, with the stored language.
        switcher.onLanguageChanged(NpmConfig.getLanguage(ctx));
    }
    
    
    /**
     * helper method to set TextView text
     * @param v parent View
     * @param viewId TextView resource Id
     * @param content new text
     * @return TextView
     */
    public static TextView setText(View v, int viewId, String content) {
        return JamDroidViewHelper.text(v, viewId, content, true);
    }
    
    public static String getRoomLabel(Context ctx) {
        return NpmUtils.getLngText(ctx, R.string.event_rooms, R.string.event_rooms_en, R.string.event_rooms_jp);
    }
    
    /**
     * Both a camera and autofocus are required. f must be attached to an activity, since
     * getActivity() is dereferenced.
     */
    public static boolean checkCameraFeature(Fragment f, boolean isPromptWhenFail) {
        PackageManager pm = f.getActivity().getPackageManager();
        boolean res = false;
        if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            res = true;
        }
        else {
            if(isPromptWhenFail) {
                String msg = NpmUtils.getLngText(f.getActivity(), 
                    R.string.msg_require_camera,
                    R.string.msg_require_camera_en,
                    R.string.msg_require_camera_jp
                );
                // The dialog is shown only when a feature is missing and prompting was asked for.
                // The result is still false.
                NpmConfirmDialog.newInstance(msg).show(f);
            }
        }
        return res;
    }
    
    /**
     * Compares at day granularity: the start day is inclusive and the end day is exclusive. With
     * end two days after start, this is true on the start day and the next day only. Unparseable
     * or null input gives false.
     */
    public static boolean isEventDuration(String strStartAt, String strEndAt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        boolean res = false;
        Date startAt = null;
        Date endAt = null;
        Date today = null;
        try {
            startAt = dateFormat.parse(strStartAt);
            endAt = dateFormat.parse(strEndAt);
            // Formatting and then parsing "now" truncates it to midnight in the default time zone,
            // so the time of day is ignored.
            today = dateFormat.parse(dateFormat.format(new Date(System.currentTimeMillis())));
            if(today.compareTo(startAt) >= 0 && today.before(endAt)) {
                res = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
}
