/*
 * Robolectric tests of the event pages against the gateway stub's data set. Each test starts from
 * a fresh process with that data loaded and NpmMain open in English, then navigates by page
 * controller calls or clicks and checks panels, texts, visibility and loaded images. Image checks
 * wait for the asynchronous loader and compare intrinsic widths, which tell apart stub images of
 * different sizes. The last test also pins the formats of area and map paths, the floor headers of
 * the event list and the date rule of NpmUtils.isEventDuration.
 */
package com.welvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvotro.navi.NpmNaviArea;
import com.welvotro.storage.AppStorage;
import com.welvotro.unit.NpmUnitDstMap;
import com.welvotro.unit.NpmUnitEvent;
import com.welvotro.unit.NpmUnitEventDetail;
import com.welvotro.unit.NpmUnitEventInfo;
import com.welvotro.unit.NpmUnitEventLocation;
import com.welvotro.unit.NpmUnitEventQrcode;
import com.welvotro.unit.NpmUnitImageBrowser;
import com.welvotro.unit.NpmUnitObj;
import com.welvotro.unit.NpmUnitQrcodeCapture;
import com.welvotro.unit.NpmUnitTopic;
import com.pellavel.npm.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(AppRunner.class)
public class EventsTest {

	/**
	 * The show id that five of the tests open; in the data set it is The Jadeite Cabbage in rooms
	 * 101 and 102.
	 */
	static final String JADE = "show_101;102";

	private NpmMain mMain;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so rows one test inserts don't reach another.
		AppHost.withDataSet();
		mMain = AppHost.startMain(NpmConfig.LNG_ENGLISH);
	}

	private void click(int id) {
		AppHost.click(mMain, id);
	}

	private String text(int id) {
		return AppHost.text(mMain, id);
	}

	private ListView list(int id) {
		return AppHost.list(mMain, id);
	}

	private boolean loaded(int id, int width) {
		ImageView v = (ImageView) mMain.findViewById(id);
		// waitFor keeps idling the main looper so the loader's results get posted; the width tells
		// which image was chosen, for example 180 for the fallback area image against 200.
		return AppHost.waitFor(() -> v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == width, 5000);
	}

	private void openDetail() {
		// Idling afterwards commits the fragment change before the test reads views.
		mMain.getPageController().showEventDetailPage(JADE, true);
		AppHost.idle();
	}

	@Test
	public void eventListGroupsShowsByFloorAndTabsSwitchToTopics() {
		click(R.id.btn_navi_event);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEvent);
		assertTrue(mMain.findViewById(R.id.btn_navi_sub_left).isSelected());
		ListView lv = list(R.id.event_list);
		// Two floor headers and two shows, each header directly before its show, so rows 0 and 2
		// are headers and rows 1 and 3 are shows.
		assertEquals(4, lv.getCount());
		assertEquals("1F", ((TextView) lv.getChildAt(0).findViewById(R.id.event_floor)).getText());
		View row = lv.getChildAt(1);
		// In a list row the show's rooms appear one per line.
		assertEquals("101\n102", ((TextView) row.findViewById(R.id.event_room)).getText());
		assertEquals("The Jadeite Cabbage", ((TextView) row.findViewById(R.id.event_name)).getText());
		ImageView icon = (ImageView) row.findViewById(R.id.event_icon);
		// The icon loads asynchronously, so the test waits for it.
		assertTrue(AppHost.waitFor(() -> icon.getDrawable() != null, 5000));
		assertEquals("2F", ((TextView) lv.getChildAt(2).findViewById(R.id.event_floor)).getText());

		click(R.id.btn_navi_sub_right);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitTopic);
		assertTrue(mMain.findViewById(R.id.navi_tab).isSelected());
		click(R.id.btn_navi_sub_left);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEvent);

		// list() lays the rows out again after the tab switch, so the row exists before it is
		// clicked.
		AppHost.clickRow(list(R.id.event_list), 1);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEventDetail);
	}

	@Test
	public void eventDetailShowsSlideRoomsAndAreasThatListObjects() {
		openDetail();
		assertEquals("The Jadeite Cabbage", text(R.id.event_name));
		// The detail page joins the rooms as "101 ,102", while the info and map pages use "101,
		// 102".
		assertEquals(mMain.getString(R.string.event_rooms_en) + "101 ,102", text(R.id.event_rooms));
		assertTrue(loaded(R.id.header_image, 160));
		ListView areas = list(R.id.event_detail_list);
		assertEquals(3, areas.getCount());
		assertEquals("Jades", ((TextView) areas.getChildAt(1).findViewById(R.id.area_name)).getText());

		AppHost.clickRow(areas, 1);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitObj);
		// Opening an area also swaps the fragment under the tag "navigation" for the area
		// navigation.
		assertTrue(mMain.getSupportFragmentManager().findFragmentByTag("navigation") instanceof NpmNaviArea);
		assertEquals(1, list(R.id.obj_list).getCount());
		click(R.id.btn_navi_loc);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEventLocation);

		mMain.getPageController().showEventDetailPage("show_203", true);
		AppHost.idle();
		VideoView video = (VideoView) mMain.findViewById(R.id.header_video);
		// loadDataSet keeps .mp4 names whole, so a show's video plays from the image folder under
		// its own name.
		assertEquals(AppHost.app().getExternalFilesDir("image") + "/show_2.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void eventInfoShowsTextsAndItsButtons() {
		openDetail();
		click(R.id.btn_info);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEventInfo);
		assertEquals("The Jadeite Cabbage\n" + mMain.getString(R.string.event_rooms_en) + "101, 102", text(R.id.event_title));
		assertEquals("Masterpieces of jade carving.", text(R.id.event_content));
		assertEquals(mMain.getString(R.string.btn_info_map_en), text(R.id.btn_map_label));
		click(R.id.btn_map);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitDstMap);
		// Going back returns to the info page so its QR code button can be clicked.
		mMain.onBackPressed();
		AppHost.idle();
		click(R.id.btn_qrcode);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEventQrcode);
	}

	@Test
	public void locationShowsFloorMapsAndAreasAndOpensTheImageBrowser() {
		// Opened on floor "1": the 1F map is expected shown and the 2F map gone, with two area
		// slots of which the first is selected.
		mMain.getPageController().showEventLocation(JADE, "1", true);
		AppHost.idle();
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.event_map_1f).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.event_map_2f).getVisibility());
		assertTrue(loaded(R.id.event_map_1f, 200));
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.area_container_2).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.area_container_3).getVisibility());
		assertTrue(mMain.findViewById(R.id.area_container_1).isSelected());
		assertFalse(mMain.findViewById(R.id.area_container_2).isSelected());
		assertEquals("Carvings", text(R.id.area_2));

		click(R.id.event_map_1f);
		// The image browser takes the whole screen by hiding the navigation and the footer, and
		// going back restores both.
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitImageBrowser);
		assertEquals(View.GONE, mMain.findViewById(R.id.navi_container).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.footer).getVisibility());
		assertTrue(loaded(R.id.img, 200));
		mMain.onBackPressed();
		AppHost.idle();
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEventLocation);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.navi_container).getVisibility());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void destinationMapShowsOneMapPerFloor() {
		openDetail();
		// The detail page's event info container also opens the destination map.
		click(R.id.event_info_container);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitDstMap);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.map_stage_1f).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.map_stage_2f).getVisibility());
		assertTrue(loaded(R.id.map_stage_1f, 200));
		assertEquals("The Jadeite Cabbage\n" + mMain.getString(R.string.event_rooms_en) + "101, 102", text(R.id.map_title));
		assertEquals(mMain.getString(R.string.dst_map_loc_help_en), text(R.id.map_help));
	}

	@Test
	public void qrHelpChecksTheCameraBeforeTheScan() {
		openDetail();
		click(R.id.btn_qrcode);
		assertEquals(mMain.getString(R.string.qrcode_help_content_en), text(R.id.qrcode_help_content));
		assertEquals(mMain.getString(R.string.qrcode_scan_warning_en) + "\n" + mMain.getString(R.string.qrcode_help_warning_en),
				text(R.id.qrcode_help_warning));
		assertTrue(loaded(R.id.qrcode_image, 160));

		click(R.id.btn_qrcode_start);
		// Robolectric reports no camera feature by default, so the start button shows the camera
		// dialog and the page stays.
		assertEquals(mMain.getString(R.string.msg_require_camera_en), AppHost.dialogMessage(mMain));
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEventQrcode);

		// Once camera and autofocus are reported, the same button opens the capture page.
		shadowOf(mMain.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(mMain.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		click(R.id.btn_qrcode_start);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitQrcodeCapture);

		// an event that is gone: the help without a title, and the scan still opens
		mMain.getPageController().showEventQrcode("show_gone", true);
		AppHost.idle();
		// An id missing from the data leaves the title empty instead of failing.
		assertEquals("", text(R.id.event_title));
		assertEquals(mMain.getString(R.string.qrcode_help_content_en), text(R.id.qrcode_help_content));
		click(R.id.btn_qrcode_start);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitQrcodeCapture);
	}

	@Test
	public void pathsAreaFallbackFloorsAndDurations() {
		// The floor becomes "1f_", the rooms' semicolons become underscores and area "02" is
		// appended as "|2"; with no area nothing is appended.
		assertEquals("area://1f_101_102|2", NpmConfig.getAreaPath("1", "02", "101;102"));
		assertEquals("area://3f_305", NpmConfig.getAreaPath("3", null, "305"));
		assertEquals("map_2f_203_205.png", NpmConfig.getMapPath("2", "203;205"));

		ImageView area = new ImageView(mMain);
		// Area 1 has its own image, 200 wide; area 2 falls back to a 180 wide image; a path
		// without an area loads a 200 wide image.
		mMain.getImageLoader().loadBitmap("area://1f_101_102|1", area);
		assertTrue(AppHost.waitFor(() -> area.getDrawable() != null && area.getDrawable().getIntrinsicWidth() == 200, 5000));
		ImageView fallback = new ImageView(mMain);
		mMain.getImageLoader().loadBitmap("area://1f_101_102|2", fallback);
		assertTrue(AppHost.waitFor(() -> fallback.getDrawable() != null && fallback.getDrawable().getIntrinsicWidth() == 180, 5000));
		ImageView noArea = new ImageView(mMain);
		mMain.getImageLoader().loadBitmap("area://2f_203", noArea);
		assertTrue(AppHost.waitFor(() -> noArea.getDrawable() != null && noArea.getDrawable().getIntrinsicWidth() == 200, 5000));

		// Adds three shows with stages 0, 4 and the non-number x, each with a rid of "4" followed
		// by the stage.
		for (String stage : new String[] { "0", "4", "x" }) {
			ContentValues show = new ContentValues();
			show.put("sid", "show_" + stage);
			show.put("stage", stage);
			show.put("rid", "4" + stage);
			show.put("thumb", "none.png");
			AppStorage.getInstance(mMain).getWritableDatabase().insert("shows", null, show);
		}
		click(R.id.btn_navi_event);
		ListView lv = list(R.id.event_list);
		// With one show per floor, a header sits on every second row: stage 0 is headed B1, floors
		// follow in ascending order, and the non-number stage gets an empty header at the end.
		String[] headers = { "B1", "1F", "2F", "4F", "" };
		int[] at = { 0, 2, 4, 6, 8 };
		assertEquals(10, lv.getCount());
		for (int i = 0; i < headers.length; i++) {
			assertEquals(headers[i], ((TextView) lv.getChildAt(at[i]).findViewById(R.id.event_floor)).getText());
		}

		// The dates are formatted in the default locale from the current clock, so they move with
		// the day the test runs.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String today = day.format(new Date());
		String tomorrow = day.format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
		String yesterday = day.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		assertTrue(NpmUtils.isEventDuration(today, tomorrow));
		// A span that ends today counts as not current, as does one that starts tomorrow or one
		// whose start date cannot be parsed.
		assertFalse(NpmUtils.isEventDuration(yesterday, today));
		assertFalse(NpmUtils.isEventDuration(tomorrow, tomorrow));
		assertFalse(NpmUtils.isEventDuration("not a date", tomorrow));
	}
}
