/*
 * Runs the address-book list, add, edit, delete and select screens against the shared server for
 * member 4004. Before each test that member's contacts are reset to two known rows: 张三, the
 * default, and 李四. The tests then read the server's rows back through mine(). Region wheels are
 * chosen by tapping at a computed height, and saves go through the confirmation pop-up.
 */
package com.priverix.mmc.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priverix.mmc.TestServer.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.address.devideAddr.AddAddressDevideActivity;
import com.priverix.mmc.ui.address.devideAddr.EditAddressDevideActivity;
import com.priverix.mmc.ui.address.originAddr.GetProvinceCityAreaDialog_All;
import com.priverix.mmc.ui.address.pca.mywheelview.WheelView;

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

/** The address book through its real screens against the stand-in server, for a member of its own. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/**
	 * A member of its own so that other test classes' contacts do not show up in these lists.
	 */
	private static final String UID = "4004";
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		synchronized (server) {
			// The member is added only once, because the server outlives each test.
			if (mine("members").isEmpty()) {
				server.arr("members").put(new JSONObject().put("uid", UID).put("username", "13800004004").put("token", "tok4004"));
			}
			JSONArray all = server.arr("contacts");
			// Walks backwards so that removing an entry does not shift the indexes still to be
			// visited.
			for (int k = all.length() - 1; k >= 0; k--) {
				if (all.getJSONObject(k).getString("uid").equals(UID)) {
					all.remove(k);
				}
			}
			// The first contact is the default one (is_default 1); the second is not.
			all.put(contact("4101", "张三", "天河路1号", "440000", "440100", "440106", "广东省", "广州市", "天河区", 1));
			all.put(contact("4102", "李四", "文三路2号", "330000", "330100", "330106", "浙江省", "杭州市", "西湖区", 0));
		}
		Session.get(RuntimeEnvironment.getApplication()).login("13800004004", "tok4004");
	}

	private static JSONObject contact(String id, String name, String address, String pid, String cid, String aid, String p,
			String c, String a, int isDefault) throws Exception {
		// area_name joins the three region names, for example 广东省 + 广州市 + 天河区.
		return new JSONObject().put("contact_id", id).put("uid", UID).put("contact_name", name).put("phone_num", "13700000000")
				.put("address", address).put("province_id", pid).put("city_id", cid).put("area_id", aid).put("pname", p)
				.put("cname", c).put("aname", a).put("area_name", p + c + a).put("is_default", isDefault);
	}

	private java.util.List<JSONObject> mine(String array) throws Exception {
		synchronized (server) {
			// Returns this member's rows in stored order, so index 2 is the third contact.
			return server.where(array, "uid", UID);
		}
	}

	private AddressActivity open(Intent intent) {
		AddressActivity a = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_address);
		// Also waits until every row is laid out as a child, so getChildAt can reach each row.
		TestServer.await(() -> lv.getCount() > 0 && lv.getChildCount() == lv.getCount());
		return a;
	}

	private static View row(Activity a, int i) {
		return ((ListView) a.findViewById(R.id.lv_address)).getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens a region picker, taps the wheel's row that is rows below the middle one, and finishes. */
	private static void pick(Activity a, int linear, int rows) {
		a.findViewById(linear).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView wv = (WheelView) d.findViewById(R.id.wv_address);
		TestServer.await(() -> wv.getAdapter() != null);
		// Assumes wheel rows 40 dp tall: at density 1.5, rows = 1 taps 60 px below the middle, and
		// 0 taps the current choice.
		float y = wv.getHeight() / 2f + rows * 40 * wv.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart count as a tap.
		wv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		d.findViewById(R.id.btn_finish).performClick();
	}

	/** Saves, checks the confirmation pop's summary and confirms; the screen closes. */
	private static void confirm(Activity a, String summary) {
		a.findViewById(R.id.btn_save).performClick();
		Dialog pop = ShadowDialog.getLatestDialog();
		assertEquals(summary, text(pop.findViewById(R.id.liner_dissmiss), R.id.tv_all_area));
		pop.findViewById(R.id.tv_sure).performClick();
		// The screen closes only after the server accepts the save.
		TestServer.await(a::isFinishing);
	}

	@Test
	public void listShowsTheMembersAddresses() {
		AddressActivity a = open(new Intent());
		assertEquals(2, ((ListView) a.findViewById(R.id.lv_address)).getCount());
		assertEquals("收货人：张三", text(row(a, 0), R.id.tv_contact_name));
		assertEquals("收货地址：广东省广州市天河区  天河路1号", text(row(a, 0), R.id.tv_address));
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.tv_mo_ren).getVisibility());
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.tv_mo_ren).getVisibility());
	}

	@Test
	public void addsAnAddressThroughTheWheelsAndTheConfirmation() throws Exception {
		AddressActivity list = open(new Intent());
		list.findViewById(R.id.btn_add).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		Activity add = Robolectric.buildActivity(AddAddressDevideActivity.class, started).setup().get();
		// Province one below the first, its first city, then one area down gives 浙江省杭州市滨江区.
		pick(add, R.id.linear_province, 1);
		pick(add, R.id.linear_city, 0);
		pick(add, R.id.linear_area, 1);
		assertEquals("浙江省杭州市滨江区", text(add.findViewById(R.id.tv_province), R.id.tv_province)
				+ text(add.findViewById(R.id.tv_city), R.id.tv_city) + text(add.findViewById(R.id.tv_area), R.id.tv_area));
		type(add, R.id.et_address, "江南大道3号");
		type(add, R.id.et_phone_num, "13700000003");
		type(add, R.id.et_contact_name, "王五");
		confirm(add, "区域  :浙江省杭州市滨江区");
		// The new contact is appended after the two seeded ones.
		assertEquals("330108", mine("contacts").get(2).getString("area_id"));
		// Even a cancelled result makes the list reload from the server.
		shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, null);
		TestServer.await(() -> ((ListView) list.findViewById(R.id.lv_address)).getChildCount() == 3);
		assertEquals("收货人：王五", text(row(list, 2), R.id.tv_contact_name));
	}

	@Test
	public void editsAnAddress() throws Exception {
		AddressActivity list = open(new Intent());
		// Edits the second row, 李四.
		row(list, 1).findViewById(R.id.tv_edit).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		Activity edit = Robolectric.buildActivity(EditAddressDevideActivity.class, started).setup().get();
		assertEquals("文三路2号", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());
		pick(edit, R.id.linear_area, 1);
		type(edit, R.id.et_contact_name, "李小四");
		confirm(edit, "区域  :浙江省杭州市滨江区");
		shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, null);
		TestServer.await(() -> text(row(list, 1), R.id.tv_contact_name).equals("收货人：李小四"));
		assertEquals("浙江省杭州市滨江区", mine("contacts").get(1).getString("area_name"));
	}

	@Test
	public void deletesAnAddress() throws Exception {
		AddressActivity list = open(new Intent());
		// Deleting the default contact makes the remaining one the default.
		row(list, 0).findViewById(R.id.tv_del).performClick();
		TestServer.await(() -> ((ListView) list.findViewById(R.id.lv_address)).getCount() == 1);
		assertEquals("4102", mine("contacts").get(0).getString("contact_id"));
		assertEquals(1, mine("contacts").get(0).getInt("is_default"));
	}

	@Test
	public void choosesAnAddressForTheOrder() {
		// contact_id marks the current choice, and canselect shows the check marks.
		Intent intent = new Intent().putExtra("to", "address").putExtra("contact_id", "4101").putExtra("canselect", true);
		AddressActivity a = open(intent);
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.check).getVisibility());
		ListView lv = (ListView) a.findViewById(R.id.lv_address);
		// Selecting a row finishes with result code 1 and that contact's fields as extras.
		lv.performItemClick(row(a, 1), 1, 1);
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		assertEquals("address", data.getStringExtra("from"));
		assertEquals("4102 李四 13700000000 浙江省杭州市西湖区 文三路2号 330100 330106",
				data.getStringExtra("contact_id") + " " + data.getStringExtra("contact_name") + " " + data.getStringExtra("phone_num")
						+ " " + data.getStringExtra("area_name") + " " + data.getStringExtra("address") + " "
						+ data.getStringExtra("city_id") + " " + data.getStringExtra("area_id"));
	}

	@Test
	public void addingForAnOrderOffersOnlySupportedRegions() {
		// Adding from an order offers only the two supported provinces.
		AddressActivity list = open(new Intent().putExtra("to", "address").putExtra("canselect", true));
		list.findViewById(R.id.btn_add).performClick();
		Activity add = Robolectric.buildActivity(AddAddressDevideActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.linear_province).performClick();
		WheelView wv = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_address);
		TestServer.await(() -> wv.getAdapter() != null);
		assertEquals(2, wv.getAdapter().getItemsCount());
	}

	@Test
	public void addAfterSwitchingToAProvinceWithoutCitiesSavesThatProvince() throws Exception {
		Activity add = Robolectric.buildActivity(AddAddressDevideActivity.class).setup().get();
		pick(add, R.id.linear_province, 0);
		pick(add, R.id.linear_city, 0);
		pick(add, R.id.linear_area, 0);
		// Province 2 has no cities. The saved area_id is then that province's own id, and the
		// summary shows only the province.
		pick(add, R.id.linear_province, 2);
		type(add, R.id.et_address, "皇后大道1号");
		type(add, R.id.et_phone_num, "13700000005");
		type(add, R.id.et_contact_name, "陈六");
		confirm(add, "区域  :香港特别行政区");
		assertEquals("810000", mine("contacts").get(2).getString("area_id"));
	}

	@Test
	public void threeWheelPickerLoadsTheFirstProvincesCitiesAndAreas() {
		String[] got = new String[1];
		// Finishing without moving any wheel returns the first province, city and area with the
		// area's id.
		GetProvinceCityAreaDialog_All d = new GetProvinceCityAreaDialog_All(Robolectric.setupActivity(AddressActivity.class), 1,
				(p, c, a, pId, cId, aId) -> got[0] = p + c + a + aId);
		d.show();
		TestServer.await(() -> ((WheelView) d.findViewById(R.id.wv_area)).getAdapter() != null);
		d.findViewById(R.id.btn_finish).performClick();
		assertEquals("广东省广州市天河区440106", got[0]);
	}

	@Test
	public void addRefusesMissingRegionsFieldsAndABadPhone() throws Exception {
		Activity add = Robolectric.buildActivity(AddAddressDevideActivity.class).setup().get();
		// Choosing a city before any province is refused with an alert.
		add.findViewById(R.id.linear_city).performClick();
		assertEquals("请您先选择所在省份", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pick(add, R.id.linear_province, 0);
		// Each step fills the address, phone and name, and gives the toast expected on save; the
		// city and area are picked just before the second step.
		String[][] steps = {{"", "", "", "请选择所在城市"}, {"", "", "", "请输入详细地址"}, {"天河路9号", "", "", "请输入联系电话"},
				{"天河路9号", "1370000", "", "请输入合理的11位手机号码"}, {"天河路9号", "13700000009", "", "请输入联系人"}};
		for (String[] s : steps) {
			if (s[3].equals("请输入详细地址")) {
				pick(add, R.id.linear_city, 0);
				pick(add, R.id.linear_area, 0);
			}
			type(add, R.id.et_address, s[0]);
			type(add, R.id.et_phone_num, s[1]);
			type(add, R.id.et_contact_name, s[2]);
			add.findViewById(R.id.btn_save).performClick();
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		// No step saved anything; the member still has only its two seeded contacts.
		assertFalse(add.isFinishing());
		assertEquals(2, mine("contacts").size());
	}
}
