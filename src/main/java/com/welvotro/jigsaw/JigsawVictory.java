/*
 * Counts placed pieces: add freezes a piece and raises the count, and victory latches true once
 * the count equals the total given to the constructor.
 */
package com.welvotro.jigsaw;

public class JigsawVictory {
	private int jigsawReady = 0;
	private int jigsawCount = 0;
	private boolean victory = false;

	public JigsawVictory(int count) {
		jigsawReady = 0;
		jigsawCount = count;
	}

	public boolean isVictory() {
		return victory;
	}

	public void checkVictory() {
		if (jigsawReady == jigsawCount) {
			victory = true;
		}
	}

	/**
	 * Every call counts, even for a piece that is already frozen, so each piece must be added
	 * once.
	 */
	public void add(Jigsaw jigsaw) {
		jigsaw.freeze();
		jigsawReady++;
		checkVictory();
	}
}
