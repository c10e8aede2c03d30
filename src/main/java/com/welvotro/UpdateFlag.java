/*
 * Shared constants for the update process: stage status codes persisted between runs, progress
 * action codes, the retry pause and preference key names.
 */
package com.welvotro;

public class UpdateFlag {

    /**
     * Also TaskCheckVersion's default result when no update is found.
     */
    public static final int STATUS_COMPLETED            = 999;
    /**
     * 301 and 330 sit just above the SQL ready value 300 and the map ready value 329, so
     * TaskUpdate's below-threshold loops skip those stages.
     */
    public static final int STATUS_SKIP_UPGRADE_DATA    = 301;
    public static final int STATUS_SKIP_UPGRADE_MAP     = 330;
    public static final int STATUS_VDATA_READY          = 100;	// version data
    /**
     * Stage order is files 200, SQL 300, map 329; TaskUpdate retries a stage while status is below
     * its ready value, so numeric order must match stage order.
     */
    public static final int STATUS_SQL_PACKAGE_READY    = 300;	// sql
    public static final int STATUS_FILE_PACKAGE_READY   = 200;	// files (images/mp4)
    public static final int STATUS_MAP_PACKAGE_READY    = 329;

    /**
     * Each stage's error codes lie between the previous ready value and its own, e.g. 150 and 151
     * below 200, 250 and 251 below 300, so an error retries that stage without rerunning earlier
     * ones.
     */
    public static final int STATUS_DOWNLOAD_SQL_ERROR   = 250;
    public static final int STATUS_DOWNLOAD_FILE_ERROR  = 150;
    public static final int STATUS_UNZIP_SQL_ERROR      = 251;
    public static final int STATUS_UNZIP_FILE_ERROR     = 151;
    /**
     * Returned by TaskUpdate after a failed SQL script.
     */
    public static final int STATUS_EXECUTE_SQL_ERROR    = 350;

    public static final int STATUS_VDATA_RESPONSE_ERROR = 50;
    public static final int STATUS_VDATA_RESPONSE_OK    = 51;
    public static final int STATUS_VDATA_FETCH_TIMEOUT  = 52;	// version data fetch timeout
    public static final int STATUS_VDATA_FORMAT_ERROR   = 53;	// Json format error
    public static final int STATUS_CERT_CODE_ERROR      = 56;	// certification code error
    public static final int STATUS_FILE_PATH_ERROR      = 54;	// data package url format error
    public static final int STATUS_SQL_PATH_ERROR       = 55;	// sql package url format error

    /**
     * Map codes 320 to 325 are all below 329, so delete or unzip errors retry, and 325 marks the
     * point where unzipping may start.
     */
    public static final int STATUS_MAP_DOWNLOAD_ERROR   = 320;
    public static final int STATUS_MAP_UNZIP_ERROR      = 321;
    public static final int STATUS_MAP_DELETE_FILES_COMPLETED = 325; // old map files deleted
    public static final int STATUS_MAP_DELETE_FILES_ERROR = 322;

    // 資料更新狀況回報
    public static final int ACTION_CHECKING             = 0x01;
    /**
     * Passed as the action of UpdateProgress so the listener knows which step a percentage belongs
     * to.
     */
    public static final int ACTION_DOWNLOAD             = 0x02;
    public static final int ACTION_UNZIP                = 0x03;
    public static final int ACTION_EXECUTE_SQL          = 0x04;
    /**
     * Milliseconds TaskUpdate sleeps before retrying a failed stage.
     */
    public static final int RETRY_THRESHOLD             = 2000;

    //------------------------------------------------------------
    // UPDATE RELATED PREFERENCES
    //------------------------------------------------------------

    public static final String PREF_KEY_SQL_PACKAGE_URL         = "sql_package_url";
    public static final String PREF_KEY_FILE_PACKAGE_URL        = "file_package_url";

    // for resuming update process
    public static final String PREF_KEY_LAST_STATUS             = "last_status";
    public static final String PREF_KEY_UPDATE_SIZE             = "update_size";

    public static final String PREF_KEY_FILE_ZIP_ABSOLUTE_PATH  = "file_zip_absolute_path";
    public static final String PREF_KEY_SQL_ZIP_ABSOLUTE_PATH   = "sql_zip_absolute_path";

    public static final String PREF_UPDATE_PROGRESS             = "update_progress";

    public static final String PREF_KEY_MAP_LASTEST_VERSION   = "map_lastest_version";
    public static final String PREF_KEY_MAP_CUR_VERSION       = "map_cur_version";
    public static final String PREF_KEY_MAP_PACK_URL          = "map_package_url";
    public static final String PREF_KEY_MAP_PACK_ZIP_PATH     = "map_package_zip_path";
    public static final String PREF_KEY_MAP_DELETE_FILES      = "map_delete_files";
}
