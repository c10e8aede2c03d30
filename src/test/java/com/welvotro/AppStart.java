package com.welvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.VideoView;

import com.pellavel.npm.insight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import gateway.Gateway;

/**
 * The start: runs the app in its host (mvn -q test -Dtest=AppStart). It places the expansion file,
 * starts the gateway stub and NpmLaunch as the launcher does, does the host's part (network up, the video's end,
 * background tasks, started services and activities), and stops where the app waits for the user.
 * With -Dlanguage=0|1|2 it starts as on a device where that language was chosen before, and with
 * -Doffline=true as on a device without network.
 * Each screen reached is printed and drawn to target/start/.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * One counter is shared by screens and dialogs, so the PNG names sort in the order they were
	 * reached.
	 */
	private int mShot = 0;

	@Test
	public void start() throws Exception {
		AppHost.freshProcess();
		AppHost.placeObb();
		// Any value of -Doffline, not only true, starts with no active network.
		if (System.getProperty("offline") == null) {
			AppHost.networkUp();
		} else {
			shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		// The gateway stub serves before NpmLaunch starts, so the launch's requests find it.
		Gateway.serve(new File("stubs/gateway/data"));
		String language = System.getProperty("language");
		if (language != null) {
			// a device where the visitor chose a language on an earlier start
			NpmConfig.setLanguage(AppHost.app(), Integer.parseInt(language));
		}

		NpmLaunch launch = Robolectric.buildActivity(NpmLaunch.class).setup().get();
		show(launch, "launch");
		// Waits up to 10 s for a point where the launch stops on its own: update done, version
		// check running, or an update dialog up.
		AppHost.waitFor(() -> launch.updateCompleted || launch.isInVersionCheck || launch.updateDialog != null, 10000);
		// Services started meanwhile run here, before the video ends.
		AppHost.runStartedServices();
		AppHost.endVideo((VideoView) launch.findViewById(R.id.video_container));

		// A launch that did not finish is waiting on a screen or a dialog for the user, and the
		// run ends there.
		if (!launch.isFinishing()) {
			show(launch, "waiting");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("   dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
				File png = new File("target/start/" + String.format("%02d", ++mShot) + "_dialog.png");
				AppHost.screenshot(dialog.getWindow().getDecorView(), png);
				System.out.println("   screenshot: " + png);
			}
			return;
		}
		Activity next = AppHost.followStartedActivity(launch);
		// Follows started activities until one starts none.
		while (next != null) {
			AppHost.idle();
			show(next, next.getClass().getSimpleName());
			next = AppHost.followStartedActivity(next);
		}
	}

	private void show(Activity activity, String name) throws Exception {
		AppHost.idle();
		View root = activity.getWindow().getDecorView();
		StringBuilder out = new StringBuilder("== screen " + (++mShot) + ": " + activity.getClass().getSimpleName());
		if (activity instanceof FragmentActivity) {
			for (int id : new int[] { R.id.navi_container, R.id.panel_container }) {
				Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id);
				if (f != null) out.append(" / ").append(f.getClass().getSimpleName());
			}
		}
		System.out.println(out);
		System.out.println("   shows: " + AppHost.texts(root));
		File png = new File("target/start/" + String.format("%02d", mShot) + "_" + name + ".png");
		AppHost.screenshot(root, png);
		System.out.println("   screenshot: " + png);
	}
}
