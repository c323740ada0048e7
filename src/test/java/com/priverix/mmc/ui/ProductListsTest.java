/*
 * Drives the category list, the available-products list and the app-page screens with Robolectric
 * against the shared server. Each test gets a fresh logged-in member. Every test waits for rows or
 * text from the server with TestServer.await, then clicks rows or buttons and checks the next
 * started Intent, the toasts or the member's server data.
 */
package com.priverix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.product.AvailableProductListActivity;
import com.priverix.mmc.ui.product.ProductDetail2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mmc.server.ShopServer;

/** The category, available-products and custom-page screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProductListsTest {
	private ShopServer server;
	private JSONObject member;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		// A new member per test with balance 0 and no shop products, so the add-to-shop outcome
		// does not depend on earlier tests.
		member = TestServer.loginNew("list-", new JSONObject().put("balance", 0));
	}

	private static ListAdapter rows(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
	}

	/**
	 * The name extra becomes the screen title; cid selects the category whose products the server
	 * returns.
	 */
	private static Activity category(String cid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChildClassActivity.class).putExtra("cid", cid).putExtra("name", "家居日用");
		return Robolectric.buildActivity(ChildClassActivity.class, i).setup().get();
	}

	@Test
	public void categoryListsItsProductsAndSellAddsToMyShop() throws Exception {
		Activity a = category("2");
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.classlist)).getRefreshableView();
		// Adapter count minus header and footer rows gives the product rows; category 2 is
		// expected to hold 3.
		TestServer.await(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
		assertEquals("家居日用", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		// After the pull-up loads the next page, the test waits for the list's mode to become
		// PULL_FROM_START.
		com.priverix.mmc.ui.homepage.IndexViewTest.pullUp((PullToRefreshBase<?>) a.findViewById(R.id.classlist));
		TestServer.await(() -> ((PullToRefreshListView) a.findViewById(R.id.classlist)).getMode() == PullToRefreshBase.Mode.PULL_FROM_START);

		// Builds the view of the first product row directly from the adapter, skipping the header
		// rows.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		row.findViewById(R.id.v_sold).performClick();
		TestServer.await(() -> "已加入我的店铺".equals(ShadowToast.getTextOfLatestToast()));
		// member is the object stored in the server, so the myproducts array the server added is
		// visible here.
		assertEquals("3", member.getJSONArray("myproducts").getJSONObject(0).getString("aid"));
		row.findViewById(R.id.v_sold).performClick();
		// Selling the same product again is refused with a different toast.
		TestServer.await(() -> "该商品已在我的店铺中".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.v_buy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_onebutton).performClick();
		// The buy button's one-button dialog makes a third toast after the two sell toasts.
		TestServer.await(() -> ShadowToast.shownToastCount() == 3);

		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		// Clicking the row opens a screen whose aid extra is that product's id.
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));
	}

	@Test
	public void emptyCategoryShowsNoData() {
		// Category 99 returns no products, so only the no-data image is waited for.
		Activity a = category("99");
		TestServer.await(() -> a.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void availableProductOpensAsBuyNowOnly() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AvailableProductListActivity.class).putExtra("cat_id", "3").putExtra("status", "2");
		Activity a = Robolectric.buildActivity(AvailableProductListActivity.class, i).setup().get();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.available_product_list)).getRefreshableView();
		TestServer.await(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		// A null view is passed; the screen relies only on the position.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetail2.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("aid"));
		assertEquals("1", detail.getStringExtra("isOneButton"));
		assertEquals("2", detail.getStringExtra("status"));
		// This list finishes itself once it has opened the detail.
		assertTrue(a.isFinishing());
	}

	@Test
	public void customPageShowsItsBlocksAndProductLinks() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AppPageActivity.class).putExtra("pageid", "1");
		Activity a = Robolectric.buildActivity(AppPageActivity.class, i).setup().get();
		TestServer.await(() -> "年货节".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
		ViewGroup blocks = (ViewGroup) a.findViewById(R.id.lt_app_pager);
		// The page yields two blocks; the second holds three goods, and the middle one links to
		// aid 6.
		assertEquals(2, blocks.getChildCount());
		ViewGroup goods = (ViewGroup) blocks.getChildAt(1);
		assertEquals(3, goods.getChildCount());
		goods.getChildAt(1).performClick();
		assertEquals("6", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));
	}
}
