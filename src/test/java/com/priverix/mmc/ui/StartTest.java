/*
 * Covers the start-up flow with Robolectric against the shared server: the guide and advert
 * screens, login and registration, the main tabs, the version-update offer, and push notifications
 * opened through MyReceiver. Started screens are read one at a time from the application's shadow,
 * and each test checks the order in which they were launched. Where a test changes shared server
 * data, it puts the data back in a finally block.
 */
package com.priverix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.common.widget.FirstAdvMap;
import com.priverix.mmc.jpush.MyReceiver;
import com.priverix.mmc.ui.login.LoginActivity;
import com.priverix.mmc.ui.login.RegistrationActivity;
import com.priverix.mmc.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.priverix.mmc.ui.mys.yue.YuEActivity;
import com.priverix.mmc.ui.order.OrderActivity;
import com.priverix.mmc.ui.product.ProductDetail2;

import mmc.server.ShopServer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private ShopServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Each call takes the next Intent from the application's started queue and returns null once
	 * it is empty.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void guideShowsServerPicturesThenLeadsToLogin() {
		FirstAdvert guide = Robolectric.setupActivity(FirstAdvert.class);
		FirstAdvMap map = (FirstAdvMap) guide.findViewById(R.id.advmap);
		TestServer.await(() -> map.getCount() > 0);
		assertEquals(3, map.getCount());
		// The guide's button stays hidden; the back key is the way out.
		assertEquals(View.GONE, guide.findViewById(R.id.button).getVisibility());
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		// Back started exactly one screen.
		assertNull(next());
	}

	@Test
	public void advertsLeadToTheMainTabs() {
		AdvertiseActivity2 carousel = Robolectric.setupActivity(AdvertiseActivity2.class);
		FirstAdvMap map = (FirstAdvMap) carousel.findViewById(R.id.advmap);
		TestServer.await(() -> map.getCount() == 2);
		carousel.findViewById(R.id.button).performClick();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

		AdvertiseActivity single = Robolectric.setupActivity(AdvertiseActivity.class);
		// Each poll idles 100 ms of looper time, so the single advert's delayed move to the main
		// tabs can run.
		TestServer.await(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return single.isFinishing();
		});
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void loginOpensTheMainTabsAndRefusesAnEmptyNameOrWrongPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText("");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong1");
		login.findViewById(R.id.btn_login).performClick();
		TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong password keeps the screen open.
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		TestServer.await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(Session.get(app).isLogin());
	}

	@Test
	public void registeredMemberIsLoggedInAndSentToTheProfile() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.btn_register).performClick();
		Intent register = next();
		assertEquals(RegistrationActivity.class.getName(), register.getComponent().getClassName());
		// Returns request code 1 with the new credentials, as the registration screen would, and
		// login then runs with them.
		shadowOf(login).receiveResult(register, 1, new Intent().putExtra("username", "13800000001").putExtra("password", "abc123"));
		TestServer.await(login::isFinishing);
		// The profile screen starts before the main tabs.
		assertEquals(PersonalInfoSettingActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void mainTabsSwitchLoadAndAskBeforeLeaving() throws Exception {
		TestServer.login("1001");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The wallet row lives in another tab's layout, so it is reached through the root view; it
		// is not shown until tab 5 is selected.
		View mine = main.findViewById(R.id.tv_user).getRootView().findViewById(R.id.linear_my_wallet);
		assertFalse(mine.isShown());
		main.findViewById(R.id.img_tab5).performClick();
		assertTrue(mine.isShown());
		TextView level = (TextView) main.findViewById(R.id.tv_curr_level);
		TestServer.await(() -> level.getText().length() > 0);
		JSONObject member = server.data.getJSONArray("members").getJSONObject(0);
		// level is 1-based, so level 1 maps to entry 0 of the levels array.
		assertEquals(server.data.getJSONArray("levels").getJSONObject(member.getInt("level") - 1).getString("name"), level.getText().toString());
		// The balance is shown with the ￥ sign and two decimals, for example 12.5 shows as ￥12.50.
		assertEquals("￥" + String.format("%.2f", server.data.getJSONArray("members").getJSONObject(0).getDouble("balance")),
				((TextView) main.findViewById(R.id.tv_mywallet)).getText().toString());
		mine.performClick();
		assertEquals(YuEActivity.class.getName(), next().getComponent().getClassName());

		// Back on the main tabs opens a confirmation dialog instead of finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void newerVersionIsOfferedAndCurrentOneStaysSilent() throws Exception {
		TestServer.login("1001");
		// The live version object inside the server, so changing it changes the next version
		// reply.
		JSONObject version = server.data.getJSONObject("version");
		Robolectric.setupActivity(MainActivity.class);
		JSONObject[] reply = new JSONObject[1];
		// Waits for a version reply of the test's own before it asserts that no offer appeared.
		QHttpClient.PostConnection(app, Qurl.version_update, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject res) {
				reply[0] = res;
			}

			@Override
			public void onFailure() {
			}
		});
		TestServer.await(() -> reply[0] != null);
		// An empty suffix matches any offer title, so null means no update dialog was shown at
		// all.
		assertNull(offer(""));
		try {
			// Raising version_code above the app's version makes the next main screen offer
			// version 2.0.
			version.put("version_code", 2).put("version_name", "2.0");
			Robolectric.setupActivity(MainActivity.class);
			TestServer.await(() -> offer(" 2.0") != null);
		} finally {
			// Restored whatever the result, because every test class shares the server.
			version.put("version_code", 1).put("version_name", "1.0");
		}
	}

	/**
	 * Finds the first shown alert whose title starts with the offer text plus the given version.
	 */
	private Dialog offer(String version) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本" + version)) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void openedPushMessageStartsItsScreen() throws Exception {
		// Type 1 opens the info URL in WebActivity, 6 opens a product, and 7 opens an order.
		assertPushOpens(1, "http://127.0.0.1/x", WebActivity.class);
		assertPushOpens(6, "2", ProductDetail2.class);
		assertPushOpens(7, "1", OrderActivity.class);
		// Type 8 splits "t,7" into a title and a uid for the coupon URL; type 9 opens the fixed
		// activity page.
		assertEquals(Qurl.youhuiquan_detail + "?title=t&uid=7", assertPushOpens(8, "t,7", WebActivity.class).getStringExtra("http_url"));
		assertEquals(Qurl.hothuodong, assertPushOpens(9, "", WebActivity.class).getStringExtra("http_url"));
		// A type-1 push with an empty URL, or a type-8 push without both parts, opens no extra
		// screen.
		assertPushOpens(1, "", null);
		assertPushOpens(8, "t", null);
	}

	private Intent assertPushOpens(int type, String info, Class<?> screen) throws Exception {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("type", type).put("info", info).toString());
		new MyReceiver().onReceive(app, push);
		// A null screen means only the main tabs are expected to start.
		Intent target = screen == null ? null : next();
		if (screen != null) {
			assertEquals(screen.getName(), target.getComponent().getClassName());
		}
		// Every opened push ends by starting MainActivity, and nothing starts after it.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertNull(next());
		return target;
	}
}
