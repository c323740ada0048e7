/*
 * Collects a new delivery address. The user picks province, city and area in that order through
 * three picker dialogs, then types the detail address, phone and contact name. The picked names
 * and ids live in shared fields, and each picker callback clears the levels below the one it sets,
 * so a lower level never belongs to an earlier choice. Save validates the input, then shows a
 * loading dialog and a SureAddressPop confirmation. AddressPresenter.addAddress is called only on
 * confirm, and success closes the activity.
 */
package com.priverix.mmc.ui.address.devideAddr;

import android.os.Bundle;
import android.util.SparseArray;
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

import java.util.ArrayList;
import java.util.List;

//新增收货地址
public class AddAddressDevideActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle, tvRight;
	private EditText etAddress, etPhoneNum, etContactName;
	/**
	 * Read from the launching intent, with 1 when the extra is absent, and passed to every picker
	 * dialog.
	 */
	private int type;

	private TextView tv_province, tv_city, tv_area;

	SparseArray<ArrayList<AddressInfo>> provinceMap, cityMap, areaMap;

	/**
	 * An empty id or name means that level has not been chosen yet; onClick and save both test for
	 * this.
	 */
	private String province_id = new String();
	private String city_id = new String();
	private String area_id = new String();
	private String pname = new String();
	private String cname = new String();
	private String arename = new String();
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_devide);
		init();
	}

	private void init() {
		type = getIntent().getIntExtra("type", 1);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("新增收货地址");
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText("设为默认");
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_area = (TextView) findViewById(R.id.tv_area);
		etAddress = (EditText) findViewById(R.id.et_address);
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		etContactName = (EditText) findViewById(R.id.et_contact_name);
		
		findViewById(R.id.linear_province).setOnClickListener(this);
		findViewById(R.id.linear_city).setOnClickListener(this);
		findViewById(R.id.linear_area).setOnClickListener(this);
		tvRight.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_province:// 省
			getProviceDialog();
			break;
		case R.id.linear_city:// 市
			// A city can be picked only once a province id is set, and the area case below
			// likewise needs a city id.
			if (!province_id.equals("")) {
				getCityDialog();
			} else {
				DialogUtil.showSureAlert(mContext, "请您先选择所在省份");
			}
			break;
		case R.id.linear_area:// 县
			if (!city_id.equals("")) {
				getAreaDialog();
			} else {
				DialogUtil.showSureAlert(mContext, "请您先选择所在城市");
			}
			break;
		case R.id.btn_save:
			// An empty city or area id is sent as the province id; the fields themselves stay
			// empty, so the pickers still ask for a city before the area.
			save(city_id.equals("") ? province_id : city_id, area_id.equals("") ? province_id : area_id, 0);
			break;
		// The header button saves the same way as btn_save, but with is_default 1 instead of 0.
		case R.id.tv_right:
			save(city_id.equals("") ? province_id : city_id, area_id.equals("") ? province_id : area_id, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化省份的dialog
	 */
	private void getProviceDialog() {
		GetProvinceCityAreaDialog_Devide onPop = new GetProvinceCityAreaDialog_Devide(mContext, type, new GetProvinceCityAreaDialog_Devide.OnSelectPCADevideListener() {
			@Override
			public void onSelectPCADevide(String name, String adrr_id) {
				// A new province clears the city and area names and ids, so save asks for them
				// again.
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
		// The picker receives the currently chosen province id, which is empty on first use.
		onPop.showProvince(province_id);
	}

	/**
	 * 初始化城市的dialog
	 */
	private void getCityDialog() {
		GetProvinceCityAreaDialog_Devide onPop = new GetProvinceCityAreaDialog_Devide(mContext, type, new GetProvinceCityAreaDialog_Devide.OnSelectPCADevideListener() {
			@Override
			public void onSelectPCADevide(String name, String adrr_id) {
				// Picking a city keeps the province, clears the area name and id, and refreshes
				// all three labels.
				cname = name;
				arename = "";
				city_id = adrr_id;
				area_id = "";
				tv_province.setText(pname);
				tv_city.setText(cname);
				tv_area.setText(arename);
			}
		});
		onPop.showCity(province_id);
	}

	private void getAreaDialog() {
		GetProvinceCityAreaDialog_Devide onPop = new GetProvinceCityAreaDialog_Devide(mContext, type, new GetProvinceCityAreaDialog_Devide.OnSelectPCADevideListener() {
			@Override
			public void onSelectPCADevide(String name, String adrr_id) {
				arename = name;
				area_id = adrr_id;
				tv_province.setText(pname);
				tv_city.setText(cname);
				tv_area.setText(arename);
			}
		});
		// The area picker is given the chosen city id, which onClick has already checked is not
		// empty.
		onPop.showArea(city_id);
	}




	/**
	 * The city_id and area_id parameters shadow the fields and carry the values computed in
	 * onClick, which may be the province id. The checks below still read the fields. Checks run in
	 * order, and the first failure shows a toast and stops.
	 */
	private void save(final String city_id, final String area_id, final int is_default) {

		// The zone text is the three names joined with no separator, so an unpicked city or area
		// adds nothing.
		final String strZone = pname + cname + arename;
		final String strAddress = etAddress.getText().toString().trim();
		final String strPhoneNum = etPhoneNum.getText().toString().trim();
		final String strContactName = etContactName.getText().toString().trim();
		if (pname.equals("")) {
			showCustomToast("请选择所在省份");
		} else if (cname.equals("") && !province_id.equals("710000") && !province_id.equals("810000") && !province_id.equals("820000")) {
			showCustomToast("请选择所在城市");
		} else if (arename.equals("") && !province_id.equals("710000") && !province_id.equals("810000") && !province_id.equals("820000")) {
			showCustomToast("请选择所在地区");
		} else if (strAddress.equals("")) {
			showCustomToast("请输入详细地址");
		} else if (strPhoneNum.equals("")) {
			showCustomToast("请输入联系电话");
		} else if (strPhoneNum.substring(0, 1).equals("1") && !Utils.isTelNumber(strPhoneNum)) {
			showCustomToast("请输入合理的11位手机号码");
		} else if (strContactName.equals("")) {
			showCustomToast("请输入联系人");
		} else {
			// The loading dialog stays up while the confirmation is open. Cancel closes it through
			// dismiss, while confirm leaves it up until the request's onComplete.
			showLoadingDialog("请稍候...");

			SureAddressPop onPop=new SureAddressPop(mContext);
			onPop.showPopupWindow(etContactName.getText().toString().trim(),
					etPhoneNum.getText().toString().trim(),pname + cname + arename,
					etAddress.getText().toString().trim(), new SureAddressPop.OnSelectId() {
						@Override
						public void onChange() {
							AddressPresenter.addAddress(mContext,"add",strZone,strAddress,strPhoneNum,strContactName,city_id, area_id, is_default, new AddressInterface.AddressRequest<AddressInfo>() {
								@Override
								public void onSuccess(int code, List<AddressInfo> list) {
									finish();
								}

								@Override
								public void onFailure(int code, String info) {
									// On failure the activity stays open with the form intact and
									// the message shown.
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
							dismissLoadingDialog();
						}
					});


		}
	}
}
