/*
 * Callbacks for saving a picture and copying invite text.
 */
package com.priverix.mmc.ui.mys.distributorinvite;

public interface OnShareListener {
	public void onSavePic();
	public void onCopyWenan();
}
