/*
 * Contract for views that can be shown and hidden on demand.
 */
package com.priverix.mmc.ui.filterview;

public interface ViewBaseAction {
	public void show();
	
	public void hide();
}
