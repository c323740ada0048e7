/*
 * Invite screen that posts to Qurl.share with an empty body and loads the reply's "picurl" into
 * the QR view. Tapping framlayout1 opens a ProductShareDialog built with the IWXAPI client,
 * Qurl.share and the bitmap currently in that view. The tap area is enabled only through the image
 * loader's listener.
 */
package com.priverix.mmc.ui.mys.setting;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.ImageloaderUtil;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private ImageView erweima;

	private Bitmap bmp;
	/**
	 * Created on the first tap and reused, so later taps share the bitmap captured the first time.
	 */
	Dialog shareDialog; 
	View framlayout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		init();
	}

	private void init() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		// Registered under the same id it was created with before being handed to the share
		// dialog.
		api.registerApp("YOUR_WX_APP_ID");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("邀请朋友");
		erweima = (ImageView) findViewById(R.id.img_qrcode);
		framlayout1 = findViewById(R.id.framlayout1);
		framlayout1.setOnClickListener(this);
		// framlayout1 starts disabled, until the QR picture of the share reply has landed (or failed
		// to), so the dialog never keeps the placeholder while the QR is on its way.
		framlayout1.setEnabled(false); 
		QHttpClient.PostConnection(mContext, Qurl.share, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The reply's status is not checked; the listener from enableWhenLoaded is what
				// turns framlayout1 back on.
				ImageLoader.getInstance().displayImage(jsonObject.optString("picurl"), erweima, ImageloaderUtil.enableWhenLoaded(framlayout1));
			}

			@Override
			public void onFailure() {
				// framlayout1 stays disabled after a network failure, so sharing is unavailable
				// until the screen is opened again.
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.framlayout1:
			// The bitmap is read from the view at tap time, after loading has enabled the tap
			// area.
			bmp = ((BitmapDrawable) erweima.getDrawable()).getBitmap();
			if (shareDialog == null) {
				shareDialog = new ProductShareDialog(mContext, api, Qurl.share,"", bmp);
			}
			shareDialog.show();
			break;
		}
	}
}
