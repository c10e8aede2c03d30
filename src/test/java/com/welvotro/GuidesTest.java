/*
 * Robolectric tests that drive the main activity through the guide routes and steps, favourites,
 * QR scanning and the route guide, checking which panel is on top and what its views show. setUp
 * loads the data set and launches the activity in English before each test. The small helpers pass
 * clicks, text reads and waits to AppHost. Some tests also work below the UI: they insert a
 * database row so a later click finds an object, feed synthetic camera frames that carry a QR
 * code, or call step group setup methods directly.
 */
package com.welvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvotro.data.GuideStep;
import com.welvotro.data.GuideStepGroupChina;
import com.welvotro.data.GuideStepGroupRoyal;
import com.welvotro.qrcode.CameraManager;
import com.welvotro.storage.AppStorage;
import com.welvotro.unit.NpmUnitDstGuide;
import com.welvotro.unit.NpmUnitEventQrcode;
import com.welvotro.unit.NpmUnitFavo;
import com.welvotro.unit.NpmUnitFavoInfo;
import com.welvotro.unit.NpmUnitGuide;
import com.welvotro.unit.NpmUnitGuideDetail;
import com.welvotro.unit.NpmUnitGuideHelp;
import com.welvotro.unit.NpmUnitObjBrowser;
import com.welvotro.unit.NpmUnitQrcodeCapture;
import com.pellavel.npm.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(AppRunner.class)
public class GuidesTest {

	/**
	 * Main activity launched in setUp; every helper below clicks and reads views through it.
	 */
	private NpmMain mMain;

	@Before
	public void setUp() throws Exception {
		// Called before startMain, so the data set is in place when the activity is launched.
		AppHost.withDataSet();
		mMain = AppHost.startMain(NpmConfig.LNG_ENGLISH);
	}

	private void click(int id) {
		AppHost.click(mMain, id);
	}

	private String text(int id) {
		return AppHost.text(mMain, id);
	}

	/**
	 * Polls for up to 5000 ms until the view has a drawable whose intrinsic width equals width,
	 * and returns false on timeout. The width tells apart which image arrived, since images load
	 * asynchronously.
	 */
	private boolean loaded(ImageView v, int width) {
		return AppHost.waitFor(() -> v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == width, 5000);
	}

	@Test
	public void guidePageOpensEachRoutesHelpAndItsSteps() {
		click(R.id.btn_navi_guide);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitGuide);
		assertEquals(mMain.getString(R.string.guide_entry_up_title_en), text(R.id.guide_up_title));
		assertEquals(mMain.getString(R.string.guide_entry_down_desc_en), text(R.id.guide_down_desc));

		click(R.id.btn_guide_2);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitGuideHelp);
		assertEquals(mMain.getString(R.string.caption_guide_down_en), text(R.id.txt_caption));
		assertEquals(mMain.getString(R.string.guide_down_time_en), text(R.id.guide_time));
		assertTrue(loaded((ImageView) mMain.findViewById(R.id.obj_guide2), 280));
		// Back then idle, so the pop finishes before the other route is opened.
		mMain.onBackPressed();
		AppHost.idle();

		click(R.id.btn_guide_1);
		assertEquals(mMain.getString(R.string.guide_up_target_en), text(R.id.guide_target));
		assertTrue(loaded((ImageView) mMain.findViewById(R.id.obj_guide1), 300));
		// With route 1 open, route 2's image view is GONE.
		assertEquals(View.GONE, mMain.findViewById(R.id.obj_guide2).getVisibility());
		click(R.id.btn_start);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitGuideDetail);
		// The footer is hidden while the step detail is shown.
		assertEquals(View.GONE, mMain.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void guideStepsFollowThumbnailsPagingAndOpenTheirObject() {
		// Opens the step detail directly for group 0; idle runs the pending transaction before
		// views are looked up.
		mMain.getPageController().showGuideDetail(0, "", "", "", true);
		AppHost.idle();
		ViewGroup strip = (ViewGroup) mMain.findViewById(R.id.small_image_list);
		// The thumbnail strip and the pager hold the same number of entries, one per step.
		assertEquals(69, strip.getChildCount());
		assertEquals(69, ((ViewPager) mMain.findViewById(R.id.step_pager)).getAdapter().getCount());
		assertEquals(mMain.getString(R.string.guide_1_setp_1_en), text(R.id.step_name));
		// Only the first thumbnail is focused at start, and the info button stays INVISIBLE on
		// this first step.
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.step_focus).getVisibility());
		assertTrue(loaded((ImageView) strip.getChildAt(0).findViewById(R.id.step_image), 64));
		assertEquals(View.INVISIBLE, mMain.findViewById(R.id.btn_info).getVisibility());

		// Thumbnail index 5 is zero-based, so it selects pager item 5 and the name of step 6. The
		// old thumbnail loses its focus and gets a mask.
		strip.getChildAt(5).performClick();
		AppHost.idle();
		assertEquals(mMain.getString(R.string.guide_1_setp_6_en), text(R.id.step_name));
		assertEquals(5, ((ViewPager) mMain.findViewById(R.id.step_pager)).getCurrentItem());
		assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.step_focus).getVisibility());
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.step_mask).getVisibility());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.btn_info).getVisibility());

		// No row in items matches yet, so the first info click shows the not-found dialog.
		click(R.id.btn_info);
		assertEquals(mMain.getString(R.string.msg_img_not_found_msg_en), AppHost.dialogMessage(mMain));
		// A minimal items row is written straight to the database; after that, the same click
		// opens the object browser.
		ContentValues item = new ContentValues();
		item.put("iid", "A1A000038N000000000");
		item.put("images_origin", "obj_1_1.png");
		item.put("view_mode", "normal");
		item.put("attribute", "");
		AppStorage.getInstance(mMain).getWritableDatabase().insert("items", null, item);
		click(R.id.btn_info);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitObjBrowser);
		// Going back restores step 6, and its thumbnail is focused in the rebuilt strip, which is
		// looked up again.
		mMain.onBackPressed();
		AppHost.idle();
		assertEquals(mMain.getString(R.string.guide_1_setp_6_en), text(R.id.step_name));
		ViewGroup again = (ViewGroup) mMain.findViewById(R.id.small_image_list);
		assertEquals(View.VISIBLE, again.getChildAt(5).findViewById(R.id.step_focus).getVisibility());

		// paging: the page settling selects its step
		ViewPager pager = (ViewPager) mMain.findViewById(R.id.step_pager);
		// Advances the looper clock by one second and runs computeScroll twice before the smooth
		// scroll to item 8; once idle, the name shows step 9 (zero-based index 8).
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
		pager.setCurrentItem(8, true);
		AppHost.idle();
		assertEquals(mMain.getString(R.string.guide_1_setp_9_en), text(R.id.step_name));
	}

	@Test
	public void favouritesGridOpensRemovesSortsAndExplains() {
		AppStorage storage = AppStorage.getInstance(mMain);
		// Two favourites are stored before the favourites panel is opened, so the grid is built
		// from them.
		storage.addFavorite(ObjectsTest.CABBAGE);
		storage.addFavorite(ObjectsTest.DING);
		click(R.id.btn_navi_guide);
		click(R.id.btn_navi_sub_right);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitFavo);
		ListView grid = (ListView) mMain.findViewById(R.id.list_holder);
		// Robolectric list views create no child rows until populateItems is called, so it is
		// called again after each change.
		shadowOf(grid).populateItems();
		// With two favourites the grid has five rows. The first row shows its second slot, hides
		// the third, and keeps the remove button INVISIBLE outside edit mode.
		assertEquals(5, grid.getCount());
		View row = grid.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.favo2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.favo3).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.favo1_btn_remove).getVisibility());

		// After sorting, the first cell opens DING, which is read from the obj_id argument of the
		// opened panel.
		click(R.id.btn_sort);
		assertTrue(mMain.findViewById(R.id.btn_sort).isSelected());
		shadowOf(grid).populateItems();
		grid.getChildAt(0).findViewById(R.id.favo1).performClick();
		AppHost.idle();
		assertEquals(ObjectsTest.DING, AppHost.panel(mMain).getArguments().getString("obj_id"));
		mMain.onBackPressed();
		AppHost.idle();

		// The list is looked up again after back navigation, before edit mode is switched on.
		grid = (ListView) mMain.findViewById(R.id.list_holder);
		click(R.id.btn_edit);
		assertTrue(mMain.findViewById(R.id.btn_edit).isSelected());
		shadowOf(grid).populateItems();
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.favo1_btn_remove).getVisibility());
		// In edit mode a cell click removes a favourite and leaves one of the two, instead of
		// opening the object.
		grid.getChildAt(0).findViewById(R.id.favo1).performClick();
		assertFalse(storage.isFavoriteObj(ObjectsTest.CABBAGE) && storage.isFavoriteObj(ObjectsTest.DING));
		assertEquals(1, storage.getAllFavoriteObjs(false).size());

		// The info panel image is checked by its intrinsic width, 310.
		click(R.id.btn_info);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitFavoInfo);
		assertEquals(310, ((ImageView) mMain.findViewById(R.id.info_image)).getDrawable().getIntrinsicWidth());
	}

	/**
	 * Builds a preview frame of width*height*3/2 bytes, a full luma plane followed by half-size
	 * chroma, all set to 0xff (white). For non-null text, a height×height QR code is centred
	 * horizontally and its dark modules are written as 0 into the luma plane. Example: 640×480
	 * gives 460800 bytes and a code starting at x=80. Null text gives a blank white frame, and
	 * width is expected to be at least height.
	 */
	private static byte[] frame(String text, int width, int height) throws Exception {
		byte[] yuv = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(yuv, (byte) 0xff);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
			int left = (width - height) / 2;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < height; x++) {
					if (code.get(x, y)) yuv[y * width + left + x] = 0;
				}
			}
		}
		return yuv;
	}

	/**
	 * Reads a private field declared on the object's own class only; inherited fields throw
	 * NoSuchFieldException here.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void qrScanOfARoomLeadsToTheRouteGuide() throws Exception {
		// Camera features and a back camera info are registered before the capture panel opens, so
		// it finds a camera to use.
		shadowOf(mMain.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		shadowOf(mMain.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		mMain.getPageController().showEventQrcode("show_203", true);
		AppHost.idle();
		click(R.id.btn_qrcode_start);
		NpmUnitQrcodeCapture capture = (NpmUnitQrcodeCapture) AppHost.panel(mMain);

		SurfaceView preview = (SurfaceView) mMain.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric creates no real surface, so each registered callback is told the surface
		// exists. This is what makes the capture panel start the camera.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
		// The camera is reached through the private chain mCamMgr.mCamera.
		Camera camera = (Camera) field(field(capture, "mCamMgr"), "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		// Reports autofocus success; the preview size then sets the size of the synthetic frames.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		Camera.Size size = camera.getParameters().getPreviewSize();

		shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
		// no code: nothing changes, and the next frame is asked for (the one-shot callback is set again)
		AppHost.waitFor(() -> false, 500);
		// After a frame with no code, the capture panel is still on top.
		assertTrue(AppHost.panel(mMain) == capture);
		shadowOf(camera).invokePreviewCallback(frame("101", size.width, size.height));
		// Decoding "101" leads to the route guide. waitFor polls, because the panel does not
		// change at once after the callback.
		assertTrue(AppHost.waitFor(() -> AppHost.panel(mMain) instanceof NpmUnitDstGuide, 5000));

		ViewGroup route = (ViewGroup) mMain.findViewById(R.id.route_container);
		// For room 101 the route has two parts. The first asks for 2F, and the stage, number and
		// pinhead images are checked by width and span count.
		assertEquals(2, route.getChildCount());
		assertEquals("Please go to 2F.", ((TextView) route.getChildAt(0).findViewById(R.id.map_help)).getText());
		assertTrue(loaded((ImageView) route.getChildAt(0).findViewById(R.id.map_stage), 220));
		assertTrue(loaded((ImageView) route.getChildAt(1).findViewById(R.id.map_stage), 200));
		assertTrue(loaded((ImageView) route.getChildAt(1).findViewById(R.id.map_no), 32));
		Spanned pinhead = (Spanned) ((TextView) mMain.findViewById(R.id.map_pinhead)).getText();
		assertEquals(1, pinhead.getSpans(0, pinhead.length(), ImageSpan.class).length);
		assertEquals(mMain.getString(R.string.qrcode_scan_warning_en), AppHost.dialogMessage(mMain));

		((android.support.v4.app.DialogFragment) mMain.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
		AppHost.idle();
		// The dialog found under tag "dialog" was dismissed first. Back then leaves the route
		// guide and lands on the event QR panel, not the capture panel.
		mMain.onBackPressed();
		AppHost.idle();
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEventQrcode);
	}

	/**
	 * Opens the route guide for event show_203 from src to dst and returns the container of route
	 * parts.
	 */
	private ViewGroup route(String src, String dst) {
		mMain.getPageController().showDstGuide("show_203", src, dst, true);
		AppHost.idle();
		return (ViewGroup) mMain.findViewById(R.id.route_container);
	}

	/**
	 * Help text of the route part at index i.
	 */
	private static String help(ViewGroup route, int i) {
		return ((TextView) route.getChildAt(i).findViewById(R.id.map_help)).getText().toString();
	}

	@Test
	public void routeStepsStepGroupsAndGridRows() {
		String stage = mMain.getString(R.string.dst_map_help_stage_en);
		String dst = mMain.getString(R.string.dst_map_help_en);
		// 101 to 102: two parts, the stage help and then the destination help.
		ViewGroup same = route("101", "102");
		assertEquals(2, same.getChildCount());
		assertEquals(stage, help(same, 0));
		assertEquals(dst, help(same, 1));

		// 101 to 305: three parts, going through 2F and 3F before the destination help.
		ViewGroup through = route("101", "305");
		assertEquals(3, through.getChildCount());
		assertEquals("Please go to 2F.", help(through, 0));
		assertEquals("Please go to 3F.", help(through, 1));
		assertTrue(loaded((ImageView) through.getChildAt(1).findViewById(R.id.map_stage), 230));
		assertEquals(dst, help(through, 2));

		// Semicolon lists for source and destination give four parts, with floor help at indexes 0
		// and 2.
		ViewGroup several = route("301;101", "203;305");
		assertEquals(4, several.getChildCount());
		assertEquals("Please go to 2F.", help(several, 0));
		assertEquals("Please go to 3F.", help(several, 2));
		assertTrue(loaded((ImageView) several.getChildAt(3).findViewById(R.id.map_no), 34));

		// setup appends to the list it is given: two Royal calls total 69, and China brings it to
		// 100. Each small name is its large name plus "_s".
		ArrayList<GuideStep> steps = new ArrayList<GuideStep>();
		new GuideStepGroupRoyal().setup(steps);
		new GuideStepGroupRoyal().setup(steps);
		assertEquals(69, steps.size());
		for (GuideStep s : steps) assertEquals(s.large + "_s", s.small);
		new GuideStepGroupChina().setup(steps);
		assertEquals(100, steps.size());
		for (GuideStep s : steps) assertEquals(s.large + "_s", s.small);

		// CABBAGE is added 21 times before the favourites page opens; the grid then has six rows.
		for (int i = 0; i < 21; i++) AppStorage.getInstance(mMain).addFavorite(ObjectsTest.CABBAGE);
		mMain.getPageController().showFavoPage(true);
		AppHost.idle();
		assertEquals(6, ((ListView) mMain.findViewById(R.id.list_holder)).getCount());
	}
}
