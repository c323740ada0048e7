/*
 * Checks that both web screens load the URL from the http_url extra and send the session token as
 * a "token" request header. A shared helper opens the screen with that extra and reads the last
 * load from the WebView's shadow.
 */
package com.priverix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.homepage.InstructionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Before
	public void setUp() {
		TestServer.get();
		// Logs in with token tok1, the value the header assertion expects.
		Session.get(RuntimeEnvironment.getApplication()).login("13800000001", "tok1");
	}

	private void assertLoadsWithSessionHeader(Class<? extends Activity> screen, int webViewId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("http_url", Qurl.tiaokuan);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		WebView web = (WebView) activity.findViewById(webViewId);
		// The shadow records the URL and extra headers of the last loadUrl call.
		assertEquals(Qurl.tiaokuan, shadowOf(web).getLastLoadedUrl());
		assertEquals("tok1", shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
	}

	@Test
	public void webActivityLoadsItsPageWithTheSessionHeader() {
		assertLoadsWithSessionHeader(WebActivity.class, R.id.web_view);
	}

	@Test
	public void instructionActivityLoadsItsPageWithTheSessionHeader() {
		// On this screen the WebView carries the id tv_instruction.
		assertLoadsWithSessionHeader(InstructionActivity.class, R.id.tv_instruction);
	}
}
