/*
 * Reads and writes a local SQLite database of shows, areas, items, favorites, classifications,
 * information texts and table versions, turning cursor rows into the nested record types of
 * AppSqliteOpenHelper. getInstance must run first, because it creates the helper that every other
 * method reads through the static mDatabase field. Each query method gets a database from the
 * helper, copies the rows into new objects, and then closes the cursor and the database before
 * returning. getWritableDatabase is the exception and hands its database to the caller open.
 * Columns ending in _tw, _en and _jp are copied into fields ending in Tw, En and Jp.
 */
package com.welvotro.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds no instance state of its own; the helper and the singleton both live in static fields, so
 * every instance works on the same database.
 */
public class AppStorage {

    /**
     * Assigned in getInstance together with mInstance, and null until the first getInstance call,
     * so the query methods need that call to have happened.
     */
    public static AppSqliteOpenHelper mDatabase = null;
    /**
     * Created lazily by getInstance and returned by each later call.
     */
    public static AppStorage mInstance = null;

    /**
     * Only the first call uses its context to build the helper; later calls return the existing
     * instance and ignore the argument they are given.
     */
    public static AppStorage getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppStorage();
            mDatabase = new AppSqliteOpenHelper(context);
        }
        return mInstance;
    }

    /**
     * Unlike the query methods below, this does not close the database it returns, so the caller
     * must close it when done.
     */
    public SQLiteDatabase getWritableDatabase() {
        return mDatabase.getWritableDatabase();
    }

    /**
     * Every matching row is read in turn and overwrites the same fields, so the last row wins.
     * With no match, an empty NpmInformation comes back, never null.
     */
    public AppSqliteOpenHelper.NpmInformation getInformation(String type) {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String query =
                "SELECT `content_tw`, `content_en`, `content_jp` FROM `information` WHERE `info_type`=?";
        String[] params = {type};
        Cursor cursor = db.rawQuery(query, params);
        AppSqliteOpenHelper.NpmInformation npmInformation = new AppSqliteOpenHelper.NpmInformation();
        while (cursor.moveToNext()) {
            npmInformation.contentTw = cursor.getString(0);
            npmInformation.contentEn = cursor.getString(1);
            npmInformation.contentJp = cursor.getString(2);
        }
        cursor.close();
        db.close();
        return npmInformation;
    }

    /**
     * Rows are sorted by stage and then by rid, and the rid column is stored in the rooms field.
     * An empty shows table gives an empty list rather than null.
     */
    public ArrayList<AppSqliteOpenHelper.NpmEvent> getAllEvents() {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String query =
                "SELECT `sid`, `title_tw`, `title_en`, `title_jp`, `spec_tw`, `spec_en`, `spec_jp`, `thumb`, `stage`, `rid` FROM `shows` ORDER BY `stage`, `rid`";
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<AppSqliteOpenHelper.NpmEvent> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            AppSqliteOpenHelper.NpmEvent npmEvent = new AppSqliteOpenHelper.NpmEvent();
            npmEvent.id = cursor.getString(0);
            npmEvent.titleTw = cursor.getString(1);
            npmEvent.titleEn = cursor.getString(2);
            npmEvent.titleJp = cursor.getString(3);
            npmEvent.specTw = cursor.getString(4);
            npmEvent.specEn = cursor.getString(5);
            npmEvent.specJp = cursor.getString(6);
            npmEvent.thumb = cursor.getString(7);
            npmEvent.stage = cursor.getString(8);
            npmEvent.rooms = cursor.getString(9);
            list.add(npmEvent);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Only the first row for the sid is read. With no match this returns a new NpmEventDetail with
     * its fields unset, while getEventInfo returns null in the same case.
     */
    public AppSqliteOpenHelper.NpmEventDetail getEventDetail(String id) {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String query =
                "SELECT `sid`, `slide_type`, `slide`, `title_tw`, `title_en`, `title_jp`, `rid` FROM `shows` WHERE `sid`=?";
        String[] params = {id};
        Cursor cursor = db.rawQuery(query, params);
        AppSqliteOpenHelper.NpmEventDetail npmEventDetail =
                new AppSqliteOpenHelper.NpmEventDetail();
        if (cursor.moveToNext()) {
            npmEventDetail.id = cursor.getString(0);
            npmEventDetail.slideType = cursor.getString(1);
            npmEventDetail.slide = cursor.getString(2);
            npmEventDetail.titleTw = cursor.getString(3);
            npmEventDetail.titleEn = cursor.getString(4);
            npmEventDetail.titleJp = cursor.getString(5);
            npmEventDetail.rooms = cursor.getString(6);
        }
        cursor.close();
        db.close();
        return npmEventDetail;
    }

    /**
     * Returns null when no show has this sid, so callers must check before reading fields.
     */
    public AppSqliteOpenHelper.NpmEventInfo getEventInfo(String id) {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String query =
                "SELECT `sid`, `title_tw`, `title_en`, `title_jp`, `rid`, `spec_tw`, `spec_en`, `spec_jp` FROM `shows` WHERE `sid`=?";
        String[] params = {id};
        Cursor cursor = db.rawQuery(query, params);
        AppSqliteOpenHelper.NpmEventInfo npmEventInfo = null;
        if (cursor.moveToNext()) {
            npmEventInfo = new AppSqliteOpenHelper.NpmEventInfo();
            npmEventInfo.id = cursor.getString(0);
            npmEventInfo.titleTw = cursor.getString(1);
            npmEventInfo.titleEn = cursor.getString(2);
            npmEventInfo.titleJp = cursor.getString(3);
            npmEventInfo.rooms = cursor.getString(4);
            npmEventInfo.specTw = cursor.getString(5);
            npmEventInfo.specEn = cursor.getString(6);
            npmEventInfo.specJp = cursor.getString(7);
        }
        cursor.close();
        db.close();
        return npmEventInfo;
    }

    /**
     * The rooms argument is bound to the rid column, and rows come back ordered by aid ascending.
     */
    public ArrayList<AppSqliteOpenHelper.NpmEventDetailArea> getAllEventDetailAreas(String rooms) {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String[] columns = {"id", "rid", "aid", "area_tw", "area_en", "area_jp"};
        String selection = "rid=?";
        String[] params = {rooms};
        // The order of the columns array fixes the getString indexes below: aid goes into area and
        // rid goes into room.
        Cursor cursor = db.query("areas", columns, selection, params, null, null, "aid ASC");
        ArrayList<AppSqliteOpenHelper.NpmEventDetailArea> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            AppSqliteOpenHelper.NpmEventDetailArea npmEventDetailArea =
                    new AppSqliteOpenHelper.NpmEventDetailArea();
            npmEventDetailArea.id = cursor.getString(0);
            npmEventDetailArea.room = cursor.getString(1);
            npmEventDetailArea.area = cursor.getString(2);
            npmEventDetailArea.areaTw = cursor.getString(3);
            npmEventDetailArea.areaEn = cursor.getString(4);
            npmEventDetailArea.areaJp = cursor.getString(5);
            list.add(npmEventDetailArea);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * SQLiteDatabase.insert signals failure by returning -1 instead of throwing. That result is
     * dropped here, so a rejected row is not reported. Whether repeating an id adds a second row
     * depends on the favorite table's own constraints.
     */
    public void addFavorite(String id) {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("iid", id);
        db.insert("favorite", null, values);
        db.close();
    }

    /**
     * Deletes every favorite row with this iid, so duplicate rows for one id all go at once. An id
     * with no row makes no change.
     */
    public void removeFavorite(String id) {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        String selection = "`iid`=?";
        String[] selectionArgs = {id};
        db.delete("favorite", selection, selectionArgs);
        db.close();
    }

    /**
     * True as soon as at least one favorite row has this iid. Only the row count is checked; the
     * column values are never read.
     */
    public boolean isFavoriteObj(String id) {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String query = "SELECT `iid` FROM `favorite` WHERE `iid`=?";
        String[] params = {id};
        Cursor cursor = db.rawQuery(query, params);
        boolean isFavorite = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return isFavorite;
    }

    /**
     * inverseOrder only flips the room order: descending when true, ascending otherwise. Favorites
     * with no matching item are left out by the inner join. Only id and thumbnail are filled in.
     */
    public ArrayList<AppSqliteOpenHelper.NpmObj> getAllFavoriteObjs(boolean inverseOrder) {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        // Only the fixed keyword DESC or ASC is appended to the SQL, so no caller text reaches the
        // statement.
        String query =
                "SELECT `items`.`iid`, `items`.`thumb_origin` FROM `favorite` INNER JOIN `items` ON `items`.`iid`=`favorite`.`iid` ORDER BY `items`.`rid` " +
                        (inverseOrder ? "DESC" : "ASC");
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<AppSqliteOpenHelper.NpmObj> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            AppSqliteOpenHelper.NpmObj npmObj = new AppSqliteOpenHelper.NpmObj();
            npmObj.id = cursor.getString(0);
            npmObj.thumbnail = cursor.getString(1);
            list.add(npmObj);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * A row must match both rid and aid. Within that, the sort column sets the order.
     */
    public ArrayList<AppSqliteOpenHelper.NpmObj> getAllObjsFromArea(String rooms, String areas) {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        // These fifteen columns, at indexes 0 to 14, are the same layout that getAllObjsByCategory
        // and getAllObjsByKeyword read with identical getString indexes, so the three lists must
        // change together.
        String query =
                "SELECT `iid`, `rid`, `age_tw`, `age_en`, `age_jp`, `author_tw`, `author_en`, `author_jp`, `title_tw`, `title_en`, `title_jp`, `note_tw`, `note_en`, `note_jp`, `thumb_origin` FROM `items` WHERE `rid`=? AND `aid`=? ORDER BY `items`.`rid` ASC, `sort` ASC";
        String[] params = {rooms, areas};
        Cursor cursor = db.rawQuery(query, params);
        ArrayList<AppSqliteOpenHelper.NpmObj> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            AppSqliteOpenHelper.NpmObj npmObj = new AppSqliteOpenHelper.NpmObj();
            npmObj.id = cursor.getString(0);
            npmObj.room = cursor.getString(1);
            npmObj.ageTw = cursor.getString(2);
            npmObj.ageEn = cursor.getString(3);
            npmObj.ageJp = cursor.getString(4);
            npmObj.authorTw = cursor.getString(5);
            npmObj.authorEn = cursor.getString(6);
            npmObj.authorJp = cursor.getString(7);
            npmObj.titleTw = cursor.getString(8);
            npmObj.titleEn = cursor.getString(9);
            npmObj.titleJp = cursor.getString(10);
            npmObj.noteTw = cursor.getString(11);
            npmObj.noteEn = cursor.getString(12);
            npmObj.noteJp = cursor.getString(13);
            npmObj.thumbnail = cursor.getString(14);
            list.add(npmObj);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The inner join gives one result per classification row whose cid matches. An item linked
     * twice to the same cid therefore appears twice in the list.
     */
    public ArrayList<AppSqliteOpenHelper.NpmObj> getAllObjsByCategory(String cid) {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String query =
                "SELECT `items`.`iid`, `items`.`rid`, `items`.`age_tw`, `items`.`age_en`, `items`.`age_jp`, `items`.`author_tw`, `items`.`author_en`, `items`.`author_jp`, `items`.`title_tw`, `items`.`title_en`, `items`.`title_jp`, `items`.`note_tw`, `items`.`note_en`, `items`.`note_jp`, `items`.`thumb_origin` FROM `classification` INNER JOIN `items` ON `items`.`iid`=`classification`.`iid` WHERE `classification`.`cid`=? ORDER BY `items`.`rid` ASC, `items`.`sort` ASC";
        String[] params = {cid};
        Cursor cursor = db.rawQuery(query, params);
        ArrayList<AppSqliteOpenHelper.NpmObj> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            AppSqliteOpenHelper.NpmObj npmObj = new AppSqliteOpenHelper.NpmObj();
            npmObj.id = cursor.getString(0);
            npmObj.room = cursor.getString(1);
            npmObj.ageTw = cursor.getString(2);
            npmObj.ageEn = cursor.getString(3);
            npmObj.ageJp = cursor.getString(4);
            npmObj.authorTw = cursor.getString(5);
            npmObj.authorEn = cursor.getString(6);
            npmObj.authorJp = cursor.getString(7);
            npmObj.titleTw = cursor.getString(8);
            npmObj.titleEn = cursor.getString(9);
            npmObj.titleJp = cursor.getString(10);
            npmObj.noteTw = cursor.getString(11);
            npmObj.noteEn = cursor.getString(12);
            npmObj.noteJp = cursor.getString(13);
            npmObj.thumbnail = cursor.getString(14);
            list.add(npmObj);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Matches items where any of the nine age, author or title columns, across three languages,
     * contains the keyword as a substring; note columns are not searched. sqlEscapeString wraps
     * the pattern in single quotes and doubles any quote inside, so O'Neil becomes '%O''Neil%'. A
     * % or _ in the keyword still acts as a LIKE wildcard.
     */
    private String getSearchQuery(String keyword) {
        String searchKeyword = DatabaseUtils.sqlEscapeString("%" + keyword + "%");
        // The sort column is selected here, although no caller reads it, so that when this query
        // is nested in place of `items`, the outer ORDER BY on sort can still find that column.
        String query =
                "SELECT " +
                        "`iid`, `rid`, " +
                        "`age_tw`, `age_en`, `age_jp`, " +
                        "`author_tw`, `author_en`, `author_jp`, " +
                        "`title_tw`, `title_en`, `title_jp`, " +
                        "`note_tw`, `note_en`, `note_jp`, " +
                        "`thumb_origin`, `sort` " +
                        "FROM `items` " +
                        "WHERE " +
                        "`age_tw` LIKE " + searchKeyword + " OR " +
                        "`author_tw` LIKE " + searchKeyword + " OR " +
                        "`title_tw` LIKE " + searchKeyword + " OR " +
                        "`age_en` LIKE " + searchKeyword + " OR " +
                        "`author_en` LIKE " + searchKeyword + " OR " +
                        "`title_en` LIKE " + searchKeyword + " OR " +
                        "`age_jp` LIKE " + searchKeyword + " OR " +
                        "`author_jp` LIKE " + searchKeyword + " OR " +
                        "`title_jp` LIKE " + searchKeyword + " " +
                        "ORDER BY `rid` ASC, `sort` ASC";
        return query;
    }

    /**
     * Gives null, not an empty list, when keywords is empty. With keywords a and b, the query for
     * a searches the results of the query for b instead of the whole table, so a row must contain
     * every keyword to be returned.
     */
    public ArrayList<AppSqliteOpenHelper.NpmObj> getAllObjsByKeyword(Context context, String[] keywords) {
        ArrayList<AppSqliteOpenHelper.NpmObj> list = null;
        if (keywords.length >= 1) {
            String query = getSearchQuery(keywords[0]);
            for (int i = 1; i < keywords.length; i++) {
                // The text `items` appears only once in each generated query, in its FROM clause.
                // Each pass swaps that table for the next keyword's query in brackets, so three
                // keywords nest three levels deep, with the last keyword innermost.
                query = query.replace("`items`", "(" + getSearchQuery(keywords[i]) + ")");
            }
            // Writes the complete SQL, keywords included, to the verbose log under the tag demo.
            Log.v("demo", query);
            SQLiteDatabase db = mDatabase.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                AppSqliteOpenHelper.NpmObj npmObj = new AppSqliteOpenHelper.NpmObj();
                npmObj.id = cursor.getString(0);
                npmObj.room = cursor.getString(1);
                npmObj.ageTw = cursor.getString(2);
                npmObj.ageEn = cursor.getString(3);
                npmObj.ageJp = cursor.getString(4);
                npmObj.authorTw = cursor.getString(5);
                npmObj.authorEn = cursor.getString(6);
                npmObj.authorJp = cursor.getString(7);
                npmObj.titleTw = cursor.getString(8);
                npmObj.titleEn = cursor.getString(9);
                npmObj.titleJp = cursor.getString(10);
                npmObj.noteTw = cursor.getString(11);
                npmObj.noteEn = cursor.getString(12);
                npmObj.noteJp = cursor.getString(13);
                npmObj.thumbnail = cursor.getString(14);
                list.add(npmObj);
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * Reads only the first row for this iid and returns null when there is none. The cursor stays
     * open while the image list is reordered and is closed afterwards.
     */
    public AppSqliteOpenHelper.NpmObjDetail getObjDetail(String id, String reverseViewMode) {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String query =
                "SELECT `iid`, `active`, `age_tw`, `age_en`, `age_jp`, `author_tw`, `author_en`, `author_jp`, `title_tw`, `title_en`, `title_jp`, `spec_tw`, `spec_en`, `spec_jp`, `note_tw`, `note_en`, `note_jp`, `brief_tw`, `brief_en`, `brief_jp`, `palace_number`, `attribute`, `images_origin`, `rid`, `aid`, `sid`, `view_mode`, `thumb_origin` FROM `items` WHERE `iid`=?";
        String[] params = {id};
        Cursor cursor = db.rawQuery(query, params);
        AppSqliteOpenHelper.NpmObjDetail npmObjDetail = null;
        if (cursor.moveToNext()) {
            npmObjDetail = new AppSqliteOpenHelper.NpmObjDetail();
            npmObjDetail.id = cursor.getString(0);
            npmObjDetail.active = cursor.getString(1);
            npmObjDetail.ageTw = cursor.getString(2);
            npmObjDetail.ageEn = cursor.getString(3);
            npmObjDetail.ageJp = cursor.getString(4);
            npmObjDetail.authorTw = cursor.getString(5);
            npmObjDetail.authorEn = cursor.getString(6);
            npmObjDetail.authorJp = cursor.getString(7);
            npmObjDetail.titleTw = cursor.getString(8);
            npmObjDetail.titleEn = cursor.getString(9);
            npmObjDetail.titleJp = cursor.getString(10);
            npmObjDetail.specTw = cursor.getString(11);
            npmObjDetail.specEn = cursor.getString(12);
            npmObjDetail.specJp = cursor.getString(13);
            npmObjDetail.noteTw = cursor.getString(14);
            npmObjDetail.noteEn = cursor.getString(15);
            npmObjDetail.noteJp = cursor.getString(16);
            npmObjDetail.briefTw = cursor.getString(17);
            npmObjDetail.briefEn = cursor.getString(18);
            npmObjDetail.briefJp = cursor.getString(19);
            npmObjDetail.palaceNumber = cursor.getString(20);
            npmObjDetail.attribute = cursor.getString(21);
            npmObjDetail.imageOrigin = cursor.getString(22);
            npmObjDetail.room = cursor.getString(23);
            npmObjDetail.area = cursor.getString(24);
            npmObjDetail.eventId = cursor.getString(25);
            npmObjDetail.viewMode = cursor.getString(26);
            npmObjDetail.thumb = cursor.getString(27);
        }
        // When viewMode equals reverseViewMode, the ';'-separated image list is reversed, so
        // "a;b;c" becomes "c;b;a". viewMode and imageOrigin must be non-null for a matching row, or
        // this throws.
        if (npmObjDetail != null && npmObjDetail.viewMode.equals(reverseViewMode)) {
            // String.split drops trailing empty pieces, so a;b; splits into a and b and is rebuilt
            // as b;a without a trailing separator.
            String[] imagesOriginArray = npmObjDetail.imageOrigin.split(";");
            StringBuilder viewRotateImgBuilder = new StringBuilder();
            for (int i = imagesOriginArray.length - 1; i >= 0; i--) {
                viewRotateImgBuilder.append(imagesOriginArray[i]);
                if (i != 0) {
                    viewRotateImgBuilder.append(";");
                }
            }
            npmObjDetail.imageOrigin = viewRotateImgBuilder.toString();
        }
        cursor.close();
        db.close();
        return npmObjDetail;
    }

    /**
     * Each row's table_name chooses the field to fill. Names not listed are skipped, and a
     * repeated name keeps the last row's version. A table with no row leaves its field unset. A
     * null table_name would throw on the first equals call.
     */
    public AppSqliteOpenHelper.NpmVersion getVersions() {
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String query = "SELECT `versions`.`table_name`, `versions`.`version` FROM `versions`";
        Cursor cursor = db.rawQuery(query, null);
        AppSqliteOpenHelper.NpmVersion npmVersion = new AppSqliteOpenHelper.NpmVersion();
        while (cursor.moveToNext()) {
            String tableName = cursor.getString(0);
            String version = cursor.getString(1);
            if (tableName.equals("shows")) {
                npmVersion.shows = version;
            } else if (tableName.equals("information")) {
                npmVersion.information = version;
            } else if (tableName.equals("classifications")) {
                npmVersion.classifications = version;
            } else if (tableName.equals("items")) {
                npmVersion.items = version;
            } else if (tableName.equals("areas")) {
                npmVersion.areas = version;
            }
        }
        cursor.close();
        db.close();
        return npmVersion;
    }

}
