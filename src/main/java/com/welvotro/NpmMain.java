/*
 * Main activity that owns four controllers stored by string key and an image loader backed by a
 * disk cache and the expansion file. It swaps fragments into the panel and navigation containers
 * and can add the change to the back stack. Back presses go to the navigation controller, which
 * can call doBackPressed to get the default behaviour. Layout helpers show or hide the navigation
 * bar and footer and stretch the panel to full screen.
 */
package com.welvotro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvotro.controller.NpmController;
import com.welvotro.controller.NpmLngController;
import com.welvotro.controller.NpmMenuController;
import com.welvotro.controller.NpmNaviController;
import com.welvotro.controller.NpmPageController;
import com.welvotro.utils.JamDroidImageCache;
import com.welvotro.utils.JamDroidImageLoader;
import com.pellavel.npm.insight.R;

import java.util.HashMap;

public class NpmMain extends FragmentActivity {

	private HashMap<String, NpmController> mControllers;
	private JamDroidImageLoader mImageLoader;
	
	public NpmMain() {
		super();
		// The map is filled in onCreate; before that, the controller getters return null.
		mControllers = new HashMap<String, NpmController>();
		mImageLoader = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.npm_main);
		
		mControllers.put("page", new NpmPageController(this));
		mControllers.put("menu", new NpmMenuController(this));
		mControllers.put("navi", new NpmNaviController(this));
		mControllers.put("lng", new NpmLngController(this));
		
		// Caches images in the app's external "image" folder and also reads from the main
		// expansion file.
		JamDroidImageCache cache = new JamDroidImageCache(this, getExternalFilesDir("image"), 0.5f);
		cache.setCacheZip(this, NpmConfig.APKX_MAIN_VERSION, 0);
		mImageLoader = new JamDroidImageLoader(this);
		mImageLoader.setImageCache(cache);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called; the navigation controller decides what back does.
		getNaviController().notifyNaviBackEvent();
	}
	
	/**
	 * Runs the default back behaviour: pop the fragment back stack, or finish when it is empty.
	 */
	public void doBackPressed() {
		super.onBackPressed();
	}
	
	// --------------------------------------------------
	// ------------------ Getters -----------------------
	// --------------------------------------------------
	
	public JamDroidImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	public NpmPageController getPageController() {
		// The key must match the one used in onCreate, or the getter returns null.
		return (NpmPageController)mControllers.get("page");
	}
	
	public NpmMenuController getMenuController() {
		return (NpmMenuController)mControllers.get("menu");
	}

	public NpmNaviController getNaviController() {
		return (NpmNaviController)mControllers.get("navi");
	}
	
	public NpmLngController getLngController() {
		return (NpmLngController)mControllers.get("lng");
	}
	
	// --------------------------------------------------
	// ------------------ Controllers -------------------
	// --------------------------------------------------
	
	public void switchPanel(Fragment panel, Fragment navigation, boolean writeToStack) {
		
		// Uses a null back-stack name.
		switchPanel(panel, navigation, writeToStack, null);
	}
	
	public void switchPanel(Fragment panel, Fragment navigation, boolean writeToStack, String stackName) {
		
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// The panel is always replaced; a null navigation fragment leaves the current one in
		// place.
		trans.replace(R.id.panel_container, panel, "panel");
		if (navigation != null) {
			trans.replace(R.id.navi_container, navigation, "navigation");
		}
		if (writeToStack) {
			trans.addToBackStack(stackName);
		}
		// commit runs later on the main thread; calling it after the state is saved throws
		// IllegalStateException.
		trans.commit();
	}
	
	public void switchPanel(Fragment panel, Fragment navigation) {
		
		// This form always writes the change to the back stack.
		switchPanel(panel, navigation, true);
	}
	
	public void setNavigationVisible(boolean visible) {
		View navi = findViewById(R.id.navi_container);
		navi.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setMenuVisible(boolean visible) {
		View menu = findViewById(R.id.footer);
		menu.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setPanelFullscreen(boolean enabled) {
		
		// Full screen means the panel fills the parent with no rules and overlaps the navigation
		// bar and footer; otherwise it sits between the navigation container and the footer.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		if (!enabled) {
			params.addRule(RelativeLayout.BELOW, R.id.navi_container);
			params.addRule(RelativeLayout.ABOVE, R.id.footer);
		} 
		View panel = findViewById(R.id.panel_container);
		panel.setLayoutParams(params);
	}
}
