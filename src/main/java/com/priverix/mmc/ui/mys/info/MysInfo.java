/*
 * Holds a user summary in public mutable fields with no logic: image addresses, level name, user
 * name and avatar, counts kept as strings, a double money amount and the is_in flag.
 */
package com.priverix.mmc.ui.mys.info;

public class MysInfo{
	public  String img_curr_level;
	public  String img_my_group;
	public  String img_my_red_package;
	public  String img_my_order;
	public  String img_shoppingcar;
	public  String img_setting;
	public  String curr_lvl_name;
	public  String curr_lower_user_number;
	public  String user_avatar;
	public  String user_name;
	public  String yaoqingma;
	public  String income_txt;
	public  double money;
	public  String  cart_num;
	public  String order_num;
	public  String  red_packets;
	public  String custom_service_phone;
	public boolean is_in;
}
