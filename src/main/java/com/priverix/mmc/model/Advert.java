/*
 * Holds one advert's image URL, link, link type and link value as public strings.
 */
package com.priverix.mmc.model;

public class Advert {
	/*** picurl:广告图片地址,link:链接地址,link_type:链接类型*/
	public String picurl,link,link_type,link_value;
}
