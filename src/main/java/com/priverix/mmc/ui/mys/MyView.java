/*
 * Builds a profile panel that inflates its own layout, shows the session's user name, and turns
 * taps on its rows into activity launches through one shared onClick. Server data arrives only
 * when a caller invokes onRefresh. That call asks MysInfoPresenter for the profile and, on success
 * code 1, fills the text views, loads the avatar and sets the badge icons. It also caches the
 * invite code, avatar URL, name, distributor flag and service phone in fields. onClick reads those
 * cached fields, so until a refresh succeeds the invite row only shows a toast and the settings
 * screen receives no phone.
 */
package com.priverix.mmc.ui.mys;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.widget.XCRoundImageView;
import com.priverix.mmc.ui.mys.bill.BillActivity;
import com.priverix.mmc.ui.mys.distributorinvite.DistributorInviteActivity;
import com.priverix.mmc.ui.mys.info.MysInfo;
import com.priverix.mmc.ui.mys.level.LevelActivity;
import com.priverix.mmc.ui.mys.mydistributor.MyDistributorActivity2;
import com.priverix.mmc.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface;
import com.priverix.mmc.ui.mys.presenter.MysInfoPresenter;
import com.priverix.mmc.ui.mys.redpackets.RedPacketsActivity;
import com.priverix.mmc.ui.mys.setting.SettingActivity;
import com.priverix.mmc.ui.mys.yue.YuEActivity;
import com.priverix.mmc.ui.order.OrderActivity;
import com.priverix.mmc.ui.shoppingcar.ShoppingCarActivity;

public class MyView extends LinearLayout implements View.OnClickListener {
	private TextView tv_user;
	private TextView tv_mywallet, tv_order_num, tv_mygroup, tv_cart_num,
			tv_curr_level, tv_remian_money, tv_my_red_packets_num;
	/**
	 * Invite code, avatar URL and name are cached from the last successful refresh so the invite
	 * screen can be opened with them.
	 */
	private String yaoqingma = new String();// 邀请码
	private String user_avatar = new String();
	private String user_name = new String();
	/**
	 * Starts false, so the invite row refuses until a refresh reports the user as a distributor.
	 */
	Boolean is_in = false;// 是不是分销商
	private XCRoundImageView iv_portrait;
	private Context mContext;
	/** 客服电话 */
	private String custom_service_phone;

	public MyView(Context context) {
		super(context);
		mContext=context;
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout, which is why init can find them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.view_my, this);
		// Must come after inflation, since every lookup in init depends on the inflated children.
		init();
	}

	private void init() {
		tv_user = (TextView) findViewById(R.id.tv_user);
		// Shows the session's stored name until a refresh replaces it with the server's user name.
		tv_user.setText(Session.get(mContext).getUsername());
		iv_portrait = (XCRoundImageView) findViewById(R.id.iv_portrait);
		iv_portrait.setOnClickListener(this);
		tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_curr_level = (TextView) findViewById(R.id.tv_curr_level);
		tv_mywallet = (TextView) findViewById(R.id.tv_mywallet);
		tv_mygroup = (TextView) findViewById(R.id.tv_mygroup);
		tv_remian_money = (TextView) findViewById(R.id.tv_remian_money);
		tv_my_red_packets_num = (TextView) findViewById(R.id.tv_my_red_packets_num);
		// Every row routes to the single onClick below, which switches on the view id, so a new
		// row needs both a listener here and a case there.
		findViewById(R.id.linear_cart).setOnClickListener(this);
		findViewById(R.id.linear_current_level).setOnClickListener(this);
		findViewById(R.id.tv_fenxiaoshang_invite).setOnClickListener(this);
		findViewById(R.id.linear_my_order).setOnClickListener(this);
		findViewById(R.id.linear_my_wallet).setOnClickListener(this);
		findViewById(R.id.linear_setting).setOnClickListener(this);
		findViewById(R.id.linear_my_group).setOnClickListener(this);
		findViewById(R.id.tv_bill).setOnClickListener(this);
		findViewById(R.id.linear_my_red_packets).setOnClickListener(this);
	}

	/**
	 * 初始化用户基本信息
	 */
	private void initMyInfo() {
		// The request completes later through the callback, so the views and cached fields change
		// only inside onSuccess.
		MysInfoPresenter.getMysInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {

			@Override
			public void onSuccess(int code, Object objectInfos) {
				// Code 1 means the payload is a MysInfo; any other code carries a message String
				// that is shown as a toast instead.
				if (code == 1) {
					MysInfo info = (MysInfo) objectInfos;
					ImageLoader.getInstance().displayImage(info.user_avatar,
							iv_portrait);
					tv_user.setText(info.user_name);
					tv_remian_money.setText(info.income_txt);
					tv_curr_level.setText(info.curr_lvl_name);
					tv_cart_num.setText(info.cart_num);
					tv_order_num.setText(info.order_num);
					tv_mywallet.setText(Utils.getPrice1(info.money));
					// The count gets a 人 suffix, so a count of 12 shows as 12人.
					tv_mygroup.setText(info.curr_lower_user_number + "人");
					tv_my_red_packets_num.setText(info.red_packets);

					custom_service_phone = info.custom_service_phone;

					is_in = info.is_in;// 是否为分销商
					Session.get(mContext).setOther_phone(info.user_name);
					yaoqingma = info.yaoqingma;
					user_avatar = info.user_avatar;
					user_name = info.user_name;
					
					// Sets the three badge icons from the same response.
					getUpdate(info);
				} else {
					String info = (String) objectInfos;
					Utils.showCustomToast(mContext, info);
				}
			}

			@Override
			public void onFailure(String info) {
				Utils.showCustomToast(mContext, info);
			}
		});
	}

	/**
	 * 提示更新
	 */
	private void getUpdate(MysInfo info) {
		// Each badge flag is compared with the string "0": "0" hides the icon with GONE so it
		// takes no space, and any other value shows it.
		ImageView img_shoppingcar, img_my_order, img_my_red_package;
		img_shoppingcar = (ImageView) findViewById(R.id.img_shoppingcar);
		img_my_order = (ImageView) findViewById(R.id.img_my_order);
		img_my_red_package = (ImageView) findViewById(R.id.img_my_red_package);
		if (info.img_shoppingcar.equals("0")) {
			img_shoppingcar.setVisibility(View.GONE);
		} else {
			img_shoppingcar.setVisibility(View.VISIBLE);
		}
		if (info.img_my_order.equals("0")) {
			img_my_order.setVisibility(View.GONE);
		} else {
			img_my_order.setVisibility(View.VISIBLE);
		}
		if (info.img_my_red_package.equals("0")) {
			img_my_red_package.setVisibility(View.GONE);
		} else {
			img_my_red_package.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case opens one screen; only the invite and settings cases depend on data cached by
		// a refresh.
		switch (v.getId()) {

		case R.id.iv_portrait:
			mContext.startActivity(new Intent(mContext,
					PersonalInfoSettingActivity.class));
			break;

		case R.id.linear_my_order: {
			Intent intent = new Intent(mContext, OrderActivity.class);
			// is_seller is sent as an int, so the receiving screen has to read it with an int
			// getter.
			intent.putExtra("is_seller", 1);
			mContext.startActivity(intent);
		}
			break;

		case R.id.tv_fenxiaoshang_invite: {
			// Uses the flag from the last successful refresh, and passes the cached invite code,
			// avatar and name as string extras.
			if (is_in) {
				Intent intent = new Intent(mContext,
						DistributorInviteActivity.class);
				intent.putExtra("yaoqingma", yaoqingma);
				intent.putExtra("user_avatar", user_avatar);
				intent.putExtra("user_name", user_name);
				mContext.startActivity(intent);
			} else {
				Utils.showCustomToast(mContext, "请先购买商品，才可获取邀请码");
			}
		}
			break;

		case R.id.tv_bill:
			mContext.startActivity(new Intent(mContext, BillActivity.class));
			break;

		case R.id.linear_current_level:
			mContext.startActivity(new Intent(mContext, LevelActivity.class));
			break;

		case R.id.linear_cart:
			mContext.startActivity(new Intent(mContext, ShoppingCarActivity.class));
			break;

		case R.id.linear_my_red_packets:
			Intent intent = new Intent(mContext, RedPacketsActivity.class);
			
			mContext.startActivity(intent);
			break;

		case R.id.linear_my_wallet:
			mContext.startActivity(new Intent(mContext, YuEActivity.class));
			break;

		case R.id.linear_my_group:
			mContext.startActivity(new Intent(mContext,
					MyDistributorActivity2.class));
			break;

		case R.id.linear_setting: {
			Intent intent2 = new Intent(mContext, SettingActivity.class);
			// Passes the phone cached by the last refresh, which is null if no refresh has
			// succeeded yet.
			intent2.putExtra("custom_service_phone", custom_service_phone);
			mContext.startActivity(intent2);
		}
			break;
		}
	}

	/**
	 * Nothing in this class calls this, so the panel shows only the session name until its owner
	 * does.
	 */
	public void onRefresh() {
		this.initMyInfo();
	}
	
	
	
}
