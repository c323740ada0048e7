package com.priverix.mmc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.common.FlippingLoadingDialog;
import com.priverix.mmc.common.Utils;

/**
 * The base of the screens that hold fragments; its loading dialog is closed by the fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected Context mContext;
	protected Session mSession;
	private FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSession = Session.get(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		backFinishes(this);
	}

	/** The title bar's back arrow, where the layout has one, finishes its screen. */
	static void backFinishes(final Activity activity) {
		View back = activity.findViewById(R.id.iv_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	public void showLoadingDialog(String text) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new FlippingLoadingDialog(this, text);
		}
		mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showCustomToast(String text) {
		Utils.showCustomToast(this, text);
	}
}
