package com.welvotro;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Persists update state in the private "update_progress" preferences file, and every setter writes
 * synchronously with commit(). If mConfig is null, getters return their defaults and setters do
 * nothing.
 */
public class UpdateSetting {
    SharedPreferences mConfig = null;

    public UpdateSetting(final Context context) {
        mConfig = context.getSharedPreferences("update_progress", Context.MODE_PRIVATE);
    }

    public int getLastStatus() {
        return mConfig != null ? mConfig.getInt("last_status", -1) : -1;
    }

    public void setLastStatus(int status) {
        if (mConfig != null) {
            mConfig.edit().putInt("last_status", status).commit();
        }
    }

    public long getUpdateSize() {
        return mConfig != null ? mConfig.getLong("update_size", 0) : 0;
    }

    public void setUpdateSize(long updateSize) {
        if (mConfig != null) {
            mConfig.edit().putLong("update_size", updateSize).commit();
        }
    }

    public void setFilePackageUrl(String url) {
        if (mConfig != null) {
            mConfig.edit().putString("file_package_url", url).commit();
        }
    }

    public String getFilePackageUrl() {
        // Returns an empty string, not null, when no URL is stored, so callers can tell "unset"
        // apart from a missing preferences file.
        return mConfig != null ? mConfig.getString("file_package_url", new String())
                : null;
    }

    public void setSqlPackageUrl(String url) {
        if (mConfig != null) {
            mConfig.edit().putString("sql_package_url", url).commit();
        }
    }

    public String getSqlPackageUrl() {
        return mConfig != null ? mConfig.getString("sql_package_url", new String())
                : null;
    }

    public void setSqlZipAbsolutePath(String absolutePath) {
        if (mConfig != null) {
            mConfig.edit().putString("sql_zip_absolute_path", absolutePath).commit();
        }
    }

    /**
     * Unlike the URL getters, this returns null when no path is stored.
     */
    public String getSqlZipAbsolutePath() {
        return mConfig != null ? mConfig.getString("sql_zip_absolute_path", null)
                : null;
    }

    public void setFileZipAbsolutePath(String absolutePath) {
        if (mConfig != null) {
            mConfig.edit().putString("file_zip_absolute_path", absolutePath).commit();
        }
    }

    public String getFileZipAbsolutePath() {
        return mConfig != null ? mConfig.getString("file_zip_absolute_path", null)
                : null;
    }

    public String getMapDownloadLink() {
        return mConfig != null ? mConfig.getString("map_package_url", null) : null;
    }

    public void setMapDownloadLink(final String link) {
        if (mConfig != null) {
            mConfig.edit().putString("map_package_url", link).commit();
        }
    }

    public void setMapZipPath(final String path) {
        if (mConfig != null) {
            mConfig.edit().putString("map_package_zip_path", path).commit();
        }
    }

    public String getMapZipPath() {
        return mConfig != null ? mConfig.getString("map_package_zip_path", null) : null;
    }

    public String getCurMapVersion() {
        // Defaults to "0" so a comparison with the latest version treats a fresh install as older.
        String ret = "0";
        if (mConfig != null) {
            ret = mConfig.getString("map_cur_version", ret);
        }
        return ret;
    }

    public void setCurMapVersion(final String version) {
        if (mConfig != null) {
            mConfig.edit().putString("map_cur_version", version).commit();
        }
    }

    public String getLastestMapVersion() {
        // Defaults to "0", matching getCurMapVersion, so with neither version stored the two
        // compare equal.
        String ret = "0";
        if (mConfig != null) {
            ret = mConfig.getString("map_lastest_version", ret);
        }
        return ret;
    }

    public void setLastestMapVersion(final String version) {
        if (mConfig != null) {
            mConfig.edit().putString("map_lastest_version", version).commit();
        }
    }

    public void setDeleteFilesBeforeUpgradeMap(final String arrString) {
        if (mConfig != null) {
            mConfig.edit().putString("map_delete_files", arrString).commit();
        }
    }

    /**
     * Returns null only when mConfig is null. If "map_delete_files" was never stored, the list is
     * empty; text that is not a JSON array throws JSONException to the caller.
     */
    public JSONArray getDeleteFilesBeforeUpgradeMap() throws JSONException {
        JSONArray ret = null;
        if (mConfig != null) {
            final String deleteFiles = mConfig.getString("map_delete_files", "[]");
            ret = new JSONArray(deleteFiles);
        }
        return ret;
    }
}
