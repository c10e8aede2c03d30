/*
 * Builds the puzzle pieces for one picture group. The constructor reads the device_type string
 * resource and the group id to choose one of four fixed templates, each listing piece sizes and
 * attach points in its own design units. load then scales one profile from the template's design
 * size to the panel size and creates a Jigsaw sitting at its attach point. It gives the piece a
 * bitmap read from the expansion file, under a path built from folder, group prefix and a
 * two-digit piece number.
 */
package com.welvotro.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvotro.utils.JamDroidObbLoader;
import com.pellavel.npm.insight.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JigsawModel {
	/**
	 * Pixel size of the panel that template coordinates are scaled to.
	 */
	public static class JigsawPanelRect {
		int w, h;

		public JigsawPanelRect(int _w, int _h) {
			w = _w;
			h = _h;
		}
	}

	/**
	 * One piece in design units: w,h is its size and ax,ay its top-left attach point. Neighbouring
	 * rectangles overlap; in the phone 3x3 template the first piece is 181 wide while the next
	 * starts at 125.
	 */
	public static class JigsawProfile {
		private int w, h;
		private int ax, ay;

		public JigsawProfile(int _w, int _h, int _ax, int _ay) {
			w = _w;
			h = _h;
			ax = _ax;
			ay = _ay;
		}
	}

	/**
	 * dw,dh is the design size the profiles are measured in. d holds the profiles row by row, and
	 * a profile's index in d is the piece id used by the other classes. count is row times col.
	 */
	public static class JigsawGroup {
		public float dw, dh;
		public int row, col, count;
		public ArrayList<JigsawProfile> d = new ArrayList<JigsawProfile>();

		public JigsawGroup(float _dw, float _dh, int _row, int _col) {
			dw = _dw;
			dh = _dh;
			row = _row;
			col = _col;
			count = row * col;
		}
	}

	// template
	public static class JigsawTemplate {
		/**
		 * Nine pieces in three rows on a 400 by 480 design; the pad variant below uses 700 by 800.
		 */
		public static JigsawGroup getPhone3x3() {
			JigsawGroup jg = new JigsawGroup(400, 480, 3, 3);
			jg.d.add(new JigsawProfile(181, 167, 0, 0));
			jg.d.add(new JigsawProfile(190, 167, 125, 0));
			jg.d.add(new JigsawProfile(142, 167, 258, 0));
			jg.d.add(new JigsawProfile(181, 207, 0, 120));
			jg.d.add(new JigsawProfile(190, 207, 125, 120));
			jg.d.add(new JigsawProfile(142, 207, 258, 120));
			jg.d.add(new JigsawProfile(181, 200, 0, 280));
			jg.d.add(new JigsawProfile(190, 200, 125, 280));
			jg.d.add(new JigsawProfile(142, 200, 258, 280));
			return jg;
		}

		public static JigsawGroup getPad3x3() {
			JigsawGroup jg = new JigsawGroup(700, 800, 3, 3);

			jg.d.add(new JigsawProfile(313, 278, 0, 0));
			jg.d.add(new JigsawProfile(326, 278, 220, 0));
			jg.d.add(new JigsawProfile(247, 278, 453, 0));
			jg.d.add(new JigsawProfile(313, 348, 0, 198));
			jg.d.add(new JigsawProfile(326, 348, 220, 198));
			jg.d.add(new JigsawProfile(247, 348, 453, 198));
			jg.d.add(new JigsawProfile(313, 336, 0, 464));
			jg.d.add(new JigsawProfile(326, 336, 220, 464));
			jg.d.add(new JigsawProfile(247, 336, 453, 464));
			return jg;
		}

		public static JigsawGroup getPhone5x5() {
			// row 5 and col 4 give a count of 20, matching the 20 profiles: four rows of five
			// pieces.
			JigsawGroup jg = new JigsawGroup(400, 480, 5, 4);

			jg.d.add(new JigsawProfile(116, 124, 0, 0));
			jg.d.add(new JigsawProfile(122, 124, 74, 0));
			jg.d.add(new JigsawProfile(122, 124, 154, 0));
			jg.d.add(new JigsawProfile(122, 124, 234, 0));
			jg.d.add(new JigsawProfile(86, 124, 314, 0));

			jg.d.add(new JigsawProfile(116, 148, 0, 96));
			jg.d.add(new JigsawProfile(122, 148, 74, 96));
			jg.d.add(new JigsawProfile(122, 148, 154, 96));
			jg.d.add(new JigsawProfile(122, 148, 234, 96));
			jg.d.add(new JigsawProfile(86, 148, 314, 96));

			jg.d.add(new JigsawProfile(116, 148, 0, 217));
			jg.d.add(new JigsawProfile(122, 148, 74, 217));
			jg.d.add(new JigsawProfile(122, 148, 154, 217));
			jg.d.add(new JigsawProfile(122, 148, 234, 217));
			jg.d.add(new JigsawProfile(86, 148, 314, 217));

			jg.d.add(new JigsawProfile(116, 144, 0, 336));
			jg.d.add(new JigsawProfile(122, 144, 74, 336));
			jg.d.add(new JigsawProfile(122, 144, 154, 336));
			jg.d.add(new JigsawProfile(122, 144, 234, 336));
			jg.d.add(new JigsawProfile(86, 144, 314, 336));
			return jg;
		}

		public static JigsawGroup getPad5x5() {
			JigsawGroup jg = new JigsawGroup(700, 800, 5, 4);
			jg.d.add(new JigsawProfile(200, 207, 0, 0));
			jg.d.add(new JigsawProfile(210, 207, 130, 0));
			jg.d.add(new JigsawProfile(210, 207, 270, 0));
			jg.d.add(new JigsawProfile(210, 207, 410, 0));
			jg.d.add(new JigsawProfile(150, 207, 550, 0));

			jg.d.add(new JigsawProfile(200, 249, 0, 158));
			jg.d.add(new JigsawProfile(210, 249, 130, 158));
			jg.d.add(new JigsawProfile(210, 249, 270, 158));
			jg.d.add(new JigsawProfile(210, 249, 410, 158));
			jg.d.add(new JigsawProfile(150, 249, 550, 158));

			jg.d.add(new JigsawProfile(200, 249, 0, 358));
			jg.d.add(new JigsawProfile(210, 249, 130, 358));
			jg.d.add(new JigsawProfile(210, 249, 270, 358));
			jg.d.add(new JigsawProfile(210, 249, 410, 358));
			jg.d.add(new JigsawProfile(150, 249, 550, 358));

			jg.d.add(new JigsawProfile(200, 242, 0, 558));
			jg.d.add(new JigsawProfile(210, 242, 130, 558));
			jg.d.add(new JigsawProfile(210, 242, 270, 558));
			jg.d.add(new JigsawProfile(210, 242, 410, 558));
			jg.d.add(new JigsawProfile(150, 242, 550, 558));
			return jg;
		}
	}

	private String groupFolder, groupPrefix;
	private String deviceType = "phone";
	private JigsawGroup jigsaw;
	private JigsawPanelRect panel;

	/**
	 * Groups 1, 2 and 6 get a 3x3 template and any other id gets the 20-piece one. A device_type
	 * of exactly "pad" picks the 700 by 800 templates, and any other value the 400 by 480 ones.
	 */
	public JigsawModel(Context context, int groupId, JigsawPanelRect _panel) {
		panel = _panel;
		deviceType = context.getResources().getString(R.string.device_type);
		groupFolder = JigsawModel.getGroupFolder(context, groupId);
		groupPrefix = JigsawModel.getGroupPrefix(groupId);

		if (deviceType.equals("pad") == true) {
			if (groupId == 1 || groupId == 2 || groupId == 6) {
				jigsaw = JigsawTemplate.getPad3x3();
			} else {
				jigsaw = JigsawTemplate.getPad5x5();
			}
		} else {
			if (groupId == 1 || groupId == 2 || groupId == 6) {
				jigsaw = JigsawTemplate.getPhone3x3();
			} else {
				jigsaw = JigsawTemplate.getPhone5x5();
			}
		}
	}

	/**
	 * Scales the profile per axis by panel size over design size and rounds each result; panel.w /
	 * jigsaw.dw divides as float because dw is float. With an 800 by 960 panel on a phone
	 * template, rw and rh are 2, so profile 1 of the 3x3 template (190 by 167 at 125,0) becomes
	 * 380 by 334 attached at 250,0. id must lie between 0 and count minus 1, or the list lookup
	 * throws.
	 */
	public Jigsaw load(Context context, int id) {
		JigsawProfile profile = jigsaw.d.get(id);
		float rw = panel.w / jigsaw.dw;
		float rh = panel.h / jigsaw.dh;

		// jigsaw resize dimension
		int w = Math.round(profile.w * rw);
		int h = Math.round(profile.h * rh);
		int ax = Math.round(profile.ax * rw);
		int ay = Math.round(profile.ay * rh);

		Jigsaw jigsawPiece = new Jigsaw(id);
		// The piece starts on its attach point, so canSnap is true until a container moves it.
		jigsawPiece.setAttachPoint(ax, ay);
		jigsawPiece.setPosition(ax, ay);
		jigsawPiece.setDimension(w, h);
		jigsawPiece.bitmap = loadBitmap(context, id, w, h);
		return jigsawPiece;
	}

	public Bitmap loadBitmap(Context context, int id, int w, int h) {
		// Piece numbers in file names are 1-based and padded to two digits: id 0 gives 01, id 8
		// gives 09 and id 9 gives 10.
		String pre = (id + 1) < 10 ? "0" : "";
		pre = pre + (id + 1);
		// For device_type phone and group 3, id 0 reads
		// phone/jigsaw/game_jigsaw_img03/game_jigsaw_img03_01.png.
		String photo = groupFolder + groupPrefix + "_" + pre + ".png";

		Bitmap _bm = null;
		// try-with-resources closes the stream once decoding ends.
		try (InputStream is = JamDroidObbLoader.open(context, photo)) {
			_bm = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The full-size decode is recycled as soon as the scaled copy exists, which keeps only one
		// large bitmap per piece in memory; a decode already at that size is the copy itself.
		Bitmap bitmap = Bitmap.createScaledBitmap(_bm, w, h, true);
		if (bitmap != _bm) _bm.recycle();
		return bitmap;
	}

	public JigsawGroup getJigsawGroup() {
		return jigsaw;
	}

	/**
	 * Top folder per device type, for example pad/jigsaw/ when device_type is pad.
	 */
	public static String getResFolder(Context context) {
		return context.getResources().getString(R.string.device_type) + "/jigsaw/";
	}

	/**
	 * The 0 is prepended literally, so group 3 gives game_jigsaw_img03 and group 12 gives
	 * game_jigsaw_img012.
	 */
	public static String getGroupPrefix(int id) {
		return "game_jigsaw_img0" + id;
	}

	public static String getGroupFolder(Context context, int id) {
		return JigsawModel.getResFolder(context) + getGroupPrefix(id) + "/";
	}

}
