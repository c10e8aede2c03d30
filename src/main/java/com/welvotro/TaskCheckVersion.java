/*
 * Asks the server, off the UI thread, whether new data packages or a new map package exist, and
 * stores what it learns in UpdateSetting for TaskUpdate to act on. doInBackground runs both checks
 * only when a network is available. Each check posts form parameters and parses a JSON reply. The
 * data check saves the file and SQL package links, and the map check saves the new map version,
 * its download link and the list of files to delete. The listener receives 100 if either check
 * found something, otherwise 999.
 */
package com.welvotro;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.welvotro.utils.JamDroidHttpClient;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCheckVersion extends AsyncTask<Void, Void, Integer> {

    /**
     * Called on the UI thread through onPostExecute with STATUS_VDATA_READY (100) or the default
     * 999.
     */
    public interface OnVersionResultListener { public void onVersionReady(int status); }

    private Context mContext;
    private OnVersionResultListener mListener;

    private static final String TAG = TaskCheckVersion.class.toString();

    public TaskCheckVersion(Context ctx, OnVersionResultListener listener) {
        this.mContext = ctx;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // 999 equals UpdateFlag.STATUS_COMPLETED and is returned unchanged when there is no
        // network or neither check finds an update.
        int status = 999;

        if(NpmUtils.hasNetwork(mContext)) {
            if(needUpdateVersion()) {
                status = UpdateFlag.STATUS_VDATA_READY;
            }
            // Runs even after the data check succeeded, so map information is stored in the same
            // pass; either check returning true yields 100.
            if(needUpdateMapVersion()) {
                status = UpdateFlag.STATUS_VDATA_READY;
            }
        }

        return status;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(mListener != null) { mListener.onVersionReady(result); }
    }

    /**
     * Returns true only when the server answers error_code "201", after storing its file_link and
     * sql_link; any exception from storage, the HTTP post or JSON parsing (including a missing
     * key) is caught and yields false.
     */
    private boolean needUpdateVersion() {
        boolean res = false;
        UpdateSetting config = new UpdateSetting(mContext);
        // -1 is what TaskUpdate stores after finishing all stages; any other value means an update
        // run is unfinished, so its saved URLs are kept for it to resume.
        if(config.getLastStatus() == -1) {
            // no pending update, clear the previous package urls
            config.setFilePackageUrl("");
            config.setSqlPackageUrl("");
        }
        try {
            // compose request
            AppSqliteOpenHelper.NpmVersion ver = AppStorage.getInstance(mContext).getVersions();
            ArrayList<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
            reqParams.add(new BasicNameValuePair("ctrl", "version_check"));
            reqParams.add(new BasicNameValuePair("cert_code", NpmEncrypt.getCertCode()));
            reqParams.add(new BasicNameValuePair("os_type", NpmConfig.getDeviceOS(mContext)));
            reqParams.add(new BasicNameValuePair("version_i", ver.information));
            reqParams.add(new BasicNameValuePair("version_s", ver.shows));
            reqParams.add(new BasicNameValuePair("version_q", ver.areas));
            reqParams.add(new BasicNameValuePair("version_c", ver.classifications));
            reqParams.add(new BasicNameValuePair("version_t", ver.items));
            String response = JamDroidHttpClient.post(mContext, "https://appapi.example/gateway.php", reqParams);
            // parse results
            JSONObject json = new JSONObject(response);
            String error_code = json.getString("error_code");
            if(error_code.equals("201")) {
                String file_package_url = json.getString("file_link");
                String sql_package_url = json.getString("sql_link");
                config.setFilePackageUrl(file_package_url);
                config.setSqlPackageUrl(sql_package_url);
                res = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Returns true only when syscode is "200", update_version and file_link are both non-empty,
     * and update_version differs from the latest map version already stored; only then are the
     * version, link and delete list saved.
     */
    private boolean needUpdateMapVersion() {
        boolean res = false;
        UpdateSetting config = new UpdateSetting(mContext);
        // compose request
        ArrayList<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
        reqParams.add(new BasicNameValuePair("ctrl", "image_version_check"));
        reqParams.add(new BasicNameValuePair("cert_code", NpmEncrypt.getCertCode()));
        reqParams.add(new BasicNameValuePair("os_type", NpmConfig.getDeviceOS(mContext)));
        reqParams.add(new BasicNameValuePair("version", config.getCurMapVersion()));
        String strResult = JamDroidHttpClient.post(mContext, "https://appapi.example/gateway.php", reqParams);
        // Returns before parsing when the post gives null or an empty string; a JSONException from
        // a malformed reply is caught and yields false.
        if(strResult == null || strResult.isEmpty()) return false;
        // parse result, retrieve data
        try {
            JSONObject json = new JSONObject(strResult);
            String syscode = json.getString("syscode");
            if(syscode.equals("200")) {
                // optString gives an empty string for a missing key, which the emptiness check
                // below rejects.
                String update_version = json.optString("update_version");
                String file_link = json.optString("file_link");
                String delete_files = json.optString("delete_file");
                if(!TextUtils.isEmpty(update_version) && !TextUtils.isEmpty(file_link)) {
                    if(!config.getLastestMapVersion().equals(update_version)) {
                        config.setLastestMapVersion(update_version);
                        config.setMapDownloadLink(file_link);
                        // The delete list is stored as the raw string; TaskUpdate later reads it
                        // back as a JSON array of names relative to the image folder.
                        config.setDeleteFilesBeforeUpgradeMap(delete_files);
                        res = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
