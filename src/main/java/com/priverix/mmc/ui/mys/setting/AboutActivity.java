/*
 * About screen. It shows the app's version name from PackageManager and asks
 * AboutPresenter.GetAbout for the logo URL, description text and QR image URL, with a loading
 * dialog shown until either callback arrives. ImageLoader fills both images. Tapping the QR image
 * opens a ProductShareDialog, built once with the IWXAPI client, Qurl.aboutshare and the QR
 * bitmap. Tapping tv_deal opens WebActivity on Qurl.update_rule.
 */
package com.priverix.mmc.ui.mys.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.ui.WebActivity;
import com.priverix.mmc.ui.mys.setting.presenter.AboutPresenter;
import com.priverix.mmc.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private ImageView erweima;
	private ImageView iv_app_logo;

	/**
	 * The bitmap taken from the QR view at the moment it is tapped.
	 */
	private Bitmap bmp;

	/**
	 * Built on the first QR tap and reused afterwards, so later taps show the bitmap captured the
	 * first time.
	 */
	private Dialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}

	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于钱钱串");
		TextView tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		tv_version_name.setText("v " + getVersion());
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		// The client is registered under the same id it was created with before the share dialog
		// receives it.
		api.registerApp("YOUR_WX_APP_ID");
		iv_app_logo = (ImageView) findViewById(R.id.iv_app_logo);
		erweima = (ImageView) findViewById(R.id.img_qrcode);
		erweima.setOnClickListener(this);
		findViewById(R.id.tv_deal).setOnClickListener(this);

		// 获取关于页信息
		showLoadingDialog("加载中，请稍候");
		// Both callbacks dismiss the loading dialog shown just above.
		AboutPresenter.GetAbout(mContext, new Function.AboutRequest() {

			@Override
			public void onSuccess(String picurl, String content, String qrcode) {
				dismissLoadingDialog();
				ImageLoader.getInstance().displayImage(picurl, iv_app_logo);
				TextView tv_description = (TextView) findViewById(R.id.tv_description);
				tv_description.setText(content);
				ImageLoader.getInstance().displayImage(qrcode, erweima);
			}

			@Override
			public void onFailure(String info) {
				dismissLoadingDialog();
				showCustomToast(info);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_qrcode:
			// Reads whatever drawable erweima holds at tap time, so a tap before the QR has loaded
			// shares the image already in the view.
			bmp = ((BitmapDrawable) erweima.getDrawable()).getBitmap();
			if (shareDialog == null) {
				shareDialog = new ProductShareDialog(mContext, api,
						Qurl.aboutshare, "", bmp);
			}
			shareDialog.show();
			break;
		case R.id.tv_deal:
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("http_url", Qurl.update_rule);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		String version;
		// Any exception, for example the package not being found, puts the fallback text in place
		// of the version, so the label reads "v " followed by that text.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			version = "无法获取App版本号";
			e.printStackTrace();
		}
		return version;
	}
}
