/*
 * Drives the four order-detail screens (pay, deliver, receive and confirm) with Robolectric. Each
 * test copies a demo order, gives the copy a new title and hands it to a new buyer with 200.00 in
 * the wallet, then opens a screen by that title and waits until the amount paid is shown. Actions
 * are checked on the copied order's status, the buyer's balance and the server's last bill. Tests
 * that change static settings (the WeChat pay result, the order list URL) restore them in finally.
 */
package com.priverix.mmc.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.priverix.mmc.TestServer.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.PayItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.ReceiveItemClickActivity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mmc.server.ShopServer;

/** The order detail screens and their actions, against the stand-in server, each on orders of a fresh buyer. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
	private ShopServer server;
	/**
	 * The new buyer's record; balance and status changes are read from it and the copied orders
	 * after each action.
	 */
	private JSONObject buyer;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		buyer = TestServer.loginNew("order-", new JSONObject().put("balance", 200.0).put("parent", ""));
	}

	/** A copy of the demo order with this title, now the buyer's, in the given status. */
	private JSONObject order(String demo, String status) throws Exception {
		// Under the server lock the copy gets its id and joins the order list in one step; copying
		// through toString leaves the demo order untouched, and the fresh title keeps screens from
		// finding the demo instead.
		synchronized (server) {
			JSONObject o = new JSONObject(server.find("orders", "order_title", demo).toString()).put("order_title", "T" + server.nextId())
					.put("uid", buyer.getString("uid")).put("status", status);
			server.arr("orders").put(o);
			return o;
		}
	}

	private Activity open(Class<? extends Activity> screen, JSONObject order) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order_title", order.getString("order_title"))
				.putExtra("is_seller", 1);
		Activity a = Robolectric.buildActivity(screen, i).setup().get();
		// The paid amount starts with the yuan sign only after the order reply has filled the
		// screen.
		TestServer.await(() -> text(a, R.id.tv_real_pay).startsWith("￥"));
		return a;
	}

	private static void awaitSteps(Activity a, int steps) {
		// Tracking steps arrive in a later request, so the list count is awaited on its own.
		TestServer.await(() -> ((ListView) a.findViewById(R.id.lv_express_info)).getAdapter().getCount() == steps);
	}

	@Test
	public void payScreenPaysFromTheBalance() throws Exception {
		JSONObject o = order("2026121410001", "待付款");
		Activity a = open(PayItemClickActivity.class, o);
		// The demo order costs 140.00 and lists two goods; paying from 200.00 must leave 60.00,
		// move the order to awaiting shipment and add -140.00 as the buyer's last bill, read under
		// the server lock.
		assertEquals("￥140.00", text(a, R.id.tv_real_pay));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.linear_goods)).getChildCount());
		a.findViewById(R.id.btn_action).performClick();
		TestServer.await(a::isFinishing);
		assertEquals(1, shadowOf(a).getResultCode());
		synchronized (server) {
			assertEquals("待发货", o.getString("status"));
			assertEquals(60.0, buyer.getDouble("balance"), 0.001);
			JSONArray bills = server.arr("bills");
			JSONObject bill = bills.getJSONObject(bills.length() - 1);
			assertEquals(buyer.getString("uid"), bill.getString("uid"));
			assertEquals("-140.00", bill.getString("money"));
		}
	}

	@Test
	public void payIsRefusedWhenTheBalanceIsShort() throws Exception {
		// 5.00 is below the 140.00 price, so the server refuses and the order stays unpaid.
		buyer.put("balance", 5.0);
		JSONObject o = order("2026121410001", "待付款");
		Activity a = open(PayItemClickActivity.class, o);
		a.findViewById(R.id.btn_action).performClick();
		TestServer.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals("待付款", o.getString("status"));
	}

	@Test
	public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
		JSONObject o = order("2026121410001", "待付款");
		Activity a = open(PayItemClickActivity.class, o);
		((RadioButton) a.findViewById(R.id.rb_ali)).setChecked(true);
		a.findViewById(R.id.btn_action).performClick();
		TestServer.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals("待付款", o.getString("status"));
	}

	@Test
	public void weChatPaidByTheTestClosesWithResult1() throws Exception {
		Activity a = open(PayItemClickActivity.class, order("2026121410001", "待付款"));
		((RadioButton) a.findViewById(R.id.rb_wx)).setChecked(true);
		// payErrCode is static and otherwise holds user-cancel; it is set to OK only for this
		// click and restored in finally so other tests still see a cancel.
		WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_OK;
		try {
			a.findViewById(R.id.btn_action).performClick();
			TestServer.await(a::isFinishing);
		} finally {
			WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		}
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test
	public void receiveScreenShowsTrackingAndConfirmsReceipt() throws Exception {
		JSONObject o = order("2026121210003", "待收货");
		Activity a = open(ReceiveItemClickActivity.class, o);
		// The receive demo has three tracking steps and its waybill number; confirming receipt
		// moves the order to received.
		awaitSteps(a, 3);
		assertEquals("运单编号：SF1000000003", text(a, R.id.tv_express_no));
		a.findViewById(R.id.btn_action).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("已收货", o.getString("status"));
	}

	@Test
	public void deliverScreenShowsGoodsAddressAndTotals() throws Exception {
		Activity a = open(DeliverItemClickActivity.class, order("2026121310002", "待发货"));
		assertEquals("收货人：张三", text(a, R.id.tv_contact_name));
		assertEquals("￥199.00", text(a, R.id.tv_total_price));
		// The awaiting-shipment screen hides both the tracking block and the action button.
		assertEquals(View.GONE, a.findViewById(R.id.linear_express).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_action).getVisibility());
	}

	@Test
	public void confirmScreenShowsTheTracking() throws Exception {
		Activity a = open(ConfirmItemClickActivity.class, order("2026120810004", "已收货"));
		awaitSteps(a, 2);
		assertEquals("已签收", text(a, R.id.tv_express_status));
	}

	@Test
	public void aNetworkFailureShowsAToast() throws Exception {
		String url = Qurl.orderlist;
		// Qurl.orderlist is a static URL read by every order screen; pointing it at a missing path
		// makes the order request fail, and finally restores it so later tests work.
		Qurl.orderlist = Qurl.HOST + "no_such_path";
		try {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), DeliverItemClickActivity.class).putExtra("order_title", "x");
			Robolectric.buildActivity(DeliverItemClickActivity.class, i).setup();
			TestServer.await(() -> "网络请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Qurl.orderlist = url;
		}
	}
}
