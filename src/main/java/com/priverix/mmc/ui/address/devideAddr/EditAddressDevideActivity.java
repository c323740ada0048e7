/*
 * Lets the user edit a saved delivery address: the current values arrive as intent extras, the
 * province, city and area are re-picked through cascading wheel dialogs, and the edit is posted
 * after a confirmation popup. init fills the views and the shared name/id fields from the extras,
 * and onClick routes taps either to a picker method or to save. Each picker callback writes the
 * chosen name and id into those fields and clears every level below it, so a city needs a province
 * id first and an area needs a city id first. save checks the inputs in a fixed order, shows the
 * confirmation popup, and sends the edit only after the user confirms; success closes the
 * activity.
 */
package com.priverix.mmc.ui.address.devideAddr;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.DialogUtil;
import com.priverix.mmc.ui.address.AddressInfo;
import com.priverix.mmc.ui.address.AddressInterface;
import com.priverix.mmc.ui.address.AddressPresenter;
import com.priverix.mmc.ui.address.SureAddressPop;
import com.priverix.mmc.ui.address.originAddr.GetProvinceCityAreaDialog_All;

import java.util.List;

public class EditAddressDevideActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTitle, tvRight, tv_province, tv_city, tv_area;
	private EditText etAddress, etContactName, etPhoneNum;
	private TextView tvZone;
	private String strAddress;
	private String strContactName;
	private String strPhoneNum;
	private GetProvinceCityAreaDialog_All dialog;
	/**
	 * Ids of the chosen province, city and area; an empty string means that level has not been
	 * chosen, which onClick and save test with equals("").
	 */
	private String province_id = new String();
	private String city_id = new String();
	private String area_id = new String();
	private String pname = new String(); // 选择的省份
	private String cname = new String(); // 选择的城市
	private String arename = new String(); // 选择的地区

	/**
	 * Handed to every picker dialog, where the value 2 selects a different province request.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_devide);
		init();
	}

	private void init() {
		// Defaults to 1 when the caller sends no type.
		type = getIntent().getIntExtra("type", 1);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("编辑收货地址");
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText("设为默认");

		tv_province = (TextView) findViewById(R.id.tv_province);
		// The starting selection comes from the caller, so save can succeed without any picker
		// being reopened.
		pname = getIntent().getStringExtra("pname");
		cname = getIntent().getStringExtra("cname");
		arename = getIntent().getStringExtra("aname");
		province_id = getIntent().getStringExtra("province_id");
		city_id = getIntent().getStringExtra("city_id");
		area_id = getIntent().getStringExtra("area_id");
		tv_province.setText(pname);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setText(cname);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setText(arename);

		strAddress = getIntent().getStringExtra("strAddress");
		etAddress = (EditText) findViewById(R.id.et_address);
		etAddress.setText(strAddress);
		// Puts the cursor after the prefilled text; the same is done for the phone and contact
		// fields below.
		etAddress.setSelection(strAddress.length());
		strPhoneNum = getIntent().getStringExtra("strPhoneNum");
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		etPhoneNum.setText(strPhoneNum);
		etPhoneNum.setSelection(strPhoneNum.length());
		strContactName = getIntent().getStringExtra("strContactName");
		etContactName = (EditText) findViewById(R.id.et_contact_name);
		etContactName.setText(strContactName);
		etContactName.setSelection(strContactName.length());
		tvRight.setOnClickListener(this);

		findViewById(R.id.linear_province).setOnClickListener(this);
		findViewById(R.id.linear_city).setOnClickListener(this);
		findViewById(R.id.linear_area).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// An empty city or area id falls back to the province id. The fields themselves stay
			// empty, so the pickers still ask for a city before the area.
			// Keeps the default flag passed in under "isdeault" (0 when absent). The title-bar
			// button below always sends 1.
			save(city_id.equals("") ? province_id : city_id, area_id.equals("") ? province_id : area_id, getIntent().getIntExtra("isdeault", 0));
			break;

		case R.id.linear_province: // 选择省份
			getProviceDialog();
			break;
		case R.id.linear_city: // 选择城市
			// The city list is fetched by province id, so a province has to be chosen first.
			if (!province_id.equals("")) {
				getCityDialog();
			} else {
				DialogUtil.showSureAlert(mContext, "请您先选择所在省份");
			}
			break;
		case R.id.linear_area: // 选择地区
			// The area list is fetched by city id, so a city has to be chosen first.
			if (!city_id.equals("")) {
				getAreaDialog();
			} else {
				DialogUtil.showSureAlert(mContext, "请您先选择所在城市");
			}
			break;
		case R.id.tv_right:
			save(city_id.equals("") ? province_id : city_id, area_id.equals("") ? province_id : area_id, 1);
			break;
		default:
			break;
		}
	}

	// 改变地址列表
	private void getProviceDialog() {
		// A new dialog is built on each tap instead of being kept in a field, so no wheel state
		// carries over between picks.
		GetProvinceCityAreaDialog_Devide d = new GetProvinceCityAreaDialog_Devide(
				mContext, type,
				new GetProvinceCityAreaDialog_Devide.OnSelectPCADevideListener() {

					@Override
					public void onSelectPCADevide(String name, String adrr_id) {
						// A new province voids the old city and area, so both names and ids are
						// cleared; the city and area pickers then stay blocked until new choices
						// are made.
						pname = name;
						cname = "";
						arename = "";
						province_id = adrr_id;
						city_id = "";
						area_id = "";
						tv_province.setText(pname);
						tv_city.setText(cname);
						tv_area.setText(arename);
					}
				});
		d.showProvince(province_id);
	}

	private void getCityDialog() {
		GetProvinceCityAreaDialog_Devide d = new GetProvinceCityAreaDialog_Devide(
				mContext, type,
				new GetProvinceCityAreaDialog_Devide.OnSelectPCADevideListener() {

					@Override
					public void onSelectPCADevide(String name, String adrr_id) {
						// Keeps the province but clears the area, which belonged to the previous
						// city.
						cname = name;
						arename = "";
						city_id = adrr_id;
						area_id = "";
						tv_province.setText(pname);
						tv_city.setText(cname);
						tv_area.setText(arename);
					}
				});
		d.showCity(province_id);
	}

	private void getAreaDialog() {
		GetProvinceCityAreaDialog_Devide d = new GetProvinceCityAreaDialog_Devide(
				mContext, type,
				new GetProvinceCityAreaDialog_Devide.OnSelectPCADevideListener() {

					@Override
					public void onSelectPCADevide(String name, String adrr_id) {
						arename = name;
						area_id = adrr_id;
						tv_province.setText(pname);
						tv_city.setText(cname);
						tv_area.setText(arename);
					}
				});
		d.showArea(city_id);
	}

	/**
	 * The city_id and area_id parameters hide the fields of the same name; onClick passes the
	 * province id in place of an empty one. The checks run in order, and the first one that fails
	 * shows a toast and stops.
	 */
	private void save(final String city_id, final String area_id,
			final int is_default) {
		final String contact_id = getIntent().getStringExtra("contact_id");
		final String zoneString = pname + cname + arename;
		final String address = etAddress.getText().toString().trim();
		final String phoneNum = etPhoneNum.getText().toString().trim();
		final String contactName = etContactName.getText().toString().trim();

		if (pname.equals("")) {
			showCustomToast("请选择所在省份");
		} else if (cname.equals("") && !province_id.equals("710000")
				&& !province_id.equals("810000") && !province_id.equals("820000")) {
			// City may stay empty only for the three province ids listed in the condition; for any
			// other id an empty city name stops here, and the area check below works the same way.
			showCustomToast("请选择所在城市");
		} else if (arename.equals("") && !province_id.equals("710000")
				&& !province_id.equals("810000") && !province_id.equals("820000")) {
			showCustomToast("请选择所在地区");
		} else if (address.equals("")) {
			showCustomToast("请输入详细地址");
		} else if (phoneNum.equals("")) {
			showCustomToast("请输入联系电话");
		} else if (!Utils.isTelNumber(phoneNum)) {
			showCustomToast("请输入合理的11位手机号码");
		} else if (contactName.equals("")) {
			showCustomToast("请输入联系人");
		} else { // 二次确认地址提交
			// The names are joined without a separator, so province A, city B and area C give
			// "ABC"; for the listed province ids the city and area may be empty, which leaves just
			// the province name.
			final String zoneString_final = pname + cname + arename;
			SureAddressPop onPop = new SureAddressPop(mContext);
			onPop.showPopupWindow(etContactName.getText().toString().trim(),
					etPhoneNum.getText().toString().trim(), pname + cname
							+ arename, etAddress.getText().toString().trim(),
					new SureAddressPop.OnSelectId() {

						@Override
						public void onChange() {
							// Runs only when the user confirms in the popup; the "edit" action and
							// contact_id from the intent tell the server which address to change.
							AddressPresenter.editAddress(mContext, "edit",
									contact_id, zoneString_final, address,
									phoneNum, contactName, city_id, area_id,
									is_default,
									new AddressInterface.AddressRequest<AddressInfo>() {

										@Override
										public void onSuccess(int code,
												List<AddressInfo> list) {
											// Closes the screen on success; the returned list is
											// not read.
											finish();
										}

										@Override
										public void onFailure(int code,
												String info) {
											showCustomToast(info);
										}

										@Override
										public void onComplete() {
											dismissLoadingDialog();
										}
									});
						}

						@Override
						public void dismiss() {
							// Closing the popup without confirming also hides any loading dialog.
							dismissLoadingDialog();
						}
					});
		}
	}
}
