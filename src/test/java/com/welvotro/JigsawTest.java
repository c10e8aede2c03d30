/*
 * Robolectric tests with native graphics for the jigsaw game. They cover menu navigation, a shake
 * that opens a puzzle, dragging pieces with synthetic touch events until the picture is complete,
 * and the video and dialog that follow. They also use the model, node, snap, victory and queue
 * classes directly. setUp fakes media info and adds an accelerometer before the main activity
 * launches. Private state of views and fragments is read with the reflective field helper.
 */
package com.welvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.welvotro.jigsaw.Jigsaw;
import com.welvotro.jigsaw.JigsawModel;
import com.welvotro.jigsaw.JigsawQueue;
import com.welvotro.jigsaw.JigsawVictory;
import com.welvotro.jigsaw.JigsawView;
import com.welvotro.unit.NpmUnitGame;
import com.welvotro.unit.NpmUnitJigsaw;
import com.welvotro.unit.NpmUnitJigsawMenu;
import com.welvotro.unit.NpmUnitJigsawVideo;
import com.welvotro.unit.NpmUnitObjBrowser;
import com.welvotro.utils.JamDroidNode;
import com.pellavel.npm.insight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JigsawTest {

	private NpmMain mMain;

	@Before
	public void setUp() throws Exception {
		AppHost.withDataSet();
		// Every media source reports MediaInfo(150, 0), a 150 ms duration with no preparation
		// delay, so the puzzle's sound players can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		// The accelerometer is registered before the activity starts, so the menu has a sensor for
		// its shake detection.
		shadowOf((SensorManager) AppHost.app().getSystemService(android.content.Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		mMain = AppHost.startMain(NpmConfig.LNG_ENGLISH);
	}

	private void click(int id) {
		AppHost.click(mMain, id);
	}

	/**
	 * Looks for the field from the runtime class up through its superclasses. If no class declares
	 * it, c becomes null and the next lookup throws NullPointerException.
	 */
	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	/**
	 * Sends one single-pointer event at the given point, with down time and event time both set to
	 * now.
	 */
	private static void touch(View v, int action, PointF at) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.x, at.y, 0));
	}

	/** Drags a piece from the strip and drops it at its place moved by (dx, dy). */
	private static void drag(JigsawView view, Jigsaw piece, int dx, int dy) throws Exception {
		// The drag starts at the piece's centre in world coordinates. It ends at panel origin plus
		// attach point plus half the piece size, which is the centre of its slot, shifted by (dx,
		// dy). For example, dx=120 drops it 120 px right of its slot.
		PointF from = piece.getWorldPosition(piece.getWidth() / 2, piece.getHeight() / 2);
		android.graphics.Point attach = (android.graphics.Point) field(piece, "attachPoint");
		int left = (Integer) field(view, "panelLeft");
		int top = (Integer) field(view, "panelTop");
		PointF to = new PointF(left + attach.x + piece.getWidth() / 2 + dx, top + attach.y + piece.getHeight() / 2 + dy);
		touch(view, MotionEvent.ACTION_DOWN, from);
		// picked up from the strip, the piece keeps the touched point under the finger
		PointF held = piece.getWorldPosition(piece.getWidth() / 2, piece.getHeight() / 2);
		assertEquals(from.x, held.x, 1);
		assertEquals(from.y, held.y, 1);
		touch(view, MotionEvent.ACTION_MOVE, to);
		touch(view, MotionEvent.ACTION_UP, to);
		AppHost.idle();
	}

	/**
	 * Draws the view once into an offscreen bitmap of its own size, so what it prepares while
	 * drawing exists before the tests read its pieces.
	 */
	private JigsawView openPuzzle(int group) {
		mMain.getPageController().showJigsawPage(group, true);
		AppHost.idle();
		JigsawView view = (JigsawView) mMain.findViewById(R.id.jigsaw1);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return view;
	}

	@SuppressWarnings("unchecked")
	private static List<Jigsaw> pieces(JigsawView view) throws Exception {
		return (List<Jigsaw>) field(view, "jigsaws");
	}

	/**
	 * True only while the MediaPlayer in the named fragment field is in the STARTED state.
	 */
	private static boolean started(Object fragment, String player) throws Exception {
		return shadowOf((MediaPlayer) field(fragment, player)).getState() == ShadowMediaPlayer.State.STARTED;
	}

	@Test
	public void gamePageOpensTheJigsawMenu() {
		click(R.id.btn_navi_game);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitGame);
		// Both game buttons carry images 160 px wide.
		assertEquals(160, ((ImageView) mMain.findViewById(R.id.btn_jigsaw)).getDrawable().getIntrinsicWidth());
		assertEquals(160, ((ImageView) mMain.findViewById(R.id.btn_treasure)).getDrawable().getIntrinsicWidth());
		click(R.id.btn_jigsaw);
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitJigsawMenu);
		assertEquals(View.GONE, mMain.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void menuButtonsAndAShakeOpenPuzzles() throws Exception {
		mMain.getPageController().showJigsawMenu(true);
		AppHost.idle();
		// Button 3 opens the puzzle with jigsaw_group_id 3; two backs then return past the menu.
		click(R.id.btn_jigsaw_3);
		assertEquals(3, AppHost.panel(mMain).getArguments().getInt("jigsaw_group_id"));
		mMain.onBackPressed();
		AppHost.idle();
		mMain.onBackPressed();
		AppHost.idle();

		mMain.getPageController().showJigsawMenu(true);
		AppHost.idle();
		SensorManager sensors = (SensorManager) mMain.getSystemService(android.content.Context.SENSOR_SERVICE);
		Sensor accel = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] { 0, 0, 0 }).build());
		// A real 150 ms pause separates a still reading from a hard one (30 on each axis). The
		// shake opens a puzzle whose group is in 1..6.
		Thread.sleep(150);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] { 30, 30, 30 }).build());
		AppHost.idle();
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitJigsaw);
		int group = AppHost.panel(mMain).getArguments().getInt("jigsaw_group_id");
		assertTrue(group >= 1 && group <= 6);
	}

	@Test
	public void puzzleSnapsPiecesHintsAndCompletes() throws Exception {
		JigsawView view = openPuzzle(1);
		NpmUnitJigsaw puzzle = (NpmUnitJigsaw) AppHost.panel(mMain);
		assertEquals(View.GONE, mMain.findViewById(R.id.navi_container).getVisibility());
		assertNotNull(((ImageView) mMain.findViewById(R.id.jigsaw_bg)).getDrawable());
		List<Jigsaw> pieces = pieces(view);
		// Group 1 has nine pieces, and every piece starts in the strip queue.
		assertEquals(9, pieces.size());
		JigsawQueue queue = (JigsawQueue) field(view, "queue");
		for (Jigsaw p : pieces) assertTrue(queue.contains(p));

		// Info shows the finished picture and hides the board; after 2100 ms of looper time the
		// board is back.
		click(R.id.btn_info);
		View complete = mMain.findViewById(R.id.jigsaw_completed);
		assertEquals(View.VISIBLE, complete.getVisibility());
		assertEquals(View.INVISIBLE, view.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(View.GONE, complete.getVisibility());
		assertEquals(View.VISIBLE, view.getVisibility());

		// Dropped 120 px off its slot, piece 4 is not frozen. It also leaves the queue and plays
		// the wrong sound.
		drag(view, pieces.get(4), 120, 0);
		assertFalse(pieces.get(4).isFrozen());
		assertFalse(queue.contains(pieces.get(4)));
		assertTrue(started(puzzle, "mSoundWrong"));
		assertFalse(started(puzzle, "mSoundRight"));

		// An exact drop freezes piece 0 and plays the right sound; offsets of (10, -10) still snap
		// for the others.
		drag(view, pieces.get(0), 0, 0);
		assertTrue(pieces.get(0).isFrozen());
		assertTrue(started(puzzle, "mSoundRight"));
		for (int i = 1; i < 9; i++) drag(view, pieces.get(i), 10, -10);
		for (Jigsaw p : pieces) assertTrue(p.isFrozen());
		assertEquals(View.VISIBLE, complete.getVisibility());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.jigsaw_btn_play).getVisibility());
		// When complete, the shown picture equals the English image file, the play button appears
		// and the complete sound starts.
		Bitmap finished = BitmapFactory.decodeFile("stubs/obb/phone/jigsaw/game_jigsaw_img01/game_jigsaw_img01_en.jpg");
		assertTrue(finished.sameAs(((BitmapDrawable) ((ImageView) complete).getDrawable()).getBitmap()));
		assertTrue(started(puzzle, "mSoundComplete"));

		// Leaving the puzzle takes all three players to END.
		click(R.id.btn_back);
		for (String sound : new String[] { "mSoundRight", "mSoundWrong", "mSoundComplete" }) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(puzzle, sound)).getState());
		}
	}

	@Test
	public void videoEndsInTheMenuWhoseInfoOpensTheObject() throws Exception {
		openPuzzle(1);
		mMain.findViewById(R.id.jigsaw_btn_play).performClick();
		AppHost.idle();
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitJigsawVideo);
		VideoView video = (VideoView) mMain.findViewById(R.id.videoView1);
		Uri uri = Uri.parse(shadowOf(video).getVideoURIString());
		// The video is served through the zip content provider. The descriptor length is checked
		// against the stub file at the same path.
		assertEquals("content://com.pellavel.npm.insight.provider.NpmZipContentProvider/phone/jigsaw/game_jigsaw_img01/game_jigsaw_img01_video.mp4", uri.toString());
		try (AssetFileDescriptor fd = mMain.getContentResolver().openAssetFileDescriptor(uri, "r")) {
			assertEquals(new File("stubs/obb/" + uri.getPath()).length(), fd.getLength());
		}

		// Ending playback returns to the menu with a dialog. Item 0 is the continue text, and item
		// 1 opens the object browser for CABBAGE.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		AppHost.idle();
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitJigsawMenu);
		AlertDialog info = AppHost.dialog(mMain);
		assertEquals(mMain.getString(R.string.msg_jigsaw_continue_en), info.getListView().getAdapter().getItem(0));
		shadowOf(info).clickOnItem(1);
		AppHost.idle();
		assertTrue(AppHost.panel(mMain) instanceof NpmUnitObjBrowser);
		assertEquals(ObjectsTest.CABBAGE, AppHost.panel(mMain).getArguments().getString("obj_id"));

		// For group 6, item 1 instead shows the no-result message.
		mMain.getPageController().showJigsawMenu(6, true);
		AppHost.idle();
		AlertDialog missing = AppHost.dialog(mMain);
		shadowOf(missing).clickOnItem(1);
		assertEquals(mMain.getString(R.string.msg_search_no_result_msg_en), AppHost.dialogMessage(mMain));
	}

	@Test
	public void modelSnapVictoryAndShuffleRules() throws Exception {
		JigsawView view = openPuzzle(3);
		assertEquals(20, pieces(view).size());
		// Group 3 on an 800×960 panel has 5 rows and 4 columns, matching the 20 pieces on the
		// board; group 6 has 9 pieces.
		JigsawModel model = new JigsawModel(mMain, 3, new JigsawModel.JigsawPanelRect(800, 960));
		assertEquals(5, model.getJigsawGroup().row);
		assertEquals(4, model.getJigsawGroup().col);
		assertEquals(9, new JigsawModel(mMain, 6, new JigsawModel.JigsawPanelRect(800, 960)).getJigsawGroup().count);
		assertEquals("phone/jigsaw/game_jigsaw_img03/", JigsawModel.getGroupFolder(mMain, 3));
		// Piece index 11 pairs with the file suffix _12, and its bitmap is loaded at that file's
		// size.
		Jigsaw piece = model.load(mMain, 11);
		assertEquals(244, (int) piece.getWidth());
		assertEquals(new PointF(148, 434), piece.getPosition());
		Bitmap file = BitmapFactory.decodeFile("stubs/obb/phone/jigsaw/game_jigsaw_img03/game_jigsaw_img03_12.png");
		assertFalse(model.loadBitmap(mMain, 11, file.getWidth(), file.getHeight()).isRecycled());

		JamDroidNode board = new JamDroidNode();
		board.setPosition(100, 50);
		JamDroidNode node = new JamDroidNode();
		node.setParent(board);
		node.setPosition(10, 20);
		// World origin is the parent position plus the local one, (100,50)+(10,20)=(110,70).
		// setWorldPosition(200,100) subtracts the parent again, giving (100,50).
		assertEquals(new PointF(110, 70), node.getWorldOrigin());
		node.setWorldPosition(200, 100);
		assertEquals(new PointF(100, 50), node.getPosition());

		Jigsaw j = new Jigsaw(0);
		j.setAttachPoint(100, 100);
		j.setPosition(131, 100);
		// Relative to attach point (100,100): an offset of 31 snaps and 32 does not, and (22,-22)
		// snaps while (23,-23) does not. This fits a distance limit, since 31 and 22√2≈31.1 pass
		// but 32 and 23√2≈32.5 fail.
		assertTrue(j.canSnap());
		j.setPosition(132, 100);
		assertFalse(j.canSnap());
		j.setPosition(122, 78);
		assertTrue(j.canSnap());
		j.setPosition(123, 77);
		assertFalse(j.canSnap());

		// Victory for two pieces holds once both have been added.
		JigsawVictory victory = new JigsawVictory(2);
		victory.add(new Jigsaw(0));
		assertFalse(victory.isVictory());
		victory.add(new Jigsaw(1));
		assertTrue(victory.isVictory());

		ArrayList<Jigsaw> all = new ArrayList<Jigsaw>();
		for (int i = 0; i < 9; i++) all.add(new Jigsaw(i));
		JigsawQueue queue = new JigsawQueue(320, 470, 300, 360, 10, 0, 3);
		// Adding all nine pieces with true builds an order of nine distinct entries.
		queue.addAll(all, true);
		@SuppressWarnings("unchecked")
		List<Integer> order = (List<Integer>) field(queue, "jigsawOrder");
		assertEquals(9, order.size());
		assertEquals(9, new HashSet<Integer>(order).size());
	}
}
