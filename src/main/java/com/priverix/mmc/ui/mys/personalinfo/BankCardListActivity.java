/*
 * Lists the user's bound bank cards, fetched through MysInfoPresenter.getBanklist, and has two
 * roles chosen by the isManageBank extra. With 0, a tapped card goes back to the caller with
 * result code 2 and its details as extras; otherwise the tap opens BankDetailActivity. The add
 * link opens BindBankCardActivity. When either child screen finishes with result 1, the list is
 * fetched again.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface;
import com.priverix.mmc.ui.mys.presenter.MysInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class BankCardListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lvBankCard;
	private BankCardListAdapter adapter;
	private List<BankCardListInfo> list;
	private TextView tv_show_alert, tv_right;
	// 管理银行卡：isManageBank = 1 /选择银行卡 为0
	private int isManageBank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_list);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("管理银行卡");
		lvBankCard = (ListView) findViewById(R.id.lv_bank_card);
		// The list field is still null here, so the adapter starts from its own empty list until
		// the fetch fills it.
		adapter = new BankCardListAdapter(mContext, list);
		lvBankCard.setAdapter(adapter);
		tv_show_alert = (TextView) findViewById(R.id.tv_show_alert);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("添加");
		tv_right.setOnClickListener(this);
		isManageBank = getIntent().getIntExtra("isManageBank", 0);
		lvBankCard.setOnItemClickListener(this);
		getBankList();
	}

	private void getBankList() {
		MysInfoPresenter.getBanklist(mContext, "act=status",
				new MysInfoInterface.MysInfoRequest() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int code, Object objectInfos) {
						if (code == 1) {
							ArrayList<BankCardListInfo> list = (ArrayList<BankCardListInfo>) objectInfos;
							// An empty result hides the list and shows the alert text; the adapter
							// itself is not updated in that branch.
							if (list.size() == 0) {
								lvBankCard.setVisibility(View.GONE);
								tv_show_alert.setVisibility(View.VISIBLE);
							} else {
								lvBankCard.setVisibility(View.VISIBLE);
								tv_show_alert.setVisibility(View.GONE);
								adapter.add(list);
							}

						} else {
							// When code is not 1, the callback's objectInfos is expected to be the
							// message string, not a list.
							String info = (String) objectInfos;
							showCustomToast(info);
						}
					}

					@Override
					public void onFailure(String info) {
						showCustomToast(info);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Intent bankcard = new Intent(mContext, BindBankCardActivity.class);
			startActivityForResult(bankcard, 1);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BankCardListInfo info = adapter.getItem(position);
		Intent data = new Intent();
		data.putExtra("img_url", info.getImgUrl());
		data.putExtra("bank_id", info.getBankId());
		data.putExtra("bank_name", info.getBankName());
		data.putExtra("bank_weihao", info.getBankWeihao());
		data.putExtra("user_name", info.getBank_user_name());
		// Selection mode is 0, which is also the default when the extra is absent. It returns the
		// card with result 2, so the caller can tell a chosen card apart from other results.
		if (isManageBank == 0) {
			setResult(2, data);
			finish();
		} else {
			// The same Intent and its extras are reused to open the detail screen, under request
			// code 1.
			data.setClass(mContext, BankDetailActivity.class);
			startActivityForResult(data, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			// BindBankCardActivity and BankDetailActivity both set result 1 on success, so a new
			// binding and an unbinding both cause this reload.
			if (resultCode == 1) {
				// 绑定成功跳转回来，刷新页面
				getBankList();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
