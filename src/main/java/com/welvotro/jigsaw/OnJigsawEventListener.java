package com.welvotro.jigsaw;

/**
 * Callbacks for drop results of the jigsaw view.
 */
public interface OnJigsawEventListener {
    /**
     * Notify when jigsaw is dropped at wrong position.
     */
    void onDropWrong();
    /**
     * Receives whether the puzzle is now complete.
     */
    void onDropRight(boolean isCompleted);
    void onJigsawCompleted();
}
