/*
 * Shows the user's invite code, avatar and name, and loads a QR image whose URL comes from a post
 * to Qurl.share. The copy button puts the displayed code on the clipboard, and a second button
 * opens InviteWenanActivity. Tapping the frame copies the current drawing of the view into a
 * bitmap and shows a ProductShareDialog that was built with the WeChat API created in init. The
 * frame accepts taps only after the QR load enables it.
 */
package com.priverix.mmc.ui.mys.distributorinvite;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.ImageloaderUtil;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.common.widget.XCRoundImageView;
import com.priverix.mmc.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorInviteActivity extends BaseActivity implements View.OnClickListener{

    private XCRoundImageView iv_portrait;

    private String yaoqingma = new String();
    private String user_avatar = new String();
    private String user_name = new String();
    private TextView tv_user_name,tv_copy_content;
    private ImageView iv_qrcode;
    private FrameLayout frame;
    private View view;

    private IWXAPI api;
    private Dialog dialog;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distributor_invite);
        init();
    }

    private void init() {
        // The same app id both creates and registers the API object, which the share dialog
        // receives later.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        ((TextView) findViewById(R.id.tv_title)).setText("串粉邀请");

        // The invite code comes from the intent; it is shown here and is also what the copy button
        // reads back.
        yaoqingma = getIntent().getStringExtra("yaoqingma");
        tv_copy_content=(TextView)findViewById(R.id.tv_copy_content);
        tv_copy_content.setText(yaoqingma);

        user_avatar = getIntent().getStringExtra("user_avatar");
        iv_portrait = (XCRoundImageView) findViewById(R.id.iv_portrait);
        ImageLoader.getInstance().displayImage(user_avatar, iv_portrait);

        user_name = getIntent().getStringExtra("user_name");
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_name.setText(user_name);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        frame = (FrameLayout) findViewById(R.id.frame);
        frame.setOnClickListener(this);
        // The frame stays disabled until the QR image has landed (or failed to), so the snapshot
        // that the share dialog keeps is never taken while the QR is still on its way.
        frame.setEnabled(false);
        view = findViewById(R.id.view);

        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.btn_yaoqing_wenan).setOnClickListener(this);

    	get();
    }

    private void get(){
    	// Posts an empty body and expects a "picurl" key. If that key is missing, JSONException is
    	// caught and only printed.
    	QHttpClient.PostConnection(mContext, Qurl.share, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					ImageLoader.getInstance().displayImage(jsonObject.getString("picurl"), iv_qrcode, ImageloaderUtil.enableWhenLoaded(frame));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy:
                String description = tv_copy_content.getText().toString();
                // A code that is empty or only whitespace copies nothing and shows no toast.
                if (!description.trim().equals("")) {
                    ClipboardManager c = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    c.setPrimaryClip(ClipData.newPlainText("description", description));
                    Utils.showCustomToast(mContext, "已复制到剪贴板");
                }
                break;
            case R.id.btn_yaoqing_wenan:
                startActivity(InviteWenanActivity.class);
                break;
            case R.id.frame:
                // The cache is built, and createBitmap copies it, so the bitmap stays valid after
                // the cache is turned off below. The background is left white afterwards.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                view.setBackgroundColor(Color.WHITE);
                bitmap = Bitmap.createBitmap(view.getDrawingCache());
                // The dialog is built only on the first tap, so later taps show it again with the
                // bitmap from that first tap.
                if (dialog == null) {
                    dialog = new ProductShareDialog(mContext, api, Qurl.share, "", bitmap);
                }
                dialog.show();
                view.setDrawingCacheEnabled(false);
                break;
        }
    }
}
