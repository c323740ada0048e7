/*
 * One picture URL from an entry's "picarr" array.
 */
package com.priverix.mmc.ui.mys.distributorinvite;

class Picarr {
	public String picurl;
}
