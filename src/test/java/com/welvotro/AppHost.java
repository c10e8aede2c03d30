package com.welvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvotro.storage.AppStorage;
import com.pellavel.npm.insight.R;

import org.json.JSONArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Does the host's part around the app under Robolectric, for AppStart and the tests: places the
 * expansion file, brings the network up, ends videos, runs background work and started activities.
 */
public class AppHost {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Forgets what the process kept from an earlier run: the database helper and the language. */
	public static void freshProcess() throws Exception {
		// The old connection is closed before the fields are cleared, so getInstance builds a new
		// helper on the current application.
		if (AppStorage.mDatabase != null) AppStorage.mDatabase.close();
		AppStorage.mInstance = null;
		AppStorage.mDatabase = null;
		// These statics outlive an activity, so each run clears them.
		setStatic(NpmConfig.class, "m_Language", -1);
		setStatic(com.welvotro.utils.JamDroidObbLoader.class, "zipPkg", null);
	}

	/**
	 * Sets a static field by name, whatever its access. An unknown name throws
	 * NoSuchFieldException.
	 */
	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Zips stubs/obb as the main expansion file, entries stored uncompressed. */
	public static File placeObb() throws IOException {
		// Makes external storage present before getObbDir is asked.
		ShadowEnvironment.addExternalDir("sdcard");
		Context ctx = app();
		File dir = ctx.getObbDir();
		// Named main.<version>.<package>.obb in the obb dir, where the app looks for its main
		// expansion file.
		File obb = new File(dir, "main." + NpmConfig.APKX_MAIN_VERSION + "." + ctx.getPackageName() + ".obb");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			addTree(zip, new File("stubs/obb"), "");
		}
		return obb;
	}

	private static void addTree(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) return;
		// listFiles has no set order. Sorting gives the same entry order on every run.
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				addTree(zip, f, prefix + f.getName() + "/");
				continue;
			}
			byte[] data = java.nio.file.Files.readAllBytes(f.toPath());
			ZipEntry e = new ZipEntry(prefix + f.getName());
			// A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
			// throws.
			e.setMethod(ZipEntry.STORED);
			e.setSize(data.length);
			CRC32 crc = new CRC32();
			crc.update(data);
			e.setCrc(crc.getValue());
			zip.putNextEntry(e);
			zip.write(data);
			zip.closeEntry();
		}
	}

	/**
	 * Puts the gateway stub's data set in place as a data update leaves it: update.sql's rows in
	 * the database, the file package's images in the image folder without extension (videos kept),
	 * the map package's images as named.
	 */
	public static void loadDataSet() throws Exception {
		File data = new File("stubs/gateway/data");
		// update.sql holds a JSON array of SQL statements, run in order.
		JSONArray sql = new JSONArray(new String(Files.readAllBytes(new File(data, "update.sql").toPath()), "UTF-8"));
		SQLiteDatabase db = AppStorage.getInstance(app()).getWritableDatabase();
		for (int i = 0; i < sql.length(); i++) db.execSQL(sql.getString(i));
		File image = app().getExternalFilesDir("image");
		for (File f : new File(data, "files").listFiles()) {
			String name = f.getName().endsWith(".mp4") ? f.getName() : NpmUtils.clearExtension(f.getName());
			// Files.copy throws FileAlreadyExistsException when the target name already exists.
			Files.copy(f.toPath(), new File(image, name).toPath());
		}
		for (File f : new File(data, "map").listFiles()) Files.copy(f.toPath(), new File(image, f.getName()).toPath());
	}

	/** A fresh process with the expansion file and the data set in place. */
	public static void withDataSet() throws Exception {
		freshProcess();
		placeObb();
		loadDataSet();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted, so its effects are visible on return.
		idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A list with its rows laid out. */
	public static android.widget.ListView list(Activity a, int id) {
		android.widget.ListView lv = (android.widget.ListView) a.findViewById(id);
		// Without populateItems the list has no child rows, and getChildAt returns null.
		shadowOf(lv).populateItems();
		return lv;
	}

	public static void clickRow(android.widget.ListView lv, int position) {
		// The position also serves as the row id.
		lv.performItemClick(lv.getChildAt(position), position, position);
		idle();
	}

	/** Starts NpmMain in the given language with the network up, as after a finished start. */
	public static NpmMain startMain(int language) {
		// The language is stored before the activity starts, so it opens in that language.
		NpmConfig.setLanguage(app(), language);
		networkUp();
		NpmMain main = Robolectric.buildActivity(NpmMain.class).setup().get();
		idle();
		return main;
	}

	public static android.support.v4.app.Fragment panel(NpmMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.panel_container);
	}

	/** The dialog of the dialog fragment under the tag "dialog", or null. */
	public static android.app.AlertDialog dialog(android.support.v4.app.FragmentActivity activity) {
		android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment) activity
				.getSupportFragmentManager().findFragmentByTag("dialog");
		return f == null ? null : (android.app.AlertDialog) f.getDialog();
	}

	/** The message of the dialog shown under the tag "dialog", or null. */
	public static String dialogMessage(android.support.v4.app.FragmentActivity activity) {
		// Pending work runs first, so a dialog shown by a just-posted action is found.
		idle();
		android.app.AlertDialog d = dialog(activity);
		if (d == null || !d.isShowing()) return null;
		return shadowOf(d).getMessage().toString();
	}

	public static void networkUp() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network as the active one.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Runs the main looper until cond holds, letting background threads finish their work. */
	public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
		// Returns false once timeoutMs passes without cond holding. The 20 ms sleep gives
		// background threads time between looper runs.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ends the video of a VideoView as the media player would. */
	public static void endVideo(VideoView video) {
		// The listener gets null for the player, so it must not use its argument.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		idle();
	}

	/** Starts the activity that the given one started last, as the system would, or null. */
	public static Activity followStartedActivity(Activity from) {
		// Each call takes the next started intent off the queue, so an intent is followed once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the services the app started, each on this thread as its worker would. */
	public static void runStartedServices() throws Exception {
		Intent intent;
		// Runs until the queue is empty, so services started by a service also run. Services that
		// are not IntentServices are taken off and skipped.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			if (android.app.IntentService.class.isAssignableFrom(cls)) {
				@SuppressWarnings("unchecked")
				android.app.IntentService service = Robolectric.buildIntentService(
						(Class<? extends android.app.IntentService>) cls, intent).create().get();
				// getDeclaredMethod finds onHandleIntent only when cls itself declares it.
				// setAccessible allows the protected call.
				java.lang.reflect.Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(service, intent);
			}
		}
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) out.add(t.toString());
			CharSequence hint = ((TextView) v).getHint();
			// A hint is listed, in brackets, only when the field has no text.
			if (hint != null && hint.length() > 0 && (t == null || t.length() == 0)) out.add("[" + hint + "]");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** Draws a view into a PNG file. */
	public static void screenshot(View root, File file) throws IOException {
		// At least 1x1, since createBitmap throws on a zero size, which a view not yet laid out
		// has.
		int w = Math.max(root.getWidth(), 1);
		int h = Math.max(root.getHeight(), 1);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
