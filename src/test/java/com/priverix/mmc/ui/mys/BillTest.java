/*
 * Tests the bill screens, with member 1001 logged in by default. A bill added to the server must
 * show up and open its detail, and the all tab must page through the member's bills ten at a time.
 * A page that fails because the token was cleared must be fetched again on the next pull-up, the
 * date filter must open the bills of the picked day, and a new member must see the empty hint.
 * Screens.await finds views by their text and Screens.next returns the next started activity,
 * while entries counts child rows across every group of an expandable list.
 */
package com.priverix.mmc.ui.mys;

import static com.priverix.mmc.ui.mys.Screens.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.mys.bill.BillActivity;
import com.priverix.mmc.ui.mys.bill.BillDetailActivity;
import com.priverix.mmc.ui.mys.bill.BillFilterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillTest {
	@Before
	public void setUp() throws Exception {
		TestServer.login("1001");
	}

	private static int entries(PullToRefreshExpandableListView list) {
		ExpandableListAdapter a = list.getRefreshableView().getExpandableListAdapter();
		int n = 0;
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Bills are grouped, so rows are summed over all groups and group headers are left out
			// of the count.
			n += a.getChildrenCount(g);
		}
		return n;
	}

	@Test
	public void thisMonthShowsANewBillAndItsDetailOpens() throws Exception {
		String now = TestServer.get().now();
		// The bill is dated with the server's current time, so it belongs to the period the screen
		// opens on.
		TestServer.get().arr("bills").put(new JSONObject().put("id", "9001").put("uid", "1001").put("money", "-12.50")
				.put("remark", "余额支付测试").put("create_time", now));
		BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
		View row = await(a, "余额支付测试");
		assertNotNull(await(a, now.substring(0, 10)));
		// The matched text sits inside the row, so walking up through the parents reaches the
		// lt_bill view, which is the one clicked.
		while (row.getId() != R.id.lt_bill) {
			row = (View) row.getParent();
		}
		row.performClick();
		BillDetailActivity d = Screens.next(a, BillDetailActivity.class);
		// The detail must show the amount as 12.50, without the minus sign stored in -12.50.
		await(d, "￥12.50");
		assertNotNull(await(d, "转出"));
	}

	@Test
	public void allTabPagesThroughEveryBill() throws Exception {
		BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
		a.findViewById(R.id.tv_all).performClick();
		// Pager fragments are tagged android:switcher: followed by the pager id and the position,
		// so position 2 is the all tab.
		TestServer.await(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2") != null);
		PullToRefreshExpandableListView all = (PullToRefreshExpandableListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2").getView().findViewById(R.id.lv_all);
		TestServer.await(() -> entries(all) == 10);
		Screens.pullUp(all);
		JSONArray bills = TestServer.get().arr("bills");
		int mine = 0;
		for (int k = 0; k < bills.length(); k++) {
			mine += bills.getJSONObject(k).getString("uid").equals("1001") ? 1 : 0;
		}
		// The first page shows 10 rows. After one pull-up, the count must be the member's bills,
		// capped at 20.
		final int expected = Math.min(mine, 20);
		TestServer.await(() -> entries(all) == expected);
	}

	/** A page that fails (the session ran out) is asked for again by the next pull-up. */
	@Test
	public void aFailedPageLoadsOnTheNextPullUp() throws Exception {
		JSONObject m = TestServer.loginNew("b", new JSONObject());
		// Twelve bills make a full first page of 10 and leave 2 for the second page.
		for (int k = 0; k < 12; k++) {
			TestServer.get().arr("bills").put(new JSONObject().put("id", m.getString("uid") + "-" + k).put("uid", m.getString("uid"))
					.put("money", "1.00").put("remark", "账单" + k).put("create_time", TestServer.get().now()));
		}
		BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
		a.findViewById(R.id.tv_all).performClick();
		TestServer.await(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2") != null);
		View tab = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2").getView();
		PullToRefreshExpandableListView all = (PullToRefreshExpandableListView) tab.findViewById(R.id.lv_all);
		View hint = tab.findViewById(R.id.tv_common_month_bill_null);
		TestServer.await(() -> entries(all) == 10);
		// An empty token makes the next page request fail, which the tab signals by making its
		// empty hint visible.
		m.put("token", "");
		Screens.pullUp(all);
		TestServer.await(() -> hint.getVisibility() == View.VISIBLE);
		// With tok plus the uid back in place, the retried pull-up must bring the total to all 12
		// bills.
		m.put("token", "tok" + m.getString("uid"));
		Screens.pullUp(all);
		TestServer.await(() -> entries(all) == 12);
	}

	@Test
	public void filterShowsTheBillsOfThePickedDate() {
		BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
		a.findViewById(R.id.tv_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup box = (ViewGroup) dialog.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) box.getChildAt(0);
		((DatePicker) layout.getChildAt(0)).updateDate(2026, 9, 8);
		layout.getChildAt(1).performClick();
		BillFilterActivity f = Screens.next(a, BillFilterActivity.class);
		assertNotNull(await(f, "2026-10-08"));
		assertNotNull(await(f, "余额支付订单"));
		assertNotNull(await(f, "订单收益"));
		assertNull(Screens.find(f.getWindow().getDecorView(), "提现到支付宝"));
	}

	@Test
	public void memberWithoutBillsSeesTheEmptyHint() throws Exception {
		// A new member has no bills, so the screen must fall back to its empty text.
		Screens.loginNew();
		BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
		assertNotNull(await(a, "暂无账单"));
	}
}
