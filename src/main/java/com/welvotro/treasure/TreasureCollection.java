/*
 * Persists which treasures were collected as one boolean per id, under keys like treasure_3 in a
 * private preferences file. It also stores a traded flag with the start and end dates of the trade
 * that set it. Every write uses commit, so it finishes before the method returns.
 */
package com.welvotro.treasure;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class TreasureCollection {
	private static final String PREF_KEY = "treasure_collection";
	private static final String PREF_KEY_TREASURE = "treasure";
	private static final String PREF_KEY_TRADED = "traded";
	private static final String PREF_KEY_TRADE_START_DATE = "trade_start_date";
	private static final String PREF_KEY_TRADE_END_DATE = "trade_end_date";
	private SharedPreferences mConfig = null;
    public TreasureCollection(final Activity holder) {
		mConfig = holder.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
	}
	public void saveCollection(final int id) {
		mConfig.edit().putBoolean(PREF_KEY_TREASURE + "_" + String.valueOf(id), true).commit();
	}
	public boolean isCollected(final int id) {
		return mConfig.getBoolean(PREF_KEY_TREASURE + "_" + String.valueOf(id), false);
	}
	/**
	 * Checks only ids 0 to totalCollections-1, so collected ids at or above that bound are not
	 * counted.
	 */
	public int count(final int totalCollections) {
		int c = 0;
		for(int i=0;i<totalCollections;i++) {
			if(isCollected(i)) {
				c++;
			}
		}
		return c;
	}
	public void collectAll(final String tradeStartDate, final String tradeEndDate) {
		// Marks the trade and records its dates but leaves every per-id flag unchanged.
		mConfig.edit().putBoolean(PREF_KEY_TRADED, true).putString(PREF_KEY_TRADE_START_DATE, tradeStartDate).putString(PREF_KEY_TRADE_END_DATE, tradeEndDate).commit();
	}
	public void clearTradedIfNeeded(final String tradeStartDate, final String tradeEndDate) {
		if(isTraded() && mConfig.contains(PREF_KEY_TRADE_START_DATE) && mConfig.contains(PREF_KEY_TRADE_END_DATE)) {
			String tradedDate_StartDate = mConfig.getString(PREF_KEY_TRADE_START_DATE, "");
			String tradedDate_EndDate = mConfig.getString(PREF_KEY_TRADE_END_DATE, "");
			// Clears only when both stored dates differ from the given ones; e.g. a stored start
			// equal to tradeStartDate with a different end date keeps everything.
			if(tradedDate_StartDate.equals(tradeStartDate) == false && tradedDate_EndDate.equals(tradeEndDate) == false) {
				clearAll(true);
			}
		}
	}
	public void clearAll(final boolean clearTradeLog) {
		Editor e = mConfig.edit();
		// Resets ids 0 to 8; the stored trade dates are not removed here.
		for(int i=0;i<9;i++) {
			e.putBoolean(PREF_KEY_TREASURE + "_" + String.valueOf(i), false);
		}
		if(clearTradeLog) {
			e.putBoolean(PREF_KEY_TRADED, false);
		}
		e.commit();
	}
	public boolean isTraded() {
		return mConfig.getBoolean(PREF_KEY_TRADED, false);
	}
}
