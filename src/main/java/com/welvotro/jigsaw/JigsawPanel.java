/*
 * Board node for placed pieces. It parents the pieces and keeps their ids in jigsawOrder, which is
 * the drawing order (first drawn first, last on top) and, read in reverse, the hit-test order, so
 * the topmost piece wins a touch. Pieces are fetched by id from the caller's list, so that list's
 * index must equal each piece's id. The constructor uses only its position arguments.
 */
package com.welvotro.jigsaw;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welvotro.utils.JamDroidNode;

import java.util.ArrayList;

public class JigsawPanel extends JamDroidNode {
	private ArrayList<Integer> jigsawOrder = new ArrayList<Integer>();

	public JigsawPanel(int w, int h, int pw, int ph, int px, int py) {
		setPosition(px, py);
	}

	/**
	 * put keeps the piece where it appears on screen by converting through moveTo, while add only
	 * reparents and leaves the position as it is.
	 */
	public void put(Jigsaw jigsaw) {
		jigsaw.moveTo(this);
		jigsawOrder.add(jigsaw.id);
	}

	public void addAll(ArrayList<Jigsaw> jigsaws) {
		for (int i = 0; i < jigsaws.size(); ++i) {
			add(jigsaws.get(i));
		}
	}

	public void add(Jigsaw jigsaw) {
		jigsaw.setParent(this);
		jigsawOrder.add(jigsaw.id);
	}

	/**
	 * Moving the id to the end draws the piece on top and makes it the first one hit. indexOf
	 * returns an int, so remove(int) removes by position; a piece not in the panel gives -1 and
	 * throws.
	 */
	public void updateOrder(Jigsaw jigsaw) {
		jigsawOrder.remove(jigsawOrder.indexOf(jigsaw.id));
		jigsawOrder.add(jigsaw.id);
	}

	public void render(ArrayList<Jigsaw> allJigsaws, Canvas c, Paint p, Paint pFrozen) {
		for (int i = 0; i < jigsawOrder.size(); ++i) {
			Jigsaw jigsaw = allJigsaws.get(jigsawOrder.get(i));
			jigsaw.render(c, jigsaw.isFrozen() ? pFrozen : p);
		}
	}

	public Jigsaw getCollisionChild(float wx, float wy, ArrayList<Jigsaw> allJigsaws) {
		for (int i = jigsawOrder.size() - 1; i >= 0; --i) {
			Jigsaw jigsaw = allJigsaws.get(jigsawOrder.get(i));
			if (jigsaw.collision(wx, wy)) {
				return jigsaw;
			}
		}
		return null;
	}
}
