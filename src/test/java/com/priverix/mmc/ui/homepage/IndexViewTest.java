/*
 * Drives the home feed view inside a bare Robolectric activity, using the shared TestServer data
 * and a member created with a balance and a pending getmoney amount. setUp builds the view and
 * calls onRefresh, then waits until the product list holds five rows, so every test starts with
 * the first page loaded. The tests read the header figures, banner and ticker, and page the list
 * by calling its pull-up listener through reflection. They also click items and check which Intent
 * was started. The banner test adds an advert to the server's shared data and removes it in
 * finally, so later tests see the original set.
 */
package com.priverix.mmc.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.WebActivity;
import com.priverix.mmc.ui.product.ProductDetail2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mmc.server.ShopServer;

/** The home feed (IndexView) against the stand-in server, for a fresh member with a money gift. */
@RunWith(RobolectricTestRunner.class)
public class IndexViewTest {
	private ShopServer server;
	private JSONObject member;
	private Activity host;
	private IndexView feed;
	private PullToRefreshListView list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		// The member starts with balance 12.5 and getmoney 5.0. The test expects the feed to show
		// 12.50元, to announce the 5.00 amount in a dialog, and to leave the record's getmoney at 0
		// afterwards.
		member = TestServer.loginNew("home-", new JSONObject().put("balance", 12.5).put("getmoney", 5.0));
		host = Robolectric.buildActivity(Activity.class).setup().get();
		feed = new IndexView(host);
		host.setContentView(feed);
		list = (PullToRefreshListView) feed.findViewById(R.id.indexList);
		// Nothing loads until onRefresh is called. Waiting for five products means the first page
		// has arrived, which both the figure checks and the click tests depend on.
		feed.onRefresh();
		TestServer.await(() -> products() == 5);
	}

	private int products() {
		// The ListView wraps its adapter in a HeaderViewListAdapter because it has header rows, so
		// counting the wrapped adapter leaves the headers out.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * PullToRefreshBase keeps its listener in a private field. The field is read by reflection and
	 * onPullUpToRefresh is called directly instead of simulating a drag.
	 */
	public static void pullUp(PullToRefreshBase<?> v) throws Exception {
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(v)).onPullUpToRefresh(v);
	}

	private String text(int id) {
		return ((TextView) feed.findViewById(id)).getText().toString();
	}

	@Test
	public void feedShowsBannerFiguresTickerAndProductsAndPagesOnPullUp() throws Exception {
		// The total-user figure must match the size of the server's members array at the moment of
		// the assertion, which includes members added by earlier setUp calls.
		assertEquals(String.valueOf(server.arr("members").length()), text(R.id.tv_all_user));
		assertEquals("12.50元", text(R.id.tv_reward));
		assertTrue(((TextView) ((TextSwitcher) feed.findViewById(R.id.tv_move_adv)).getCurrentView()).getText().toString().contains("购买了"));
		// The banner ViewPager is the first child of the focusmap container and must hold two
		// pages from the server's adverts.
		assertEquals(2, ((ViewPager) ((ViewGroup) feed.findViewById(R.id.focusmap)).getChildAt(0)).getAdapter().getCount());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("5.00元"));
		assertEquals(0, member.getDouble("getmoney"), 0);

		// The first pull-up loads another page, taking the count from 5 to 8. The second pull-up
		// is awaited until the list mode becomes PULL_FROM_START, and the count must still be 8.
		pullUp(list);
		TestServer.await(() -> products() == 8);
		pullUp(list);
		TestServer.await(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(8, products());
	}

	@Test
	public void productBannerAndWhatLinkOpenTheirScreens() {
		ListView lv = list.getRefreshableView();
		// The row at first - 1 is the last header and must not be enabled. The row at first is the
		// first product, and clicking it must open ProductDetail2 with aid 1.
		int first = lv.getHeaderViewsCount();
		assertFalse(lv.getAdapter().isEnabled(first - 1));
		lv.performItemClick(null, first, 0);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(ProductDetail2.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("aid"));

		ViewPager banner = (ViewPager) ((ViewGroup) feed.findViewById(R.id.focusmap)).getChildAt(0);
		// Measuring and laying out at 480 by 200 gives the pager's page views a size, so that
		// child 0 can be clicked.
		banner.measure(480, 200);
		banner.layout(0, 0, 480, 200);
		banner.getChildAt(0).performClick();
		assertEquals("1", shadowOf(host).getNextStartedActivity().getStringExtra("aid"));

		// The header row is rebuilt through getView to reach its tv_what link, which must open
		// WebActivity on a URL ending in page/notice.
		lv.getAdapter().getView(first - 1, null, lv).findViewById(R.id.tv_what).performClick();
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("http_url").endsWith("page/notice"));
	}

	@Test
	public void aBannerOfAnotherLinkTypeOpensNothing() throws Exception {
		// This advert has link_type 0 and an empty link_value, and the test expects that clicking
		// it starts no activity.
		JSONObject ad = new JSONObject().put("id", "other-link").put("type", "mall_ad").put("picurl", "pic/p1.png").put("link", "")
				.put("link_type", "0").put("link_value", "");
		// The server's arrays are only touched while holding the server's lock, here and in the
		// cleanup below.
		synchronized (server) {
			server.arr("adverts").put(ad);
		}
		try {
			ViewPager banner = (ViewPager) ((ViewGroup) feed.findViewById(R.id.focusmap)).getChildAt(0);
			feed.onRefresh();
			// After the refresh the pager must hold three pages: the two existing adverts plus
			// this one.
			TestServer.await(() -> banner.getAdapter().getCount() == 3);
			// Page 2 is the new advert. After layout, the child whose left edge equals the pager's
			// scroll offset is the page on screen, so only that child is clicked.
			banner.setCurrentItem(2, false);
			banner.measure(480, 200);
			banner.layout(0, 0, 480, 200);
			for (int k = 0; k < banner.getChildCount(); k++) {
				if (banner.getChildAt(k).getLeft() == banner.getScrollX()) {
					banner.getChildAt(k).performClick();
				}
			}
			assertNull(shadowOf(host).getNextStartedActivity());
		} finally {
			synchronized (server) {
				// Removing the advert in finally restores the adverts array even when an assertion
				// fails.
				server.remove("adverts", ad);
			}
		}
	}
}
