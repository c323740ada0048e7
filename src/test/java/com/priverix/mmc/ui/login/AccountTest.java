/*
 * Exercises login, registration, password recovery and the password-change screens by launching
 * the real activities in Robolectric, typing into their fields and clicking their buttons.
 * Outcomes are read from toasts, activity results and the shared ShopServer records. The helpers
 * work on the server's arrays under its lock, add a member with password abc123 and log it into
 * Session, fetch a sent code from the server's sms array, and expect a toast while the screen
 * stays open. member returns the object it put into the members array, so later assertions on it
 * see the server's updates.
 */
package com.priverix.mmc.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priverix.mmc.TestServer.type;

import android.app.Activity;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.presenter.UserPresenter;
import com.priverix.mmc.ui.mys.setting.ModifyPwdActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mmc.server.ShopServer;

/** Login, registration and the passwords, through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private ShopServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
	}

	/** The record with this key's value (null if none). */
	private JSONObject find(String array, String key, String value) throws Exception {
		synchronized (server) {
			// Taken under the server's lock, like every other access to its arrays in this class.
			return server.find(array, key, value);
		}
	}

	/** A fresh member (password abc123), logged in on this device. */
	private JSONObject member(String phone) throws Exception {
		// pay_password starts empty and the token is tok followed by the phone. Session gets the
		// same token, so the device session and the server record agree.
		JSONObject m = new JSONObject().put("uid", phone).put("username", phone).put("password", "abc123")
				.put("pay_password", "").put("token", "tok" + phone);
		synchronized (server) {
			server.arr("members").put(m);
		}
		Session.get(RuntimeEnvironment.getApplication()).login(phone, "tok" + phone);
		return m;
	}

	/** Clicks the view that asks for a code and reads the "SMS" from the server's data. */
	private String askCode(Activity a, int button, String phone) throws Exception {
		// The code is read from the server's sms record for the phone, not from the UI, once the
		// screen has shown its code-sent toast. If no code was sent, find returns null and
		// getString throws a NullPointerException.
		a.findViewById(button).performClick();
		TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		return find("sms", "phone", phone).getString("code");
	}

	private void expectToast(Activity a, int click, String toast) {
		a.findViewById(click).performClick();
		TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// A refused submit must show its toast without finishing the screen.
		assertFalse(a.isFinishing());
	}

	@Test
	public void loginStoresTheSessionAndAWrongPasswordGetsTheServersInfo() throws Exception {
		String[] got = new String[2];
		// Both logins run asynchronously. Each callback stores the code and info joined together,
		// so the wait ends only when both replies are in, whatever their order.
		UserPresenter.Login(RuntimeEnvironment.getApplication(), "13800000001", "wrong1", (code, info) -> got[0] = code + info);
		UserPresenter.Login(RuntimeEnvironment.getApplication(), "13800000001", "abc123", (code, info) -> got[1] = code + info);
		TestServer.await(() -> got[0] != null && got[1] != null);
		// A failed login reports code 0 with the server's message, and a successful one reports
		// code 1.
		assertEquals("0用户名或密码错误", got[0]);
		assertEquals("1登录成功", got[1]);
		Session session = Session.get(RuntimeEnvironment.getApplication());
		assertTrue(session.isLogin());
		assertEquals("13800000001", session.getUsername());
		// The session token must equal the one stored on the server for uid 1001, the member this
		// username logs in as.
		assertEquals(find("members", "uid", "1001").getString("token"), session.getToken());
	}

	@Test
	public void registerWithAnInviteCodeJoinsTheInvitersDownline() throws Exception {
		Activity a = Robolectric.setupActivity(RegistrationActivity.class);
		type(a, R.id.phone, "13700030001");
		String code = askCode(a, R.id.btn_getcode, "13700030001");
		type(a, R.id.pwd, "abc123");
		type(a, R.id.pwdagain, "abc123");
		type(a, R.id.phonecode, code);
		// A1001 is the invite code that must make member 1001 the new member's parent, as the
		// assertion below checks.
		type(a, R.id.et_invite_code, "A1001");
		a.findViewById(R.id.SubmitBtn).performClick();
		// Success shows as the activity finishing, with result code 1 and the username as an
		// extra.
		TestServer.await(a::isFinishing);
		JSONObject m = find("members", "username", "13700030001");
		assertEquals("1001", m.getString("parent"));
		assertEquals("abc123", m.getString("password"));
		// The welcome toast embeds the ordinal number the server gave the new member.
		assertEquals("恭喜你成为第" + m.getInt("ordinal") + "位串粉", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("13700030001", shadowOf(a).getResultIntent().getStringExtra("username"));
	}

	@Test
	public void registerRefusesABadPhoneATakenPhoneUnlikeOrWeakPasswordsAndAWrongCode() {
		Activity a = Robolectric.setupActivity(RegistrationActivity.class);
		// 1380000 has only seven digits. From here on, each step fixes one fault and expects the
		// next toast, so the order follows the screen's checks: phone format, phone taken,
		// passwords differ, password too weak, and finally a wrong code.
		type(a, R.id.phone, "1380000");
		expectToast(a, R.id.btn_getcode, "请输入正确格式的手机号码");
		// This number belongs to an existing member.
		type(a, R.id.phone, "13800000001");
		expectToast(a, R.id.btn_getcode, "该手机号已注册");
		type(a, R.id.phone, "13700030009");
		type(a, R.id.pwd, "abc123");
		type(a, R.id.pwdagain, "abc124");
		expectToast(a, R.id.SubmitBtn, "两次密码不一致");
		// 000000 was never sent, so once every earlier check passes, the code itself is refused.
		type(a, R.id.phonecode, "000000");
		type(a, R.id.et_invite_code, "A1001");
		type(a, R.id.pwd, "abc");
		type(a, R.id.pwdagain, "abc");
		expectToast(a, R.id.SubmitBtn, "请输入6位数以上数字加字母");
		type(a, R.id.pwd, "abc123");
		type(a, R.id.pwdagain, "abc123");
		expectToast(a, R.id.SubmitBtn, "验证码错误");
	}

	@Test
	public void findPasswordSetsANewOneAndTheCodeIsGoodOnce() throws Exception {
		JSONObject m = member("13700030002");
		Activity a = Robolectric.setupActivity(FindPasswordActivity.class);
		type(a, R.id.editphone, "13700030002");
		String code = askCode(a, R.id.getcode, "13700030002");
		type(a, R.id.editpwd, "new123");
		type(a, R.id.editpwdagain, "new123");
		type(a, R.id.editcode, code);
		a.findViewById(R.id.btn_submit).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("new123", m.getString("password"));

		// A second recovery with the same code must fail and leave the password at new123, which
		// shows that a code works only once.
		Activity again = Robolectric.setupActivity(FindPasswordActivity.class);
		type(again, R.id.editphone, "13700030002");
		type(again, R.id.editpwd, "new456");
		type(again, R.id.editpwdagain, "new456");
		type(again, R.id.editcode, code);
		expectToast(again, R.id.btn_submit, "验证码错误");
		assertEquals("new123", m.getString("password"));
	}

	@Test
	public void editPayPasswordSendsTheCodeToTheMembersPhone() throws Exception {
		JSONObject m = member("13700030003");
		Activity a = Robolectric.setupActivity(EditPayPasswordActivity.class);
		// The screen fills the username from the logged-in session, and the code is sent to that
		// phone.
		assertEquals("13700030003", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
		String code = askCode(a, R.id.btn_code, "13700030003");
		type(a, R.id.et_code, code);
		type(a, R.id.et_pay_pwd, "pay123");
		type(a, R.id.et_pay_pwd_again, "pay123");
		a.findViewById(R.id.btn_submit).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("pay123", m.getString("pay_password"));
	}

	@Test
	public void editPayPasswordRefusesAWrongCodeAndAWeakPasswordAndItsBackLinkCloses() throws Exception {
		member("13700030005");
		Activity a = Robolectric.setupActivity(EditPayPasswordActivity.class);
		type(a, R.id.et_code, "000000");
		type(a, R.id.et_pay_pwd, "12");
		type(a, R.id.et_pay_pwd_again, "12");
		// The weak-password toast comes before the wrong-code toast, so password length is checked
		// first.
		expectToast(a, R.id.btn_submit, "请输入6位以上密码");
		type(a, R.id.et_pay_pwd, "pay123");
		type(a, R.id.et_pay_pwd_again, "pay123");
		expectToast(a, R.id.btn_submit, "验证码错误");
		// linear_login finishes the screen at once, without any wait.
		a.findViewById(R.id.linear_login).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void modifyPasswordChecksTheOldOneAndTheRepeat() throws Exception {
		JSONObject m = member("13700030004");
		Activity a = Robolectric.setupActivity(ModifyPwdActivity.class);
		type(a, R.id.et_old_pwd, "wrong1");
		type(a, R.id.et_new_pwd, "new123");
		type(a, R.id.et_new_pwd_again, "new124");
		// The repeat mismatch is reported before the old password is checked. Only after that is
		// wrong1 refused as the old password.
		expectToast(a, R.id.btn_submit, "两次密码不相同");
		type(a, R.id.et_new_pwd_again, "new123");
		expectToast(a, R.id.btn_submit, "原密码错误");
		type(a, R.id.et_old_pwd, "abc123");
		a.findViewById(R.id.btn_submit).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("new123", m.getString("password"));
	}

	@Test
	public void checkLoginPasswordWantsTheRightPasswordAndThenOpensThePayPasswordScreen() throws Exception {
		member("13700030006");
		Activity a = Robolectric.setupActivity(CheckLoginPasswordActivity.class);
		a.findViewById(R.id.btn_submit).performClick();
		// With an empty field the toast appears immediately, so no wait is needed.
		assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_pwd, "wrong1");
		expectToast(a, R.id.btn_submit, "用户名或密码错误");
		type(a, R.id.et_pwd, "abc123");
		a.findViewById(R.id.btn_submit).performClick();
		TestServer.await(a::isFinishing);
		// After the right password, the screen finishes and starts EditPayPasswordActivity.
		assertEquals(EditPayPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
