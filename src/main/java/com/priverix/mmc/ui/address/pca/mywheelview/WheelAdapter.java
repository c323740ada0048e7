/*
 * Supplies WheelView with its item count and the text at each index.
 */
package com.priverix.mmc.ui.address.pca.mywheelview;

/** The items of a WheelView. */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
