/*
 * Drives the order list screens, the order detail screens and the return detail through
 * Robolectric, logged in as member 1001 before each test. rows and collect walk an activity's view
 * tree and turn every matching adapter item into a "title status" string by reflection, and await
 * polls TestServer until at least one such row exists. orders and todays build OrderActivity and
 * TodaysOrderActivity with the extras those screens read. Tests that add or change server records
 * do so inside synchronized (server) blocks, so they never interleave with other holders of the
 * server's lock.
 */
package com.priverix.mmc.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.mys.Screens;
import com.priverix.mmc.ui.order.fragment.TodaysOrderActivity;
import com.priverix.mmc.ui.order.goodslist.ReturnGoodsListActivity;
import com.priverix.mmc.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.PayItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.ReturnGoodsItemClickActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mmc.server.ShopServer;

/** The order lists (my orders' four tabs, customer orders, date filter, today's) and the return detail, as the demo member. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
	/**
	 * Shared by every test. Records that a test adds to its arrays stay there for later tests, so
	 * added orders get fresh titles from nextId.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		// Every test starts as member 1001. Tests that need an empty or funded account call
		// loginNew on top of this.
		TestServer.login("1001");
	}

	/** "title status" of every row of the lists on screen whose rows are of this class. */
	private static List<String> rows(Activity a, String info) throws Exception {
		List<String> rows = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), info, rows);
		return rows;
	}

	/**
	 * Depth-first search. A PullToRefreshListView ends the descent: only its adapter is read, and
	 * its child views are not searched.
	 */
	private static void collect(View v, String info, List<String> rows) throws Exception {
		if (v instanceof PullToRefreshListView) {
			ListAdapter ad = ((PullToRefreshListView) v).getRefreshableView().getAdapter();
			// A list whose adapter is still null contributes nothing. The guard is re-checked on
			// every pass of the loop.
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				Object o = ad.getItem(i);
				// Rows are told apart by the item class's simple name, so each tab's list
				// (AllInfo, PayInfo and so on) is read only when asked for. Null items are
				// skipped.
				if (o != null && o.getClass().getSimpleName().equals(info)) {
					// The getters are found by reflection. A class that matches by name but lacks
					// them throws, and await turns that into an AssertionError.
					rows.add(o.getClass().getMethod("getOrder_title").invoke(o) + " " + o.getClass().getMethod("getIs_pay_change").invoke(o));
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), info, rows);
			}
		}
	}

	private static List<String> await(Activity a, String info) throws Exception {
		// The lambda may not throw checked exceptions, so a reflection failure is rethrown as an
		// AssertionError. The wait ends as soon as one row exists.
		TestServer.await(() -> {
			try {
				return !rows(a, info).isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The rows are read again after the wait, because the lambda's list is not kept.
		return rows(a, info);
	}

	/**
	 * Tests pass 1 for the member's own orders and 0 for orders placed by customers.
	 */
	private static Activity orders(int is_seller) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("is_seller", is_seller);
		return Robolectric.buildActivity(OrderActivity.class, i).setup().get();
	}

	/**
	 * flag is passed through unchanged. The tests use "1" with flag 4 for today's customer orders,
	 * and a yyyyMMdd day with flag 0 for a filtered day.
	 */
	private static Activity todays(String time, int flag, int is_seller) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TodaysOrderActivity.class).putExtra("time", time)
				.putExtra("flag", flag).putExtra("is_seller", is_seller);
		return Robolectric.buildActivity(TodaysOrderActivity.class, i).setup().get();
	}

	@Test
	public void myOrdersTabsShowTheirOrdersAndBadges() throws Exception {
		Activity a = orders(1);
		List<String> all = await(a, "AllInfo");
		// Each status is matched with a leading space, so it is compared against the status half
		// of "title status" rather than the title.
		for (String s : new String[] { "待付款", "待发货", "待收货", "已收货", "退货中", "拒绝退货", "已退货" }) {
			assertTrue(s, all.toString().contains(" " + s));
		}
		// This title appears among the customer orders in todaysCustomerOrders, so the member's
		// own list must not contain it.
		assertFalse(all.toString().contains("2026121510008"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_pay).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_receive).getVisibility());
		// Each entry gives the tab's view id field name, the row class of that tab's list, and the
		// status every row of the tab must carry. ComfirmInfo is spelled as the class is named.
		String[][] tabs = { { "tv_pay", "PayInfo", "待付款" }, { "tv_receive", "ReceiveInfo", "待收货" }, { "tv_confirm", "ComfirmInfo", "已收货" } };
		for (String[] tab : tabs) {
			// Resolves the R.id constant from its field name by reflection.
			a.findViewById(R.id.class.getField(tab[0]).getInt(null)).performClick();
			// Because await returns only once rows exist, this loop always checks at least one row
			// per tab.
			for (String row : await(a, tab[1])) {
				assertTrue(row, row.endsWith(" " + tab[2]));
			}
		}
	}

	@Test
	public void eachStatusOpensItsDetailScreen() throws Exception {
		Activity a = orders(1);
		await(a, "AllInfo");
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_order)).getRefreshableView();
		String[][] screens = { { "待付款", PayItemClickActivity.class.getName() }, { "待发货", DeliverItemClickActivity.class.getName() },
				{ "待收货", ReceiveItemClickActivity.class.getName() }, { "已收货", ConfirmItemClickActivity.class.getName() } };
		for (String[] s : screens) {
			int row = 0;
			// Finds the first row with the wanted status. It throws IndexOutOfBoundsException if
			// no row has it.
			while (!rows(a, "AllInfo").get(row).endsWith(" " + s[0])) {
				row++;
			}
			// Adapter positions include the list's header views, so a data row's click position is
			// its row index plus the header count.
			lv.performItemClick(null, row + lv.getHeaderViewsCount(), 0);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// screen its own click started.
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(s[1], next.getComponent().getClassName());
			// The detail screen receives the title half of the clicked row.
			assertEquals(rows(a, "AllInfo").get(row).split(" ")[0], next.getStringExtra("order_title"));
		}
	}

	@Test
	public void aFailedPullOnThePayAndReceiveTabsEndsThePull() throws Exception {
		// A fresh member has no orders, so the pay and receive pages load successfully and show
		// their empty text.
		JSONObject m = TestServer.loginNew("pull-", new JSONObject());
		Activity a = orders(1);
		a.findViewById(R.id.tv_receive).performClick();
		// Pages 1 and 2 of the pager are the ones this test pulls, as pay and receive. The receive
		// click makes both pages get built.
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter();
		// Both first loads must have finished before the token is broken. Otherwise the initial
		// load, rather than the pull, could be the request that fails.
		TestServer.await(() -> pages.getItem(1).getView().findViewById(R.id.tv_null).isShown()
				&& pages.getItem(2).getView().findViewById(R.id.tv_null).isShown());
		synchronized (server) {
			// From here on the server refuses this member's requests. The refusal shows up as the
			// "请先登录" toast.
			m.put("token", "expired");
		}
		for (int page = 1; page <= 2; page++) {
			PullToRefreshListView list = (PullToRefreshListView) pages.getItem(page).getView().findViewById(R.id.lv_order);
			// Cleared per page, so the await below cannot be satisfied by the previous page's
			// toast.
			ShadowToast.reset();
			// Puts the list into its refreshing state without scrolling. The assertion after the
			// pull checks that the failed reply ends that state.
			list.setRefreshing(false);
			Screens.pullUp(list);
			TestServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(list.isRefreshing());
		}
	}

	@Test
	public void customerOrdersShowTheCustomer() throws Exception {
		Activity a = orders(0);
		List<String> all = await(a, "AllInfo");
		assertTrue(all.toString(), all.toString().contains("2026121010010 已收货"));
		assertFalse(all.toString().contains("2026121410001"));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_order)).getRefreshableView();
		// Builds the first data row's view directly, offset past the header views.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		// Rows in the customer-order list carry a contact line starting with "顾客：".
		assertTrue(((TextView) row.findViewById(R.id.tv_contact_num)).getText().toString().startsWith("顾客："));
	}

	@Test
	public void dateFilterShowsMyOrdersOfThatDayAndPaysAnUnpaidOne() throws Exception {
		// A buyer with balance 200 and no parent, so paying from the balance below can succeed.
		JSONObject buyer = TestServer.loginNew("day-", new JSONObject().put("balance", 200.0).put("parent", ""));
		JSONObject unpaid;
		synchronized (server) {
			JSONObject demo = server.find("orders", "order_title", "2026121410001");
			// Two copies of a seeded order go to the buyer. The first is dated on the day the
			// filter picks. The second keeps the seeded order's own create_time, so it must be
			// left out of the filtered list.
			unpaid = new JSONObject(demo.toString()).put("order_title", "T" + server.nextId()).put("uid", buyer.getString("uid"))
					.put("create_time", "2026-12-13 09:00:00");
			server.arr("orders").put(unpaid).put(new JSONObject(unpaid.toString()).put("order_title", "T" + server.nextId())
					.put("create_time", demo.getString("create_time")));
		}
		Activity a = orders(1);
		a.findViewById(R.id.tv_right).performClick();
		// The dialog's content holds one layout, with the date picker at child 0 and the confirm
		// button at child 1.
		ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((DatePicker) box.getChildAt(0)).updateDate(2026, 11, 13);
		box.getChildAt(1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// DatePicker months count from zero, so month 11 passed to updateDate appears as 12 in the
		// yyyyMMdd extra.
		assertEquals("20261213", next.getStringExtra("time"));
		Activity day = Robolectric.buildActivity(TodaysOrderActivity.class, next).setup().get();
		// Exactly one row: the copy dated on another day is filtered out, and the member has no
		// other orders.
		assertEquals("[" + unpaid.getString("order_title") + " 待付款]", await(day, "AllInfo").toString());
		ListView lv = ((PullToRefreshListView) day.findViewById(R.id.lv_order)).getRefreshableView();
		// The member's own rows hide the contact line that customer rows show.
		assertEquals(View.GONE, lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_contact_num).getVisibility());

		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		// The pay screen is built from the intent the filtered list started on the click.
		Activity pay = Robolectric.buildActivity(PayItemClickActivity.class, shadowOf(day).getNextStartedActivity()).setup().get();
		// rg_pay becomes visible only once the order's reply has been applied, so paying earlier
		// would act on an unloaded screen.
		TestServer.await(() -> pay.findViewById(R.id.rg_pay).getVisibility() == View.VISIBLE);
		pay.findViewById(R.id.btn_action).performClick();
		TestServer.await(pay::isFinishing);
		// The server's array holds the same JSONObject that was put into it, so the status change
		// can be read from unpaid directly.
		assertEquals("待发货", unpaid.getString("status"));
	}

	@Test
	public void todaysCustomerOrders() throws Exception {
		Activity a = todays("1", 4, 0);
		assertEquals("今日客户订单", ((TextView) a.findViewById(R.id.iv_title_withicon)).getText().toString());
		List<String> rows = await(a, "AllInfo");
		assertTrue(rows.toString(), rows.contains("2026121510008 待付款") && rows.contains("2026121510009 待发货"));
		assertFalse(rows.toString().contains("2026121010010"));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_order)).getRefreshableView();
		int row = rows.indexOf("2026121510008 待付款") + lv.getHeaderViewsCount();
		assertTrue(((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_contact_num)).getText().toString().startsWith("顾客："));
		lv.performItemClick(null, row, 0);
		// The default is 1, so a 0 shows the detail intent carries the list's is_seller value on.
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("is_seller", 1));
	}

	@Test
	public void aDayWithoutOrdersShowsTheEmptyTextAndARefusalSaysWhy() throws Exception {
		// A day with no orders for member 1001, which fills the empty-data view.
		Activity a = todays("20200101", 0, 1);
		TestServer.await(() -> a.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
		assertEquals("筛选结果", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		// Switches the session to other credentials. The next screen's request is then refused
		// with the login toast.
		Session.get(RuntimeEnvironment.getApplication()).login("13800000001", "run-out");
		todays("1", 4, 0);
		TestServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFinishedReturnShowsItsDetailAndIsDeleted() throws Exception {
		JSONObject o;
		synchronized (server) {
			JSONArray orders = server.arr("orders");
			// Copies a seeded order under a new unique title, so the deletion below removes only
			// the copy and leaves the seeded data for other tests.
			o = new JSONObject(orders.getJSONObject(6).toString()).put("order_title", "R" + server.nextId());
			orders.put(o);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ReturnGoodsItemClickActivity.class)
				.putExtra("order_title", o.getString("order_title")).putExtra("is_pay_change", "已退货");
		Activity a = Robolectric.buildActivity(ReturnGoodsItemClickActivity.class, i).setup().get();
		// The wait ends once both express entries are listed, which means the detail reply has
		// been applied.
		TestServer.await(() -> ((ListView) a.findViewById(R.id.lv_express_info)).getAdapter().getCount() == 2);
		assertEquals("￥71.00", ((TextView) a.findViewById(R.id.tv_tui_kuan)).getText().toString());
		a.findViewById(R.id.relative).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ReturnGoodsListActivity.class.getName(), list.getComponent().getClassName());
		Activity goods = Robolectric.buildActivity(ReturnGoodsListActivity.class, list).setup().get();
		assertEquals(1, ((ViewGroup) goods.findViewById(R.id.linear_goods)).getChildCount());
		a.findViewById(R.id.btn_del_order).performClick();
		// btn1 is the confirm button of the delete dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		TestServer.await(a::isFinishing);
		synchronized (server) {
			// Read under the lock, because the removal happens in the server's array.
			assertFalse(server.arr("orders").toString().contains(o.getString("order_title")));
		}
	}
}
