package com.priverix.mmc.common.swipe;

/**
 * SwipeListView's callbacks, each a no-op here: override the ones needed.
 */
public class BaseSwipeListViewListener {

	/** A tap on the back view of the row at position (shown once the row is swiped open). */
	public void onClickBackView(int position) {
	}
}
