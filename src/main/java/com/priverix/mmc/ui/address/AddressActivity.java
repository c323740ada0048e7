/*
 * Lists the member's contacts from AddressPresenter.getAddressList in an AddressDevideAdapter,
 * marking the one whose id came in contact_id. The add button opens AddAddressDevideActivity for a
 * result, and any return to this screen loads the list again. Row taps answer only when the screen
 * was opened with canselect. They then return the contact's fields as result 1 and close.
 */
package com.priverix.mmc.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.address.devideAddr.AddAddressDevideActivity;
import com.priverix.mmc.ui.address.devideAddr.AddressDevideAdapter;

import java.util.List;

/**
 * The member's address book. Opened with "canselect" (from the order screen), a tapped row is returned
 * as result 1; "contact_id" marks the address in use.
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private AddressDevideAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		((TextView) findViewById(R.id.tv_title)).setText("收货地址");
		adapter = new AddressDevideAdapter(this);
		ListView lv = (ListView) findViewById(R.id.lv_address);
		lv.setAdapter(adapter);
		// Without canselect no item listener is set, so the rows take no taps here.
		if (getIntent().getBooleanExtra("canselect", false)) {
			lv.setOnItemClickListener(this);
		}
		findViewById(R.id.btn_add).setOnClickListener(this);
		load();
	}

	private void load() {
		AddressPresenter.getAddressList(this, new AddressInterface.AddressRequest<AddressInfo>() {
			@Override
			public void onSuccess(int code, List<AddressInfo> list) {
				// An empty id is passed when none was given, so the adapter never gets null.
				String contact_id = getIntent().getStringExtra("contact_id");
				adapter.add(list, contact_id != null ? contact_id : "");
			}

			@Override
			public void onFailure(int code, String msg) {
				showCustomToast(msg);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Opened for an order, new addresses are limited to the supported regions (type 2).
		Intent intent = new Intent(this, AddAddressDevideActivity.class);
		// Only to equal to "address" chooses 2; any other value, or no extra, gives 1.
		intent.putExtra("type", "address".equals(getIntent().getStringExtra("to")) ? 2 : 1);
		// Request code 3. onActivityResult loads the list again whatever the result.
		startActivityForResult(intent, 3);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressInfo info = adapter.getItem(position);
		Intent data = new Intent();
		data.putExtra("contact_id", info.getContact_id());
		data.putExtra("contact_name", info.getContactName());
		data.putExtra("address", info.getAddress());
		data.putExtra("area_name", info.getArea_name());
		data.putExtra("area_id", info.getArea_id());
		data.putExtra("city_id", info.getCity_id());
		data.putExtra("phone_num", info.getPhoneNum());
		// Tags the result with this screen as its source.
		data.putExtra("from", "address");
		setResult(1, data);
		finish();
	}

	/** Back from adding (3) or from a row's edit (2): the list is loaded again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither code is checked, so a cancelled add also loads the list again.
		load();
	}
}
