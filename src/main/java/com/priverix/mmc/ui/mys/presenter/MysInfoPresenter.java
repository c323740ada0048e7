/*
 * Wraps each account-centre request as a static call that posts the caller's parameter string to
 * one server endpoint through QHttpClient and turns the JSON reply into a model object, list, map
 * or string for a callback. No state is shared between calls: each method builds a fresh handler
 * whose onSuccess checks a success flag and parses only when that flag is positive. A parsed
 * result is always delivered with act code 1. A transport failure goes straight to the callback's
 * onFailure without touching any reply data.
 */
package com.priverix.mmc.ui.mys.presenter;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.QHttpClient.ConnectionHandler;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.mys.info.BankGridViewInfo;
import com.priverix.mmc.ui.mys.info.MysInfo;
import com.priverix.mmc.ui.mys.info.StatusInfo;
import com.priverix.mmc.ui.mys.personalinfo.BankCardListInfo;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface.MyProfitRequest;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface.MysInfoRequest;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface.MysInfoRequest2;
import com.priverix.mmc.ui.mys.redpackets.RedPacketsInfo;
import com.priverix.mmc.ui.order.info.AllInfo;
import com.priverix.mmc.ui.order.presenter.OrderInterface.AllRequest;
import com.priverix.mmc.ui.profit.MyProfit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most server-reported failures use the network message, while a missing or mistyped key raises
 * JSONException and uses the busy message.
 */
public class MysInfoPresenter {
	/**
	 * 我的利润
	 * 
	 * @param context
	 * @param paramStr
	 * @param request
	 */
	public static void getMyProfit(Context context, String paramStr,
			final MyProfitRequest request) {
		// All six keys must be present, and user_lvl_info and user must be objects; one missing or
		// mistyped key aborts the whole parse, so the caller never receives a partial MyProfit.
		QHttpClient.PostConnection(context, Qurl.myincome, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("is_success") == 1) {
								MyProfit myProfit = new MyProfit(
										json.getJSONObject("user_lvl_info"),
										json.getJSONObject("user"),
										json.getString("announce"),
										json.getString("comp_desc"),
										json.getDouble("jinfen"),
										json.getDouble("ketixianjine"));
								request.onSuccess(1, myProfit);
							} else {
								request.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							request.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						request.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 获取我的个人信息
	 * 
	 * @param context
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void getMysInfo(Context context, String paramStr,
			final MysInfoRequest mysinforequest) {
		// A success reply must carry user_info with every listed field plus a nested tips object;
		// one absent field fails the whole request with the busy message rather than leaving that
		// MysInfo field empty.
		QHttpClient.PostConnection(context, Qurl.mycenter, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("is_success") == 1) {
								JSONObject object = json
										.getJSONObject("user_info");
								MysInfo info = new MysInfo();
								info.cart_num = object.getString("cart_num");// 购物车数量
								info.curr_lower_user_number = object
										.getString("curr_lower_user_number");// 下级用户数量
								// The server's integer flag becomes a boolean: 1 gives true, and
								// any other number gives false.
								info.is_in = object.getInt("is_in") == 1;// 是否加入
								info.curr_lvl_name = object
										.getString("curr_lvl_name");// 我所在的等级
								info.income_txt = object
										.getString("income_txt");// 利润文字说明
								info.custom_service_phone = object
										.getString("custom_service_phone");// 客服电话
								info.yaoqingma = object.getString("yaoqingma");// 邀请码
								info.money = object.getDouble("money");// 账户余额
								info.order_num = object.getString("order_num");// 订单数量
								info.user_avatar = object
										.getString("user_avatar");// 用户头像
								info.user_name = object.getString("user_name");// 用户名
								info.red_packets = object
										.getString("hongbao_num");// 红包数量
								// The variable is reused for the nested tips object, so every read
								// from user_info has to stay above this line; the three tips
								// strings fill the img_ fields.
								object = object.getJSONObject("tips");

								info.img_my_order = object.getString("order");// 我的订单
								info.img_my_red_package = object
										.getString("hongbao");// 我的红包
								info.img_shoppingcar = object
										.getString("cart");// 购物车
								mysinforequest.onSuccess(1, info);
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 提现首页
	 * 
	 * @param context
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void getStatus(Context context, String paramStr,
			final MysInfoRequest mysinforequest) {
		// getStatus, Withdraw and getBanklist all post to the user_tixian endpoint, so what
		// separates their replies is only the paramStr each caller builds.
		QHttpClient.PostConnection(context, Qurl.user_tixian, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							// The flag is read as a string; org.json getString also turns a
							// numeric 1 into "1", so either form passes.
							if (json.getString("is_success").equals("1")) {
								StatusInfo info = new StatusInfo();
								info.setIs_already_bind_bank(json
										.getInt("is_already_bind_bank"));// 是否已经绑定银行卡
								info.setIs_tc(json.getString("is_tc"));
								// Only a user with a bound card gets limits, card and red-packet
								// data; otherwise the StatusInfo carries just the bind flag and
								// is_tc and is still delivered as a success.
								if (json.getInt("is_already_bind_bank") == 1) {// 如果已经绑定了银行卡
									info.setPrompt_info(json
											.getString("prompt_info"));// 提示文字
									info.setTixian_min_money(json
											.getDouble("tixian_min_money"));// 最小提现金额
									info.setTixian_max_money(json
											.getDouble("tixian_max_money"));// 最大提现金额
									info.setTixian_max_num(json
											.getString("tixian_max_num"));// 每天最多提现几次
									info.setToday_already_tixian_num(json
											.getString("today_already_tixian_num"));// 今天已经提现的次数
									JSONArray array = json
											.getJSONArray("bank_list");
									// Only the first entry of bank_list is used; an empty array
									// makes getJSONObject(0) throw JSONException, which reaches
									// the caller as the busy message.
									JSONObject object = array.getJSONObject(0);
									info.setBank_id(object.getString("bind_id"));// 银行卡绑定的id
									info.setBank_name(object
											.getString("bank_name"));// 银行的名字
									info.setImg_bank_url(object
											.getString("picurl"));// 银行卡的图片
									info.setTail(object.getString("card"));// 银行卡号
									JSONArray redpacketsarray = json
											.getJSONArray("list");
									// Each element of list becomes a RedPacketsInfo appended to
									// the StatusInfo's own list in server order.
									for (int i = 0; i < redpacketsarray.length(); i++) { // 红包信息
										object = redpacketsarray
												.getJSONObject(i);
										RedPacketsInfo rinfo = new RedPacketsInfo();
										rinfo.pic_url = object
												.getString("icon");
										rinfo.name = object
												.getString("quan_name");
										rinfo.quan_id = object
												.getString("id");
										info.getList().add(rinfo);

									}
								}
								mysinforequest.onSuccess(1, info);
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 提现
	 * 
	 * @param context
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void Withdraw(Context context, String paramStr,
			final MysInfoRequest mysinforequest) {
		QHttpClient.PostConnection(context, Qurl.user_tixian, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							// Both outcomes pass on the server's info text, so a refusal shows the
							// server's own reason; a reply without info throws instead and falls
							// back to the busy message.
							if (json.getString("is_success").equals("1")) {
								mysinforequest.onSuccess(1,
										json.getString("info"));
							} else {
								mysinforequest.onFailure(json
										.getString("info"));
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 获取银行列表
	 * 
	 * @param context
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void getBankInfo(Context context, String paramStr,
			final MysInfoRequest mysinforequest) {
		// getBankInfo and bindBank share the bank endpoint and test a status flag rather than
		// is_success; an empty content array yields an empty list delivered as a success.
		QHttpClient.PostConnection(context, Qurl.bank, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("status") == 1) {
								ArrayList<BankGridViewInfo> list = new ArrayList<BankGridViewInfo>();
								JSONArray array = json.getJSONArray("content");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									BankGridViewInfo info = new BankGridViewInfo();
									info.setBank_id(object.getString("id"));
									info.setBank_img_url(object
											.getString("picurl"));
									info.setBank_name(object.getString("name"));
									list.add(info);
								}
								mysinforequest.onSuccess(1, list);
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 绑定银行卡
	 * 
	 * @param context
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void bindBank(Context context, String paramStr,
			final MysInfoRequest mysinforequest) {
		QHttpClient.PostConnection(context, Qurl.bank, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("status") == 1) {
								mysinforequest.onSuccess(1,
										json.getString("info"));
							} else {
								// A refusal shows the server's reason, e.g. a wrong card number.
								mysinforequest.onFailure(json.optString("info", "网络请求失败，请稍后再试"));
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 充值
	 * 
	 * @param context
	 * @param act
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void charge(Context context, final int act, String paramStr,
			final MysInfoRequest2 mysinforequest) {
		// The caller's act selects the reply shape: 0 expects balance and user name, and any other
		// value expects payment data. That act is not forwarded, because every success reports act
		// 1.
		QHttpClient.PostConnection(context, Qurl.user_recharge, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("is_success") == 1) {
								if (act == 0) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									// getString returns a JSON null as the text "null", so both
									// that case and a literal "null" string become "0.00"; for
									// example {"yue":null} gives yue "0.00", while {"yue":"12.50"}
									// keeps "12.50".
									if (!json.getString("yue").equals("null")) {
										map.put("yue", json.getString("yue"));
									} else {
										map.put("yue", "0.00");
									}
									map.put("username",
											json.getString("username"));
									mysinforequest.onSuccess(1, map);
								} else {
									// With a content object the caller gets one string, its sign
									// value; without one, the varargs onSuccess receives three
									// strings in the order order_title, total_fee, gooods_name,
									// and the callback must unpack them by position.
									if (json.has("content")) {
										JSONObject object = json
												.getJSONObject("content");
										mysinforequest.onSuccess(1,
												object.getString("sign"));
									} else {
										mysinforequest.onSuccess(
												1,
												json.getString("order_title"),
												json.getString("total_fee"),
												json.getString("gooods_name"));
									}
								}
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 账户余额(余额)
	 * 
	 * @param context
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void AcountInfo(Context context, String paramStr,
			final MysInfoRequest mysinforequest) {
		// Reads auto and autoset at the top level but the balance from the nested user object;
		// each flag is true only when its value is exactly 1.
		QHttpClient.PostConnection(context, Qurl.user_balance, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("is_success") == 1) {
								AccountInfo info = new AccountInfo();
								if (json.getInt("auto") == 1) {
									info.auto = true;
								} else {
									info.auto = false;
								}
								JSONObject object = json.getJSONObject("user");
								info.totalnum = object.getDouble("money");
								if (json.getInt("autoset") == 1) {
									info.auto_set = true;
								} else {
									info.auto_set = false;
								}
								mysinforequest.onSuccess(1, info);
							} else {
								// A refused reply arrives through onSuccess with act 0 and a
								// message string rather than through onFailure, so a caller must
								// check act before treating the object as AccountInfo.
								mysinforequest.onSuccess(0, "网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 获取银行卡列表
	 * 
	 * @param context
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void getBanklist(Context context, String paramStr,
			final MysInfoRequest mysinforequest) {
		// A success reply without bank_list is not an error: the caller receives an empty list,
		// the same as for an empty array.
		QHttpClient.PostConnection(context, Qurl.user_tixian, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("is_success") == 1) {
								ArrayList<BankCardListInfo> list = new ArrayList<BankCardListInfo>();

								if (json.has("bank_list")) {
									JSONArray banklist = json
											.getJSONArray("bank_list");

									for (int i = 0; i < banklist.length(); i++) {
										JSONObject object = banklist
												.getJSONObject(i);

										BankCardListInfo bankinfo = new BankCardListInfo();
										bankinfo.setBank_user_name(object
												.getString("bank_username"));
										bankinfo.setBankId(object
												.getString("bind_id"));
										bankinfo.setBankName(object
												.getString("bank_name"));
										// Only the last four characters of card are kept; for
										// example, a ten-character card string yields substring(6,
										// 10), its final four digits.
										int lenth = object.getString("card")
												.length();
										bankinfo.setBankWeihao(object.getString(
												"card").substring(lenth - 4,
												lenth));
										bankinfo.setImgUrl(object
												.getString("picurl"));
										list.add(bankinfo);
									}
								}
								mysinforequest.onSuccess(1, list);
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 解绑
	 * 
	 * @param context
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void UnbindBankCard(Context context, String paramStr,
			final MysInfoRequest mysinforequest) {
		// The reply is not read beyond its flag: success always reports the fixed
		// unbinding-succeeded text, and any other flag reports the generic network message.
		QHttpClient.PostConnection(context, Qurl.user_unbind_bank, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("is_success") == 1) {
								mysinforequest.onSuccess(1, "解除绑定成功");
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * Fetches an order list for the AllRequest callback, whose failures take an extra int that is
	 * always 0 here; the list is created per call and captured by the handler.
	 */
	public static void getTodaysOrders(Context mContext, String paramStr,
			final AllRequest allRequest) {
		final ArrayList<AllInfo> list = new ArrayList<AllInfo>();

		QHttpClient.PostConnection(mContext, Qurl.orderlist, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("status") == 1) {
								JSONObject t = json.getJSONObject("content")
										.getJSONObject("tips");
								JSONArray arr = json.getJSONObject("content")
										.getJSONArray("list");
								for (int i = 0; i < arr.length(); i++) {
									AllInfo info = new AllInfo();
									// The four tips counts go only on the first AllInfo, so
									// callers read them from index 0, and an empty list carries no
									// counts at all.
									if (i == 0) {

										info.setDaifukuan(t
												.getString("daifukuan"));
										info.setDaishouhuo(t
												.getString("daishouhuo"));
										info.setYiqueren(t
												.getString("yiqueren"));
										info.setTuihuo(t.getString("tuihuo"));
									}

									JSONObject jo = arr.getJSONObject(i);
									info.setActual_pay_money(jo
											.getString("actual_pay_money"));
									info.setNum(jo.getString("num"));
									info.setIs_pay_change(jo
											.getString("is_pay_change"));
									info.setCreate_time(jo
											.getString("create_time"));
									info.setOrder_title(jo
											.getString("order_title"));
									info.setContact_num(jo
											.getString("contact_name"));
									JSONArray ja = jo.getJSONArray("goodsinfo");
									// Only the first goods entry fills picture, subject and goods
									// count; an order with an empty goodsinfo array leaves those
									// fields unset but is still added.
									if (ja.length() > 0) {
										JSONObject j = ja.getJSONObject(0);
										info.setPicurl(j.getString("picurl"));
										info.setSubject(j.getString("subject"));
										info.setGoods_number(j
												.getString("goods_number"));
									}
									list.add(info);
								}
								// noMore follows onSuccess, so the callback first gets the list
								// and then learns whether it was empty: true for zero orders,
								// false otherwise.
								allRequest.onSuccess(1, list);
								if (list.size() == 0)
									allRequest.noMore(true);
								else
									allRequest.noMore(false);
							} else {
								// A refused reply uses the server's info text when present and the
								// busy message otherwise; the transport failure below uses its own
								// network-error text.
								allRequest.onFailure(0, json.optString("info", "系统繁忙,请稍后再试"));
							}
						} catch (JSONException e) {
							allRequest.onFailure(0, "系统繁忙,请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						allRequest.onFailure(0, "网络异常，请稍后再试");
					}
				});
	}

	/**
	 * 获取用户等级信息
	 * 
	 * @param context
	 * @param paramStr
	 * @param mysinforequest
	 */
	public static void getLevelInfo(Context context, String paramStr,
			final MysInfoRequest mysinforequest) {
		QHttpClient.PostConnection(context, Qurl.user_curr_lvl, paramStr,
				new ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {

						try {
							if (json.getInt("is_success") == 1) {
								JSONObject object = json.getJSONObject("user");
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("curr_lvl_pic",
										object.getString("curr_lvl_pic"));
								map.put("curr_lvl_name",
										object.getString("curr_lvl_name"));
								// curr_lvl_desc is filled from the promotion-count text, not from
								// a field of the same name.
								map.put("curr_lvl_desc", object
										.getString("curr_promotion_user_number_txt"));
								JSONArray array = json
										.getJSONArray("user_lvl_list");
								// Each level i adds three keys suffixed with its index, so two
								// levels give lvl_desc0, lvl_name0, lvl_pic0, lvl_desc1, lvl_name1
								// and lvl_pic1. The map holds no count, so a reader finds the end
								// at the first missing index.
								for (int i = 0; i < array.length(); i++) {
									object = array.getJSONObject(i);

									map.put("lvl_desc" + i,
											object.getString("lvl_des"));
									map.put("lvl_name" + i,
											object.getString("lvl_name"));
									map.put("lvl_pic" + i,
											object.getString("lvl_des_pic"));
								}
								mysinforequest.onSuccess(1, map);
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onFailure("系统繁忙,请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

}
