/*
 * Opens the pay result screens directly and checks where their buttons lead. The success test logs
 * in as member 1001 and clears WXAPIFactory.lastReq. It then taps the WeChat icon and waits for a
 * SendMessageToWX request aimed at the timeline, carrying TestServer's hot-event page URL. Its
 * orders button must start OrderActivity for the member's own orders and finish the screen. The
 * failure screen needs no server or login.
 */
package com.priverix.mmc.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.MainActivity;
import com.priverix.mmc.ui.order.OrderActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay result screens as SureOrderActivity opens them: share to WeChat, view the orders, back to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {
	@Test
	public void successSharesToWeChatAndOpensTheOrders() throws Exception {
		TestServer.get();
		TestServer.login("1001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FinishPayActivity.class).putExtra("order_title", "2026121410001");
		FinishPayActivity done = Robolectric.buildActivity(FinishPayActivity.class, i).setup().get();
		// lastReq is static, so it is cleared first; otherwise a request left by an earlier test
		// could satisfy the wait.
		WXAPIFactory.lastReq = null;
		done.findViewById(R.id.iv_wx_f).performClick();
		TestServer.await(() -> WXAPIFactory.lastReq instanceof SendMessageToWX.Req);
		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
		assertEquals(TestServer.get().url("page/hothuodong"), share.message.mediaObject.webpageUrl);
		done.findViewById(R.id.btn_vieworders).performClick();
		Intent orders = shadowOf(done).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
		// The default is 0, so a 1 shows the extra was set for the member's own orders.
		assertEquals(1, orders.getIntExtra("is_seller", 0));
		// isFinishing shows the result screen called finish while starting the order list.
		assertTrue(done.isFinishing());
	}

	@Test
	public void failureLeadsBackToTheTabs() {
		FailPayActivity failed = Robolectric.setupActivity(FailPayActivity.class);
		failed.findViewById(R.id.btn_return).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
	}
}
