/*
 * Checks the product detail screen and its spec dialog for a fresh member with zero balance. open
 * builds ProductDetail2 for an aid and waits until the name is filled, which means the detail
 * reply has landed. spec then opens the dialog and taps option views found by their tag, which
 * holds the attribute id. Cart additions are checked both on the screen's badge and in the
 * server's cart array, using the uid kept by setUp.
 */
package com.priverix.mmc.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priverix.mmc.TestServer.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.shoppingcar.SureOrderActivity;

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

/** Product detail (ProductDetail2) and its spec dialog against the stand-in server, for a fresh member. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetail2Test {
	private ShopServer server;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		// The uid is kept so the cart line written by the server can be matched to this member.
		uid = TestServer.loginNew("prod-", new JSONObject().put("balance", 0)).getString("uid");
	}

	private Activity open(String aid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetail2.class).putExtra("aid", aid);
		Activity a = Robolectric.buildActivity(ProductDetail2.class, i).setup().get();
		TestServer.await(() -> text(a, R.id.tv_name).length() > 0);
		return a;
	}

	/** Opens the spec dialog and taps the options with these attribute ids. */
	private static Dialog spec(Activity a, String... ids) {
		a.findViewById(R.id.tv_spec_look).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		for (String id : ids) {
			// findViewWithTag returns null for an unknown id, so a wrong id fails here with a
			// NullPointerException.
			d.findViewById(R.id.ll_specs).findViewWithTag(id).performClick();
		}
		return d;
	}

	@Test
	public void detailShowsNameDescriptionPriceGalleryAndDetailPictures() {
		Activity a = open("1");
		assertEquals("纯棉T恤", text(a, R.id.tv_name));
		assertEquals("￥59.00", text(a, R.id.tv_price));
		assertEquals("柔软透气的纯棉短袖T恤", text(a, R.id.tv_description));
		// The gallery is the ViewPager at child 0 of productMap, with one page per gallery image.
		assertEquals(3, ((ViewPager) ((ViewGroup) a.findViewById(R.id.productMap)).getChildAt(0)).getAdapter().getCount());
		ListView pictures = (ListView) a.findViewById(R.id.borrow_contents);
		assertEquals(2, pictures.getAdapter().getCount());
		// The detail pictures are sized after their images load, so the wait lasts until both rows
		// exist and the second has a height.
		TestServer.await(() -> pictures.getChildCount() == 2 && pictures.getChildAt(1).getHeight() > 0);
		View first = pictures.getChildAt(0), second = pictures.getChildAt(1);
		assertTrue(first.getHeight() > 0 && first.getWidth() == pictures.getWidth() && second.getWidth() == pictures.getWidth());
		// The two pictures are stacked edge to edge: the first's bottom is exactly the second's
		// top.
		assertEquals(first.getBottom(), second.getTop());

		pictures.performItemClick(second, 1, 1);
		Intent big = shadowOf(a).getNextStartedActivity();
		Activity viewer = Robolectric.buildActivity(LookupBigPicActivity.class, big).setup().get();
		// Position 1 is the second picture, and the viewer counts from one, so it shows "2/2".
		assertEquals("2/2", text(viewer, R.id.tv_index));
	}

	@Test
	public void chosenSpecGoesIntoTheCartAndTheBadgeCounts() throws Exception {
		Activity a = open("1");
		View badge = a.findViewById(R.id.tv_shoppingcar_cont);
		assertEquals(View.GONE, badge.getVisibility());
		// Picks options 12 and 14. tv_add then raises the count from 1 to 2, which is the count
		// the cart line must carry.
		Dialog d = spec(a, "12", "14");
		d.findViewById(R.id.tv_add).performClick();
		d.findViewById(R.id.tv_addcar).performClick();
		TestServer.await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", text(a, R.id.tv_shoppingcar_cont));
		// The last line of the cart array is the one this addition created. Joining its fields
		// gives a single message when the assertion fails.
		JSONObject line = server.arr("cart").getJSONObject(server.arr("cart").length() - 1);
		assertEquals(uid + " 1 2 12,14", line.getString("uid") + " " + line.getString("aid") + " " + line.getInt("count") + " " + line.getString("goods_attr_id"));
	}

	@Test
	public void addToCartWithNoSpecChosenIsRefused() {
		Activity a = open("1");
		// With no option chosen, the add tap both toasts the refusal and opens the spec dialog.
		a.findViewById(R.id.tv_addcar).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Choosing only option 11 is refused the same way, giving a second identical toast.
		spec(a, "11").findViewById(R.id.tv_addcar).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyNowOpensOrderConfirmationWithTheChosenSpec() {
		Activity a = open("3");
		spec(a, "32").findViewById(R.id.tv_buynow).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(SureOrderActivity.class.getName(), order.getComponent().getClassName());
		// The id extra packs the aid, the quantity and the attribute id into one string. from is 2
		// for buy-now, where CartTest's checkout from the cart sends 1.
		assertEquals("aid=3||1&goods_attr_id=32", order.getStringExtra("id"));
		assertEquals(2, order.getIntExtra("from", 0));
	}
}
