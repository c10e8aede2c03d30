/*
 * Full-screen image viewer that loads an image path, and optionally a background path, from its
 * arguments into gesture image views. It hides the activity's navigation and menu while started.
 * showByImageBrowser only sets a click listener on an existing ImageView; when clicked, that
 * listener asks the page controller to open this viewer with the given paths.
 */
package com.welvotro.unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotro.NpmMain;
import com.welvotro.utils.JamDroidGestureHelper;
import com.pellavel.npm.insight.R;
import com.polites.android.GestureImageView;

public class NpmUnitImageBrowser extends Fragment {

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.npm_image_browser, container, false);
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Only the left navigation button is used, as a back action through NpmMain.doBackPressed.
		getView().findViewById(R.id.btn_navi_right).setVisibility(View.GONE);
		getView().findViewById(R.id.btn_navi_left).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick (View v) {
				((NpmMain) getActivity()).doBackPressed();
			}
		});
		
		Bundle bundle = getArguments();
		// Without image_path nothing loads, and bg_path is read only when image_path is present.
		if (bundle != null && bundle.containsKey("image_path")) {
			String path = bundle.getString("image_path");			
			GestureImageView image = (GestureImageView) getView().findViewById(R.id.img);
			((NpmMain) getActivity()).getImageLoader().loadBitmap(path, image);
			
			if (bundle.containsKey("bg_path")) {
				String bgPath = bundle.getString("bg_path");
				GestureImageView bg = (GestureImageView) getView().findViewById(R.id.bg);
				((NpmMain) getActivity()).getImageLoader().loadBitmap(bgPath, bg);

				// The two views are paired for gestures only when a background exists; a lone
				// image is left unpaired.
				JamDroidGestureHelper.syncGestureEvent(image, bg);
			}
		}
	}

	@Override
	public void onStart()
	{
		// Navigation and menu are hidden here and shown again in onStop, so the two must stay
		// symmetric.
		super.onStart();
		((NpmMain) getActivity()).setNavigationVisible(false);
		((NpmMain) getActivity()).setMenuVisible(false);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		((NpmMain) getActivity()).setNavigationVisible(true);
		((NpmMain) getActivity()).setMenuVisible(true);
	}

	
	public static void showByImageBrowser(final Fragment frag, ImageView img, final String path)
	{
		showByImageBrowser(frag, img, path, null);
	}
	
	public static void showByImageBrowser(final Fragment frag, ImageView img, final String path, final String bg)
	{
		// This replaces any click listener already set on img. path and bg are captured now, not
		// looked up at click time.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				((NpmMain) frag.getActivity()).getPageController().showImageBrowser(path, bg, true);
			}
		});
	}
	
	
}
