/*
 * Plain holder for one red packet row, filled field by field from the list reply.
 */
package com.priverix.mmc.ui.mys.redpackets;

public class RedPacketsInfo {
	public String title;
	public String name;
	public String count;
	public String time;
	// 图片的url
	public String pic_url;
	// 优惠券唯一的id
	public String quan_id;
	// 查看详细祥情需要的参数
	public String uid;
	public String status;
}
