/*
 * Robolectric tests of the about page reached from the navigation bar, its sub-pages (museum text,
 * visit hours, floor maps, help, trailer link, other apps), the language dialog, the back and exit
 * flow, and how menu buttons return to each section's home page. Before each test the data set is
 * put in place and an English main activity is started. Small helpers wrap the shared AppHost
 * calls with that activity, so each test reads as clicks and assertions on one screen.
 */
package com.welvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvotro.controller.NpmPageController;
import com.welvotro.unit.NpmUnitAbout;
import com.welvotro.unit.NpmUnitAboutApp;
import com.welvotro.unit.NpmUnitAboutFloor;
import com.welvotro.unit.NpmUnitAboutHelp;
import com.welvotro.unit.NpmUnitAboutNpm;
import com.welvotro.unit.NpmUnitAboutVisit;
import com.welvotro.unit.NpmUnitEvent;
import com.welvotro.unit.NpmUnitHistory;
import com.welvotro.unit.NpmUnitTopic;
import com.pellavel.npm.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class MoreTest {

	/**
	 * A new activity for each test; every helper acts on it, so no state carries from one test to
	 * the next through this field.
	 */
	private NpmMain mMain;

	@Before
	public void setUp() throws Exception {
		AppHost.withDataSet();
		mMain = AppHost.startMain(NpmConfig.LNG_ENGLISH);
	}

	private void click(int id) {
		AppHost.click(mMain, id);
	}

	private String text(int id) {
		return AppHost.text(mMain, id);
	}

	private ListView moreList() {
		return AppHost.list(mMain, R.id.more_list);
	}

	/**
	 * The first menu label sits at list child 1 (see the first test), so menu row n is list
	 * position n + 1; openRow(0) clicks position 1. The idle lets the panel change posted by the
	 * click run before the caller asserts.
	 */
	private void openRow(int row) {
		ListView lv = moreList();
		lv.performItemClick(lv.getChildAt(row + 1), row + 1, row + 1);
		AppHost.idle();
	}

	private AlertDialog dialog() {
		return AppHost.dialog(mMain);
	}

	/**
	 * Only an ACTION_DOWN at (1, 1) is sent, with no ACTION_UP; the assertions below show the
	 * video toggles on the down event alone.
	 */
	private static void touchDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void morePageShowsTheVideoAndOpensItsRows() throws Exception {
		click(R.id.btn_navi_about);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitAbout);
		ListView lv = moreList();
		// Seven list entries: position 0, then six menu rows at positions 1 to 6.
		assertEquals(7, lv.getCount());
		assertEquals(mMain.getString(R.string.more_item_about_en), ((TextView) lv.getChildAt(1).findViewById(R.id.txt_item_name)).getText());
		assertEquals(mMain.getString(R.string.more_item_app_en), ((TextView) lv.getChildAt(6).findViewById(R.id.txt_item_name)).getText());

		VideoView video = (VideoView) mMain.findViewById(R.id.video_container);
		Uri uri = Uri.parse(shadowOf(video).getVideoURIString());
		assertEquals("content://com.pellavel.npm.insight.provider.NpmZipContentProvider/common/video_npm.mp4", uri.toString());
		// The file is read through the content resolver, so the provider behind the URI serves it;
		// its length must equal the stub file on disk.
		try (AssetFileDescriptor fd = mMain.getContentResolver().openAssetFileDescriptor(uri, "r")) {
			assertEquals(new java.io.File("stubs/obb/common/video_npm.mp4").length(), fd.getLength());
		}
		View play = mMain.findViewById(R.id.btn_play);
		// The first touch starts playback and hides the play button; the second pauses and shows
		// it again.
		touchDown(video);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, play.getVisibility());
		touchDown(video);
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, play.getVisibility());

		// Row order traced by these calls: 0 opens the museum text, 1 visit info, 2 floor maps, 3
		// help, 4 the trailer link.
		openRow(0);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitAboutNpm);
		assertEquals("The museum holds hundreds of thousands of objects.", text(R.id.txt_content));
		mMain.onBackPressed();
		AppHost.idle();
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitAbout);

		openRow(1);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitAboutVisit);
		assertEquals("Daily 08:30-18:30", text(R.id.open_time_content));
		assertEquals("Adults NT$350", text(R.id.ticket_content));
		mMain.onBackPressed();
		AppHost.idle();
		openRow(3);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitAboutHelp);
		assertEquals(mMain.getString(R.string.help_copyright_en), text(R.id.copyright));
		mMain.onBackPressed();
		AppHost.idle();
		openRow(4);
		// Row 4 keeps the about panel and starts an ACTION_VIEW activity instead;
		// getNextStartedActivity takes it off the queue.
		Intent trailer = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trailer.getAction());
		assertEquals("http://api.gallery.example/trailer", trailer.getDataString());
		// No back press is needed here, because row 4 left the about panel in place.
		openRow(2);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitAboutFloor);
	}

	@Test
	public void floorMapsPageWithTheirTabs() {
		mMain.getPageController().showAboutFloorPage();
		AppHost.idle();
		ViewPager pager = (ViewPager) mMain.findViewById(R.id.floor_pager);
		// Five floor pages. The tab of the current floor is the only one with a background, so B1
		// marks page 0 at first.
		assertEquals(5, pager.getAdapter().getCount());
		assertNotNull(mMain.findViewById(R.id.btn_floor_b1).getBackground());
		ImageView symbol = (ImageView) pager.getChildAt(0).findViewById(R.id.floor_symbol);
		// The floor symbol loads asynchronously, so the test waits up to 5000 ms; an intrinsic
		// width of 64 identifies the expected image.
		assertTrue(AppHost.waitFor(() -> symbol.getDrawable() != null && symbol.getDrawable().getIntrinsicWidth() == 64, 5000));

		click(R.id.btn_floor_3f);
		// The 3F tab selects page 3 and moves the highlight from B1 to 3F.
		assertEquals(3, pager.getCurrentItem());
		assertNotNull(mMain.findViewById(R.id.btn_floor_3f).getBackground());
		assertNull(mMain.findViewById(R.id.btn_floor_b1).getBackground());

		// the frames that end the tab's scroll, then a page change by paging
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
		// Paging with setCurrentItem rather than a tab click must still move the highlight; page 1
		// is 1F.
		pager.setCurrentItem(1, true);
		AppHost.idle();
		assertNotNull(mMain.findViewById(R.id.btn_floor_1f).getBackground());
		assertNull(mMain.findViewById(R.id.btn_floor_3f).getBackground());
	}

	@Test
	public void appsPageStartsTheAdAndOpensStoreLinks() {
		mMain.getPageController().showAboutApp();
		AppHost.idle();
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitAboutApp);
		// The ad view shows its placeholder text here, and the internal version label stays
		// hidden.
		assertEquals("AD", text(R.id.adView));
		assertEquals(View.GONE, mMain.findViewById(R.id.internal_version).getVisibility());
		assertEquals(mMain.getString(R.string.more_app_name_2_en), text(R.id.app_name_2));
		// Store ids pair by index with the tiles below; each click must open the store link for
		// its own id.
		String[] ids = { "com.mobile159.museum", "com.npm.NPM.DiplomaticCredentials", "com.npm.NPM.Manchurian",
				"com.npm.NPM.planB", "com.npm.NPM.DiplomaticCredentialsAR" };
		int[] tiles = { R.id.img_app_1, R.id.img_app_2, R.id.img_app_3, R.id.img_app_4, R.id.img_app_5 };
		for (int i = 0; i < 5; i++) {
			click(tiles[i]);
			// getNextStartedActivity removes the intent, so each pass sees only the activity
			// started by its own click.
			assertEquals("market://details?id=" + ids[i], shadowOf(mMain).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void languageDialogRelabelsBarAndPage() {
		click(R.id.btn_navi_about);
		// The right navigation button opens the language menu. The lists traced below show that it
		// offers the two languages other than the current one, in the order tw, en, jp.
		click(R.id.btn_navi_right);
		AlertDialog lng = dialog();
		assertEquals(2, lng.getListView().getAdapter().getCount());
		assertEquals(mMain.getString(R.string.lng_menu_jp), lng.getListView().getAdapter().getItem(1));
		// From English, item 1 is Japanese. The caption, the button label and the list rows are
		// relabelled without a restart.
		shadowOf(lng).clickOnItem(1);
		AppHost.idle();
		assertEquals(NpmConfig.LNG_JAPANESE, NpmConfig.getLanguage(mMain));
		assertEquals(mMain.getString(R.string.caption_more_jp), text(R.id.txt_caption));
		assertEquals(mMain.getString(R.string.lng_btn_jp), text(R.id.btn_navi_right));
		// Child 2 is menu row 1, the visit entry, now labelled in Japanese.
		assertEquals(mMain.getString(R.string.more_item_visit_jp), ((TextView) moreList().getChildAt(2).findViewById(R.id.txt_item_name)).getText());

		click(R.id.btn_navi_right);
		assertEquals(mMain.getString(R.string.lng_menu_tw), dialog().getListView().getAdapter().getItem(0));
		assertEquals(mMain.getString(R.string.lng_menu_en), dialog().getListView().getAdapter().getItem(1));
		// From Japanese, item 0 is Chinese.
		shadowOf(dialog()).clickOnItem(0);
		AppHost.idle();
		assertEquals(NpmConfig.LNG_CHINESE, NpmConfig.getLanguage(mMain));
		assertEquals(mMain.getString(R.string.caption_more), text(R.id.txt_caption));
		click(R.id.btn_navi_right);
		assertEquals(mMain.getString(R.string.lng_menu_en), dialog().getListView().getAdapter().getItem(0));
		assertEquals(mMain.getString(R.string.lng_menu_jp), dialog().getListView().getAdapter().getItem(1));
	}

	@Test
	public void backGoesToThePageBeforeAndExitAsksFirst() {
		click(R.id.btn_navi_about);
		mMain.getPageController().showAboutNpm();
		AppHost.idle();
		mMain.onBackPressed();
		AppHost.idle();
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitAbout);

		// The ringer is silenced and the music stream set to 0 while 7 is saved as the music
		// volume; after the exit is confirmed, the stream must read 7.
		AudioManager am = (AudioManager) mMain.getSystemService(Context.AUDIO_SERVICE);
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		NpmConfig.saveMusicVolume(mMain, 7);
		// Back on the about page asks before exiting; the negative button keeps the activity
		// running.
		mMain.onBackPressed();
		AppHost.idle();
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertFalse(mMain.isFinishing());

		mMain.onBackPressed();
		AppHost.idle();
		// A second back press shows the same exit dialog, and its positive button finishes the
		// activity.
		assertEquals(mMain.getString(R.string.dia_exit_en), shadowOf(dialog()).getMessage());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(mMain.isFinishing());
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void menuSelectionAndHomePage() {
		NpmPageController pages = mMain.getPageController();
		click(R.id.btn_navi_event);
		click(R.id.btn_navi_sub_right);
		pages.showObjPage("c1", true);
		AppHost.idle();
		// An object page opened from the event section is not the home page.
		assertFalse(pages.isHomePage());
		// Clicking the already selected event button leaves that page in place; the button stays
		// selected.
		click(R.id.btn_navi_event);
		assertFalse(pages.isHomePage());
		assertTrue(mMain.findViewById(R.id.btn_navi_event).isSelected());

		// selectNone clears every selection, so the next click on the event button returns to the
		// event home page.
		mMain.getMenuController().selectNone();
		assertFalse(mMain.findViewById(R.id.btn_navi_event).isSelected());
		click(R.id.btn_navi_event);
		assertTrue(pages.isHomePage());
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitEvent);
		assertTrue(mMain.findViewById(R.id.btn_navi_event).isSelected());

		click(R.id.btn_navi_sub_right);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitTopic);
		pages.showAboutNpm();
		AppHost.idle();
		// clearBackStack returns to the home state even after the topic and about pages were
		// stacked on it.
		pages.clearBackStack();
		AppHost.idle();
		assertTrue(pages.isHomePage());
		// The river button shows the history panel.
		click(R.id.btn_navi_river);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitHistory);
	}
}
