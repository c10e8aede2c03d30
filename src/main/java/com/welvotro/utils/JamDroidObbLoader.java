/*
 * Opens a named entry from the app's main APK expansion zip and returns its stream, or null when
 * an IOException occurs. The zip is opened on the first successful call and kept in a static
 * field. Later calls reuse it and ignore their context.
 */
package com.welvotro.utils;

import android.content.Context;

import com.welvotro.NpmConfig;

//------------------------------------------------------------------------------
public class JamDroidObbLoader
//------------------------------------------------------------------------------
{
    private static com.android.vending.expansion.zipfile.ZipResourceFile zipPkg = null;
    //--------------------------------------------------------------------------
    public static java.io.InputStream open(final Context context, final String resName)
    //--------------------------------------------------------------------------
    {
        java.io.InputStream inputStream = null;     //null if error
        try {
            // If opening throws, zipPkg stays null and the next call tries again.
            if(zipPkg == null) {
                // Asks for the main expansion file with no patch file (version 0).
                zipPkg = com.android.vending.expansion.zipfile.APKExpansionSupport
                    .getAPKExpansionZipFile(context, NpmConfig.APKX_MAIN_VERSION, 0); //main file
            }
            inputStream = zipPkg.getInputStream(resName);
        } catch (java.io.IOException e) { e.printStackTrace(); }

        return inputStream;
    }
    //--------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
