/*
 * Every order call is a POST of a form-style params string through post. post turns a missing
 * reply into fail(0, NET_ERROR) and an unparsable one into fail(0, BUSY), and always runs end
 * afterwards. rows adds the status check and turns content.list into typed rows with a Row parser,
 * and list adds the no-more-pages signal on top. listRow and detailRow fill the fields shared by
 * list rows and detail items. Each public method binds its request interface's callbacks as method
 * references, so the shared helpers stay independent of those interfaces.
 */
package com.priverix.mmc.ui.order.presenter;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.QHttpClient.ConnectionHandler;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.order.info.AllInfo;
import com.priverix.mmc.ui.order.info.ComfirmInfo;
import com.priverix.mmc.ui.order.info.DeliverItemClickInfo;
import com.priverix.mmc.ui.order.info.OrderRowInfo;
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
	/**
	 * NET_ERROR is used only when no reply arrives. BUSY covers a reply that fails to parse, and a
	 * failed status that carries no info text.
	 */
	private static final String NET_ERROR = "网络请求失败，请稍后再试";
	private static final String BUSY = "系统繁忙，请稍后再试";

	/** Reads a reply. */
	private interface Read {
		/**
		 * A parser may throw JSONException freely: post catches it and reports BUSY, so no reader
		 * needs its own try.
		 */
		void of(JSONObject json) throws JSONException;
	}

	/** Parses one row of a reply. */
	private interface Row<T> {
		/**
		 * A JSONException from any single row aborts the whole reply: rows parsed so far are
		 * dropped and done is not called.
		 */
		T of(JSONObject jo) throws JSONException;
	}

	/** Takes a reply's content and its rows. */
	private interface Done<T> {
		void on(JSONObject content, ArrayList<T> list);
	}

	/** The requests' onSuccess(type, rows), onFailure(type, message) and noMore(yes). */
	private interface Rows<T> {
		void on(int type, ArrayList<T> list);
	}

	private interface Message {
		/**
		 * Every failure the presenter reports uses type 0.
		 */
		void on(int type, String info);
	}

	private interface More {
		/**
		 * Receives true when the page came back empty, so the caller stops asking for more.
		 */
		void on(Boolean yes);
	}

	/** Posts params; a reply that doesn't parse gives fail(0, BUSY), no reply fail(0, NET_ERROR); then end runs. */
	private static void post(Context context, String params, Read read, Message fail, Runnable end) {
		QHttpClient.PostConnection(context, Qurl.orderlist, params, new ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					read.of(json);
				} catch (JSONException e) {
					fail.on(0, BUSY);
				}
				// end runs once per reply on this path, after read has finished or failed, so a
				// loading indicator can be hidden in one place.
				end.run();
			}

			@Override
			public void onFailure() {
				fail.on(0, NET_ERROR);
				end.run();
			}
		});
	}

	/** done(content, its list's rows), or fail(0, info) when the status isn't 1; then end runs. */
	private static <T> void rows(Context context, String params, Row<T> parse, Done<T> done, Message fail, Runnable end) {
		post(context, params, json -> {
			// getInt throws when status is missing or not a number, which post turns into BUSY.
			// Any status other than 1 reports the server's info text, or BUSY when there is none.
			if (json.getInt("status") != 1) {
				fail.on(0, json.optString("info", BUSY));
				return;
			}
			JSONObject content = json.optJSONObject("content");
			ArrayList<T> list = new ArrayList<T>();
			// A missing content or list gives an empty list, not an error. For example,
			// {"status":1} reaches done as (null, []).
			JSONArray arr = content == null ? null : content.optJSONArray("list");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				list.add(parse.of(arr.getJSONObject(i)));
			}
			done.on(content, list);
		}, fail, end);
	}

	/** A list call: ok(1, rows) then more(no rows), or fail(0, message). */
	private static <T> void list(Context context, String params, Row<T> parse, Rows<T> ok, Message fail, More more) {
		// List callers get no completion call: end is empty here, so they learn of a failure only
		// through fail.
		rows(context, params, parse, (content, list) -> {
			ok.on(1, list);
			// noMore follows onSuccess. A page past the last comes back as onSuccess(1, []) and
			// then noMore(true).
			more.on(list.size() == 0);
		}, fail, () -> {
		});
	}

	/** The first goods line of a list row (picture, subject). */
	private static JSONObject goods(JSONObject jo) throws JSONException {
		// getJSONArray fails the whole reply when goodsinfo is absent. An empty array gives an
		// empty object, so picurl and subject become empty strings through optString.
		JSONArray ja = jo.getJSONArray("goodsinfo");
		return ja.length() > 0 ? ja.getJSONObject(0) : new JSONObject();
	}

	/** The fields every list row carries. */
	private static <T extends OrderRowInfo> T listRow(T info, JSONObject jo) throws JSONException {
		// A list row shows only its first goods line. Every other field goes through getString, so
		// any missing one fails the reply.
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

	/** The fields every detail item carries (one item per goods line, each with the order's fields). */
	private static <T extends ReturnGoodsItemClickInfo> T detailRow(T info, JSONObject jo) throws JSONException {
		// All fields are required: any missing one throws, and the whole detail reply is reported
		// as BUSY.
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

	public static void GetAllList(Context context, String params, final OrderInterface.AllRequest r) {
		rows(context, params, jo -> listRow(new AllInfo(), jo), (content, list) -> {
			if (list.size() > 0) {
				// content cannot be null here, because a non-empty list could only have come from
				// it.
				JSONObject t = content.optJSONObject("tips");
				// The tab counters ride on the first row only, so callers read them from
				// list.get(0). For example, tips {"daifukuan":"2"} gives 2, 0 and 0.
				AllInfo first = list.get(0);
				first.setDaifukuan(t.optString("daifukuan", "0"));
				first.setDaishouhuo(t.optString("daishouhuo", "0"));
				first.setYiqueren(t.optString("yiqueren", "0"));
			}
			r.onSuccess(1, list);
			r.noMore(list.size() == 0);
		}, r::onFailure, () -> {
		});
	}

	public static void GetPayList(Context context, String params, final OrderInterface.PayRequest r) {
		// The four list screens differ only in the row class that listRow fills; paging, errors
		// and the empty-page signal are shared.
		list(context, params, jo -> listRow(new PayInfo(), jo), r::onSuccess, r::onFailure, r::noMore);
	}

	public static void GetReceiveList(Context context, String params, final OrderInterface.ReceiveRequest r) {
		list(context, params, jo -> listRow(new ReceiveInfo(), jo), r::onSuccess, r::onFailure, r::noMore);
	}

	public static void GetComfirmList(Context context, String params, final OrderInterface.ComfirmRequest r) {
		list(context, params, jo -> listRow(new ComfirmInfo(), jo), r::onSuccess, r::onFailure, r::noMore);
	}

	public static void GetReturnGoodsList(Context context, String params, final OrderInterface.ReturnGoodsRequest r) {
		list(context, params, jo -> listRow(new ReturnGoodsInfo(), jo), r::onSuccess, r::onFailure, r::noMore);
	}

	/** Detail of a return order: one item per goods line, each with the order's fields. */
	public static void GetReturnGoodsItemInfo(Context context, int type, String order_title,
			final OrderInterface.ReturnGoodsItemClickRequest r) {
		// Here the caller supplies the action number, unlike the other detail calls, which fix it.
		// The two return times are required on top of detailRow's fields.
		rows(context, "type=" + type + "&order_title=" + order_title, jo -> {
			ReturnGoodsItemClickInfo info = detailRow(new ReturnGoodsItemClickInfo(), jo);
			info.setBack_create_time(jo.getString("back_create_time"));
			info.setBack_confirm_time(jo.getString("back_confirm_time"));
			return info;
		}, (content, list) -> r.onSuccess(1, list), r::onFailure, r::onComplete);
	}

	/** Detail of an order (one item per goods line); the detail screens of every status load it so. */
	public static void GetDeliverItemInfo(Context context, String order_title,
			final OrderInterface.DeliverItemClickRequest r) {
		// Type 2 is the detail action. Only content.list is passed on, and the rest of content is
		// ignored.
		rows(context, "type=2&order_title=" + order_title, jo -> detailRow(new DeliverItemClickInfo(), jo),
				(content, list) -> r.onSuccess(1, list), r::onFailure, r::onComplete);
	}

	/**
	 * The express tracking of an order: onSuccess(1, steps with com, nu, express_picurl, time, context),
	 * or onSuccess(0, message) when there is none yet.
	 */
	public static void GetReturnGoodsExpressInfo(Context context, String order, final OrderInterface.ExpreseeInfo r) {
		// A status other than 1 is not a failure here. It arrives as onSuccess(0, info), with info
		// "" when absent, so the caller must branch on type.
		post(context, "type=4&order_title=" + order, json -> {
			if (json.getInt("status") == 1) {
				// Unlike rows, this path needs both content and its list; if either is missing,
				// the call reports BUSY.
				JSONObject c = json.getJSONObject("content");
				JSONArray arr = c.getJSONArray("list");
				ArrayList<ReturnGoodsItemClickInfo> list = new ArrayList<ReturnGoodsItemClickInfo>();
				for (int i = 0; i < arr.length(); i++) {
					ReturnGoodsItemClickInfo info = new ReturnGoodsItemClickInfo();
					// com, nu and picurl come from content and are copied onto every step, while
					// time and context vary per step. Two steps give two items with the same com
					// and nu.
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
		}, r::onFailure, r::onComplete);
	}

	/** Deletes a finished or refused return order of the member. */
	public static void DeleteReturnGoodsOrder(Context context, int type, String order_title,
			final OrderInterface.ReturnGoodsItemClickRequest r) {
		// The explicit type argument is needed because jo -> null gives the compiler nothing to
		// infer T from. Every row maps to null, so the call matters only for its success or
		// failure.
		OrderPresenter.<ReturnGoodsItemClickInfo>rows(context, "type=" + type + "&order_title=" + order_title, jo -> null,
				(content, list) -> r.onSuccess(1, list), r::onFailure, r::onComplete);
	}

	/** Confirms the receipt of a shipped order. */
	public static void ConfirmReceipt(Context context, String order_title, final OrderInterface.ReceiveItemClickRequest r) {
		// Like the delete call, only success or failure carries meaning here; any rows in the
		// reply come back as nulls.
		OrderPresenter.<ReceiveItemClickInfo>rows(context, "type=5&order_title=" + order_title, jo -> null,
				(content, list) -> r.onSuccess(1, list), r::onFailure, r::onComplete);
	}

	/**
	 * Pays an unpaid order. pay_method 3 pays from the balance: onSuccess(1, info). 1 (Alipay) and 5 (WeChat)
	 * give onSuccess(2, sign, order_id, need_money, subject) for the pay helpers.
	 */
	public static void PayOrder(Context context, String order_title, int pay_method, final OrderInterface.PayItemClickRequest r) {
		// The presence of content picks the path, not pay_method. With content, the reply is an
		// SDK order reported as type 2. Without it, the reply is reported as type 1 with the
		// server's info text.
		post(context, "type=6&order_title=" + order_title + "&pay_method=" + pay_method, json -> {
			if (json.getInt("status") != 1) {
				r.onFailure(0, json.optString("info", BUSY));
			} else if (json.has("content")) {
				JSONObject c = json.getJSONObject("content");
				JSONObject o = c.getJSONObject("order");
				// Only the first product's subject is passed on; an empty product array throws and
				// is reported as BUSY.
				r.onSuccess(2, c.getString("sign"), o.getString("order_id"), o.getString("need_money"),
						o.getJSONArray("product").getJSONObject(0).getString("subject"));
			} else {
				// On this path info is required: getString throws when it is missing, and the call
				// reports BUSY.
				r.onSuccess(1, json.getString("info"));
			}
		}, r::onFailure, r::onComplete);
	}
}
