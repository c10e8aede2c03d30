/*
 * Robolectric tests of the treasure hunt, rendered with native graphics so pixels can be read
 * back. The treasure page shows help first, then a finder or a collection depending on the camera
 * feature. The finder is driven through a fake camera surface, an orientation sensor and simulated
 * location fixes, and found treasures are checked by drawing the view and tapping it. Collection
 * rules are also tested: trading with a password, clearing, counting, and the date checks on a
 * TreasureCollection. Finder fix filtering is tested on a TreasureLocationManager.
 */
package com.welvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotro.storage.AppStorage;
import com.welvotro.treasure.Treasure;
import com.welvotro.treasure.TreasureCollection;
import com.welvotro.treasure.TreasureLocationManager;
import com.welvotro.treasure.TreasureTargetHint;
import com.welvotro.treasure.TreasureView;
import com.welvotro.unit.NpmUnitTreasure;
import com.welvotro.unit.NpmUnitTreasureCollection;
import com.welvotro.unit.NpmUnitTreasureFinder;
import com.welvotro.unit.NpmUnitTreasureHelp;
import com.pellavel.npm.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreasureTest {

	/**
	 * Used both as the simulated device position and as the position of the treasure built in the
	 * rules test.
	 */
	static final double LAT = 25.100292, LNG = 121.549561;

	private NpmMain mMain;
	private LocationManager mLocations;

	@Before
	public void setUp() throws Exception {
		AppHost.withDataSet();
		mMain = AppHost.startMain(NpmConfig.LNG_ENGLISH);
		mLocations = (LocationManager) mMain.getSystemService(Context.LOCATION_SERVICE);
	}

	private void click(int id) {
		AppHost.click(mMain, id);
	}

	/**
	 * The fragment in the treasure panel container, which switches between help, finder and
	 * collection.
	 */
	private Fragment treasurePanel() {
		return mMain.getSupportFragmentManager().findFragmentById(R.id.treasure_panel);
	}

	/**
	 * A new instance on each call; the assertions show that collected and traded state persist
	 * across instances.
	 */
	private TreasureCollection collection() {
		return new TreasureCollection(mMain);
	}

	/**
	 * Writes the English content of the information row with the given type, such as the treasure
	 * start or end date.
	 */
	private void setInfo(String type, String value) {
		ContentValues v = new ContentValues();
		v.put("content_en", value);
		AppStorage.getInstance(mMain).getWritableDatabase().update("information", v, "info_type=?", new String[] { type });
	}

	private static Location at(double lat, double lng, long time, float accuracy) {
		// The elapsed realtime is set to now, so the fix carries the current clock time when it is
		// simulated.
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(time);
		loc.setAccuracy(accuracy);
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return loc;
	}

	private void openTreasure() {
		click(R.id.btn_navi_game);
		click(R.id.btn_treasure);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitTreasure);
	}

	private AlertDialog dialog() {
		return AppHost.dialog(mMain);
	}

	@Test
	public void treasurePageShowsHelpThenFinderOrCollection() {
		openTreasure();
		assertTrue(treasurePanel() instanceof NpmUnitTreasureHelp);
		// The help page hides the footer, and the duration text comes from the information table.
		assertEquals(View.GONE, mMain.findViewById(R.id.footer).getVisibility());
		TextView duration = (TextView) mMain.findViewById(R.id.duration);
		assertEquals("Google Play: get the app to join the hunt.", duration.getText().toString());
		ImageView help = (ImageView) mMain.findViewById(R.id.img_help);
		assertTrue(AppHost.waitFor(() -> help.getDrawable() != null && help.getDrawable().getIntrinsicWidth() == 310, 5000));

		// Without the camera feature the left button shows the camera message; the right button
		// opens the collection.
		click(R.id.btn_left);
		assertEquals(mMain.getString(R.string.msg_require_camera_en), AppHost.dialogMessage(mMain));
		dialog().dismiss();
		click(R.id.btn_right);
		assertTrue(treasurePanel() instanceof NpmUnitTreasureCollection);
		shadowOf(mMain.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		shadowOf(mMain.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		click(R.id.btn_left);
		assertTrue(treasurePanel() instanceof NpmUnitTreasureFinder);
		// the finder has loaded its treasures once it asks for the location settings
		assertTrue(AppHost.waitFor(() -> mMain.getSupportFragmentManager().findFragmentByTag("dialog") != null, 5000));
		dialog().dismiss();

		// With an end date in the past, returning to help hides the duration text.
		setInfo("treasure_end_date", "2000-01-02");
		mMain.onBackPressed();
		AppHost.idle();
		assertTrue(treasurePanel() instanceof NpmUnitTreasureHelp);
		assertEquals(View.GONE, mMain.findViewById(R.id.duration).getVisibility());
	}

	/**
	 * Camera and autofocus features, one camera, an orientation sensor and both providers are set
	 * up before the finder opens.
	 */
	private TreasureView openFinder(boolean providersOn) {
		shadowOf(mMain.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		shadowOf(mMain.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		shadowOf((SensorManager) mMain.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		shadowOf(mLocations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, providersOn);
		shadowOf(mLocations).setProviderEnabled(LocationManager.GPS_PROVIDER, providersOn);
		openTreasure();
		click(R.id.btn_left);
		SurfaceView surface = (SurfaceView) mMain.findViewById(R.id.camera_surface);
		// There is no real surface, so every registered callback is told the surface exists at 320
		// by 400.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
			cb.surfaceChanged(surface.getHolder(), 0, 320, 400);
		}
		TreasureView view = (TreasureView) mMain.findViewById(R.id.treasure_view);
		// The condition is never true, so this is a 300 ms pause that lets the finder settle.
		AppHost.waitFor(() -> false, 300);
		return view;
	}

	private void face(float azimuth, float pitch) {
		SensorManager sensors = (SensorManager) mMain.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Sends one orientation reading with the given azimuth and pitch and a roll of 0.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { azimuth, pitch, 0 }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		AppHost.idle();
	}

	/** Turns the other targets away from the first one, whose angle the view sets to 41. */
	private static void spreadOtherTargets(TreasureView view) throws Exception {
		// mTargets is private and read by reflection. Targets 1, 2 and so on get 180, 210 and
		// onward, away from 41.
		List<?> targets = (List<?>) JigsawTest.field(view, "mTargets");
		for (int i = 1; i < targets.size(); i++) ((TreasureTargetHint) targets.get(i)).getTarget().angle = 150 + 30 * i;
	}

	private static int pixel(View v, int x, int y) {
		// The view is drawn into a bitmap of its own size, and one ARGB pixel is read.
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp.getPixel(x, y);
	}

	@Test
	public void finderDrawsTheTreasureInItsRingAndRecordsTheFind() throws Exception {
		TreasureView view = openFinder(true);
		shadowOf(mLocations).simulateLocation(at(LAT, LNG, System.currentTimeMillis(), 10));
		AppHost.idle();
		assertEquals(View.GONE, mMain.findViewById(R.id.img_no_treasure).getVisibility());

		// treasure 0 is the first target, at angle 41: facing it puts its sprite at (100, 100)
		float bearing = 41 - 100f * 30 / view.getWidth();
		// One hundred eighty degrees of pitch span the height. For a view 400 px high, the pitch
		// is -30 - 18000 / 400 = -75.
		float pitch = -30 - 100f * 180 / view.getHeight();
		spreadOtherTargets(view);
		face(bearing, pitch);
		// (130, 130) is the centre of the 60 px sprite placed at (100, 100).
		assertEquals(0xffc62828, pixel(view, 130, 130));
		// the 100 px ring around the 60 px sprite starts 20 px before it
		assertEquals(0xffffc107, pixel(view, 82, 130));
		assertEquals(0xffffc107, pixel(view, 177, 130));

		long t = SystemClock.uptimeMillis();
		// A tap at (110, 110) lies inside the sprite: treasure 0 is recorded and the found mask is
		// shown.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 110, 110, 0));
		AppHost.idle();
		assertTrue(collection().isCollected(0));
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.mask_found).getVisibility());
		// the found treasure's target is hidden now: a second tap there finds nothing
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// After a second's wait the same spot is tapped again; 600 ms later the mask is hidden.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 110, 110, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.GONE, mMain.findViewById(R.id.mask_found).getVisibility());
		// treasure 0 is collected: treasure 1 is the first target now
		spreadOtherTargets(view);
		face(bearing, pitch);
		// A different colour is expected at the same spot, now from treasure 1's sprite.
		assertEquals(0xffad1457, pixel(view, 130, 130));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A fix at (0, 0), five seconds newer, leaves no treasure in range, so the no-treasure
		// image is shown.
		shadowOf(mLocations).simulateLocation(at(0, 0, System.currentTimeMillis() + 5000, 10));
		AppHost.idle();
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.img_no_treasure).getVisibility());
	}

	@Test
	public void finderWithoutLocationOffersTheSettings() {
		openFinder(false);
		// With both providers off, the finder asks for the location settings, and the positive
		// button opens them.
		assertEquals(mMain.getString(R.string.msg_require_gps_en), AppHost.dialogMessage(mMain));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent settings = shadowOf(mMain).getNextStartedActivity();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
	}

	private void longPressTrade() {
		mMain.findViewById(R.id.trade).performLongClick();
		AppHost.idle();
	}

	private void tapTrade(int times) {
		// Each pair of down and up events shares one timestamp, with no idle between taps, so the
		// taps come quickly.
		View trade = mMain.findViewById(R.id.trade);
		for (int i = 0; i < times; i++) {
			long t = SystemClock.uptimeMillis();
			trade.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			trade.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		}
		AppHost.idle();
	}

	@Test
	public void collectionTradesWithThePasswordAndClearsAfterFourTaps() {
		TreasureCollection found = collection();
		// Treasures 0, 4 and 8 are saved. The collection marks c1_item and c5_bg selected and
		// leaves c2_item unselected.
		for (int id : new int[] { 0, 4, 8 }) found.saveCollection(id);
		openTreasure();
		click(R.id.btn_right);
		assertTrue(mMain.findViewById(R.id.c1_item).isSelected());
		assertTrue(mMain.findViewById(R.id.c5_bg).isSelected());
		assertFalse(mMain.findViewById(R.id.c2_item).isSelected());
		ImageView banner = (ImageView) mMain.findViewById(R.id.img_help);
		// The banner is 290 wide before trading and 250 after.
		assertEquals(290, banner.getDrawable().getIntrinsicWidth());

		longPressTrade();
		((EditText) dialog().findViewById(R.id.trade_pwd)).setText("wrong");
		// The negative button submits the password: a wrong one leaves the collection untraded,
		// and the right one trades it.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertFalse(collection().isTraded());

		longPressTrade();
		((EditText) dialog().findViewById(R.id.trade_pwd)).setText("NPM InSight");
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertTrue(collection().isTraded());
		assertEquals(250, banner.getDrawable().getIntrinsicWidth());

		// Four taps on the trade view bring up the clear dialog. Confirming resets the count to 0,
		// but the traded flag stays set.
		tapTrade(4);
		assertEquals(mMain.getString(R.string.treasure_clear_en), shadowOf(dialog()).getMessage());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(0, collection().count(9));
		assertTrue(collection().isTraded());
		assertFalse(mMain.findViewById(R.id.c1_item).isSelected());
	}

	@Test
	public void treasureLocationAndCollectionRules() throws Exception {
		Bitmap sprite = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		Treasure t = new Treasure(0, LAT, LNG, 2000, sprite);
		// The limit passed to the treasure is 2000. One degree of latitude is about 111.2 km, so
		// +0.0179 is about 1990 m and valid, and +0.0181 is about 2013 m and not.
		assertTrue(t.isDistValid(LAT + 0.0179, LNG));
		assertFalse(t.isDistValid(LAT + 0.0181, LNG));
		t.pos.set(100, 100);
		// With the sprite at (100, 100), hits cover 100 to 160 on both axes, edges included; 99
		// and 161 miss.
		assertTrue(t.isHit(100, 160));
		assertTrue(t.isHit(160, 100));
		assertFalse(t.isHit(99, 130));
		assertFalse(t.isHit(130, 161));

		shadowOf(mLocations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(mLocations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		final List<Location> fixes = new ArrayList<Location>();
		TreasureLocationManager mgr = new TreasureLocationManager(mMain);
		mgr.setOnLocationFixListener(new TreasureLocationManager.OnLocationFixListener() {
			public void onLocationFix(Location loc) {
				fixes.add(loc);
			}

			public void onProviderNotAvailable() {
			}
		});
		mgr.startLocationFix();
		long now = 1000000;
		Location[] sequence = { at(1, 1, now, 50), at(2, 2, now - 600, 5), at(3, 3, now + 100, 40),
				at(4, 4, now + 200, 300), at(5, 5, now + 300, 30), at(6, 6, now + 900, 900) };
		// Accepted fixes traced: 1. Fix 2 is older than fix 1 and is dropped despite better
		// accuracy. Fix 3 is newer. Fix 4 is only 100 ms later and far less accurate, so it is
		// dropped. Fix 5 is more accurate. Fix 6 is 600 ms after fix 5 and is taken despite its
		// accuracy of 900.
		for (Location loc : sequence) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(mLocations).simulateLocation(loc);
			AppHost.idle();
		}
		double[] accepted = new double[fixes.size()];
		for (int i = 0; i < accepted.length; i++) accepted[i] = fixes.get(i).getLatitude();
		assertEquals("[1.0, 3.0, 5.0, 6.0]", java.util.Arrays.toString(accepted));
		// a locate of the repeating loop that timed out, then the stop
		mgr.newAQueryLocateHandler(mMain);
		mgr.locationAjaxCallback.callback(null, null, null);
		Handler locate = (Handler) JigsawTest.field(mgr, "mLocateHandler");
		// A timed-out locate queues message 501 again, and stopLocationFix removes it.
		assertTrue(locate.hasMessages(501));
		mgr.stopLocationFix();
		assertFalse(locate.hasMessages(501));

		TreasureCollection c = collection();
		c.saveCollection(1);
		c.saveCollection(2);
		c.saveCollection(9);
		// With 1, 2 and 9 saved, count(9) gives 2, so id 9 is not counted here.
		assertEquals(2, c.count(9));
		c.collectAll("2026-01-01", "2026-02-01");
		assertTrue(c.isTraded());
		// A period with the same start keeps the trade; a later period clears it along with the
		// collection.
		c.clearTradedIfNeeded("2026-01-01", "2026-03-01");
		assertTrue(c.isTraded());
		c.clearTradedIfNeeded("2026-06-01", "2026-07-01");
		assertFalse(c.isTraded());
		assertEquals(0, c.count(9));

		c.saveCollection(3);
		c.saveCollection(4);
		openTreasure();
		click(R.id.btn_right);
		longPressTrade();
		// With two treasures collected, a long press opens no trade dialog.
		assertNull(mMain.getSupportFragmentManager().findFragmentByTag("dialog"));
		c.saveCollection(5);
		// Even with a third treasure, a start date far ahead still opens no dialog.
		setInfo("treasure_start_date", "2099-01-01");
		mMain.onBackPressed();
		AppHost.idle();
		click(R.id.btn_right);
		longPressTrade();
		assertNull(mMain.getSupportFragmentManager().findFragmentByTag("dialog"));
	}
}
