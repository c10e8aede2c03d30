/*
 * Horizontal scrolling strip below the panel that holds unplaced pieces, each shrunk into an equal
 * cell. add and addAll append pieces in cells from left to right and widen the strip. beginDrag,
 * dragTo and endDrag scroll it by moving its own x position to zero or below. remove drops a
 * piece, repacks the rest and pulls the scroll back inside the new width. Like the panel, the
 * strip stores ids and looks pieces up in the caller's list by id; its width is kept in
 * dimen.right and its height is the space left under the panel.
 */
package com.welvotro.jigsaw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.welvotro.utils.JamDroidNode;

import java.util.ArrayList;

public class JigsawQueue extends JamDroidNode {
	private ArrayList<Integer> jigsawOrder = new ArrayList<Integer>();
	private boolean dragging = false;
	private Rect dimen = new Rect();
	private Point hitPoint = new Point();
	private int vw;
	private float jigsawScale = 0.5f;
	private int cellSize;
	private int initJigsawTop;
	private int initPosY;

	/**
	 * With w 720, h 1280, ph 720, py 100 and jigsawSize 5: dh is 460, cellSize is 160 and
	 * jigsawWidth is 144 (w / jigsawSize divides as int before rounding). jigsawScale is 160/144
	 * times 0.7, about 0.78. The strip sits at y 820 and pieces at y 150, which centres the cell
	 * vertically.
	 */
	public JigsawQueue(int w, int h, int pw, int ph, int px, int py, int jigsawSize) {
		vw = w;
		int dh = h - ph - py;
		cellSize = Math.round(w / 4.5f);
		int jigsawWidth = Math.round(w / jigsawSize);
		jigsawScale = (float) cellSize / (float) jigsawWidth;
		jigsawScale = jigsawScale * 0.7f;
		initPosY = py + ph;
		initJigsawTop = (dh - cellSize) / 2;
		dimen.set(0, 0, 0, dh);
		setPosition(0, initPosY);
	}

	public Jigsaw getCollisionChild(float wx, float wy, ArrayList<Jigsaw> allJigsaws) {
		for (int i = 0; i < jigsawOrder.size(); ++i) {
			Jigsaw jigsaw = allJigsaws.get(jigsawOrder.get(i));
			if (jigsaw.collision(wx, wy)) {
				return jigsaw;
			}
		}
		return null;
	}

	public int getHeight() {
		return dimen.height();
	}

	public boolean isDragging() {
		return dragging;
	}

	public void beginDrag(float wx, float wy) {
		PointF lp = getLocalPosition(wx, wy);
		hitPoint.x = (int) lp.x;
		hitPoint.y = (int) lp.y;
		dragging = true;
	}

	public void dragTo(float wx, float wy) {
		// x is the new scroll offset, the hit point minus the finger, truncated. A move that would
		// take it below 0 or past width minus vw is dropped rather than clamped, so a strip
		// narrower than vw does not scroll.
		float x = (int) (hitPoint.x - wx);
		if (x >= 0 && x <= dimen.width() - vw) {
			setPosition(-x, initPosY);
		}
	}

	public void endDrag() {
		dragging = false;
	}

	/**
	 * Only the vertical band is tested, so any touch between the strip's top and bottom counts,
	 * whatever its x.
	 */
	public boolean collision(float wx, float wy) {
		PointF p = getPosition();
		if (wy > p.y && wy < p.y + getHeight()) {
			return true;
		}
		return false;
	}

	public void addAll(ArrayList<Jigsaw> jigsaws, boolean random) {
		ArrayList<Integer> index = new ArrayList<Integer>();
		for (int i = 0; i < jigsaws.size(); ++i) {
			index.add(i);
		}

		// Each position is swapped with a random one. For three pieces and random targets 2,0,2:
		// swapping 0 and 2 gives 2,1,0, swapping 1 and 0 gives 1,2,0, and swapping 2 with itself
		// leaves that order.
		if (random == true) {
			ArrayList<Integer> indexRandTo = new ArrayList<Integer>();
			for (int i = 0; i < jigsaws.size(); ++i) {
				indexRandTo.add((int) (Math.random() * jigsaws.size()));
			}

			for (int i = 0; i < indexRandTo.size(); ++i) {
				int value = index.get(i);
				int valueRandTo = index.get(indexRandTo.get(i));
				index.set(i, valueRandTo);
				index.set(indexRandTo.get(i), value);
			}
		}

		for (int i = 0; i < index.size(); ++i) {
			add(jigsaws.get(index.get(i)));
		}
	}

	/**
	 * The cell index is the current count, so the third piece lands at x equal to 2 times
	 * cellSize; the scale is set on each add so the piece fits its cell.
	 */
	public void add(Jigsaw jigsaw) {
		jigsaw.setParent(this);
		jigsaw.setPosition(cellSize * jigsawOrder.size(), initJigsawTop);
		jigsaw.setScale(jigsawScale);
		dimen.right += cellSize;
		jigsawOrder.add(jigsaw.id);
	}

	/**
	 * The width never drops below vw here, unlike in add. With vw 720, cells of 160 and six pieces
	 * scrolled to x -240, removing one gives a width of 800 and a limit of 80, so the strip moves
	 * to x -80.
	 */
	public void remove(Jigsaw jigsaw, ArrayList<Jigsaw> jigsaws) {
		// Removes by the position found from the id; a piece not in the queue gives -1 and throws.
		jigsawOrder.remove(jigsawOrder.indexOf(jigsaw.id));
		updateChildren(jigsaws);
		dimen.right = Math.max(cellSize * jigsawOrder.size(), vw);

		PointF p = getPosition();

		if (-p.x > dimen.width() - vw) {
			setPosition(-(dimen.width() - vw), p.y);
		}
	}

	/**
	 * Puts every remaining piece back in consecutive cells at the queue scale, closing the gap
	 * that a removal leaves.
	 */
	public void updateChildren(ArrayList<Jigsaw> jigsaws) {
		for (int i = 0; i < jigsawOrder.size(); ++i) {
			Jigsaw jigsaw = jigsaws.get(jigsawOrder.get(i));
			jigsaw.setPosition(cellSize * i, initJigsawTop);
			jigsaw.setScale(jigsawScale);
		}
	}

	public boolean contains(Jigsaw j) {
		return jigsawOrder.indexOf(j.id) >= 0;
	}

	public void render(ArrayList<Jigsaw> allJigsaws, Canvas c, Paint p) {
		for (int i = 0; i < jigsawOrder.size(); ++i) {
			int id = jigsawOrder.get(i);
			Jigsaw jigsaw = allJigsaws.get(id);
			jigsaw.render(c, p);
		}
	}
}
