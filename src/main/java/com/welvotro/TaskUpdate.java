/*
 * Downloads, unpacks and applies the update packages recorded by TaskCheckVersion as a resumable
 * sequence of stages driven by a status number persisted in UpdateSetting. doInBackground runs the
 * data files stage, then the SQL stage, then the map stage, and finally executes the SQL script.
 * Each helper writes its outcome status back to the settings, and the loop rereads it to decide
 * whether to move on or retry after a pause. Because the status and partial downloads survive
 * between runs, a new task starts from the last completed stage. Progress reaches the listener
 * through publishProgress, and the final status through onPostExecute.
 */
package com.welvotro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welvotro.storage.AppStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskUpdate extends AsyncTask<Void, UpdateProgress, Integer> {

    /**
     * interface to notify UI updates' information
     */
    public interface OnUpdateListener {
        /**
         * Called on the UI thread with an UpdateFlag ACTION_ value, a percentage and a file name
         * or an empty string.
         */
        public void notifyUpdateProgress(int action, int progress, String message);
        /**
         * Receives the status returned by doInBackground, such as 999 on success or an error code
         * such as 350.
         */
        public void notifyUpdateCompleted(int result);
    }

    /**
     * Holds the persisted stage status, URLs, zip paths, sizes and map versions; each stage's
     * results reach the next stage through it.
     */
    private UpdateSetting mConfig;
    private Context mContext            = null;
    private OnUpdateListener mListener  = null;

    private static final String TAG = TaskUpdate.class.toString();
    /**
     * Data files and map files both unpack into this external folder, and the map delete list is
     * resolved against it too.
     */
    private static final String RESOURCE_FOLDER_NAME = "image";

    public TaskUpdate(Context ctx, OnUpdateListener listener) {
        super();
        this.mContext  = ctx;
        this.mListener = listener;
        this.mConfig   = new UpdateSetting(ctx);
    }

    @Override
    public void onProgressUpdate(UpdateProgress... progress) {
        // Only the first value is read; every publishProgress call in this class passes exactly
        // one.
        UpdateProgress update = progress[0];

        if(mListener != null) {

            mListener.notifyUpdateProgress(update.action, update.percentage, update.extra);

        }
    }

    @Override
    public void onPostExecute(Integer status) {

        if(mListener != null) {

            mListener.notifyUpdateCompleted(status);

        }
    }

    @Override
    protected Integer doInBackground(Void... params) {

        // Starting from the persisted status lets an interrupted run resume; for example, a saved
        // 200 skips the data files loop and begins with the SQL package.
        int status = mConfig.getLastStatus();

        String update_data_url      = mConfig.getFilePackageUrl();
        String update_sql_url       = mConfig.getSqlPackageUrl();

        boolean ready_to_deploy_db  = true;

        // With neither URL set, status becomes 301, which is at least 200 and 300, so both package
        // loops are skipped and the SQL script is not run later.
        if(TextUtils.isEmpty(update_data_url) && TextUtils.isEmpty(update_sql_url)) {

            ready_to_deploy_db  = false;

            // no data or sql package to download, skip data upgrade
            mConfig.setLastStatus(UpdateFlag.STATUS_SKIP_UPGRADE_DATA);

            status = mConfig.getLastStatus();
        }

        //---------------------------------------------------------------
        // Upgrade Data Package Files (.zip)
        //---------------------------------------------------------------
        while(status < UpdateFlag.STATUS_FILE_PACKAGE_READY && !isCancelled()) {

            // Each pass downloads (200 or 150) and, unless the download failed, unzips (200 or
            // 151); any status below 200 repeats the whole pass, including the download, after
            // RETRY_THRESHOLD ms.
            downloadFilePackage();

            status = mConfig.getLastStatus();

            if(status != UpdateFlag.STATUS_DOWNLOAD_FILE_ERROR) {

                unzipFilePackage();

                status = mConfig.getLastStatus();

            }

            // The pause is skipped when the stage succeeded or the task was cancelled, so
            // cancellation ends the loop at once.
            if(status < UpdateFlag.STATUS_FILE_PACKAGE_READY && !isCancelled()) {

                sleep(UpdateFlag.RETRY_THRESHOLD);

            }
        }

        //---------------------------------------------------------------
        // Upgrade SQL Package Files (.zip)
        //---------------------------------------------------------------
        while(status < UpdateFlag.STATUS_SQL_PACKAGE_READY && !isCancelled()) {

            // Same pattern for the SQL package: 300 on success, while 250 or 251 stay below 300
            // and retry.
            downloadSqlPackage();

            status = mConfig.getLastStatus();

            if(status != UpdateFlag.STATUS_DOWNLOAD_SQL_ERROR) {

                unzipSqlPackage();

                status = mConfig.getLastStatus();
            }

            if(status < UpdateFlag.STATUS_SQL_PACKAGE_READY && !isCancelled()) {

                sleep(UpdateFlag.RETRY_THRESHOLD);

            }
        }


        //---------------------------------------------------------------
        // Upgrade Map Files (.zip)
        //---------------------------------------------------------------
        String strMapVersion = mConfig.getLastestMapVersion();

        // An empty latest map version sets 330, which is above 329 and skips the map loop; after a
        // finished SQL stage the status is 300 or 301, below 329, so otherwise the map loop runs.
        if(TextUtils.isEmpty(strMapVersion)) {

            // no new map version, skip the map upgrade
            mConfig.setLastStatus(UpdateFlag.STATUS_SKIP_UPGRADE_MAP);

            status = mConfig.getLastStatus();
        }

        while(status < UpdateFlag.STATUS_MAP_PACKAGE_READY && !isCancelled()) {

            // download map package
            downloadMapPackage();

            // A successful download stores 329, but the delete step then overwrites it with 325 or
            // 322, so the loop ends only once unzipping has also set 329.
            status = mConfig.getLastStatus();

            if(status != UpdateFlag.STATUS_MAP_DOWNLOAD_ERROR) {

                // delete old files
                deleteMapOldFiles(mContext, RESOURCE_FOLDER_NAME);

                status = mConfig.getLastStatus();

            }

            // Unzipping runs only after the whole delete list was processed; a delete error (322)
            // skips it and the next pass starts again from the download.
            if(status == UpdateFlag.STATUS_MAP_DELETE_FILES_COMPLETED) {

                // unzip map package
                unzipMapPackage();

                status = mConfig.getLastStatus();

            }

            // The new version becomes current and the latest version is cleared only after full
            // success, so a failed run leaves the version pending for the next one.
            if(status == UpdateFlag.STATUS_MAP_PACKAGE_READY) {

                mConfig.setCurMapVersion(mConfig.getLastestMapVersion());
                mConfig.setLastestMapVersion("");

            }

            if(status < UpdateFlag.STATUS_MAP_PACKAGE_READY && !isCancelled()) {

                sleep(UpdateFlag.RETRY_THRESHOLD);

            }
        }

        //---------------------------------------------------------------
        // Update Database
        //---------------------------------------------------------------
        if(status != UpdateFlag.STATUS_COMPLETED && !isCancelled()) {

            // ready_to_deploy_db is false only when both package URLs were empty at the start of
            // this run; then no script runs and the result is 999.
            if(ready_to_deploy_db) {

                // update database
                updateDatabase();

                status = mConfig.getLastStatus();

            } else {
                status = UpdateFlag.STATUS_COMPLETED;
            }

            // default the status after complete all tasks
            mConfig.setLastStatus(-1);

        }
        // The persisted status was reset to -1 even if updateDatabase stored 350, so the returned
        // value is where that outcome appears; on cancellation the last stage status is returned
        // and stays persisted for resuming.
        return status;
    }

    /**
     * delay the thread
     * @param delay milliseconds to wait
     */
    private void sleep(int delay) {
        // An interrupt only cuts the pause short; the stage loop then continues.
        try { Thread.sleep(delay); } catch(InterruptedException e2) { e2.printStackTrace(); }
    }

    /**
     * download data package
     */
    private void downloadFilePackage() {

        try {
            // An empty URL counts as success with an empty zip path, so the unzip step does
            // nothing and the stage is marked 200.
            String url = mConfig.getFilePackageUrl();
            if(url != null && url.length() > 0) {
                // A null or empty path is turned into an exception so it ends in the same 150
                // status as an IOException.
                String zip_absolute_path = downloadFile(mContext, url);
                if(zip_absolute_path == null || zip_absolute_path.length() == 0) {
                    throw new Exception();
                }
                mConfig.setFileZipAbsolutePath(zip_absolute_path);
            }
            else {
                mConfig.setFileZipAbsolutePath("");
            }
            // update status when successfully done it's jobs
            mConfig.setLastStatus(UpdateFlag.STATUS_FILE_PACKAGE_READY);
        }
        catch(Exception e) {
            e.printStackTrace();
            // update status when any error occurs
            mConfig.setLastStatus(UpdateFlag.STATUS_DOWNLOAD_FILE_ERROR);
        }

    }

    /**
     * download sql package
     */
    private void downloadSqlPackage() {

        try {
            String url = mConfig.getSqlPackageUrl();

            if(url != null && url.length() > 0) {

                // download file and update zip_absolute_path
                String sqlZipAbsolutePath = downloadFile(mContext, url);

                if(sqlZipAbsolutePath == null || sqlZipAbsolutePath.length() == 0) {

                    throw new Exception();

                }

                mConfig.setSqlZipAbsolutePath(sqlZipAbsolutePath);

            }
            else {

                mConfig.setSqlZipAbsolutePath("");

            }

            // update status when successfully done it's jobs
            mConfig.setLastStatus(UpdateFlag.STATUS_SQL_PACKAGE_READY);

        }
        catch(Exception e) {
            e.printStackTrace();
            // update status when any error occurs
            mConfig.setLastStatus(UpdateFlag.STATUS_DOWNLOAD_SQL_ERROR);
        }

    }

    /**
     * download map package
     */
    private void downloadMapPackage() {
        try {
            // download file and update zip_file_path
            String url = mConfig.getMapDownloadLink();
            if(url != null && !url.isEmpty()) {
                String zip_file_path = downloadFile(mContext, url);
                if(zip_file_path == null || zip_file_path.isEmpty()) throw new Exception();
                mConfig.setMapZipPath(zip_file_path);
            } else {
                mConfig.setMapZipPath("");
            }
            // update status when successfully done it's jobs
            mConfig.setLastStatus(UpdateFlag.STATUS_MAP_PACKAGE_READY);
        }
        catch(Exception e) {
            e.printStackTrace();
            // update status when any error occurs
            mConfig.setLastStatus(UpdateFlag.STATUS_MAP_DOWNLOAD_ERROR);
        }
    }

    /**
     * unzip data package
     */
    private void unzipFilePackage() {

        try {

            String zipAbsolutePath = mConfig.getFileZipAbsolutePath();

            if(zipAbsolutePath != null && zipAbsolutePath.length() > 0) {
                // Data files are unzipped with extension stripping on, so images are stored
                // without extensions while mp4 files keep theirs.
                unzip(mContext, zipAbsolutePath, RESOURCE_FOLDER_NAME, true);
            }

            // update status when successfully done it's jobs
            mConfig.setLastStatus(UpdateFlag.STATUS_FILE_PACKAGE_READY);
        }
        catch(Exception e) {
            e.printStackTrace();
            mConfig.setLastStatus(UpdateFlag.STATUS_UNZIP_FILE_ERROR);
        }

    }

    /**
     * unzip sql package
     */
    private void unzipSqlPackage() {

        try {

            String sqlZipAbsolutePath = mConfig.getSqlZipAbsolutePath();

            if(sqlZipAbsolutePath != null && sqlZipAbsolutePath.length() > 0) {

                // SQL files keep their extensions so updateDatabase can find update.sql in the
                // external sql folder.
                unzip(mContext, sqlZipAbsolutePath, "sql", false);

            }

            // update status when successfully done it's jobs
            mConfig.setLastStatus(UpdateFlag.STATUS_SQL_PACKAGE_READY);

        }
        catch(Exception e) {
            e.printStackTrace();
            // update status when any error occurs
            mConfig.setLastStatus(UpdateFlag.STATUS_UNZIP_SQL_ERROR);
        }

    }

    /**
     * delete the listed old files before replacing map files with new ones
     * @param ctx Context
     * @param resourceFolderName folder holding the files
     */
    private void deleteMapOldFiles(Context ctx, String resourceFolderName) {
        try {
            // A null array is handled like a JSON error and gives 322.
            JSONArray deleteFiles = mConfig.getDeleteFilesBeforeUpgradeMap();
            if(deleteFiles == null) throw new JSONException("json format of deleteFiles is wrong!");
            for(int i = 0; i < deleteFiles.length(); ++i) {
                // Each name is resolved inside the image folder; a name whose canonical path
                // leaves it throws IOException and also gives 322. Missing files are skipped, so
                // files already deleted on an earlier pass do not block a retry.
                File f = resolveInFolder(ctx.getExternalFilesDir(resourceFolderName), deleteFiles.getString(i));
                if(f.exists()) {
                    boolean res = f.delete();
                    if(!res) throw new IOException("can't delete " + f.getAbsolutePath());
                }
            }
            // An empty list reaches here directly and lets unzipping proceed.
            mConfig.setLastStatus(UpdateFlag.STATUS_MAP_DELETE_FILES_COMPLETED);
        } catch (JSONException e) {
            e.printStackTrace();
            mConfig.setLastStatus(UpdateFlag.STATUS_MAP_DELETE_FILES_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            mConfig.setLastStatus(UpdateFlag.STATUS_MAP_DELETE_FILES_ERROR);
        }
    }

    /**
     * unzip map package
     */
    private void unzipMapPackage() {
        try {
            String zip_file_path = mConfig.getMapZipPath();
            if(zip_file_path != null && !zip_file_path.isEmpty()) {
                // Map files keep their extensions.
                unzip(mContext, zip_file_path, RESOURCE_FOLDER_NAME, false);
            }
            mConfig.setLastStatus(UpdateFlag.STATUS_MAP_PACKAGE_READY);
        } catch (Exception e) {
            e.printStackTrace();
            mConfig.setLastStatus(UpdateFlag.STATUS_MAP_UNZIP_ERROR);
        }
    }


    /**
     * execute update.sql and set lastStatus to STATUS_COMPLETED after database is up-to-date
     */
    private void updateDatabase() {

        try {

            // Any exception here, including a rolled-back transaction in execSql, gives 350.
            File sqlDir = mContext.getExternalFilesDir("sql");

            // execute sql
            execSql(mContext, sqlDir, "update.sql");

            // update status when successfully done it's jobs
            mConfig.setLastStatus(UpdateFlag.STATUS_COMPLETED);
        }
        catch(Exception e) {
            e.printStackTrace();
            // update status when any error occurs
            mConfig.setLastStatus(UpdateFlag.STATUS_EXECUTE_SQL_ERROR);
        }

    }


    //-------------------------------------------------------------------------
    // Utilities
    //-------------------------------------------------------------------------

    /**
     * download a zip file, resuming a partial download if present
     * @param ctx Context
     * @param url download link
     * @return the absolute full file path
     */
    private String downloadFile(Context ctx, String url) throws IOException {

        // The file name is the last URL path segment, e.g. a URL ending in /pkg/data.zip saves to
        // data.zip in the external zip folder; a leftover file of that name is treated as a
        // partial download of the same package.
        String[] tokens         = url.split("/");
        String file_name        = tokens[tokens.length - 1];

        File zip = new File(ctx.getExternalFilesDir("zip"), file_name);

        URL dlink               = new URL(url);
        HttpURLConnection conn  = (HttpURLConnection)dlink.openConnection();

        // A leftover file asks the server for only the bytes after its current length.
        if(zip.exists()) { conn.setRequestProperty("RANGE", "bytes=" + zip.length() + "-"); }
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.connect();

        // 檔案不存在，重新開始下載，更新檔案總長度
        if(!zip.exists()) { mConfig.setUpdateSize(conn.getContentLength()); }
        // 檔案存在，重新計較檔案大小才返回（表已經下載完成）
        else if(conn.getContentLength() == -1 || conn.getResponseCode() == 416)  { return zip.getAbsolutePath(); }
        // 伺服器不理會續傳要求而送回整個檔案，從頭重新下載
        else if(conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) { zip.delete(); mConfig.setUpdateSize(conn.getContentLength()); }

        // content_size comes from the stored total rather than this response, because a 206
        // reply's content length counts only the remaining bytes; e.g. 400000 bytes on disk of a
        // stored 1000000 starts at 40 percent.
        long temp_size              = zip.length();
        long content_size           = mConfig.getUpdateSize();

        InputStream input           = conn.getInputStream();
        // Appends when resuming, and overwrites when the file was absent or was just deleted.
        FileOutputStream output     = new FileOutputStream(zip, zip.exists());

        byte[] buffer = new byte[1024];
        int reads;
        int percentage;

        try {
            while((reads = input.read(buffer)) != -1) {
                output.write(buffer, 0, reads);
                temp_size += reads;
                // Cancellation aborts after the current chunk is written; the partial file stays
                // on disk, so the next run resumes from its length.
                if(isCancelled()) {
                    throw new IOException();
                }

                // notify UI progress bar
                percentage = (int)(temp_size * 100.0 / content_size);
                publishProgress(new UpdateProgress(UpdateFlag.ACTION_DOWNLOAD, percentage, file_name));
            }
        } finally {
            input.close();
            output.close();
            conn.disconnect();
        }
        return zip.getAbsolutePath();
    }

    /**
     * unzip file from path to the folder given, then delete the zip file
     * @param ctx Context
     * @param fileAbsolutePath path of the zip file
     * @param dstFolderName the destination folder
     * @param jpgDrawableToBeClearExtension if clear filename extensions except mp4 (ex: beetle.jpg -> beetle)
     */
    private void unzip(Context ctx, String fileAbsolutePath, String dstFolderName, boolean jpgDrawableToBeClearExtension) throws IOException {

        // The zip file is deleted only after every entry was written; if an entry fails, the zip
        // stays and the retry's downloadFile finds it and sends a range request from its length.
        File zipfile                = new File(fileAbsolutePath);
        FileInputStream fi          = new FileInputStream(zipfile);
        ZipInputStream zi           = new ZipInputStream(new BufferedInputStream(fi));
        ZipEntry entry              = null;

        byte buffer[]               = new byte[1024];
        String zip_entry_name       = null;
        int percentage;

        long current_size           = 0;
        long content_size           = zipfile.length();

        File dst;

        try {
            while((entry = zi.getNextEntry()) != null) {
                zip_entry_name = entry.getName();
                int bytes_read;
                String file_extension = NpmUtils.getExtension(zip_entry_name);
                // For example beetle.jpg becomes beetle, while clip.MP4 keeps its name because the
                // comparison ignores case.
                if(jpgDrawableToBeClearExtension) {
                    if(!file_extension.equalsIgnoreCase("mp4"))
                        zip_entry_name = NpmUtils.clearExtension(zip_entry_name);
                }
                // An entry name that resolves outside the destination folder throws IOException,
                // which aborts the whole unzip.
                dst = resolveInFolder(ctx.getExternalFilesDir(dstFolderName), zip_entry_name);
                try(FileOutputStream fo = new FileOutputStream(dst)) {
                    while((bytes_read = zi.read(buffer)) != -1) {
                        fo.write(buffer, 0, bytes_read);
                        current_size += bytes_read;
                    }
                }
                zi.closeEntry();
                if(file_extension.equalsIgnoreCase("mp4")) {
                    Runtime.getRuntime().exec(new String[] { "chmod", "777", dst.getAbsolutePath() });
                }
                // notify UI progress bar
                percentage = (int)(current_size * 100.0 / content_size);
                // The percentage compares uncompressed bytes written so far with the compressed
                // size of the zip file.
                publishProgress(new UpdateProgress(UpdateFlag.ACTION_UNZIP, percentage, zip_entry_name));
            }
        } finally {
            zi.close();
        }
        zipfile.delete();
    }

    /**
     * resolve a relative file name against a folder, making sure the result stays inside it
     * @param folder base folder
     * @param name relative file name
     * @return the resolved file
     * @throws IOException if the name points outside the folder
     */
    private static File resolveInFolder(File folder, String name) throws IOException {
        // Both paths are made canonical so .. segments and links are resolved before the prefix
        // check; e.g. ../x under /files/image resolves to /files/x and is rejected.
        File f = new File(folder, name);
        // A null folder, which getExternalFilesDir can return, is compared as the current
        // directory.
        String basePath = (folder != null ? folder : new File(".")).getCanonicalPath();
        String path = f.getCanonicalPath();
        // The base gets a trailing separator so a sibling such as /files/image2/a does not pass as
        // inside /files/image; the folder itself also fails this check.
        if(!path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("invalid file name: " + name);
        }
        return f;
    }

    /**
     * execute the sql commands (a JSON array) from a local file in one transaction,
     * skipping BEGIN TRANSACTION and COMMIT commands
     * @param ctx Context
     * @param sqlDir folder of the sql file
     * @param sqlFileName sql file name
     * @throws IOException
     * @throws JSONException
     */
    private void execSql(Context ctx, File sqlDir, String sqlFileName) throws IOException, JSONException {
        File sqlFile = new File(sqlDir, sqlFileName);
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[1024];
        int reads;
        // The whole file is read as UTF-8 text and must parse as a JSON array of SQL strings.
        try(InputStreamReader input = new InputStreamReader(new FileInputStream(sqlFile), "UTF-8")) {
            while((reads = input.read(buffer)) != -1) {
                builder.append(buffer, 0, reads);
            }
        }

        JSONArray obj = new JSONArray(builder.toString());
        String command;
        int total_commands = obj.length();

        SQLiteDatabase db = AppStorage.getInstance(ctx).getWritableDatabase();
        db.beginTransaction();
        try {
            for(int i = 0; i < total_commands; ++i) {
                command = obj.getString(i);
                // These exact strings are skipped so the script's own transaction commands do not
                // interfere with the transaction opened here.
                if(!command.equals("BEGIN TRANSACTION") && !command.equals("COMMIT")) {
                    db.execSQL(command);
                }
                // notify UI progress bar
                int current_progress = (int)(i * 100.0 / total_commands);
                // Progress is computed before counting the current command, so 50 commands report
                // 0 up to 98, never 100.
                publishProgress(new UpdateProgress(UpdateFlag.ACTION_EXECUTE_SQL, current_progress, ""));
            }
            // Without this call endTransaction rolls back every command, so a failing command
            // leaves the database as it was and the exception is rethrown to updateDatabase.
            db.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }

    }

}
