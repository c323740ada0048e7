/*
 * Drives the profile, bank-card and Alipay screens with Robolectric: each test builds one screen,
 * clicks through it, follows the screens it starts and checks both what is shown and the member's
 * JSON record on the server. setUp logs in a new member and attaches one card and one Alipay
 * account straight to that record, so each screen's first request already sees them. Requests
 * answer off the main thread, so every step waits with TestServer.await for a view or record to
 * change before asserting. Results go back to a parent screen by handing it the child's result
 * code through receiveResult, as the system would.
 */
package com.priverix.mmc.ui.mys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.priverix.mmc.TestServer.text;
import static com.priverix.mmc.TestServer.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.mys.personalinfo.AddAlipayActivity;
import com.priverix.mmc.ui.mys.personalinfo.BankCardListActivity;
import com.priverix.mmc.ui.mys.personalinfo.BankDetailActivity;
import com.priverix.mmc.ui.mys.personalinfo.BindAlipayActivity;
import com.priverix.mmc.ui.mys.personalinfo.BindBankCardActivity;
import com.priverix.mmc.ui.mys.personalinfo.EditAlipayActivity;
import com.priverix.mmc.ui.mys.personalinfo.EditOtherPhoneActivity;
import com.priverix.mmc.ui.mys.personalinfo.EditRealNameActivity;
import com.priverix.mmc.ui.mys.personalinfo.PersonalInfoSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import mmc.server.ShopServer;

/** The profile, bank cards and the Alipay account, through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The shared server from TestServer.get; the avatar test uses it to turn the stored avatar
	 * path into a URL it can fetch.
	 */
	private ShopServer server;
	/**
	 * The logged-in member's record; tests change it before opening a screen and read it
	 * afterwards to see what the screens changed on the server.
	 */
	private JSONObject m;

	/** A fresh member with one ICBC card and an Alipay account, logged in on this device. */
	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		// The prefix and fields seed the new member; the avatar path p1.png gives the avatar test
		// a starting value that a successful upload must replace.
		m = TestServer.loginNew("profile-", new JSONObject().put("alias", "王五").put("tel", "").put("avatar", "pic/p1.png"));
		String uid = m.getString("uid");
		// Ids built from the uid keep the card's bind_id and the Alipay id unique to this member,
		// so unbinding or editing touches only its own entries.
		m.put("alipay", new JSONObject().put("id", uid + "a").put("card", "wang5@example.com").put("name", "王五"))
				.put("bank_cards", new JSONArray().put(new JSONObject().put("bind_id", uid + "c").put("bank_id", "1")
						.put("card", "6222020200001234").put("name", "王五").put("phone_num", "13800000009")));
	}

	/** Starts the screen that a started for result, as Android would. */
	private static <T extends Activity> T next(Activity a, Class<T> screen) {
		// getNextStartedActivity consumes the recorded start, so the same start can't be followed
		// twice; the class name is checked before the screen is built from that intent with its
		// extras.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private BankCardListActivity cards() {
		// The list opens with isManageBank 1 and is returned only once the seeded card has
		// arrived, so callers count and click rows against a known base of one card.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BankCardListActivity.class).putExtra("isManageBank", 1);
		BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class, i).setup().get();
		TestServer.await(() -> ((ListView) list.findViewById(R.id.lv_bank_card)).getCount() > 0);
		return list;
	}

	@Test
	public void bindsACardChosenFromTheBanksGrid() throws Exception {
		BankCardListActivity list = cards();
		list.findViewById(R.id.tv_right).performClick();
		// peek leaves the request in place for next() to consume, while its intent is kept so the
		// child's result can be delivered back against the same request at the end.
		Intent bind = shadowOf(list).peekNextStartedActivityForResult().intent;
		BindBankCardActivity b = next(list, BindBankCardActivity.class);
		b.findViewById(R.id.linear_choose_bank).performClick();
		GridView grid = (GridView) b.findViewById(R.id.gridview_bankinfo);
		// The bank grid loads asynchronously; all four entries must be there before position 1 is
		// clicked, and that choice must set the shown bank name.
		TestServer.await(() -> grid.getCount() == 4);
		grid.performItemClick(null, 1, 1);
		assertEquals("建设银行", text(b, R.id.tv_card_name));
		type(b, R.id.et_name, "王五");
		type(b, R.id.et_card_num, "6217000011112222");
		type(b, R.id.et_phone_num, "13800000009");
		b.findViewById(R.id.btn_save).performClick();
		// Save finishes the screen only after the server accepts the card, so the wait also covers
		// the request.
		TestServer.await(b::isFinishing);
		// Returning the child's result code makes the list reload; it must then show two cards,
		// and the stored second card carries bank_id 2, from grid position 1.
		shadowOf(list).receiveResult(bind, shadowOf(b).getResultCode(), null);
		ListView lv = (ListView) list.findViewById(R.id.lv_bank_card);
		TestServer.await(() -> lv.getCount() == 2);
		assertEquals("2", m.getJSONArray("bank_cards").getJSONObject(1).getString("bank_id"));
	}

	@Test
	public void unbindsACardFromItsDetail() throws Exception {
		BankCardListActivity list = cards();
		ListView lv = (ListView) list.findViewById(R.id.lv_bank_card);
		// performItemClick is given a real row built by the adapter for position 0, the seeded
		// card.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		BankDetailActivity d = next(list, BankDetailActivity.class);
		// The tail text shows the last four digits of the seeded card number 6222020200001234.
		assertEquals("尾号1234   储蓄卡", text(d, R.id.tv_bank_tail));
		d.findViewById(R.id.tv_right).performClick();
		// btn1 of the confirmation dialog confirms the unbind; the screen then finishes with
		// result code 1 and the member's card list is empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		TestServer.await(d::isFinishing);
		assertEquals(1, shadowOf(d).getResultCode());
		assertEquals(0, m.getJSONArray("bank_cards").length());
	}

	@Test
	public void editsTheAlipayAccount() throws Exception {
		// The controller is kept so the screen can be paused and resumed later; the new account is
		// expected only after that.
		ActivityController<BindAlipayActivity> c = Robolectric.buildActivity(BindAlipayActivity.class).setup();
		BindAlipayActivity b = c.get();
		// The right-hand button reads edit once the bound account has loaded, and only then does a
		// click open the edit screen rather than the add screen.
		TestServer.await(() -> text(b, R.id.tv_right).equals("编辑"));
		b.findViewById(R.id.tv_right).performClick();
		EditAlipayActivity e = next(b, EditAlipayActivity.class);
		assertEquals("wang5@example.com", text(e, R.id.et_account_name));
		type(e, R.id.et_account_name, "13900000005");
		e.findViewById(R.id.btn_modify).performClick();
		TestServer.await(e::isFinishing);
		c.pause().resume();
		TestServer.await(() -> text(b, R.id.tv_account_name).equals("13900000005"));
	}

	@Test
	public void addsAnAlipayAccountAsTyped() throws Exception {
		// Removing the Alipay entry before the screen starts makes it load with no account, so its
		// right-hand button offers add instead.
		m.remove("alipay");
		BindAlipayActivity b = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
		TestServer.await(() -> text(b, R.id.tv_right).equals("添加"));
		b.findViewById(R.id.tv_right).performClick();
		AddAlipayActivity a = next(b, AddAlipayActivity.class);
		// The account contains & and +, which must reach the server exactly as typed; a form or
		// URL encoding slip would store a different string.
		type(a, R.id.et_account_name, "tom&jerry+5@example.com");
		type(a, R.id.et_name, "王五");
		a.findViewById(R.id.btn_modify).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("tom&jerry+5@example.com", m.getJSONObject("alipay").getString("card"));
	}

	@Test
	public void editsTheNameAndThePhoneFromTheProfile() throws Exception {
		ActivityController<PersonalInfoSettingActivity> c = Robolectric.buildActivity(PersonalInfoSettingActivity.class).setup();
		PersonalInfoSettingActivity p = c.get();
		// Waiting for the loaded name makes sure the profile reply has filled the screen before
		// its rows are clicked.
		TestServer.await(() -> text(p, R.id.tv_real_name).equals("王五"));
		p.findViewById(R.id.tv_real_name).performClick();
		EditRealNameActivity name = next(p, EditRealNameActivity.class);
		type(name, R.id.et_real_name, "王小五");
		name.findViewById(R.id.btn_save).performClick();
		TestServer.await(name::isFinishing);
		p.findViewById(R.id.tv_phone_num).performClick();
		EditOtherPhoneActivity phone = next(p, EditOtherPhoneActivity.class);
		type(phone, R.id.et_phone_num, "02088886666");
		phone.findViewById(R.id.btn_save).performClick();
		TestServer.await(phone::isFinishing);
		// Both edits are checked only after pause and resume, when the profile must show the new
		// phone and the new name.
		c.pause().resume();
		TestServer.await(() -> text(p, R.id.tv_phone_num).equals("02088886666"));
		assertEquals("王小五", text(p, R.id.tv_real_name));
	}

	@Test
	public void uploadsAPickedAndCroppedAvatar() throws Exception {
		ActivityController<PersonalInfoSettingActivity> c = Robolectric.buildActivity(PersonalInfoSettingActivity.class).setup();
		PersonalInfoSettingActivity p = c.get();
		p.findViewById(R.id.linear_set_head_img).performClick();
		// btn1 of the picture-source dialog leads to the image picker; answering it with a content
		// URI must make the screen ask for a crop.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 150 by 150 bitmap in the data extra, which the screen saves
		// and uploads.
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		TestServer.await(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(((ImageView) p.findViewById(R.id.iv_head)).getDrawable());
		// The stored avatar path must no longer end in p1.png, and the bytes served at its URL
		// must equal the file the screen wrote to mmc/head.png on external storage, so the upload
		// sent that file unchanged.
		String avatar = server.url(m.getString("avatar"));
		assertFalse(avatar.endsWith("p1.png"));
		byte[] sent = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "mmc/head.png").toPath());
		try (InputStream in = new URL(avatar).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}

	@Test
	public void refusesEmptyCardAndNameFields() throws Exception {
		BindBankCardActivity b = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
		// Each case is name, card number and expected toast: an empty name is reported first, and
		// once a name is given, the empty card number.
		String[][] cases = { { "", "", "请输入持卡人姓名" }, { "王五", "", "请输入正确的银行卡卡号" } };
		for (String[] k : cases) {
			type(b, R.id.et_name, k[0]);
			type(b, R.id.et_card_num, k[1]);
			b.findViewById(R.id.btn_save).performClick();
			assertEquals(k[2], ShadowToast.getTextOfLatestToast());
		}
		EditRealNameActivity e = Robolectric.buildActivity(EditRealNameActivity.class).setup().get();
		// A name of only spaces must count as no name.
		type(e, R.id.et_real_name, "  ");
		e.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		// No refusal may close a screen or touch the member's single seeded card.
		assertFalse(b.isFinishing() || e.isFinishing());
		assertEquals(1, m.getJSONArray("bank_cards").length());
	}
}
