/*
 * Holds a home-page advert: a background int, two image strings, an id and a linked Product.
 */
package com.priverix.mmc.model;

public class HomeAdv {
	
	public int background;
	
	public String img,img2,id;
	
	//商品信息
	public Product product;
}
