/*
 * Serves files from APK expansion zip archives as a content provider, answering with its fixed
 * authority string.
 */
package com.welvotro;

import com.android.vending.expansion.zipfile.APEZProvider;

public class NpmZipContentProvider extends APEZProvider {

    @Override
    public String getAuthority() {
        return AUTHORITY;
    }

    public static final String AUTHORITY = "com.pellavel.npm.insight.provider.NpmZipContentProvider";
}
