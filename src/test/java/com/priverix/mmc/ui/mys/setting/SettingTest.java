/*
 * Drives the settings screen and the screens it opens (dialer, about, invite, help and feedback)
 * with Robolectric, logged in as member 1001. setUp builds SettingActivity with a customer-service
 * phone extra; each test clicks a row, follows the started screen with Screens.next and waits with
 * Screens.await for server text before asserting. The invite test pauses the shared image loader
 * and resumes it in finally, so later tests still load pictures.
 */
package com.priverix.mmc.ui.mys.setting;

import static com.priverix.mmc.ui.mys.Screens.await;
import static com.priverix.mmc.ui.mys.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.mys.Screens;
import com.priverix.mmc.ui.product.ProductShareDialog;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Built fresh for each test by setUp.
	 */
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		TestServer.login("1001");
		// The phone number reaches the screen only through this extra; the dialer test expects it
		// back as a tel: URI.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("custom_service_phone", "4008001234");
		settings = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
	}

	@Test
	public void phoneRowOpensTheDialer() {
		settings.findViewById(R.id.linear_phone).performClick();
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
	}

	@Test
	public void aboutShowsItsTextAndSharesTheQr() {
		settings.findViewById(R.id.linear_about).performClick();
		AboutActivity a = next(settings, AboutActivity.class);
		await(a, "v 1.0");
		// The about text arrives from the server, so it is awaited like the version line.
		TestServer.await(() -> Screens.find(a.getWindow().getDecorView(), "好货低价，开店分享赚收益。会员挑选商品加入自己的店铺，分享给好友下单即可获得收益。") != null);
		a.findViewById(R.id.img_qrcode).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProductShareDialog);
		a.findViewById(R.id.tv_deal).performClick();
		// The deal link opens a web screen with the update-rule URL in its http_url extra.
		assertEquals(Qurl.update_rule, shadowOf(a).getNextStartedActivity().getStringExtra("http_url"));
	}

	@Test
	public void inviteShowsTheQrAndShares() {
		settings.findViewById(R.id.linear_invite).performClick();
		// Pausing the loader before the invite screen opens holds the QR download in flight, so
		// the test can see the state between the share reply and the finished picture.
		ImageLoader.getInstance().pause();
		InviteActivity a = next(settings, InviteActivity.class);
		try {
			// the share reply has landed and the QR is on its way (slowly: pictures are paused)
			TestServer.await(() -> ImageLoader.getInstance().getLoadingUriForView((ImageView) a.findViewById(R.id.img_qrcode)) != null);
			// While the QR is still loading the share area stays disabled; it must enable once
			// loading ends.
			assertFalse(a.findViewById(R.id.framlayout1).isEnabled());
		} finally {
			ImageLoader.getInstance().resume();
		}
		TestServer.await(() -> a.findViewById(R.id.framlayout1).isEnabled());
		a.findViewById(R.id.framlayout1).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProductShareDialog);
	}

	@Test
	public void inviteSaveWhereItsFolderCannotBeMadeSaysItFailed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file where the save folder would go makes creating that folder impossible, so
		// saving the invite picture through iv_save must report failure.
		new File(Environment.getExternalStorageDirectory(), "钱钱串").createNewFile();
		settings.findViewById(R.id.linear_invite).performClick();
		InviteActivity a = next(settings, InviteActivity.class);
		TestServer.await(() -> a.findViewById(R.id.framlayout1).isEnabled());
		a.findViewById(R.id.framlayout1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_save).performClick();
		TestServer.await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void helpListsPagesAndOpensAnArticle() throws Exception {
		settings.findViewById(R.id.linear_help).performClick();
		HelpAndFeedbackActivity a = next(settings, HelpAndFeedbackActivity.class);
		await(a, "收益怎么算");
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.lv_help_and_feedback);
		// After the next page loads the list must switch to PULL_FROM_START, so pulling up is no
		// longer offered.
		Screens.pullUp(list);
		TestServer.await(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		ListView lv = list.getRefreshableView();
		// The parent of the matching text is the row, whose list position is looked up for the
		// click.
		View row = (View) await(a, "如何提现").getParent();
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		HelpAndFeedbackDetailActivity d = next(a, HelpAndFeedbackDetailActivity.class);
		await(d, "如何提现");
		WebView web = (WebView) d.findViewById(R.id.web_view);
		// The detail loads the article URL in a WebView and sends member 1001's session token
		// t1001 in a token header.
		assertEquals(TestServer.get().url("page/help2"), shadowOf(web).getLastLoadedUrl());
		assertEquals("t1001", shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
		// The right-hand button on the help list opens the feedback screen.
		a.findViewById(R.id.tv_right).performClick();
		assertEquals(OpinionFeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
		OpinionFeedbackActivity a = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
		// The server's feedback array is read live, so its length before and after shows exactly
		// one new entry.
		JSONArray stored = TestServer.get().arr("feedback");
		int before = stored.length();
		// Submitting empty content is refused with a toast and stores nothing.
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_content)).setText("希望增加更多商品");
		a.findViewById(R.id.btn_submit).performClick();
		TestServer.await(a::isFinishing);
		assertEquals(before + 1, stored.length());
		assertEquals("希望增加更多商品", stored.getJSONObject(before).getString("content"));
	}
}
