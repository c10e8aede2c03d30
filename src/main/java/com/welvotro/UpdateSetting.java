/*
 * Persists update and map-pack bookkeeping in a private SharedPreferences file: last status,
 * update size, package URLs, downloaded zip paths, current and latest map versions, and a JSON
 * list of files to delete before a map upgrade. Each setter writes one key from UpdateFlag and
 * commits it at once. Each getter reads one key with a fixed fallback.
 */
package com.welvotro;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class UpdateSetting {
    /**
     * Every accessor guards on null here, so without a preferences object getters return their
     * fallbacks and setters do nothing.
     */
    SharedPreferences mConfig = null;

    /**
     * MODE_PRIVATE keeps the file private to this app; asking for the same name again gives the
     * same preferences store.
     */
    public UpdateSetting(final Context context) {
        mConfig = context.getSharedPreferences(UpdateFlag.PREF_UPDATE_PROGRESS, Context.MODE_PRIVATE);
    }

    public int getLastStatus() {
        // -1 comes back both when no status was saved and when preferences are unavailable, so
        // callers cannot tell those apart.
        return mConfig != null ? mConfig.getInt(UpdateFlag.PREF_KEY_LAST_STATUS, -1) : -1;
    }

    public void setLastStatus(int status) {
        if (mConfig != null) {
            // commit() writes to storage synchronously on the calling thread, unlike apply().
            mConfig.edit().putInt(UpdateFlag.PREF_KEY_LAST_STATUS, status).commit();
        }
    }

    public long getUpdateSize() {
        // 0 is returned when no size has been recorded.
        return mConfig != null ? mConfig.getLong(UpdateFlag.PREF_KEY_UPDATE_SIZE, 0) : 0;
    }

    public void setUpdateSize(long updateSize) {
        if (mConfig != null) {
            mConfig.edit().putLong(UpdateFlag.PREF_KEY_UPDATE_SIZE, updateSize).commit();
        }
    }

    public void setFilePackageUrl(String url) {
        if (mConfig != null) {
            mConfig.edit().putString(UpdateFlag.PREF_KEY_FILE_PACKAGE_URL, url).commit();
        }
    }

    /**
     * An unset key gives a non-null empty string, but a missing preferences object gives null, so
     * callers must handle both.
     */
    public String getFilePackageUrl() {
        return mConfig != null ? mConfig.getString(UpdateFlag.PREF_KEY_FILE_PACKAGE_URL, new String())
                : null;
    }

    public void setSqlPackageUrl(String url) {
        if (mConfig != null) {
            mConfig.edit().putString(UpdateFlag.PREF_KEY_SQL_PACKAGE_URL, url).commit();
        }
    }

    /**
     * Same fallback split as getFilePackageUrl: an empty string when unset, null without
     * preferences.
     */
    public String getSqlPackageUrl() {
        return mConfig != null ? mConfig.getString(UpdateFlag.PREF_KEY_SQL_PACKAGE_URL, new String())
                : null;
    }

    public void setSqlZipAbsolutePath(String absolutePath) {
        if (mConfig != null) {
            mConfig.edit().putString(UpdateFlag.PREF_KEY_SQL_ZIP_ABSOLUTE_PATH, absolutePath).commit();
        }
    }

    /**
     * Unlike the URL getters, an unset path returns null.
     */
    public String getSqlZipAbsolutePath() {
        return mConfig != null ? mConfig.getString(UpdateFlag.PREF_KEY_SQL_ZIP_ABSOLUTE_PATH, null)
                : null;
    }

    public void setFileZipAbsolutePath(String absolutePath) {
        if (mConfig != null) {
            mConfig.edit().putString(UpdateFlag.PREF_KEY_FILE_ZIP_ABSOLUTE_PATH, absolutePath).commit();
        }
    }

    public String getFileZipAbsolutePath() {
        return mConfig != null ? mConfig.getString(UpdateFlag.PREF_KEY_FILE_ZIP_ABSOLUTE_PATH, null)
                : null;
    }

    public String getMapDownloadLink() {
        return mConfig != null ? mConfig.getString(UpdateFlag.PREF_KEY_MAP_PACK_URL, null) : null;
    }

    public void setMapDownloadLink(final String link) {
        if (mConfig != null) {
            mConfig.edit().putString(UpdateFlag.PREF_KEY_MAP_PACK_URL, link).commit();
        }
    }

    public void setMapZipPath(final String path) {
        if (mConfig != null) {
            mConfig.edit().putString(UpdateFlag.PREF_KEY_MAP_PACK_ZIP_PATH, path).commit();
        }
    }

    public String getMapZipPath() {
        return mConfig != null ? mConfig.getString(UpdateFlag.PREF_KEY_MAP_PACK_ZIP_PATH, null) : null;
    }

    /**
     * Versions are kept as strings; "0" is returned both when the key is absent and when
     * preferences are unavailable.
     */
    public String getCurMapVersion() {
        String ret = "0";
        if (mConfig != null) {
            ret = mConfig.getString(UpdateFlag.PREF_KEY_MAP_CUR_VERSION, ret);
        }
        return ret;
    }

    public void setCurMapVersion(final String version) {
        if (mConfig != null) {
            mConfig.edit().putString(UpdateFlag.PREF_KEY_MAP_CUR_VERSION, version).commit();
        }
    }

    /**
     * Same "0" fallback as getCurMapVersion, read from a separate key.
     */
    public String getLastestMapVersion() {
        String ret = "0";
        if (mConfig != null) {
            ret = mConfig.getString(UpdateFlag.PREF_KEY_MAP_LASTEST_VERSION, ret);
        }
        return ret;
    }

    public void setLastestMapVersion(final String version) {
        if (mConfig != null) {
            mConfig.edit().putString(UpdateFlag.PREF_KEY_MAP_LASTEST_VERSION, version).commit();
        }
    }

    /**
     * Stores the text unchecked; getDeleteFilesBeforeUpgradeMap parses it later, so a malformed
     * value surfaces there as a JSONException.
     */
    public void setDeleteFilesBeforeUpgradeMap(final String arrString) {
        if (mConfig != null) {
            mConfig.edit().putString(UpdateFlag.PREF_KEY_MAP_DELETE_FILES, arrString).commit();
        }
    }

    /**
     * Returns null only when mConfig is null. If "map_delete_files" was never stored, the list is
     * empty; text that is not a JSON array throws JSONException to the caller.
     */
    public JSONArray getDeleteFilesBeforeUpgradeMap() throws JSONException {
        JSONArray ret = null;
        if (mConfig != null) {
            final String deleteFiles = mConfig.getString(UpdateFlag.PREF_KEY_MAP_DELETE_FILES, "[]");
            ret = new JSONArray(deleteFiles);
        }
        return ret;
    }
}
