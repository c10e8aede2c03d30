/*
 * Creates the app's local SQLite database through SQLiteOpenHelper. It makes a `favorite` table,
 * then runs the statements stored in the `palace_client.sql` asset. It also holds public-field
 * record classes whose Tw/En/Jp text fields are passed, with a Context, to NpmUtils.getLngText,
 * plus helpers that turn semicolon-separated room strings into display text. The helper calls
 * onCreate only when no database file exists, and onUpgrade does nothing.
 */
package com.welvotro.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvotro.NpmUtils;

import java.io.InputStream;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

public class AppSqliteOpenHelper extends SQLiteOpenHelper{
    private static final String TAG = AppSqliteOpenHelper.class.toString();
    /**
     * Raising this makes existing databases go to onUpgrade instead of onCreate, so the statements
     * in onCreate would not run for them.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Kept only so onCreate can open the bundled asset.
     */
    private Context mContext;

    private static final String DATABASE_NAME = "npm.db";


    public AppSqliteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Scanner in = null;
            try {
            // Any failure below is thrown, so the creation rolls back and runs again on the next
            // open.
            db.execSQL("CREATE TABLE `favorite`(" + "`iid` TEXT KEY" + ")");
            InputStream is = mContext.getAssets().open("palace_client.sql");
            in = new Scanner(is, "UTF-8");

            // Statements in the asset are split on ");" so the closing parenthesis is restored before executing
            in.useDelimiter("\\);");
            while (in.hasNext()) {
                // Each token is one statement without its closing parenthesis, for example `INSERT
                // INTO t VALUES(1` becomes `INSERT INTO t VALUES(1)` below.
                String sql = in.next();
                // Skips the one-character remainder after the last delimiter, such as a lone
                // trailing newline.
                if (sql.length() > 1) {
                    sql += ")";
                    db.execSQL(sql);
                }
            }
        } catch (Exception ex) {
            // Wraps any failure, including IOException from the asset, in Android's unchecked
            // SQLException so it can leave onCreate.
            throw new SQLException("can't create the database", ex);
        } finally {
            // Stays null when opening the asset failed; closing the Scanner also closes the asset
            // stream.
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static class NpmVersion {
        public String items;
        public String areas;
        public String classifications;
        public String shows;
        public String information;

    }

    /**
     * Shared fields of item records, which NpmObj and NpmObjDetail extend with list and detail
     * fields.
     */
    public static class NpmObjBase {
        public String id;
        public String titleTw;
        public String titleEn;
        public String titleJp;
        public String ageTw;
        public String ageJp;
        public String ageEn;
        public String authorTw;
        public String authorJp;
        public String authorEn;
        public String noteTw;
        public String noteEn;
        public String noteJp;
        public String room;

        /**
         * Like every language getter here, this passes the variants in Tw, En, Jp order, whatever
         * the field declaration order.
         */
        public String getAge(Context context) {
            return NpmUtils.getLngText(context, ageTw, ageEn, ageJp);
        }

        public String getAuthor(Context context) {
            return NpmUtils.getLngText(context, authorTw, authorEn, authorJp);
        }

        public String getTitle(Context context) {
            return NpmUtils.getLngText(context, titleTw, titleEn, titleJp);
        }

        public String getNote(Context context) {
            return NpmUtils.getLngText(context, noteTw, noteEn, noteJp);
        }

        /**
         * Removes every uppercase A and B, so "101A;102B" becomes "101;102".
         */
        private String getRoom() {
            return room.replace("A", "").replace("B", "");
        }

        /**
         * "101A;102B" gives "101\n102", one room per line.
         */
        public String getRoomName() {
            return getRoom().replace(";", "\n");
        }
    }

    public static class NpmObj extends NpmObjBase {
        public String thumbnail;
    }

    public static class NpmObjDetail extends NpmObjBase {
        public String attribute;
        public String briefTw;
        public String briefEn;
        public String briefJp;
        public String specTw;
        public String specEn;
        public String specJp;
        public String thumb;
        public String imageOrigin;
        public String area;
        public String eventId;
        public String active;
        public String viewMode;
        public String palaceNumber;

        public String getBrief(Context context) {
            return NpmUtils.getLngText(context, briefTw, briefEn, briefJp);
        }

        public String getSpec(Context context) {
            return NpmUtils.getLngText(context, specTw, specEn, specJp);
        }
    }




    public static class NpmInformation {

        public String contentTw;
        public String contentEn;
        public String contentJp;

        public String getContent(Context context) {
            return NpmUtils.getLngText(context, contentTw, contentEn, contentJp);
        }
    }

    public static class NpmEventDetailArea {
        public String id;
        public String areaTw;
        public String areaEn;
        public String areaJp;
        public String area;
        public String room;

        public String getArea(Context context) {
            return NpmUtils.getLngText(context, areaTw, areaEn, areaJp);
        }
    }

    /**
     * Base of the event records; rooms holds semicolon-separated room codes.
     */
    public static class NpmEventBase {
        public String id;
        public String titleTw;
        public String titleJp;
        public String titleEn;
        public String rooms;

        private String getRoom() {
            // Removes all ASCII letters of either case, unlike the A/B-only stripping in
            // NpmObjBase.
            return rooms.replaceAll("[A-Za-z]", "");
        }

        /**
         * Strips letters and spaces, splits on ';', then de-duplicates and sorts through a
         * TreeSet. For example "B103; A101;103" becomes "103;101;103" and then {"101","103"},
         * which gives "101 ,103". Sorting is by string, so "9" comes after "10".
         */
        public String getFormatRoom() {
            String[] rooms = this.getRoom().replace(" ", "").split(";");
            Set<String> roomSet = new TreeSet<>();
            for (String room : rooms) {
                roomSet.add(room);
            }
            String output = "";
            boolean isFirst = true;
            for (String room : roomSet) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    // The separator is space then comma, placed before every room except the
                    // first.
                    output += " ,";
                }
                output += room;
            }

            return output;
        }

        public String getRoomName() {
            return this.getRoom().replace(";", "\n");
        }

        public String getTitle(Context context) {
            return NpmUtils.getLngText(context, titleTw, titleEn, titleJp);
        }
    }

    public static class NpmEventInfo extends NpmEventBase {

        public String specTw;
        public String specEn;
        public String specJp;

        /**
         * Keeps letters, spaces, duplicates and the original order, so "A101;B102" becomes "A101,
         * B102".
         */
        @Override
        public String getFormatRoom() {
            return rooms.replaceAll(";", ", ");
        }
    }

    public static class NpmEventDetail extends NpmEventBase {

        public String slideType;
        public String slide;

    }

    public static class NpmEvent extends NpmEventBase {
        public String stage;
        public String thumb;
        public String specTw;
        public String specEn;
        public String specJp;
    }

}
