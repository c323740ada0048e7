package com.priverix.mmc.ui.order.presenter;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.QHttpClient.ConnectionHandler;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.order.info.AllInfo;
import com.priverix.mmc.ui.order.info.ComfirmInfo;
import com.priverix.mmc.ui.order.info.ComfirmItemClickInfo;
import com.priverix.mmc.ui.order.info.DeliverItemClickInfo;
import com.priverix.mmc.ui.order.info.PayInfo;
import com.priverix.mmc.ui.order.info.ReceiveInfo;
import com.priverix.mmc.ui.order.info.ReceiveItemClickInfo;
import com.priverix.mmc.ui.order.info.ReturnGoodsInfo;
import com.priverix.mmc.ui.order.info.ReturnGoodsItemClickInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The order calls, all on Qurl.orderlist, where type picks the action: 1 list (act, p, is_seller, time),
 * 2 detail, 3 delete, 4 express, 5 confirm receipt, 6 pay.
 */
public class OrderPresenter {
	private static final String NET_ERROR = "网络请求失败，请稍后再试";
	private static final String BUSY = "系统繁忙，请稍后再试";

	/** Turns one reply into its rows (list) or a message (fail). */
	private static abstract class Call<T> {
		abstract T row(JSONObject jo) throws JSONException;

		void done(JSONObject content, ArrayList<T> list) {
		}

		abstract void fail(String info);
	}

	private static <T> void post(Context context, String params, final Call<T> call) {
		QHttpClient.PostConnection(context, Qurl.orderlist, params, new ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					if (json.getInt("status") != 1) {
						call.fail(json.optString("info", BUSY));
						return;
					}
					JSONObject content = json.optJSONObject("content");
					ArrayList<T> list = new ArrayList<T>();
					JSONArray arr = content == null ? null : content.optJSONArray("list");
					for (int i = 0; arr != null && i < arr.length(); i++) {
						list.add(call.row(arr.getJSONObject(i)));
					}
					call.done(content, list);
				} catch (JSONException e) {
					call.fail(BUSY);
				}
			}

			@Override
			public void onFailure() {
				call.fail(NET_ERROR);
			}
		});
	}

	/** The first goods line of a list row (picture, subject). */
	private static JSONObject goods(JSONObject jo) throws JSONException {
		JSONArray ja = jo.getJSONArray("goodsinfo");
		return ja.length() > 0 ? ja.getJSONObject(0) : new JSONObject();
	}

	public static void GetAllList(Context context, String params, final OrderInterface.AllRequest r) {
		post(context, params, new Call<AllInfo>() {
			@Override
			AllInfo row(JSONObject jo) throws JSONException {
				AllInfo info = new AllInfo();
				JSONObject g = goods(jo);
				info.setOrder_title(jo.getString("order_title"));
				info.setIs_pay_change(jo.getString("is_pay_change"));
				info.setPicurl(g.optString("picurl"));
				info.setSubject(g.optString("subject"));
				info.setGoods_number(g.optString("goods_number"));
				info.setNum(jo.getString("num"));
				info.setActual_pay_money(jo.getString("actual_pay_money"));
				info.setCreate_time(jo.getString("create_time"));
				info.setContact_num(jo.getString("contact_name"));
				return info;
			}

			@Override
			void done(JSONObject content, ArrayList<AllInfo> list) {
				if (list.size() > 0) {
					JSONObject t = content.optJSONObject("tips");
					AllInfo first = list.get(0);
					first.setDaifukuan(t.optString("daifukuan", "0"));
					first.setDaishouhuo(t.optString("daishouhuo", "0"));
					first.setYiqueren(t.optString("yiqueren", "0"));
					first.setTuihuo(t.optString("tuihuo", "0"));
				}
				r.onSuccess(1, list);
				r.noMore(list.size() == 0);
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
			}
		});
	}

	public static void GetPayList(Context context, String params, final OrderInterface.PayRequest r) {
		post(context, params, new Call<PayInfo>() {
			@Override
			PayInfo row(JSONObject jo) throws JSONException {
				PayInfo info = new PayInfo();
				JSONObject g = goods(jo);
				info.setOrder_title(jo.getString("order_title"));
				info.setIs_pay_change(jo.getString("is_pay_change"));
				info.setPicurl(g.optString("picurl"));
				info.setSubject(g.optString("subject"));
				info.setNum(jo.getString("num"));
				info.setActual_pay_money(jo.getString("actual_pay_money"));
				info.setCreate_time(jo.getString("create_time"));
				info.setContact_num(jo.getString("contact_name"));
				return info;
			}

			@Override
			void done(JSONObject content, ArrayList<PayInfo> list) {
				r.onSuccess(1, list);
				r.noMore(list.size() == 0);
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
			}
		});
	}

	public static void GetReceiveList(Context context, String params, final OrderInterface.ReceiveRequest r) {
		post(context, params, new Call<ReceiveInfo>() {
			@Override
			ReceiveInfo row(JSONObject jo) throws JSONException {
				ReceiveInfo info = new ReceiveInfo();
				JSONObject g = goods(jo);
				info.setOrder_title(jo.getString("order_title"));
				info.setIs_pay_change(jo.getString("is_pay_change"));
				info.setPicurl(g.optString("picurl"));
				info.setSubject(g.optString("subject"));
				info.setNum(jo.getString("num"));
				info.setActual_pay_money(jo.getString("actual_pay_money"));
				info.setCreate_time(jo.getString("create_time"));
				info.setContact_num(jo.getString("contact_name"));
				return info;
			}

			@Override
			void done(JSONObject content, ArrayList<ReceiveInfo> list) {
				r.onSuccess(1, list);
				r.noMore(list.size() == 0);
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
			}
		});
	}

	public static void GetComfirmList(Context context, String params, final OrderInterface.ComfirmRequest r) {
		post(context, params, new Call<ComfirmInfo>() {
			@Override
			ComfirmInfo row(JSONObject jo) throws JSONException {
				ComfirmInfo info = new ComfirmInfo();
				JSONObject g = goods(jo);
				info.setOrder_title(jo.getString("order_title"));
				info.setIs_pay_change(jo.getString("is_pay_change"));
				info.setPicurl(g.optString("picurl"));
				info.setSubject(g.optString("subject"));
				info.setNum(jo.getString("num"));
				info.setActual_pay_money(jo.getString("actual_pay_money"));
				info.setCreate_time(jo.getString("create_time"));
				info.setContact_num(jo.getString("contact_name"));
				return info;
			}

			@Override
			void done(JSONObject content, ArrayList<ComfirmInfo> list) {
				r.onSuccess(1, list);
				r.noMore(list.size() == 0);
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
			}
		});
	}

	public static void GetReturnGoodsList(Context context, String params, final OrderInterface.ReturnGoodsRequest r) {
		post(context, params, new Call<ReturnGoodsInfo>() {
			@Override
			ReturnGoodsInfo row(JSONObject jo) throws JSONException {
				ReturnGoodsInfo info = new ReturnGoodsInfo();
				JSONObject g = goods(jo);
				info.setOrder_title(jo.getString("order_title"));
				info.setIs_pay_change(jo.getString("is_pay_change"));
				info.setPicurl(g.optString("picurl"));
				info.setSubject(g.optString("subject"));
				info.setNum(jo.getString("num"));
				info.setActual_pay_money(jo.getString("actual_pay_money"));
				info.setCreate_time(jo.getString("create_time"));
				info.setContact_num(jo.getString("contact_name"));
				return info;
			}

			@Override
			void done(JSONObject content, ArrayList<ReturnGoodsInfo> list) {
				r.onSuccess(1, list);
				r.noMore(list.size() == 0);
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
			}
		});
	}

	/** Detail of a return order: one item per goods line, each with the order's fields. */
	public static void GetReturnGoodsItemInfo(Context context, int type, String order_title,
			final OrderInterface.ReturnGoodsItemClickRequest r) {
		post(context, "type=" + type + "&order_title=" + order_title, new Call<ReturnGoodsItemClickInfo>() {
			@Override
			ReturnGoodsItemClickInfo row(JSONObject jo) throws JSONException {
				ReturnGoodsItemClickInfo info = new ReturnGoodsItemClickInfo();
				info.setContract_num(jo.getString("contract_num"));
				info.setInvoice_title(jo.getString("invoice_title"));
				info.setContact_name(jo.getString("contact_name"));
				info.setPhone_num(jo.getString("phone_num"));
				info.setAddress(jo.getString("address"));
				info.setTotal_number(jo.getString("total_number"));
				info.setOrder_title(jo.getString("order_title"));
				info.setCreate_time(jo.getString("create_time"));
				info.setPay_method(jo.getString("pay_method"));
				info.setBack_create_time(jo.getString("back_create_time"));
				info.setBack_confirm_time(jo.getString("back_confirm_time"));
				info.setTotal_price(jo.getString("total_price"));
				info.setPostMoney(jo.getString("postmoney"));
				info.setActual_pay_money(jo.getString("actual_pay_money"));
				info.setPicurl(jo.getString("picurl"));
				info.setSubject(jo.getString("subject"));
				info.setOrder(jo.getString("order"));
				return info;
			}

			@Override
			void done(JSONObject content, ArrayList<ReturnGoodsItemClickInfo> list) {
				r.onSuccess(1, list);
				r.onComplete();
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
				r.onComplete();
			}
		});
	}

	public static void GetReceiveItemInfo(Context context, String order_title,
			final OrderInterface.ReceiveItemClickRequest r) {
		post(context, "type=2&order_title=" + order_title, new Call<ReceiveItemClickInfo>() {
			@Override
			ReceiveItemClickInfo row(JSONObject jo) throws JSONException {
				ReceiveItemClickInfo info = new ReceiveItemClickInfo();
				info.setContract_num(jo.getString("contract_num"));
				info.setInvoice_title(jo.getString("invoice_title"));
				info.setContact_name(jo.getString("contact_name"));
				info.setPhone_num(jo.getString("phone_num"));
				info.setAddress(jo.getString("address"));
				info.setTotal_number(jo.getString("total_number"));
				info.setOrder_title(jo.getString("order_title"));
				info.setCreate_time(jo.getString("create_time"));
				info.setPay_method(jo.getString("pay_method"));
				info.setTotal_price(jo.getString("total_price"));
				info.setPostMoney(jo.getString("postmoney"));
				info.setActual_pay_money(jo.getString("actual_pay_money"));
				info.setPicurl(jo.getString("picurl"));
				info.setSubject(jo.getString("subject"));
				info.setOrder(jo.getString("order"));
				return info;
			}

			@Override
			void done(JSONObject content, ArrayList<ReceiveItemClickInfo> list) {
				r.onSuccess(1, list);
				r.onComplete();
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
				r.onComplete();
			}
		});
	}

	/** Detail of a paid order awaiting shipment; the pay screen shows an unpaid order the same way. */
	public static void GetDeliverItemInfo(Context context, String order_title,
			final OrderInterface.DeliverItemClickRequest r) {
		post(context, "type=2&order_title=" + order_title, new Call<DeliverItemClickInfo>() {
			@Override
			DeliverItemClickInfo row(JSONObject jo) throws JSONException {
				DeliverItemClickInfo info = new DeliverItemClickInfo();
				info.setContract_num(jo.getString("contract_num"));
				info.setInvoice_title(jo.getString("invoice_title"));
				info.setContact_name(jo.getString("contact_name"));
				info.setPhone_num(jo.getString("phone_num"));
				info.setAddress(jo.getString("address"));
				info.setTotal_number(jo.getString("total_number"));
				info.setOrder_title(jo.getString("order_title"));
				info.setCreate_time(jo.getString("create_time"));
				info.setPay_method(jo.getString("pay_method"));
				info.setTotal_price(jo.getString("total_price"));
				info.setPostMoney(jo.getString("postmoney"));
				info.setActual_pay_money(jo.getString("actual_pay_money"));
				info.setPicurl(jo.getString("picurl"));
				info.setSubject(jo.getString("subject"));
				info.setOrder(jo.getString("order"));
				return info;
			}

			@Override
			void done(JSONObject content, ArrayList<DeliverItemClickInfo> list) {
				r.onSuccess(1, list);
				r.onComplete();
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
				r.onComplete();
			}
		});
	}

	public static void GetComfirmItemInfo(Context context, String order_title,
			final OrderInterface.ComfirmItemClickRequest r) {
		post(context, "type=2&order_title=" + order_title, new Call<ComfirmItemClickInfo>() {
			@Override
			ComfirmItemClickInfo row(JSONObject jo) throws JSONException {
				ComfirmItemClickInfo info = new ComfirmItemClickInfo();
				info.setContract_num(jo.getString("contract_num"));
				info.setInvoice_title(jo.getString("invoice_title"));
				info.setContact_name(jo.getString("contact_name"));
				info.setPhone_num(jo.getString("phone_num"));
				info.setAddress(jo.getString("address"));
				info.setTotal_number(jo.getString("total_number"));
				info.setOrder_title(jo.getString("order_title"));
				info.setCreate_time(jo.getString("create_time"));
				info.setPay_method(jo.getString("pay_method"));
				info.setTotal_price(jo.getString("total_price"));
				info.setPostMoney(jo.getString("postmoney"));
				info.setActual_pay_money(jo.getString("actual_pay_money"));
				info.setPicurl(jo.getString("picurl"));
				info.setSubject(jo.getString("subject"));
				info.setOrder(jo.getString("order"));
				return info;
			}

			@Override
			void done(JSONObject content, ArrayList<ComfirmItemClickInfo> list) {
				r.onSuccess(1, list);
				r.onComplete();
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
				r.onComplete();
			}
		});
	}

	/**
	 * The express tracking of an order: onSuccess(1, steps with com, nu, express_picurl, time, context),
	 * or onSuccess(0, message) when there is none yet.
	 */
	public static void GetReturnGoodsExpressInfo(Context context, String order, final OrderInterface.ExpreseeInfo r) {
		QHttpClient.PostConnection(context, Qurl.orderlist, "type=4&order_title=" + order, new ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					if (json.getInt("status") == 1) {
						JSONObject c = json.getJSONObject("content");
						JSONArray arr = c.getJSONArray("list");
						ArrayList<ReturnGoodsItemClickInfo> list = new ArrayList<ReturnGoodsItemClickInfo>();
						for (int i = 0; i < arr.length(); i++) {
							ReturnGoodsItemClickInfo info = new ReturnGoodsItemClickInfo();
							info.setCom(c.getString("com"));
							info.setNu(c.getString("nu"));
							info.setExpress_picurl(c.getString("picurl"));
							info.setTime(arr.getJSONObject(i).getString("time"));
							info.setContext(arr.getJSONObject(i).getString("context"));
							list.add(info);
						}
						r.onSuccess(1, list);
					} else {
						r.onSuccess(0, json.optString("info"));
					}
				} catch (JSONException e) {
					r.onFailure(0, BUSY);
				}
				r.onComplete();
			}

			@Override
			public void onFailure() {
				r.onFailure(0, NET_ERROR);
				r.onComplete();
			}
		});
	}

	/** Deletes a finished or refused return order of the member. */
	public static void DeleteReturnGoodsOrder(Context context, int type, String order_title,
			final OrderInterface.ReturnGoodsItemClickRequest r) {
		post(context, "type=" + type + "&order_title=" + order_title, new Call<ReturnGoodsItemClickInfo>() {
			@Override
			ReturnGoodsItemClickInfo row(JSONObject jo) {
				return null;
			}

			@Override
			void done(JSONObject content, ArrayList<ReturnGoodsItemClickInfo> list) {
				r.onSuccess(1, list);
				r.onComplete();
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
				r.onComplete();
			}
		});
	}

	/** Confirms the receipt of a shipped order. */
	public static void ConfirmReceipt(Context context, String order_title, final OrderInterface.ReceiveItemClickRequest r) {
		post(context, "type=5&order_title=" + order_title, new Call<ReceiveItemClickInfo>() {
			@Override
			ReceiveItemClickInfo row(JSONObject jo) {
				return null;
			}

			@Override
			void done(JSONObject content, ArrayList<ReceiveItemClickInfo> list) {
				r.onSuccess(1, list);
				r.onComplete();
			}

			@Override
			void fail(String info) {
				r.onFailure(0, info);
				r.onComplete();
			}
		});
	}

	/**
	 * Pays an unpaid order. pay_method 3 pays from the balance: onSuccess(1, info). 1 (Alipay) and 5 (WeChat)
	 * give onSuccess(2, sign, order_id, need_money, subject) for the pay helpers.
	 */
	public static void PayOrder(Context context, String order_title, int pay_method, final OrderInterface.PayItemClickRequest r) {
		QHttpClient.PostConnection(context, Qurl.orderlist, "type=6&order_title=" + order_title + "&pay_method=" + pay_method,
				new ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("status") != 1) {
								r.onFailure(0, json.optString("info", BUSY));
							} else if (json.has("content")) {
								JSONObject c = json.getJSONObject("content");
								JSONObject o = c.getJSONObject("order");
								r.onSuccess(2, c.getString("sign"), o.getString("order_id"), o.getString("need_money"),
										o.getJSONArray("product").getJSONObject(0).getString("subject"));
							} else {
								r.onSuccess(1, json.getString("info"));
							}
						} catch (JSONException e) {
							r.onFailure(0, BUSY);
						}
						r.onComplete();
					}

					@Override
					public void onFailure() {
						r.onFailure(0, NET_ERROR);
						r.onComplete();
					}
				});
	}
}
