/*
 * Runs the cart, order confirmation and payment screens end to end for a fresh member per test.
 * member creates that member, adds two cart lines and, optionally, two addresses, all under the
 * server's lock. mine then reads back the member's records of any array. cart waits for both rows
 * to show, checkout presses the cart's button and opens SureOrderActivity with the intent it
 * started, and paid drains earlier intents, taps pay and returns the next started screen. Results
 * are checked both on screen and in the server's orders, bills and cart arrays.
 */
package com.priverix.mmc.ui.shoppingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priverix.mmc.TestServer.text;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.address.AddressActivity;
import com.priverix.mmc.ui.address.AddressInfo;
import com.priverix.mmc.ui.pay.FailPayActivity;
import com.priverix.mmc.ui.pay.FinishPayActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mmc.server.ShopServer;

/**
 * The cart, order confirmation and payment through their real screens, for a member of each test's own
 * with two cart lines (T恤 59.00 x2 白色 M, 保温杯 35.50 x1 500ml).
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * Shared across tests. Every test's member is new, so records left by other tests never match
	 * uid.
	 */
	private final ShopServer server = TestServer.get();
	private String uid;

	/**
	 * Sets uid, which mine relies on, so it must run before any other helper in a test.
	 */
	private JSONObject member(double balance, boolean address) throws Exception {
		JSONObject m = TestServer.loginNew("cart-", new JSONObject().put("balance", balance).put("parent", ""));
		uid = m.getString("uid");
		synchronized (server) {
			// cart_id is built from uid with a suffix, so a test can tell which line survived a
			// delete.
			server.arr("cart").put(new JSONObject().put("cart_id", uid + "a").put("uid", uid).put("aid", "1").put("count", 2).put("goods_attr_id", "11,13"));
			server.arr("cart").put(new JSONObject().put("cart_id", uid + "b").put("uid", uid).put("aid", "3").put("count", 1).put("goods_attr_id", "31"));
			if (address) {
				// is_default 1 makes 张三 the address the confirmation screen preselects.
				server.arr("contacts").put(new JSONObject("{contact_id:'" + uid + "1',contact_name:'张三',phone_num:'13800000001',address:'天河路100号',"
						+ "province_id:'440000',city_id:'440100',area_id:'440106',pname:'广东省',cname:'广州市',aname:'天河区',area_name:'广东省广州市天河区',is_default:1}").put("uid", uid));
				server.arr("contacts").put(new JSONObject("{contact_id:'" + uid + "2',contact_name:'李四',phone_num:'13900000002',address:'文三路20号',"
						+ "province_id:'330000',city_id:'330100',area_id:'330106',pname:'浙江省',cname:'杭州市',aname:'西湖区',area_name:'浙江省杭州市西湖区',is_default:0}").put("uid", uid));
			}
		}
		return m;
	}

	private List<JSONObject> mine(String key) throws Exception {
		synchronized (server) {
			return server.where(key, "uid", uid);
		}
	}

	private static Activity cart() {
		Activity a = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_shipping_car);
		// Both lines must be shown before a test touches rows by index.
		TestServer.await(() -> lv.getChildCount() == 2);
		return a;
	}

	private static View row(Activity a, int i) {
		// getChildAt counts visible rows. Both lines fit on screen, so index 0 and 1 are the two
		// cart lines.
		return ((ListView) a.findViewById(R.id.lv_shipping_car)).getChildAt(i);
	}

	/** Checks out from the cart and opens the order screen with the intent the cart started. */
	private static Activity checkout(Activity cart) {
		cart.findViewById(R.id.tv_next).performClick();
		// The cart starts the confirmation for a result. from is 1 when the order comes from the
		// cart.
		Intent i = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(1, i.getIntExtra("from", 0));
		return sureOrder(i);
	}

	private static Activity sureOrder(Intent i) {
		Activity a = Robolectric.buildActivity(SureOrderActivity.class, i).setup().get();
		// The total is filled only once the order reply has landed.
		TestServer.await(() -> text(a, R.id.tv_sure_price).length() > 0);
		return a;
	}

	private static Intent paid(Activity sure) {
		// Each call removes one recorded intent, so the loop empties the queue and the intent
		// returned below can only come from the pay tap.
		while (shadowOf(sure).getNextStartedActivity() != null) {
			// what was started before paying
		}
		sure.findViewById(R.id.btn_pay).performClick();
		// peek waits without consuming, and the intent is then taken in the return.
		TestServer.await(() -> shadowOf(sure).peekNextStartedActivity() != null);
		return shadowOf(sure).getNextStartedActivity();
	}

	@Test
	public void checksAndCheckAllChangeTheTotal() throws Exception {
		member(0, true);
		Activity a = cart();
		// 2 × 59.00 + 35.50 = 153.50. Unchecking row 1 removes its 35.50 and leaves 118.00.
		assertEquals("￥153.50", text(a, R.id.tv_allprice));
		assertEquals("去结算(2)", text(a, R.id.tv_next));
		row(a, 1).findViewById(R.id.iv_check).performClick();
		assertEquals("￥118.00", text(a, R.id.tv_allprice));
		assertEquals("去结算(1)", text(a, R.id.tv_next));
		a.findViewById(R.id.liner_selectall).performClick();
		assertEquals("￥153.50", text(a, R.id.tv_allprice));
		// With everything already checked, the second select-all tap unchecks every line.
		a.findViewById(R.id.liner_selectall).performClick();
		assertEquals("去结算(0)", text(a, R.id.tv_next));
		a.findViewById(R.id.tv_next).performClick();
		assertEquals("您未勾选任何产品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void quantityChangeIsConfirmedByTheServer() throws Exception {
		member(0, true);
		Activity a = cart();
		// The tap puts row 0 into edit mode. Checking out while a row is being edited is refused
		// with a toast.
		row(a, 0).findViewById(R.id.tv_edit).performClick();
		a.findViewById(R.id.tv_next).performClick();
		assertEquals("请点击完成，确定商品数量", ShadowToast.getTextOfLatestToast());
		((EditText) row(a, 0).findViewById(R.id.et_count)).setText("3");
		row(a, 0).findViewById(R.id.tv_edit).performClick();
		// After the server confirms 3 pieces, the total is 3 × 59.00 + 35.50 = 212.50.
		TestServer.await(() -> "￥212.50".equals(text(a, R.id.tv_allprice)));
		assertEquals(3, mine("cart").get(0).getInt("count"));
		assertEquals("X3", ((TextView) row(a, 0).findViewById(R.id.tv_count)).getText().toString());
	}

	@Test
	public void swipeDeletesALineAndClearEmptiesTheCart() throws Exception {
		member(0, true);
		Activity a = cart();
		ListView lv = (ListView) a.findViewById(R.id.lv_shipping_car);
		View row = row(a, 0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A leftward swipe that starts near the right edge, passes the middle and lifts at a third
		// of the width.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, lv.getWidth() - 20, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, lv.getWidth() / 2, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, lv.getWidth() / 3, y, 0));
		// The front layer is moved left, which exposes the delete view behind it.
		assertTrue(row.findViewById(R.id.front).getTranslationX() < 0);
		row.findViewById(R.id.back).performClick();
		TestServer.await(() -> lv.getChildCount() == 1);
		// Line "a" was swiped away, so only line "b" remains for the member on the server.
		assertEquals(uid + "b", mine("cart").get(0).getString("cart_id"));

		a.findViewById(R.id.tv_right).performClick();
		// btn1 confirms clearing the whole cart.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		TestServer.await(() -> a.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
		assertTrue(mine("cart").isEmpty());
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("￥0.00", text(a, R.id.tv_allprice));
		assertEquals("去结算(0)", text(a, R.id.tv_next));
	}

	@Test
	public void checkoutWithAnotherAddressPaysFromTheBalance() throws Exception {
		JSONObject m = member(1000, true);
		Activity sure = checkout(cart());
		// The total is the same 153.50 as in the cart, with no extra added.
		assertEquals("￥153.50(含运费)", text(sure, R.id.tv_sure_price));
		// 2 shirts plus 1 cup make 3 pieces.
		assertEquals("共3件", text(sure, R.id.tv_goods_count));
		assertEquals("收货人：张三", text(sure, R.id.tv_contact_name_address));
		assertEquals(2, ((android.view.ViewGroup) sure.findViewById(R.id.liner_imgview)).getChildCount());

		sure.findViewById(R.id.layout_detail).performClick();
		Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(sure).getNextStartedActivity()).setup().get();
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_products)).getAdapter().getCount());

		sure.findViewById(R.id.layout_normaladdress2).performClick();
		Intent pick = shadowOf(sure).getNextStartedActivityForResult().intent;
		Activity book = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.lv_address);
		TestServer.await(() -> lv.getAdapter().getCount() == 2);
		// The address list's order is not assumed, so the row holding 李四 is found first.
		int li = "李四".equals(((AddressInfo) lv.getAdapter().getItem(0)).getContactName()) ? 0 : 1;
		lv.performItemClick(lv.getChildAt(li), li, li);
		// The two activities are built separately, so the address book's result is handed back to
		// the confirmation by hand.
		shadowOf(sure).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("收货人：李四", text(sure, R.id.tv_contact_name_address));

		Intent done = paid(sure);
		assertEquals(FinishPayActivity.class.getName(), done.getComponent().getClassName());
		JSONObject order = mine("orders").get(0);
		assertEquals(order.getString("order_title"), done.getStringExtra("order_title"));
		assertEquals("待发货", order.getString("status"));
		assertEquals("李四", order.getJSONObject("contact").getString("name"));
		// Read from the member object loginNew returned: 1000 − 153.50 = 846.50.
		assertEquals(846.5, m.getDouble("balance"), 0.001);
		// The balance payment is recorded as a negative bill of the order total.
		assertEquals("-153.50", mine("bills").get(0).getString("money"));
		assertTrue(mine("cart").isEmpty());
	}

	@Test
	public void invoiceTitleAndPartnerNumberReachTheOrderAsTyped() throws Exception {
		member(0, true);
		Activity sure = checkout(cart());
		sure.findViewById(R.id.layout_invoice).performClick();
		// & and + are the characters form encoding treats specially, so they check that both
		// values arrive exactly as typed.
		TestServer.type(sure, R.id.edit_invoice_title, "张三&李四贸易有限公司");
		TestServer.type(sure, R.id.edit_contract_num, "HZ+001");
		paid(sure);
		JSONObject order = mine("orders").get(0);
		assertEquals("张三&李四贸易有限公司", order.getString("invoice_title"));
		assertEquals("HZ+001", order.getString("contract_num"));
	}

	@Test
	public void weChatUnpaidOpensTheFailureScreen() throws Exception {
		member(0, true);
		Activity sure = checkout(cart());
		sure.findViewById(R.id.layout_wx_pay).performClick();
		Intent done = paid(sure);
		assertEquals(FailPayActivity.class.getName(), done.getComponent().getClassName());
		JSONObject order = mine("orders").get(0);
		assertEquals("待付款", order.getString("status"));
		// The WeChat pay request's prepayId starts with "wx" followed by the order's title.
		assertTrue(((PayReq) WXAPIFactory.lastReq).prepayId.startsWith("wx" + order.getString("order_title")));
		// The cart is emptied once the order is placed, even though it stays unpaid.
		assertTrue(mine("cart").isEmpty());
	}

	@Test
	public void buyNowThroughAlipayUnpaidOpensTheFailureScreen() throws Exception {
		member(0, true);
		// Buy-now skips the cart: 2 units of aid 3 with attribute 32, from 2.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class).putExtra("id", "aid=3||2&goods_attr_id=32")
				.putExtra("from", 2).putExtra("aid", "3").putExtra("goods_attr_id", "32");
		Activity sure = sureOrder(i);
		assertEquals("保温杯", text(sure, R.id.tv_name));
		assertEquals("750ml", text(sure, R.id.tv_rule));
		assertEquals("X2", text(sure, R.id.tv_goods_count2));
		assertEquals("￥81.00(含运费)", text(sure, R.id.tv_sure_price));
		sure.findViewById(R.id.layout_zifubao_pay).performClick();
		Intent done = paid(sure);
		assertEquals(FailPayActivity.class.getName(), done.getComponent().getClassName());
		JSONObject order = mine("orders").get(0);
		assertEquals("待付款", order.getString("status"));
		assertEquals("750ml", order.getJSONArray("goods").getJSONObject(0).getString("attr"));
		// Buy-now does not touch the cart, so both of the member's lines remain.
		assertEquals(2, mine("cart").size());
	}

	@Test
	public void payWithoutAnAddressIsRefused() throws Exception {
		member(1000, false);
		Activity sure = checkout(cart());
		assertEquals(View.VISIBLE, sure.findViewById(R.id.layout_normaladdress1).getVisibility());
		sure.findViewById(R.id.btn_pay).performClick();
		// Without an address, the pay tap toasts and no order is created on the server.
		assertEquals("请选择寄送地址", ShadowToast.getTextOfLatestToast());
		assertTrue(mine("orders").isEmpty());
	}
}
