/*
 * Sets up a profile page fragment. onCreateView inflates the page layout into the inherited mView
 * before delegating to BaseFragment. init sets the title, labels the right title-bar button and
 * registers this fragment as the click listener for the page's rows. In onClick, the personal
 * info, balance and credit rows each start their own activity.
 */
package com.priverix.mmc.ui.mys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseFragment;
import com.priverix.mmc.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.priverix.mmc.ui.mys.shouxin.ShouXinActivity;
import com.priverix.mmc.ui.mys.yue.YuEActivity;

public class MysFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_right;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework adds the returned view
		// to the container itself.
		mView = inflater.inflate(R.layout.mys, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	protected void init() {
		((TextView)findViewById(R.id.tv_title)).setText("我的");
		// The title bar's right-hand text is reused as a label here and sends its clicks to this
		// fragment.
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setText("账单");
		tv_right.setOnClickListener(this);
		findViewById(R.id.iv_fenxiaoshang_invite).setOnClickListener(this);
		findViewById(R.id.linear_my_order).setOnClickListener(this); 
		findViewById(R.id.linear_yu_e).setOnClickListener(this);
		findViewById(R.id.linear_shouxin).setOnClickListener(this);
		findViewById(R.id.linear_my_fenxiaoshang).setOnClickListener(this);
		findViewById(R.id.linear_personal_info).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; a row needs a matching case here to do anything.
		switch (v.getId()) {
		case R.id.linear_personal_info:
			startActivity(new Intent(mContext, PersonalInfoSettingActivity.class));
			break;
			
		case R.id.linear_yu_e:
			startActivity(new Intent(mContext, YuEActivity.class));
			break;
			
		case R.id.linear_shouxin:
			startActivity(new Intent(mContext, ShouXinActivity.class));
			break;

		default:
			break;
		}
	}
	
	
}
