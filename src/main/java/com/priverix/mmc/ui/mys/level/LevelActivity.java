/*
 * Screen that shows the current member level and a list of every level. onCreate sets the layout,
 * and initview binds the views and then calls getLevelInfo. getLevelInfo asks MysInfoPresenter for
 * a flat string map. On code 1 it fills in the current level's name, description and picture and
 * inflates one row per numbered lvl_name key into relay_view; otherwise it toasts the message
 * passed back.
 */
package com.priverix.mmc.ui.mys.level;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface;
import com.priverix.mmc.ui.mys.presenter.MysInfoPresenter;

import java.util.HashMap;

/**
 * 我的等级的主界面
 */
public class LevelActivity extends BaseActivity {
	/**
	 * 布局填充器
	 */
	private LayoutInflater mInflater;
	private TextView tv_level_name;//当前等级名称
	private ImageView iv_level_pic;//当前图片
	private TextView tv_promotion_user_number;//推广下线的人数
	private LinearLayout relay_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_activity);
		initview();
	}
	private void initview() {
		// Kept as a field because the network callback inflates the level rows later.
		mInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("当前等级");
		tv_level_name=(TextView)findViewById(R.id.tv_level_name);
		iv_level_pic=(ImageView)findViewById(R.id.iv_level_pic);
		tv_promotion_user_number=(TextView)findViewById(R.id.tv_promotion_user_number);
		relay_view=(LinearLayout)findViewById(R.id.relay_view);
		// Must run last, because the callback writes into the views bound above.
		getLevelInfo();
	}
	
	/**
	 * 获取会员等级信息
	 */
	private void getLevelInfo(){
		MysInfoPresenter.getLevelInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, Object objectInfos) {
				// Only code 1 carries the map. Any other code carries a message string, so both
				// casts depend on checking the code first.
				if(code==1){
					HashMap<String, String> map=(HashMap<String, String>) objectInfos;
					tv_level_name.setText(map.get("curr_lvl_name"));
					// The current level's description is shown in tv_promotion_user_number.
					tv_promotion_user_number.setText(map.get("curr_lvl_desc"));
					ImageLoader.getInstance().displayImage(map.get("curr_lvl_pic"), iv_level_pic);
					// No count is sent; rows are numbered from 0 and the loop stops at the first
					// missing index. For example, keys lvl_name0, lvl_name1 and lvl_name3 give two
					// rows, and lvl_name3 is never read.
					for (int i = 0; map.containsKey("lvl_name" + i); i++) {
						// Inflated with a null parent, so the row's root layout params from XML
						// are dropped and addView falls back to relay_view's defaults.
						View view=mInflater.inflate(R.layout.level_item,null);
						TextView lvl_name=(TextView)view.findViewById(R.id.tv_level);
						lvl_name .setText(map.get("lvl_name"+i));
						TextView lvl_desc=(TextView)view.findViewById(R.id.tv_desc);
						lvl_desc.setText(map.get("lvl_desc"+i));
						ImageView iv_picurl=(ImageView)view.findViewById(R.id.iv_picurl);
						ImageLoader.getInstance().displayImage(map.get("lvl_pic"+i),iv_picurl);
						// Rows are appended; each successful call adds to whatever relay_view
						// already holds.
						relay_view.addView(view);
					}
				}else{
					showCustomToast((String) objectInfos);
				}
			}
			
			@Override
			public void onFailure(String fail) {
				showCustomToast(fail);
			}
		});
	}
	
	private int current(String name){
		int position = 0;
		if(name.equals("青铜")){
			position=0;
		}
		return position;
	}
}
