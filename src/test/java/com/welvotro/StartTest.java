/*
 * Robolectric tests of the launch flow. The launch activity waits for its update and for its video
 * to end, then opens the language screen on a first start or the main activity once a language is
 * saved. It asks for the downloader service only when the expansion file is absent, and a schema
 * test checks that the tables AppStorage reads exist. Each test starts from a fresh process with
 * the expansion file in place.
 */
package com.welvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvotro.downloader.SampleDownloaderService;
import com.welvotro.navi.NpmNaviSearch;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.welvotro.unit.NpmUnitHistory;
import com.pellavel.npm.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

@RunWith(AppRunner.class)
public class StartTest {

	/**
	 * The expansion file placed in setUp; one test deletes it to trigger the download.
	 */
	private java.io.File mObb;

	@Before
	public void setUp() throws Exception {
		AppHost.freshProcess();
		mObb = AppHost.placeObb();
	}

	/**
	 * The result of waiting for updateCompleted is not checked; the video is ended anyway, the
	 * launch activity must then be finishing, and the activity it started is returned.
	 */
	private Activity launchUntilVideoEnds() {
		NpmLaunch launch = Robolectric.buildActivity(NpmLaunch.class).setup().get();
		AppHost.waitFor(() -> launch.updateCompleted, 5000);
		AppHost.endVideo((VideoView) launch.findViewById(R.id.video_container));
		assertTrue(launch.isFinishing());
		return AppHost.followStartedActivity(launch);
	}

	@Test
	public void firstStartAsksLanguageThenShowsHistoryHome() {
		Activity lng = launchUntilVideoEnds();
		assertTrue(lng instanceof NpmLng);

		lng.findViewById(R.id.btn_english).performClick();
		// The English button saves the language in the shared preferences under the language key.
		assertEquals(NpmConfig.LNG_ENGLISH,
				AppHost.app().getSharedPreferences(NpmConfig.NPM_PREF_NAME, 0).getInt(NpmConfig.NPM_PREF_KEY_LANGUAGE, -1));
		NpmMain main = (NpmMain) AppHost.followStartedActivity(lng);
		assertNotNull(main);
		AppHost.idle();

		// The first main screen shows the history panel with the search navigation, and the river
		// button is selected.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.panel_container) instanceof NpmUnitHistory);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.navi_container) instanceof NpmNaviSearch);
		assertEquals(main.getString(R.string.caption_river_en), ((TextView) main.findViewById(R.id.txt_caption)).getText().toString());
		assertTrue(main.findViewById(R.id.btn_navi_river).isSelected());
		assertFalse(main.findViewById(R.id.btn_navi_event).isSelected());
	}

	@Test
	public void laterStartOpensMainDirectly() {
		// With a language saved, the launch goes straight to the main activity, in Japanese.
		NpmConfig.setLanguage(AppHost.app(), NpmConfig.LNG_JAPANESE);
		Activity next = launchUntilVideoEnds();
		assertTrue(next instanceof NpmMain);
		AppHost.idle();
		assertEquals(next.getString(R.string.caption_river_jp), ((TextView) next.findViewById(R.id.txt_caption)).getText().toString());
	}

	/**
	 * Drains the queue of started services and returns true as soon as one is the downloader
	 * service.
	 */
	private static boolean startsDownloader() {
		Robolectric.buildActivity(NpmLaunch.class).setup();
		android.content.Intent started;
		while ((started = shadowOf(AppHost.app()).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(SampleDownloaderService.class.getName())) return true;
		}
		return false;
	}

	@Test
	public void startAsksTheDownloaderOnlyWithoutTheExpansionFile() {
		// With the expansion file present, no download is asked for; after it is deleted, it is.
		assertFalse(startsDownloader());
		assertTrue(mObb.delete());
		assertTrue(startsDownloader());
	}

	@Test
	public void schemaAssetCreatesTheTablesAppStorageReads() {
		AppStorage storage = AppStorage.getInstance(AppHost.app());
		// A row with only three columns is enough for a keyword search to find it. The events
		// table is empty, and the versions' items field is null.
		ContentValues item = new ContentValues();
		item.put("iid", "T1");
		item.put("title_en", "Jadeite Cabbage");
		item.put("rid", "302");
		storage.getWritableDatabase().insert("items", null, item);

		ArrayList<AppSqliteOpenHelper.NpmObj> found = storage.getAllObjsByKeyword(AppHost.app(), new String[] { "Cabbage" });
		assertEquals(1, found.size());
		assertEquals("T1", found.get(0).id);
		assertEquals(0, storage.getAllEvents().size());
		assertEquals(null, storage.getVersions().items);
	}
}
