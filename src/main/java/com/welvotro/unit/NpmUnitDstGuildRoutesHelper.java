/*
 * Builds the ordered list of steps that guide a visitor from a source room to one or more
 * destination rooms. Each step is a RouteDataInfo that supplies a number badge, a help text and a
 * map image name. Room strings are semicolon-separated ids, and the first character of a room id
 * is read as its floor. getRouteDatas groups the destination rooms by floor and walks the floors
 * in ascending order, emitting a source step, an optional pass-through step and a destination step
 * for each floor while carrying the current room forward. The inner step classes read this
 * helper's Context, its destination string and getStage, so they can only be created through a
 * helper instance.
 */
package com.welvotro.unit;

import android.content.Context;

import com.welvotro.NpmConfig;
import com.welvotro.NpmUtils;
import com.pellavel.npm.insight.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NpmUnitDstGuildRoutesHelper {

    /**
     * Floor characters as returned by getStage; RouteSrc compares against them to pick help texts
     * and image suffixes.
     */
    private static final char STAGE_1F = '1';
    private static final char STAGE_2F = '2';
    private static final char STAGE_3F = '3';

    /**
     * Number badges indexed by a step's position in the route list; the list holds nine entries,
     * so steps with index 9 or more get no badge (see getNumberImage).
     */
    private static final int[] IMAGE_NUMBER_LIST = { R.drawable.area_no_1_off,
            R.drawable.area_no_2_off,
            R.drawable.area_no_3_off, R.drawable.area_no_4_off,
            R.drawable.area_no_5_off, R.drawable.area_no_6_off,
            R.drawable.area_no_7_off, R.drawable.area_no_8_off,
            R.drawable.area_no_9_off };

    private String mSrcRoomId = null;
    private String mDstRoomId = null;
    private String[] mDstRooms = null;

    private Context mContext;
    private Character mSrcTestStage = null;

    /**
     * Both arguments are semicolon-separated room lists and must not be null; the first source
     * room must be non-empty, since getStage reads its first character.
     */
    NpmUnitDstGuildRoutesHelper(Context context, String srcRoomId,
            String dstRoomId) {
        mSrcRoomId = initSrcRoomId(srcRoomId);
        mDstRoomId = dstRoomId;
        // Empty segments, e.g. from a leading or doubled ';', are kept here and dropped in
        // getRoomMap.
        mDstRooms = dstRoomId.split(";");
        mContext = context;
        mSrcTestStage = getStage(mSrcRoomId);
    }

    private String initSrcRoomId(String srcRoomId) {
        // :: Use the first room in the list.
        return srcRoomId.split(";")[0];
    }

    /**
     * Keys each non-empty room by its floor character, so only one room per floor survives:
     * "301;305" ends as {'3' -> "305"}, because a later room on the same floor overwrites the
     * earlier one, and the route visits each floor once.
     */
    private Map<Character, String> getRoomMap(String[] rooms) {
        Map<Character, String> roomMap = new HashMap<Character, String>();
        for (String room : rooms) {
            if (!room.isEmpty()) {
                roomMap.put(getStage(room), room);
            }
        }
        return roomMap;
    }

    /**
     * For each destination floor in ascending order: a step from the current
     * room, a pass-through step when more than one floor lies between, and the
     * destination map.
     * 
     * @return
     */
    public ArrayList<RouteDataInfo> getRouteDatas() {
        ArrayList<RouteDataInfo> routes = new ArrayList<NpmUnitDstGuildRoutesHelper.RouteDataInfo>();
        Map<Character, String> roomMap = getRoomMap(mDstRooms);
        String cur = mSrcRoomId;
        // Running step index shared by all three step kinds, so badge numbers run 0, 1, 2 and so
        // on across the whole route.
        int i = 0;
        ArrayList<Character> order = getKeyOrder(roomMap.keySet());
        for (Character stage : order) {
            String dst = roomMap.get(stage);
            // Example: source "101" with destinations "203;305" gives RouteSrc(0,101,203),
            // RouteDst(1,'2'), RouteSrc(2,203,305), RouteDst(3,'3'); with "305" alone the floors
            // are two apart, so RouteThrough(1) is inserted before RouteDst(2,'3').
            routes.add(new RouteSrc(i++, cur, dst));
            if (needThroughStage(cur, dst)) {
                routes.add(new RouteThrough(i++, cur, dst));
            }
            routes.add(new RouteDst(i++, stage));
            // The next floor's leg starts from the room just reached, not from the original
            // source.
            cur = dst;
        }
        return routes;
    }

    private ArrayList<Character> getKeyOrder(Set<Character> base) {
        ArrayList<Character> sort = new ArrayList<Character>(base);
        Collections.sort(sort, new StageComparator());
        return sort;
    }

    private class StageComparator implements Comparator<Character> {
        @Override
        public int compare(Character o1, Character o2) {
            // Subtracting the unboxed chars orders digit floors numerically ('1' < '2' < '3');
            // chars are small non-negative values, so the difference cannot overflow.
            return o1 - o2;
        }
    }

    /**
     * True when the floors are more than one apart, e.g. 1F to 3F (distance 2); adjacent floors
     * and the same floor need no pass-through step.
     */
    private boolean needThroughStage(String srcRoom, String dstRoom) {
        int from = getStageValue(srcRoom);
        int to = getStageValue(dstRoom);
        return stageDistance(from, to) > 1;
    }

    private int stageDistance(int from, int to) {
        int distance = from - to;
        return distance > 0 ? distance : -distance;
    }

    /**
     * Character.getNumericValue turns '2' into 2, a letter into its base-36 value ('b' gives 11)
     * and any other character into -1.
     */
    public Integer getStageValue(String rooms) {
        // 取第一個房間的樓層
        return Character.getNumericValue(getStage(rooms));
    }

    /**
     * Lowercasing makes a letter floor prefix compare the same in either case; an empty first room
     * throws StringIndexOutOfBoundsException.
     */
    public Character getStage(String rooms) {
        // 取第一個房間的樓層
        return rooms.split(";")[0].toLowerCase(Locale.getDefault()).charAt(0);
    }

    /**
     * 前往目的地圖標口資訊。
     */
    public abstract static class RouteDataInfo {
        /**
         * Position of the step in the route list, set from the running counter in getRouteDatas;
         * it selects the badge image.
         */
        protected int index;

        public RouteDataInfo(int index) {
            this.index = index;

        }

        /**
         * An index past the nine-entry list is caught, and 0 is returned instead of a drawable id.
         */
        public int getNumberImage() {
            int imageNumber = 0;
            try {
                imageNumber = IMAGE_NUMBER_LIST[index];
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return imageNumber;
        }

        /**
         * Source and pass-through steps override isObb to return true, and destination steps
         * override isDisk; the base returns false for both.
         */
        public boolean isObb() {
            return false;
        }

        public boolean isDisk() {
            return false;
        }

        public abstract String getHelpMsg();

        public abstract String getStageImage();
    }

    /**
     * Destination step that shows the map of one floor.
     */
    public class RouteDst extends RouteDataInfo {

        private Character stage;

        public RouteDst(int index, Character stage) {
            super(index);
            this.stage = stage;
        }

        public boolean isDisk() {
            return true;
        }

        public String getHelpMsg() {
            return NpmUtils
                    .getLngText(mContext, R.string.dst_map_help,
                            R.string.dst_map_help_en,
                            R.string.dst_map_help_jp);
        }

        public String getStageImage() {
            // The whole semicolon list of destination rooms, not just this floor's room, is passed
            // to NpmConfig.getMapPath.
            return NpmConfig.getMapPath(String.valueOf(stage),
                    mDstRoomId);
        }
    }

    /**
     * Step from the current room toward the next destination room; the floors of both rooms are
     * read once at construction.
     */
    public class RouteSrc extends RouteDataInfo {
        private Character srcStage;
        private Character dstStage;
        private String src;
        private String dst;

        public RouteSrc(int index, String src, String dst) {
            super(index);
            this.src = src;
            this.dst = dst;
            srcStage = getStage(src);
            dstStage = getStage(dst);
        }

        public boolean isObb() {
            return true;
        }

        public String getStageImage() {
            String postfix = getImagePostfix();
            // Letters are stripped from the source id before the floor-dependent suffix is added:
            // "203" to "305" gives "map_203_from_to_3f", "203" to "302" gives
            // "map_203_from_to301_304", and "101" to any other floor gives "map_101_from_to2_3".
            return "map_" + src.replaceAll("[a-zA-Z]", "") + "_from"
                    + postfix;
        }

        public String getHelpMsg() {
            String text = null;
            // The same floor gets the plain help text; every other case uses the cross-floor text
            // and fills its "[floor]" placeholder.
            if (srcStage == dstStage) {
                text = NpmUtils
                        .getLngText(mContext, R.string.dst_map_help_stage,
                                R.string.dst_map_help_stage_en,
                                R.string.dst_map_help_stage_jp);
            } else if ((srcStage == STAGE_1F && dstStage == STAGE_3F)
                    || (srcStage == STAGE_3F && dstStage == STAGE_1F)) {
                // Between 1F and 3F the placeholder becomes "2F", the floor passed through, rather
                // than the destination floor.
                text = NpmUtils.getLngText(mContext,
                        R.string.dst_map_help_stage_diff,
                        R.string.dst_map_help_stage_diff_en,
                        R.string.dst_map_help_stage_diff_jp);
                text = text.replace("[floor]", "2F");
            } else {
                text = NpmUtils.getLngText(mContext,
                        R.string.dst_map_help_stage_diff,
                        R.string.dst_map_help_stage_diff_en,
                        R.string.dst_map_help_stage_diff_jp);
                // Other floor changes name the destination floor: dstStage '2' becomes "2F".
                text = text.replace("[floor]", dstStage + "F");
            }
            return text;
        }

        private String getImagePostfix() {
            String postfix = "";
            // A source floor other than 1, 2 or 3 matches no case and keeps the empty suffix,
            // giving the plain "_from" image.
            switch (srcStage) {
            case STAGE_1F:
                postfix = getStage1ImagePostfix();
                break;
            case STAGE_2F:
                postfix = getStage2ImagePostfix();
                break;
            case STAGE_3F:
                postfix = getStage3ImagePostfix();
                break;
            }
            return postfix;
        }

        private String getStage1ImagePostfix() {
            return (srcStage == dstStage) ? "" : "_to2_3";
        }

        /**
         * From 2F, rooms 301, 302 and 304 share one image; any other room on another floor uses
         * "_to_<floor>f", e.g. "_to_1f".
         */
        private String getStage2ImagePostfix() {
            String postfix;
            if (srcStage == dstStage) {
                postfix = "";
            } else if (dst.equals("301") || dst.equals("302") || dst.equals("304")) {
                postfix = "_to301_304";
            } else {
                postfix = "_to_" + dstStage + "f";
            }
            return postfix;
        }

        private String getStage3ImagePostfix() {
            return (srcStage == dstStage) ? "" : "_to1_2";
        }
    }

    /**
     * Pass-through step on 2F, added only when a leg spans more than one floor, such as 1F to 3F
     * or back.
     */
    public class RouteThrough extends RouteDataInfo {
        private String src;
        private String dst;
        private Character dstStage;

        public RouteThrough(int index, String src, String dst) {
            super(index);
            this.src = src;
            this.dst = dst;
            dstStage = getStage(dst);
        }

        public boolean isObb() {
            return true;
        }

        public String getHelpMsg() {
            String text = NpmUtils.getLngText(mContext,
                    R.string.dst_map_help_stage_diff,
                    R.string.dst_map_help_stage_diff_en,
                    R.string.dst_map_help_stage_diff_jp);
            // The placeholder gets the destination floor, e.g. "3F" on the way from 1F to 3F.
            text = text.replace("[floor]", dstStage + "F");
            return text;
        }

        public String getStageImage() {
            String c = getImagePostfix(dst);
            // Example: "101" to "305" gives "map_2f_through_1_to_3_b", "101" to "302" gives
            // "map_2f_through_1_to_3_a", and "305" to "101" gives "map_2f_through_3_to_1".
            return "map_2f_through_" + getStage(src)
                    + "_to_" + getStage(dst) + c;
        }

        /**
         * Rooms 301, 302 and 304 give "_a", any other room starting with '3' gives "_b", and
         * anything else gives no suffix.
         */
        private String getImagePostfix(String des) {
            String postfix;
            if (des.equals("301") || des.equals("302") || des.equals("304")) {
                postfix = "_a";
            } else if (des.charAt(0) == '3') {
                // :: 其餘往三樓的圖
                postfix = "_b";
            } else {
                // :: 往1樓的圖
                postfix = "";
            }
            return postfix;
        }
    }
}
