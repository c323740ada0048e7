/*
 * Collects every server address in one place as public static strings, each formed by appending an
 * endpoint name to HOST. All of them are built once, when the class is first loaded, from the
 * value HOST has at that moment; callers read them as plain fields.
 */
package com.priverix.mmc.common.util;

/**
 * The server's addresses: each one is HOST plus its own name. HOST comes from the system property
 * mmc.server.
 */
public class Qurl {
	/**
	 * The property must be set before this class loads. Its value should end in a slash, since
	 * each name is appended directly; a base without one would run its last segment and login
	 * together into one word.
	 */
	public static String HOST = System.getProperty("mmc.server", "http://127.0.0.1:8090/");

	/**
	 * The fields are not final, so reassigning HOST later leaves these unchanged, while any one of
	 * them can be overwritten on its own.
	 */
	public static String aboutshare = HOST + "aboutshare";
	public static String addcart = HOST + "addcart";
	public static String addmyproduct = HOST + "addmyproduct";
	public static String addorder = HOST + "addorder";
	public static String advertise = HOST + "advertise";
	public static String bank = HOST + "bank";
	public static String edituserinfo_res = HOST + "edituserinfo_res";
	public static String getalluserinfo = HOST + "getalluserinfo";
	public static String getapppage = HOST + "getapppage";
	public static String getcitylist = HOST + "getcitylist";
	public static String goods_pic = HOST + "goods_pic";
	public static String h5gethb = HOST + "h5gethb";
	public static String help = HOST + "help";
	public static String hothuodong = HOST + "hothuodong";
	public static String mallad_lemuji = HOST + "mallad_lemuji";
	public static String mallbuy = HOST + "mallbuy";
	public static String mallcart = HOST + "mallcart";
	public static String my_income_list = HOST + "my_income_list";
	public static String myapppage_lemuji = HOST + "myapppage_lemuji";
	public static String mycenter = HOST + "mycenter";
	public static String mycontact = HOST + "mycontact";
	public static String myincome = HOST + "myincome";
	public static String myproductlist = HOST + "myproductlist";
	public static String orderlist = HOST + "orderlist";
	public static String product_detail = HOST + "product_detail";
	public static String product_list = HOST + "product_list";
	public static String productlist = HOST + "productlist";
	public static String productlist_index = HOST + "productlist_index";
	public static String productlist_tuijian = HOST + "productlist_tuijian";
	public static String share = HOST + "share";
	public static String sharegoods = HOST + "sharegoods";
	public static String shuju = HOST + "shuju";
	public static String tiaokuan = HOST + "tiaokuan";
	public static String update_rule = HOST + "update_rule";
	public static String user_balance = HOST + "user_balance";
	public static String user_bill_list = HOST + "user_bill_list";
	public static String user_curr_lvl = HOST + "user_curr_lvl";
	public static String user_distributor = HOST + "user_distributor";
	public static String user_info = HOST + "user_info";
	public static String user_invite_doc = HOST + "user_invite_doc";
	public static String user_recharge = HOST + "user_recharge";
	public static String user_tixian = HOST + "user_tixian";
	public static String user_unbind_bank = HOST + "user_unbind_bank";
	public static String verifycart = HOST + "verifycart";
	public static String version_update = HOST + "version_update";
	public static String wxpay = HOST + "wxpay";
	public static String youhuiquan_detail = HOST + "youhuiquan_detail";
	public static String youhuiquan_lemuji = HOST + "youhuiquan_lemuji";
	public static String youhuiquan_list = HOST + "youhuiquan_list";
	public static String zhifubao = HOST + "zhifubao";
	/**
	 * The account endpoints: sign-in, registration, code sending and the two password changes.
	 */
	public static String login = HOST + "login";
	public static String send_code = HOST + "send_code";
	public static String register = HOST + "register";
	public static String find_password = HOST + "find_password";
	public static String pay_password_code = HOST + "pay_password_code";
	public static String edit_pay_password = HOST + "edit_pay_password";
	public static String modify_password = HOST + "modify_password";
	public static String visit_today = HOST + "visit_today";
	public static String visit_history = HOST + "visit_history";
	// bills, settings
	public static String user_bill_day = HOST + "user_bill_day";
	public static String user_bill_detail = HOST + "user_bill_detail";
	public static String about = HOST + "about";
	public static String feedback = HOST + "feedback";
}
