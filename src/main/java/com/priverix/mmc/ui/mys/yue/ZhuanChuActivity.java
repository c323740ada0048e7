/*
 * Runs a withdrawal form whose "into" extra picks between a "zhifubao" account and a bank card.
 * initView looks up the views, colours the description prefixes and calls getStatus, which loads
 * the bound account, the minimum amount, the hint and a list of red-packet rows that are picked
 * one at a time through setSingleChecked. If no account is bound, it starts a binding screen for
 * request code 1. The two check buttons pass through preWork's validation and a pay-password
 * dialog before Params builds the query that withdraw sends. The join-check button skips both
 * steps. A successful withdrawal sets result 1 and finishes.
 */
package com.priverix.mmc.ui.mys.yue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.DialogUtil;
import com.priverix.mmc.ui.login.EditPayPasswordActivity;
import com.priverix.mmc.ui.mys.info.StatusInfo;
import com.priverix.mmc.ui.mys.personalinfo.AddAlipayActivity;
import com.priverix.mmc.ui.mys.personalinfo.BankCardListActivity;
import com.priverix.mmc.ui.mys.personalinfo.BindBankCardActivity;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface;
import com.priverix.mmc.ui.mys.presenter.MysInfoPresenter;
import com.priverix.mmc.ui.mys.redpackets.RedPacketsInfo;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ZhuanChuActivity
 * @Description:转出
 * 
 */
public class ZhuanChuActivity extends BaseActivity implements OnClickListener {

	private View liner_bankInfo;
	private EditText et_money;
	private TextView tv_bank_name, tv_bank_tail, tv_remark;
	/**
	 * Stays empty until getStatus or a picked card fills it, and preWork refuses to go on while it
	 * is empty.
	 */
	private String bank_id = new String();
	/**
	 * Stays 0 until the status reply sets it, so before that only the zero check in preWork limits
	 * the amount.
	 */
	private double minMoney = 0;
	private LinearLayout liner;
	private String into = "";
	private View tv_withdraw_check, tv_finish_withdraw_check;
	private ImageView iv_arrow, img_bank;
	private TextView tv_desc1, tv_desc2, tv_desc3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_chu);
		into = getIntent().getStringExtra("into");
		// Only "zhifubao" picks the account layout; "bank" or any other value picks the bank
		// layout.
		if (into.equals("zhifubao"))
			initAlipay();
		else
			initBank();

	}

	private void initAlipay() {
		initView();
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现到支付宝");
		// In this mode the bank row gets no click listener, so the card picker cannot be opened.
		setGone(tv_bank_tail, iv_arrow);
	}

	private void initBank() {
		initView();
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现到银行卡");
		setVisible(tv_bank_tail, iv_arrow);
		// Only bank mode makes the row open BankCardListActivity.
		liner_bankInfo.setOnClickListener(this);
	}

	private void initView() {
		liner = (LinearLayout) findViewById(R.id.liner);
		liner_bankInfo = findViewById(R.id.liner_bankInfo);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_bank_tail = (TextView) findViewById(R.id.tv_bank_tail);
		tv_finish_withdraw_check = findViewById(R.id.tv_finish_withdraw_check);
		tv_finish_withdraw_check.setOnClickListener(this);
		findViewById(R.id.tv_join_check).setOnClickListener(this);
		tv_withdraw_check = findViewById(R.id.tv_withdraw_check);
		tv_withdraw_check.setOnClickListener(this);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		img_bank = (ImageView) findViewById(R.id.img_bank);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		tv_desc1 = (TextView) findViewById(R.id.tv_desc1);
		tv_desc2 = (TextView) findViewById(R.id.tv_desc2);
		tv_desc3 = (TextView) findViewById(R.id.tv_desc3);
		// Runs on the layout's preset texts, so it must come after the lookups and before any code
		// changes those texts.
		setTextColor(tv_desc1, tv_desc2, tv_desc3);
		getStatus();
	}

	private void setTextColor(final TextView... tv) {
		for (int i = 0; i < tv.length; i++) {
			String str = tv[i].getText().toString();
			SpannableStringBuilder style = new SpannableStringBuilder(str);// 设置样式
			// Covers the text before the first colon plus the colon itself. For example,
			// "Note:abc" splits to "Note", giving fstart 5, so indices 0 to 4 ("Note:") turn red.
			int fstart = str.split(":")[0].length() + 1;
			// 冒号及其前面的文字标红
			style.setSpan(new ForegroundColorSpan(Color.RED), 0, fstart,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv[i].setText(style);
		}
	}

	private void preWork(final String act, final int Viewid) {
		// Checks run in order: bound account, non-empty amount, number format, minimum, zero,
		// decimals, then the multiple of 100. Only the first failure is toasted.
		String money = et_money.getText().toString().trim();
		if (this.bank_id.equals("")) {
			showCustomToast("请绑定银行卡");
		} else if (money.equals("")) {
			showCustomToast("请输入转出金额");
		} else if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
			// e.g. a lone "." that Double.valueOf cannot read
			showCustomToast("请输入正确的转出金额");
		} else if (Double.valueOf(money) < minMoney) {
			showCustomToast("提现金额不能少于" + Utils.getPrice2(minMoney) + "元");
		} else if (Double.valueOf(money) == 0) {
			// Reached only when minMoney is 0 or less. For example, with minMoney 0, the input
			// "0.00" passes the minimum check and stops here.
			showCustomToast("提现金额必须大于" + Utils.getPrice2(minMoney) + "元");
		} else {
			// "12.345" splits to ["12","345"] and is rejected for three decimals. "12." splits to
			// ["12"] because trailing empty parts are dropped, so it passes.
			String[] str = money.split("\\.");
			if (str.length == 2 && str[1].length() > 2) {
				showCustomToast("最多只支持两位小数");
			} else if (Viewid == R.id.tv_withdraw_check
					&& Double.valueOf(money) % 100 != 0) {
				// Applies only to the plain withdraw button. For example, 250 leaves 50 and is
				// rejected, while 300 passes. The finish button skips this rule.
				showCustomToast("提现金额必须为100的倍数");
			} else
				DialogUtil.showPayDialog(mContext, new DialogUtil.Pay() {
					@Override
					public void surePay(String password, Dialog dialog) {
						// An empty password keeps the dialog open and only shows a toast.
						if (!password.equals("")) {
							dialog.cancel();
							withdraw(Params(password, act, Viewid));
						} else
							showCustomToast("请输入支付密码");
					}

					@Override
					public void toModifyPwdAcitivity() {
						Intent intent = new Intent();
						intent.setClass(mContext, EditPayPasswordActivity.class);
						startActivity(intent);
					}
				});

		}

	}

	private void getStatus() {
		showLoadingDialog("请稍候...");
		String params = "";
		// The type value mirrors the one Params later sends, so status and withdrawal refer to the
		// same kind of account.
		if (into.equals("zhifubao"))
			params = "type=zhifubao&act=status";
		else
			params = "type=&act=status";
		MysInfoPresenter.getStatus(mContext, params, new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onSuccess(int code, Object objectInfos) {
				dismissLoadingDialog();
				if (code == 1) {
					StatusInfo statusInfo = (StatusInfo) objectInfos;
					// A value of 1 means an account is bound; anything else sends the user to a
					// binding screen.
					if (statusInfo.getIs_already_bind_bank() == 1) {

						ImageLoader.getInstance().displayImage(
								statusInfo.getImg_bank_url(), img_bank);
						minMoney = statusInfo.getTixian_min_money();
						bank_id = statusInfo.getBank_id();
						// An empty or "zhifubao" into shows the account name from tail. Bank mode
						// shows the bank name and the last four characters of tail; for example,
						// "6222001234" gives "1234".
						if (into.equals("") || into.equals("zhifubao"))
							tv_bank_name.setText("帐户名：" + statusInfo.getTail());
						else {
							tv_bank_name.setText(statusInfo.getBank_name());
							int lenth = statusInfo.getTail().length();
							tv_bank_tail.setText("尾号"
									+ statusInfo.getTail().substring(
											lenth - 4, lenth) + "储蓄卡");
						}
						tv_remark.setText(statusInfo.getPrompt_info());
						et_money.setHint("请输入提现金额(最大"
								+ Utils.getPrice2(statusInfo.getTixian_max_money())
								+ "元)");

						// Each red packet becomes an inflated row. Both of its clickable parts are
						// tagged with the index k, and the row itself is tagged with its
						// RedPacketsInfo, so Params can read quan_id from viewList by the selected
						// index.
						for (int k = 0; k < statusInfo.getList().size(); k++) {
							RedPacketsInfo redPacInfo = statusInfo.getList()
									.get(k);
							View view = View.inflate(mContext,
									R.layout.zhuanchu_item, null);
							ImageView img_pic = (ImageView) view
									.findViewById(R.id.img_pic);
							ImageLoader.getInstance().displayImage(
									redPacInfo.pic_url, img_pic);
							TextView tv_name = (TextView) view
									.findViewById(R.id.tv_name);
							tv_name.setText(redPacInfo.name);
							ImageView img_ischeck = (ImageView) view
									.findViewById(R.id.img_ischeck);
							img_ischeck.setOnClickListener(ZhuanChuActivity.this);
							img_ischeck.setTag(k);
							View liner_click = view
									.findViewById(R.id.liner_click);
							liner_click.setOnClickListener(ZhuanChuActivity.this);
							liner_click.setTag(k);
							view.setTag(redPacInfo);
							liner.addView(view);
							viewList.add(view);
						}

					} else {
						// Both binding screens use request code 1. A result of 1 reloads the
						// status, and most other results close this screen (see onActivityResult).
						if (into.equals("") || into.equals("zhifubao")) {
							Intent intent = new Intent();
							intent.setClass(mContext, AddAlipayActivity.class);
							startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, BindBankCardActivity.class);
							startActivityForResult(intent, 1);
						}
					}

					// The finish button and the first description depend on is_tc being "1",
					// whether or not an account is bound.
					if (statusInfo.getIs_tc() != null
							&& statusInfo.getIs_tc().equals("1")) {
						tv_finish_withdraw_check.setVisibility(View.VISIBLE);
						tv_desc1.setVisibility(View.VISIBLE);
					} else {
						tv_finish_withdraw_check.setVisibility(View.GONE);
						tv_desc1.setVisibility(View.GONE);
					}
				} else {
					String info = (String) objectInfos;
					showCustomToast(info);
				}
			}

			@Override
			public void onFailure(String info) {
				dismissLoadingDialog();
				showCustomToast(info);
			}
		});
	}

	/**
	 * Rows are appended in the same order as liner's children, so a row's index here equals the
	 * tag on its checkbox and click area.
	 */
	ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * A value of -1 means no red packet is picked, and Params then leaves out quan_id.
	 */
	private int select_index = -1;

	/**
	 * Tapping the picked row again clears the choice. For example, with select_index 2, tapping 2
	 * sets it to -1 and all boxes show unchecked; tapping 1 instead selects 1 and unchecks the
	 * rest.
	 */
	private void setSingleChecked(final int position) {
		for (int i = 0; i < viewList.size(); i++) {
			if (i == position) {
				if (select_index == position) {
					// 相同则取消选择
					select_index = -1;
					((ImageView) viewList.get(i).findViewById(R.id.img_ischeck))
							.setImageResource(R.drawable.cbx_unchecked2);
				} else {
					select_index = position;
					((ImageView) viewList.get(i).findViewById(R.id.img_ischeck))
							.setImageResource(R.drawable.cbx_checked2);
				}
			} else {
				((ImageView) viewList.get(i).findViewById(R.id.img_ischeck))
						.setImageResource(R.drawable.cbx_unchecked2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ischeck:
			// The tag is the row index set in getStatus.
			int position1 = (Integer) v.getTag();
			setSingleChecked(position1);
			break;
		case R.id.liner_bankInfo:
			Intent intent = new Intent();
			// The handler reads a result code of 2 from this launch as a chosen card, whose
			// details arrive in the extras.
			intent.putExtra("isManageBank", 0);
			intent.setClass(mContext, BankCardListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_withdraw_check:
			preWork("tixian", R.id.tv_withdraw_check);
			break;
		case R.id.tv_finish_withdraw_check:
			preWork("tixian", R.id.tv_finish_withdraw_check);
			break;
		case R.id.tv_join_check:
			// Sends straight away with an empty password, without amount checks or the password
			// dialog.
			withdraw(Params("", "tixian", R.id.tv_join_check));
			break;
		case R.id.liner_click:
			int position = (Integer) v.getTag();
			setSingleChecked(position);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a query such as "type=&act=tixian&bind_id=B&money=300&pay_password=P". It appends
	 * "&quan_id=" when a packet is picked and "&is_tc=1" when the finish button was used. The
	 * amount is re-read from the field at call time.
	 */
	private String Params(String password, String act, int viewid) {
		StringBuffer params = new StringBuffer();
		if (into.equals("zhifubao"))
			params.append("type=zhifubao");
		else
			params.append("type=");
		params.append("&act=" + act);
		params.append("&bind_id=");
		params.append(bank_id);
		params.append("&money=");
		params.append(et_money.getText().toString().trim());
		params.append("&pay_password=");
		params.append(password);
		if (select_index != -1) {
			params.append("&quan_id=");
			Log.e("", "" + select_index);
			// The row's tag holds the RedPacketsInfo set in getStatus.
			RedPacketsInfo redPacInfo = (RedPacketsInfo) viewList.get(
					select_index).getTag();
			params.append(redPacInfo.quan_id);
		}

		if (viewid == R.id.tv_finish_withdraw_check) {
			params.append("&is_tc=");
			params.append("1");
		}
		return params.toString();
	}

	// 开始提现
	private void withdraw(final String params) {

		showLoadingDialog("请稍候...");
		// Every onSuccess reply is treated as a String message. It then sets result 1, which makes
		// YuEActivity reload the balance, and closes this screen.
		MysInfoPresenter.Withdraw(mContext, params, new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onSuccess(int code, Object objectInfos) {
				dismissLoadingDialog();
				String info = (String) objectInfos;
				showCustomToast(info);
				setResult(1);
				finish();
			}

			@Override
			public void onFailure(String info) {
				// On failure the screen stays open and shows an alert, so the user can retry.
				DialogUtil.showSureAlert(mContext, info);
				dismissLoadingDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 1: result 1 reloads the status, and result 2 applies the chosen card's
		// image, id, name and last digits from the extras. Any other result, such as backing out
		// of a binding screen, finishes this screen.
		switch (requestCode) {
		case 1:
			if (resultCode == 1)
				getStatus();
			else if (resultCode == 2) {
				ImageLoader.getInstance().displayImage(
						data.getStringExtra("img_url"), img_bank);
				bank_id = data.getStringExtra("bank_id");
				tv_bank_name.setText(data.getStringExtra("bank_name"));
				tv_bank_tail.setText("尾号"
						+ data.getStringExtra("bank_weihao") + "储蓄卡");
			} else
				finish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
