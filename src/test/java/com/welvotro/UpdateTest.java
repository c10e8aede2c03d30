/*
 * Robolectric tests that drive the launch activity's update flow against the in-process HTTPS
 * gateway stub. They cover the data-update offer, map replacement, resumed or restarted package
 * downloads, SQL failures, the newer-app-version prompt, a missing network and the version-check
 * rules. Each test starts from setUp's AppHost preparation with the gateway answering from the
 * stock data folder, and tests that need other answers serve a temporary copy made by copyData.
 * Most tests call start, act on the latest shown dialog through shownDialog and click, then wait
 * for the activity to finish before checking storage and image files.
 */
package com.welvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.VideoView;

import com.belrarex.vcheck.JamVCheck;
import com.belrarex.vcheck.VersionSP;
import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import gateway.Gateway;

@RunWith(AppRunner.class)
public class UpdateTest {

	/**
	 * Stock data folder. setUp and tearDown both point the gateway back here, so a modified copy
	 * served by one test does not carry over into the next.
	 */
	static final File DATA = new File("stubs/gateway/data");
	/**
	 * Captured when the instance is built so that tearDown can undo the default zone that
	 * certCodeHoldsInDaylightSavingTime sets. JUnit builds a new instance for each test, so this
	 * holds the zone from before the test.
	 */
	private final TimeZone mZone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		AppHost.freshProcess();
		AppHost.placeObb();
		AppHost.networkUp();
		Gateway.serve(DATA);
	}

	@After
	public void tearDown() throws Exception {
		TimeZone.setDefault(mZone);
		// Gateway.serve starts the server only once and afterwards just swaps the folder. The
		// served folder therefore outlives a test unless it is reset here.
		Gateway.serve(DATA);
	}

	private File image(String name) {
		return new File(AppHost.app().getExternalFilesDir("image"), name);
	}

	/** Starts NpmLaunch and lets the version check and the welcome video end. */
	private NpmLaunch start() {
		NpmLaunch launch = Robolectric.buildActivity(NpmLaunch.class).setup().get();
		// Waits up to 10 s until the activity has either finished updating or entered the version
		// check. The welcome video is then ended so that the flow can go on.
		AppHost.waitFor(() -> launch.updateCompleted || launch.isInVersionCheck, 10000);
		AppHost.endVideo((VideoView) launch.findViewById(R.id.video_container));
		return launch;
	}

	private AlertDialog shownDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A latest dialog that has been dismissed counts as none, so tests can assert that nothing
		// is on screen.
		return d != null && d.isShowing() ? d : null;
	}

	private String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		AppHost.idle();
	}

	/**
	 * Copies the stock folder to a temp dir and changes one entry. A null value deletes the file
	 * of that name, and any other value sets name=value in versions.properties. For example,
	 * copyData("ranges", "false") appends "ranges=false" when the key is absent.
	 */
	private File copyData(String name, String value) throws Exception {
		File dir = Files.createTempDirectory("gateway").toFile();
		for (File f : DATA.listFiles()) {
			if (f.isDirectory()) {
				File sub = new File(dir, f.getName());
				sub.mkdir();
				// Subfolders are copied one level deep into a freshly made folder, so no existing
				// target can clash.
				for (File g : f.listFiles()) Files.copy(g.toPath(), new File(sub, g.getName()).toPath());
			} else {
				Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		if (value == null) {
			new File(dir, name).delete();
		} else {
			String props = new String(Files.readAllBytes(new File(dir, "versions.properties").toPath()));
			// A key on the very first line does not match "\n" + name + "=" and is appended a
			// second time. Properties.load keeps the later value, so the served value is the same.
			props = props.contains("\n" + name + "=") ? props.replaceAll("(?m)^" + name + "=.*$", name + "=" + value) : props + name + "=" + value + "\n";
			Files.write(new File(dir, "versions.properties").toPath(), props.getBytes());
		}
		return dir;
	}

	/**
	 * Stores version 3 for each of the five data tables, the value the accepted update stores for
	 * items and classifications. The gateway's version_check then finds no difference, and only
	 * the map update is left to run.
	 */
	private void storeDataSetVersions() {
		for (String table : new String[] { "information", "shows", "areas", "classifications", "items" }) {
			ContentValues row = new ContentValues();
			row.put("table_name", table);
			row.put("version", "3");
			AppStorage.getInstance(AppHost.app()).getWritableDatabase().insert("versions", null, row);
		}
	}

	@Test
	public void acceptedDataUpdateFillsTablesAndImages() {
		NpmLaunch launch = start();
		AlertDialog offer = shownDialog();
		assertEquals(launch.getString(R.string.msg_update_message), message(offer));

		click(offer, DialogInterface.BUTTON_POSITIVE);
		assertTrue(launch.progressBar.isShowing());
		assertTrue(AppHost.waitFor(launch::isFinishing, 20000));
		assertEquals(launch.getString(R.string.msg_update_complete), shadowOf(launch.progressBar).getMessage().toString());
		assertTrue(AppHost.followStartedActivity(launch) instanceof NpmLng);

		AppStorage storage = AppStorage.getInstance(AppHost.app());
		assertEquals(2, storage.getAllEvents().size());
		assertEquals("The Jadeite Cabbage", storage.getAllEvents().get(0).titleEn);
		assertEquals("翠玉白菜特展", storage.getAllEvents().get(0).titleTw);
		assertEquals("3", storage.getVersions().items);
		assertEquals("3", storage.getVersions().classifications);
		assertTrue(image("show_1").exists());
		// The package's show_1.png is stored without its extension, while show_2.mp4 keeps its
		// own.
		assertFalse(image("show_1.png").exists());
		assertTrue(image("show_2.mp4").exists());

		// Clears the shadow's record of the latest dialog, so shownDialog on the second launch
		// cannot return the first launch's offer.
		ShadowAlertDialog.reset();
		// The versions stored by the update now equal the server's, so this launch completes
		// without any dialog.
		NpmLaunch second = start();
		assertTrue(second.updateCompleted);
		assertNull(second.updateDialog);
		assertNull(shownDialog());
	}

	@Test
	public void declinedDataUpdateGoesHomeWithEmptyTables() {
		// A language is stored first. Declining then leads to NpmMain rather than the NpmLng shown
		// after the accepted update.
		NpmConfig.setLanguage(AppHost.app(), NpmConfig.LNG_ENGLISH);
		NpmLaunch launch = start();
		click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(launch.isFinishing());
		assertTrue(AppHost.followStartedActivity(launch) instanceof NpmMain);
		assertEquals(0, AppStorage.getInstance(AppHost.app()).getAllEvents().size());
	}

	@Test
	public void mapUpdateReplacesMapImages() throws Exception {
		storeDataSetVersions();
		File old = image("map_1f_100.png");
		// A one-byte file under an old map name, which the map update must remove.
		Files.write(old.toPath(), new byte[] { 1 });
		NpmLaunch launch = start();
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(launch::isFinishing, 20000));

		assertFalse(old.exists());
		assertTrue(image("map_1f_101_102.png").exists());
		assertTrue(image("area_1f_101_102_01.png").exists());
		assertEquals("2", new UpdateSetting(AppHost.app()).getCurMapVersion());
		assertEquals(0, AppStorage.getInstance(AppHost.app()).getAllEvents().size());
	}

	@Test
	public void mapUpdateWaitsUntilTheOldFilesCanGo() throws Exception {
		storeDataSetVersions();
		UpdateSetting setting = new UpdateSetting(AppHost.app());
		assertEquals(0, setting.getDeleteFilesBeforeUpgradeMap().length());
		File old = image("map_1f_100.png");
		// A child directory makes the old map path a non-empty directory. Deleting it fails, the
		// status becomes STATUS_MAP_DELETE_FILES_ERROR and the map version stays "0". Once the
		// child is removed, the retried update succeeds and sets "2".
		File inside = new File(old, "inside");
		assertTrue(inside.mkdirs());
		NpmLaunch launch = start();
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(() -> setting.getLastStatus() == UpdateFlag.STATUS_MAP_DELETE_FILES_ERROR, 10000));
		assertEquals("0", setting.getCurMapVersion());

		inside.delete();
		assertTrue(AppHost.waitFor(launch::isFinishing, 20000));
		assertFalse(old.exists());
		assertTrue(image("map_1f_101_102.png").exists());
		assertEquals("2", setting.getCurMapVersion());
	}

	@Test
	public void newerAppVersionIsOfferedBeforeTheDataUpdate() throws Exception {
		// The served phone_version of 2.0 is newer than the installed version name, so the stored
		// version becomes "2.0".
		Gateway.serve(copyData("phone_version", "2.0"));
		Context ctx = AppHost.app();
		NpmLaunch first = start();
		AppHost.runStartedServices();
		assertEquals("2.0", VersionSP.getVersion(ctx));
		click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);

		ShadowAlertDialog.reset();
		NpmLaunch later = start();
		// On the next launch the version prompt comes first. Declining it moves on to the data
		// offer and keeps the stored version.
		AlertDialog vc = shownDialog();
		assertEquals(ctx.getString(R.string.vc_msg), message(vc));
		click(vc, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ctx.getString(R.string.msg_update_message), message(shownDialog()));
		assertEquals("2.0", VersionSP.getVersion(ctx));

		ShadowAlertDialog.reset();
		NpmLaunch update = start();
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		// Accepting opens a store page for this package and clears the stored version to "", while
		// the data offer still follows.
		Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getData().toString().endsWith("id=" + ctx.getPackageName()));
		assertEquals("", VersionSP.getVersion(ctx));
		assertEquals(ctx.getString(R.string.msg_update_message), message(shownDialog()));
	}

	@Test
	public void certCodeHoldsInDaylightSavingTime() {
		// Picks whichever of two zones in opposite hemispheres is in daylight time now. Berlin's
		// season and Sydney's overlap at both ends, so at least one always qualifies; when both
		// do, Sydney is the one that stays set.
		for (String id : new String[] { "Europe/Berlin", "Australia/Sydney" }) {
			if (TimeZone.getTimeZone(id).inDaylightTime(Calendar.getInstance().getTime())) {
				TimeZone.setDefault(TimeZone.getTimeZone(id));
			}
		}
		assertTrue(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()));
		start();
		// Gateway.certCode works in UTC and answers error 56 to a wrong code. The offer appearing
		// therefore means the app's code matched despite the local offset.
		assertEquals(AppHost.app().getString(R.string.msg_update_message), message(shownDialog()));
	}

	@Test
	public void noNetworkSkipsTheCheck() {
		ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app has no connection, so start must finish without an
		// offer.
		shadowOf(cm).setActiveNetworkInfo(null);
		NpmLaunch launch = start();
		assertTrue(launch.updateCompleted);
		assertNull(shownDialog());
		assertTrue(AppHost.followStartedActivity(launch) instanceof NpmLng);
	}

	/** Leaves the first bytes of the file package in the zip folder, as a cut download does, and updates. */
	private void updateAfterCutDownload(boolean half) throws Exception {
		// Fetches the whole files.zip straight from the gateway, leaves its first half (or all of
		// it) as the app's partial download, and records the full size as the expected update
		// size. For a 1000-byte zip, 500 bytes are left. A resume with "Range: bytes=500-" gets
		// 206 with the last 500 bytes, while a server that ignores ranges sends 200 with all 1000.
		byte[] whole;
		try (InputStream in = new URL(Gateway.HOST + "/download/files.zip").openStream()) {
			whole = in.readAllBytes();
		}
		File partial = new File(AppHost.app().getExternalFilesDir("zip"), "files.zip");
		try (FileOutputStream out = new FileOutputStream(partial)) {
			out.write(Arrays.copyOf(whole, half ? whole.length / 2 : whole.length));
		}
		new UpdateSetting(AppHost.app()).setUpdateSize(whole.length);
		NpmLaunch launch = start();
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(launch::isFinishing, 20000));
		assertTrue(image("obj_4_s").exists());
		// After unzipping, the partial file must be gone and the package's images in place.
		assertFalse(partial.exists());
	}

	@Test
	public void cutDownloadIsResumedWithRange() throws Exception {
		updateAfterCutDownload(true);
	}

	@Test
	public void cutDownloadStartsOverWhenTheServerIgnoresRange() throws Exception {
		// With ranges=false the gateway ignores any Range header, so the app must restart the
		// download from byte 0.
		Gateway.serve(copyData("ranges", "false"));
		updateAfterCutDownload(true);
	}

	@Test
	public void wholeDownloadLeftIsUnzippedWithoutFetchingMore() throws Exception {
		updateAfterCutDownload(false);
	}

	@Test
	public void sqlPackageWithoutUpdateSqlShowsErrorAndFinishes() throws Exception {
		// Without update.sql, the gateway's sql() returns null and sql.zip is served as an empty
		// zip.
		Gateway.serve(copyData("update.sql", null));
		NpmLaunch launch = start();
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(() -> launch.errorDialog != null && launch.errorDialog.isShowing(), 20000));
		assertEquals(launch.getString(R.string.update_error_execute_sql), message(launch.errorDialog));
		assertFalse(launch.isFinishing());
		// The neutral button finishes the activity without starting another one.
		click(launch.errorDialog, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(launch.isFinishing());
		assertNull(AppHost.followStartedActivity(launch));
	}

	@Test
	public void failingSqlStatementShowsErrorAndKeepsTheData() throws Exception {
		// The loaded data set holds 2 events. The replacement update.sql deletes every show and
		// then inserts into a table that does not exist. The gateway also appends its versions
		// rows to this array. Still finding 2 events means the DELETE did not persist after the
		// failed statement.
		AppHost.loadDataSet();
		File data = copyData("update.sql", null);
		Files.write(new File(data, "update.sql").toPath(), "[\"DELETE FROM `shows`\",\"INSERT INTO `nowhere` VALUES (1)\"]".getBytes());
		Gateway.serve(data);
		NpmLaunch launch = start();
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(() -> launch.errorDialog != null && launch.errorDialog.isShowing(), 20000));
		assertEquals(launch.getString(R.string.update_error_execute_sql), message(launch.errorDialog));
		assertEquals(2, AppStorage.getInstance(AppHost.app()).getAllEvents().size());
	}

	@Test
	public void failedDatabaseCreationRunsAgainOnTheNextOpen() {
		// A context whose getAssets throws makes schema creation fail inside the open helper,
		// which must then raise SQLException.
		Context noAssets = new ContextWrapper(AppHost.app()) {
			@Override
			public AssetManager getAssets() {
				throw new IllegalStateException("no assets");
			}
		};
		try {
			new AppSqliteOpenHelper(noAssets).getWritableDatabase();
			fail("created without the schema");
		} catch (SQLException expected) {
		}
		// The app's own storage still opens and shows an empty, usable events table.
		assertEquals(0, AppStorage.getInstance(AppHost.app()).getAllEvents().size());
	}

	@Test
	public void versionRules() {
		Context ctx = AppHost.app();
		// An empty string and "v0.9" never count as newer. "1.0" does not count as newer than the
		// installed version name, while "1.0.1" does.
		VersionSP.setVersion(ctx, "");
		assertFalse(JamVCheck.isVersionGreater(ctx));
		VersionSP.setVersion(ctx, "1.0");
		assertFalse(JamVCheck.isVersionGreater(ctx));
		VersionSP.setVersion(ctx, "1.0.1");
		assertTrue(JamVCheck.isVersionGreater(ctx));
		VersionSP.setVersion(ctx, "v0.9");
		assertFalse(JamVCheck.isVersionGreater(ctx));
		// With installed version 1.9, "1.10" counts as greater. This shows the parts are compared
		// as numbers, 10 > 9, and not as text.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.9";
		VersionSP.setVersion(ctx, "1.10");
		assertTrue(JamVCheck.isVersionGreater(ctx));

		// After onStart with 60, a last check 5 s short of an hour ago needs no new check, and one
		// 5 s past an hour does.
		JamVCheck.onStart(ctx, "http://127.0.0.1/", 60);
		long hour = 60 * 60 * 1000;
		VersionSP.setTime(ctx, System.currentTimeMillis() - hour + 5000);
		assertFalse(JamVCheck.isNeedCheck(ctx));
		VersionSP.setTime(ctx, System.currentTimeMillis() - hour - 5000);
		assertTrue(JamVCheck.isNeedCheck(ctx));
	}
}
