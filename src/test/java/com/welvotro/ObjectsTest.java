/*
 * Robolectric tests of object listing and browsing: history entries, keyword search, topics, the
 * object browser with its paging, info and detail views, favourites, sharing, an image download
 * cut short, and direct AppStorage queries with room and language text formatting. Each test first
 * loads the data set and takes the AppStorage singleton. Most tests start the main activity
 * themselves, so a test can change database rows before any page reads them. Several helpers drive
 * the UI and then idle the main looper, so the caller asserts on the settled result.
 */
package com.welvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotro.storage.AppSqliteOpenHelper;
import com.welvotro.storage.AppStorage;
import com.welvotro.unit.NpmUnitObj;
import com.welvotro.unit.NpmUnitObjBrowser;
import com.welvotro.unit.NpmUnitTopic;
import com.welvotro.utils.JamDroidImageCache;
import com.welvotro.utils.ShareObjActivity;
import com.pellavel.npm.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

@RunWith(AppRunner.class)
public class ObjectsTest {

	/**
	 * Object ids in the data set. CABBAGE is the one titled "Jadeite Cabbage" in the assertions
	 * below.
	 */
	static final String CABBAGE = "H1A000001N000000000";
	static final String STONE = "H1A000002N000000000";
	static final String DING = "H1A000003N000000000";

	/**
	 * The shared storage; tests write rows through its database before or after starting the
	 * activity, and check favourites through it.
	 */
	private AppStorage mStorage;

	@Before
	public void setUp() throws Exception {
		AppHost.withDataSet();
		mStorage = AppStorage.getInstance(AppHost.app());
	}


	/**
	 * Unlike the plain down event in MoreTest, this also idles, so work posted by the touch runs
	 * before the caller asserts.
	 */
	private static void touchDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppHost.idle();
	}

	/**
	 * The left navigation button opens the search bar. Firing IME_ACTION_DONE on the field submits
	 * the keyword as the keyboard's done key would.
	 */
	private static void search(NpmMain main, String keyword) {
		AppHost.click(main, R.id.btn_navi_left);
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_bar).getVisibility());
		EditText field = (EditText) main.findViewById(R.id.search_keyword);
		field.setText(keyword);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppHost.idle();
	}

	/**
	 * The list may be null, as in the favourite test. The current panel is cast to the browser and
	 * returned.
	 */
	private static NpmUnitObjBrowser openBrowser(NpmMain main, String id, ArrayList<String> list) {
		main.getPageController().showObjBrowser(id, list, true);
		AppHost.idle();
		return (NpmUnitObjBrowser) AppHost.panel(main);
	}

	@Test
	public void historyObjectsOpenTheBrowserOrTheNotAvailableDialog() {
		// STONE's image field is emptied before the activity starts, so its history entry opens
		// the not-available dialog instead of the browser.
		ContentValues noImages = new ContentValues();
		noImages.put("images_origin", "");
		mStorage.getWritableDatabase().update("items", noImages, "iid=?", new String[] { STONE });
		NpmMain main = AppHost.startMain(NpmConfig.LNG_ENGLISH);

		// History images are tagged with their object id. They load asynchronously, hence the
		// waits.
		ImageView cabbage = (ImageView) main.getWindow().getDecorView().findViewWithTag(CABBAGE);
		assertTrue(AppHost.waitFor(() -> cabbage.getDrawable() != null, 5000));
		// The age bar image lives two parents up, in the same row as the object image.
		ImageView bar = (ImageView) ((View) cabbage.getParent().getParent()).findViewById(R.id.age_image);
		assertTrue(AppHost.waitFor(() -> bar.getDrawable() != null, 5000));

		main.getWindow().getDecorView().findViewWithTag(STONE).performClick();
		assertEquals(main.getString(R.string.msg_not_available_msg_en), AppHost.dialogMessage(main));
		((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();

		cabbage.performClick();
		AppHost.idle();
		assertTrue(AppHost.panel(main) instanceof NpmUnitObjBrowser);
	}

	@Test
	public void searchListsObjectsMatchingEveryKeyword() {
		NpmMain main = AppHost.startMain(NpmConfig.LNG_ENGLISH);
		AppHost.click(main, R.id.btn_navi_event);
		// Keywords are split on spaces and all must match: "Qing Cabbage" finds 1, "Zhou" finds 2,
		// and "Zhou Cabbage" finds none, which shows the no-result dialog.
		search(main, "Qing Cabbage");
		NpmUnitObj result = (NpmUnitObj) AppHost.panel(main);
		assertEquals(1, AppHost.list(main, R.id.obj_list).getCount());

		search(main, "Zhou");
		// A second search reuses the same result panel rather than pushing a new one.
		assertTrue(result == AppHost.panel(main));
		assertEquals(2, AppHost.list(main, R.id.obj_list).getCount());

		search(main, "Zhou Cabbage");
		assertEquals(main.getString(R.string.msg_search_no_result_msg_en), AppHost.dialogMessage(main));
	}

	@Test
	public void topicsListCategoryObjectsAndRowsOpenTheBrowser() {
		NpmMain main = AppHost.startMain(NpmConfig.LNG_ENGLISH);
		AppHost.click(main, R.id.btn_navi_event);
		AppHost.click(main, R.id.btn_navi_sub_right);
		assertTrue(AppHost.panel(main) instanceof NpmUnitTopic);
		ListView topics = AppHost.list(main, R.id.topic_list);
		// Eight topics. Row 2 shows the image-not-found message, and row 0 lists two objects.
		assertEquals(8, topics.getCount());
		assertEquals(main.getString(R.string.topic_8_en), ((TextView) topics.getChildAt(7).findViewById(R.id.topic_name)).getText());
		assertNotNull(((ImageView) topics.getChildAt(7).findViewById(R.id.topic_bg)).getDrawable());

		AppHost.clickRow(topics, 2);
		assertEquals(main.getString(R.string.msg_img_not_found_msg_en), AppHost.dialogMessage(main));
		AppHost.clickRow(topics, 0);
		ListView objs = AppHost.list(main, R.id.obj_list);
		assertEquals(2, objs.getCount());
		View row = objs.getChildAt(0);
		assertEquals("Jadeite Cabbage", ((TextView) row.findViewById(R.id.obj_title)).getText());
		// The age text ends with a space, exactly as asserted.
		assertEquals("Qing dynasty ", ((TextView) row.findViewById(R.id.obj_age)).getText());
		assertEquals("A highlight of the collection", ((TextView) row.findViewById(R.id.obj_note)).getText());
		// The room column's parts are joined with a newline; the format is checked in
		// roomFormatsAndLanguageChoice.
		assertEquals("101\n102", ((TextView) row.findViewById(R.id.obj_room)).getText());
		ImageView icon = (ImageView) row.findViewById(R.id.obj_icon);
		assertTrue(AppHost.waitFor(() -> icon.getDrawable() != null, 5000));

		// The browser receives the ids of the whole topic list (two), and the navigation bar is
		// hidden while it shows.
		AppHost.clickRow(objs, 0);
		NpmUnitObjBrowser browser = (NpmUnitObjBrowser) AppHost.panel(main);
		assertEquals(2, browser.getArguments().getStringArrayList("list_obj_ids").size());
		assertEquals(View.GONE, main.findViewById(R.id.navi_container).getVisibility());
	}

	/** The attribute label shown: its placeholder's width tells the language, its height the kind. */
	private static boolean labelIs(ImageView attr, int width, int height) {
		// waitFor returns false on the 5000 ms timeout, so callers wrap this in assertTrue.
		return AppHost.waitFor(() -> attr.getDrawable() != null && attr.getDrawable().getIntrinsicWidth() == width
				&& attr.getDrawable().getIntrinsicHeight() == height, 5000);
	}

	@Test
	public void browserPagesImagesShowsInfoAndStepsThroughTheList() {
		NpmMain main = AppHost.startMain(NpmConfig.LNG_ENGLISH);
		// Four ids are listed. The pagination text counts the images of the current object, not
		// the ids; CABBAGE has two images, per the storage test.
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(CABBAGE);
		ids.add(STONE);
		ids.add(DING);
		ids.add("H1A000004N000000000");
		NpmUnitObjBrowser browser = openBrowser(main, CABBAGE, ids);
		ImageView attr = (ImageView) main.findViewById(R.id.obj_attr);
		assertEquals("1/2", AppHost.text(main, R.id.obj_browser_pagination));
		// A width of 112 goes with English and 104 with Japanese. The heights 32, 34 and 36 tell
		// CABBAGE, STONE and DING apart.
		assertTrue(labelIs(attr, 112, 32));
		assertEquals(View.GONE, main.findViewById(R.id.browser_info).getVisibility());

		// Tapping the image shows the info and menu bars. On the first object, prev is hidden and
		// next is shown.
		main.findViewById(R.id.obj_image).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.browser_info).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.browser_menu).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_page_prev).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_page_next).getVisibility());

		// A touch on the description container enters detail mode. Back then only leaves detail
		// mode, and the same browser stays.
		touchDown(main.findViewById(R.id.btn_obj_desc_contanier));
		assertTrue(browser.isDetailMode());
		assertEquals(View.VISIBLE, main.findViewById(R.id.obj_desc_panel).getVisibility());
		main.onBackPressed();
		AppHost.idle();
		assertFalse(browser.isDetailMode());
		assertTrue(AppHost.panel(main) == browser);

		// the stone is shown in view_mode: its images reversed, the pager on the last one
		AppHost.click(main, R.id.btn_page_next);
		// The next button moves to the next object, not the next image.
		assertEquals("2/2", AppHost.text(main, R.id.obj_browser_pagination));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_page_prev).getVisibility());
		assertTrue(labelIs(attr, 112, 34));

		AppHost.click(main, R.id.btn_navi_right);
		AlertDialog lng = AppHost.dialog(main);
		// From English, menu item 1 is Japanese; only the label width changes, the kind stays.
		shadowOf(lng).clickOnItem(1);
		AppHost.idle();
		assertEquals(main.getString(R.string.lng_btn_jp), AppHost.text(main, R.id.btn_navi_right));
		assertTrue(labelIs(attr, 104, 34));

		// DING's label is 104 by 36. One more step reaches the last id: its label is hidden and
		// the next button is gone.
		AppHost.click(main, R.id.btn_page_next);
		assertTrue(labelIs(attr, 104, 36));
		AppHost.click(main, R.id.btn_page_next);
		assertEquals(View.GONE, attr.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_page_next).getVisibility());

		// With detail mode off, back leaves the browser.
		main.onBackPressed();
		AppHost.idle();
		assertFalse(AppHost.panel(main) instanceof NpmUnitObjBrowser);
	}

	@Test
	public void favouriteButtonAddsAndRemoves() {
		NpmMain main = AppHost.startMain(NpmConfig.LNG_ENGLISH);
		// With a null list the browser shows only this object.
		openBrowser(main, CABBAGE, null);
		View favo = main.findViewById(R.id.btn_favo);
		assertFalse(favo.isSelected());
		favo.performClick();
		assertTrue(favo.isSelected());
		assertTrue(mStorage.isFavoriteObj(CABBAGE));
		// Each toggle writes storage and reports the change in a dialog.
		assertEquals(main.getString(R.string.msg_favo_add_en), AppHost.dialogMessage(main));
		favo.performClick();
		assertFalse(favo.isSelected());
		assertFalse(mStorage.isFavoriteObj(CABBAGE));
		assertEquals(main.getString(R.string.msg_favo_remove_en), AppHost.dialogMessage(main));
	}

	@Test
	public void browserOfAnObjectWithoutDetailOpensAndIgnoresItsButtons() {
		NpmMain main = AppHost.startMain(NpmConfig.LNG_ENGLISH);
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(CABBAGE);
		// The id has no data. Favourite, share and location clicks do nothing, no favourite is
		// stored, and paging to the listed object stays offered.
		openBrowser(main, "H1A999999N000000000", ids);
		assertTrue(AppHost.panel(main) instanceof NpmUnitObjBrowser);
		for (int id : new int[] { R.id.btn_favo, R.id.btn_share, R.id.btn_loc }) AppHost.click(main, id);
		assertFalse(mStorage.isFavoriteObj("H1A999999N000000000"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_page_next).getVisibility());
	}

	@Test
	public void cutImageDownloadLeavesNothingInTheCache() throws Exception {
		// Port 0 picks a free port; the backlog of 1 is enough for the single request.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					// The request is read once, up to 1024 bytes, before the reply is written.
					s.getInputStream().read(new byte[1024]);
					// a 1 KB chunk announced, 10 bytes sent, then the connection drops
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n0123456789".getBytes());
				} catch (IOException e) {
				}
			}).start();
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/palace_images/obj_9_s.png";
			// A cache in the app's external "image" directory, with 0.5f passed as its last
			// argument.
			JamDroidImageCache cache = new JamDroidImageCache(AppHost.app(), AppHost.app().getExternalFilesDir("image"), 0.5f);
			// The truncated body must give a null bitmap and leave no cache file for the URL.
			assertNull(cache.loadFromInternet(url, 100, 100));
			assertFalse(cache.getCacheFile(url).exists());
		}
	}

	/**
	 * Opens the browser on CABBAGE and taps share; the returned dialog lists the share options.
	 */
	private AlertDialog shareMenu(NpmMain main) {
		openBrowser(main, CABBAGE, null);
		AppHost.click(main, R.id.btn_share);
		return AppHost.dialog(main);
	}

	@Test
	public void shareToFacebookHandsThePostToTheAppOrSaysItIsMissing() {
		NpmMain main = AppHost.startMain(NpmConfig.LNG_ENGLISH);
		AlertDialog menu = shareMenu(main);
		// Two options. Item 0 starts ShareObjActivity with the caption, description, link and
		// picture extras checked below.
		assertEquals(2, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(0);
		Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareObjActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("Jadeite Cabbage", post.getStringExtra("caption"));
		assertEquals("P0001 See the label", post.getStringExtra("description"));
		assertEquals("http://api.gallery.example/app", post.getStringExtra("link"));
		assertEquals("https://api.gallery.example/files/palace_images/obj_1_s.png", post.getStringExtra("picture"));

		// With no activity able to take the post, the share activity shows a not-found message,
		// and its positive button finishes it.
		ShareObjActivity missing = Robolectric.buildActivity(ShareObjActivity.class, post).setup().get();
		assertEquals(main.getString(R.string.msg_facebook_not_found_msg_en), AppHost.dialogMessage(missing));
		AlertDialog dialog = AppHost.dialog(missing);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(missing.isFinishing());

		// Once the package manager resolves a text/plain SEND for that package, the share activity
		// hands the post on as EXTRA_TEXT to that package and finishes.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana");
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, resolveInfo("com.facebook.katana", "ComposerActivity"));
		ShareObjActivity present = Robolectric.buildActivity(ShareObjActivity.class, post).setup().get();
		Intent handed = shadowOf(present).getNextStartedActivity();
		assertEquals("com.facebook.katana", handed.getPackage());
		assertTrue(handed.getStringExtra(Intent.EXTRA_TEXT).contains("Jadeite Cabbage"));
		assertTrue(present.isFinishing());
	}

	private static ResolveInfo resolveInfo(String pkg, String name) {
		// A minimal ResolveInfo: the package is set on both the activity info and its application
		// info.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = name;
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		return info;
	}

	@Test
	public void shareToTwitterUsesItsPostActivityOrSaysItIsMissing() {
		NpmMain main = AppHost.startMain(NpmConfig.LNG_ENGLISH);
		// Item 1 with no matching activity shows its not-found message.
		shadowOf(shareMenu(main)).clickOnItem(1);
		assertEquals(main.getString(R.string.msg_twitter_not_found_msg_en), AppHost.dialogMessage(main));
		((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
		AppHost.idle();

		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// After a text/plain SEND handler with this component is registered, back closes the
		// browser, and the share menu is reopened from a fresh browser.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, resolveInfo("com.twitter.android", "com.twitter.android.PostActivity"));
		main.onBackPressed();
		shadowOf(shareMenu(main)).clickOnItem(1);
		Intent tweet = shadowOf(main).getNextStartedActivity();
		// The second option targets the registered component explicitly, with the title in the
		// text.
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.PostActivity"), tweet.getComponent());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("Jadeite Cabbage"));
	}

	@Test
	public void storageQueries() {
		AppStorage s = mStorage;
		// All keywords must match: "Zhou" gives 2, "Zhou" and "Ding" give 1, "Ding" and "Qing"
		// give 0, and an empty array gives null.
		assertEquals(2, s.getAllObjsByKeyword(AppHost.app(), new String[] { "Zhou" }).size());
		assertEquals(1, s.getAllObjsByKeyword(AppHost.app(), new String[] { "Zhou", "Ding" }).size());
		assertEquals(0, s.getAllObjsByKeyword(AppHost.app(), new String[] { "Ding", "Qing" }).size());
		assertNull(s.getAllObjsByKeyword(AppHost.app(), new String[0]));
		// A title and keyword containing an apostrophe must still match.
		ContentValues quoted = new ContentValues();
		quoted.put("title_en", "Emperor's Seal");
		s.getWritableDatabase().update("items", quoted, "iid=?", new String[] { DING });
		assertEquals(DING, s.getAllObjsByKeyword(AppHost.app(), new String[] { "Emperor's" }).get(0).id);

		// Category c2 holds two objects; an unknown category gives an empty list, not null.
		assertEquals(2, s.getAllObjsByCategory("c2").size());
		assertEquals(0, s.getAllObjsByCategory("c9").size());
		// Rooms "101;102" with "2" as the second argument match only STONE.
		ArrayList<AppSqliteOpenHelper.NpmObj> area = s.getAllObjsFromArea("101;102", "2");
		assertEquals(1, area.size());
		assertEquals(STONE, area.get(0).id);

		s.addFavorite(CABBAGE);
		s.addFavorite(DING);
		// With true the later-added favourite comes first; with false the earlier one does.
		// Removing DING leaves one.
		assertEquals(DING, s.getAllFavoriteObjs(true).get(0).id);
		assertEquals(CABBAGE, s.getAllFavoriteObjs(false).get(0).id);
		s.removeFavorite(DING);
		assertEquals(1, s.getAllFavoriteObjs(false).size());

		// STONE's detail lists its images in reverse, CABBAGE's in order. An unknown id gives
		// null.
		assertEquals("obj_2_2.png;obj_2_1.png", s.getObjDetail(STONE, "long").imageOrigin);
		assertEquals("obj_1_1.png;obj_1_2.png", s.getObjDetail(CABBAGE, "long").imageOrigin);
		assertNull(s.getObjDetail("nothing", "long"));
	}

	@Test
	public void roomFormatsAndLanguageChoice() {
		AppSqliteOpenHelper.NpmObj obj = new AppSqliteOpenHelper.NpmObj();
		obj.room = "101A;102B";
		// Trace: "101A;102B" gives "101" and "102", joined with a newline.
		assertEquals("101\n102", obj.getRoomName());
		AppSqliteOpenHelper.NpmEvent event = new AppSqliteOpenHelper.NpmEvent();
		event.rooms = "102A; 101B;102";
		// Trace: "102A; 101B;102" gives the rooms "101" and "102", each once, in ascending order,
		// joined with " ,".
		assertEquals("101 ,102", event.getFormatRoom());

		// Language -1 falls back to the first (tw) text. English picks the second, and Japanese
		// picks the third resource id.
		NpmConfig.setLanguage(AppHost.app(), -1);
		assertEquals("tw", NpmUtils.getLngText(AppHost.app(), "tw", "en", "jp"));
		NpmConfig.setLanguage(AppHost.app(), NpmConfig.LNG_ENGLISH);
		assertEquals("en", NpmUtils.getLngText(AppHost.app(), "tw", "en", "jp"));
		NpmConfig.setLanguage(AppHost.app(), NpmConfig.LNG_JAPANESE);
		assertEquals(AppHost.app().getString(R.string.caption_river_jp),
				NpmUtils.getLngText(AppHost.app(), R.string.caption_river, R.string.caption_river_en, R.string.caption_river_jp));
	}
}
