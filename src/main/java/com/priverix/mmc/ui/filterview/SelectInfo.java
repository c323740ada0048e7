/*
 * Plain public-field pair holding an id and a category name.
 */
package com.priverix.mmc.ui.filterview;

public class SelectInfo {
	public String id;
	public String cat_name;
}
