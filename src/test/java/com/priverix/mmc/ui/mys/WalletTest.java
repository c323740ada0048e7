/*
 * Drives the wallet screens with Robolectric: the balance screen, and the withdraw screen for a
 * bank card or Alipay, checking shown text, toasts, dialogs, the member's record and the server's
 * bill list. Each test starts with a new member holding 1000.00, a pay password and one bank card.
 * withdraw() types an amount and answers the pay-password dialog when the client lets the amount
 * through. Client-side refusals answer at once with a toast, while server refusals arrive later in
 * an alert dialog's message, so the two kinds are asserted differently.
 */
package com.priverix.mmc.ui.mys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priverix.mmc.TestServer.text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.mys.personalinfo.AddAlipayActivity;
import com.priverix.mmc.ui.mys.yue.YuEActivity;
import com.priverix.mmc.ui.mys.yue.ZhuanChuActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mmc.server.ShopServer;

/** The wallet: balance, auto-buy and withdrawals to a bank card or Alipay, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private ShopServer server;
	private JSONObject m;

	/** A fresh member with 1000.00, one ICBC card and no Alipay account, logged in on this device. */
	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		m = TestServer.loginNew("wallet-", new JSONObject().put("pay_password", "123456").put("balance", 1000.0));
		m.put("bank_cards", new JSONArray().put(new JSONObject().put("bind_id", m.getString("uid") + "c")
				.put("bank_id", "1").put("card", "6222020200001234").put("name", "王五").put("phone_num", "13800000009")));
	}

	private ZhuanChuActivity open(String into) {
		// into picks the target: bank uses the bound card, zhifubao the Alipay account.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhuanChuActivity.class).putExtra("into", into);
		return Robolectric.buildActivity(ZhuanChuActivity.class, i).setup().get();
	}

	/** Types the amount, taps 确认提现 and, when the pay dialog opens, enters the password. */
	private void withdraw(ZhuanChuActivity z, String money, String password) {
		((EditText) z.findViewById(R.id.et_money)).setText(money);
		// Resetting first lets a missing toast read as null instead of an older message.
		ShadowToast.reset();
		z.findViewById(R.id.tv_withdraw_check).performClick();
		// The latest alert may remain from an earlier round; isShowing keeps a closed one from
		// being answered, and a null password skips the dialog for amounts the client should
		// refuse before asking.
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		if (password != null && pay != null && pay.isShowing()) {
			((EditText) shadowOf(pay).getView()).setText(password);
			pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	private String lastBill(String field) throws Exception {
		// Reads under the server lock so the bill list can't change mid-read; the last bill must
		// belong to this member, so another member's bill can't pass.
		synchronized (server) {
			JSONArray bills = server.arr("bills");
			JSONObject b = bills.getJSONObject(bills.length() - 1);
			assertEquals(m.getString("uid"), b.getString("uid"));
			return b.getString(field);
		}
	}

	@Test
	public void walletShowsTheBalanceAndTogglesAutoBuy() throws Exception {
		YuEActivity y = Robolectric.buildActivity(YuEActivity.class).setup().get();
		TestServer.await(() -> text(y, R.id.tv_remain_money).equals("1000.00元"));
		y.findViewById(R.id.toggbtn_autobuy).performClick();
		TestServer.await(() -> "已开启自动购买".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, m.getInt("auto"));
	}

	@Test
	public void withdrawToTheBankCardLowersTheWalletBalance() throws Exception {
		YuEActivity y = Robolectric.buildActivity(YuEActivity.class).setup().get();
		TestServer.await(() -> text(y, R.id.tv_remain_money).equals("1000.00元"));
		y.findViewById(R.id.linear_tixian).performClick();
		// btn1 of the target dialog picks the bank card; the started request is kept so its result
		// can later go back to the balance screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		Intent into = shadowOf(y).getNextStartedActivityForResult().intent;
		ZhuanChuActivity z = Robolectric.buildActivity(ZhuanChuActivity.class, into).setup().get();
		// Tail and bank name come from the seeded card: last digits 1234 and bank_id 1.
		TestServer.await(() -> text(z, R.id.tv_bank_tail).equals("尾号1234储蓄卡"));
		assertEquals("工商银行", text(z, R.id.tv_bank_name));
		withdraw(z, "200", "123456");
		TestServer.await(z::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		// Withdrawing 200 from 1000 records a bill of -200.00 and, once the result reaches the
		// balance screen, it shows 800.00.
		assertEquals("-200.00", lastBill("money"));
		shadowOf(y).receiveResult(into, shadowOf(z).getResultCode(), null);
		TestServer.await(() -> text(y, R.id.tv_remain_money).equals("800.00元"));
	}

	@Test
	public void withdrawToAlipayAddsTheAccountFirstWhenNoneIsBound() throws Exception {
		ZhuanChuActivity z = open("zhifubao");
		// With no Alipay account bound, the withdraw screen starts the add screen by itself after
		// its account reply, hence the wait.
		TestServer.await(() -> shadowOf(z).peekNextStartedActivityForResult() != null);
		Intent add = shadowOf(z).getNextStartedActivityForResult().intent;
		assertEquals(AddAlipayActivity.class.getName(), add.getComponent().getClassName());
		AddAlipayActivity a = Robolectric.buildActivity(AddAlipayActivity.class, add).setup().get();
		((EditText) a.findViewById(R.id.et_account_name)).setText("wang5@example.com");
		((EditText) a.findViewById(R.id.et_name)).setText("王五");
		a.findViewById(R.id.btn_modify).performClick();
		TestServer.await(a::isFinishing);
		shadowOf(z).receiveResult(add, shadowOf(a).getResultCode(), null);
		// Returning the add screen's result must keep the withdraw screen open and show the new
		// account.
		assertFalse(z.isFinishing());
		TestServer.await(() -> text(z, R.id.tv_bank_name).equals("帐户名：wang5@example.com"));
		withdraw(z, "300", "123456");
		TestServer.await(z::isFinishing);
		// 300 from 1000 leaves 700.0, and the bill's remark marks it as an Alipay withdrawal.
		assertEquals(700.0, m.getDouble("balance"), 0.001);
		assertEquals("提现到支付宝", lastBill("remark"));
	}

	@Test
	public void refusesWrongPasswordsAndAmountsOutsideTheLimits() throws Exception {
		ZhuanChuActivity z = open("bank");
		TestServer.await(() -> text(z, R.id.tv_bank_name).equals("工商银行"));
		// Client refusals with no password: empty, a lone dot, 50 below the 100.00 minimum, and
		// 150 which is no multiple of 100; each toast comes at once.
		String[][] refused = { { "", null, "请输入转出金额" }, { ".", null, "请输入正确的转出金额" }, { "50", null, "提现金额不能少于100.00元" },
				{ "150", null, "提现金额必须为100的倍数" } };
		for (String[] r : refused) {
			withdraw(z, r[0], r[1]);
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		// Server refusals with alert messages: 100 with a wrong password, 2000 above the 1000
		// balance, and 6000, which also exceeds the balance, so the server must test the 5000.00
		// single limit before the balance.
		String[][] server = { { "100", "000000", "支付密码错误" }, { "2000", "123456", "余额不足" },
				{ "6000", "123456", "单次提现不能超过5000.00元" } };
		for (String[] r : server) {
			withdraw(z, r[0], r[1]);
			TestServer.await(() -> r[2].equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		}
		// No refusal may close the screen or change the balance.
		assertTrue(!z.isFinishing() && m.getDouble("balance") == 1000.0);
	}
}
