/*
 * Shows the user's profile hub and routes to the edit screens. Each onResume fetches
 * Qurl.user_info and fills in the avatar, name, phone and a status label, so changes made in the
 * sub-screens appear on return. The avatar flow runs through request codes: 1 picks from the
 * gallery and 2 takes a photo into a fixed file. Both feed the crop intent, and code 3 receives
 * the 150x150 crop, previews it and uploads the file. One onClick serves both the screen's rows
 * and the buttons of a bottom dialog that is built on first use.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.PhotoUtil;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.common.widget.XCRoundImageView;
import com.priverix.mmc.ui.address.AddressActivity;
import com.priverix.mmc.ui.login.EditPayPasswordActivity;
import com.priverix.mmc.ui.mys.setting.ModifyPwdActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoSettingActivity extends BaseActivity implements
        View.OnClickListener {
    private XCRoundImageView iv_head;
    private TextView tv_real_name, tv_phone_num, tv_status;
    /**
     * Built on the first avatar tap and reused afterwards; the dialog's buttons route to onClick,
     * which cancels it.
     */
    private Dialog dialog;
    /**
     * A fixed name, so the camera output, the crop source and the uploaded file all resolve to the
     * same path, and each new photo overwrites the last.
     */
    private static final String IMAGE_FILE_NAME = "head.png";
    /**
     * Avatar URL last received from the server, either from the profile fetch or from an upload
     * reply.
     */
    private String customer_avator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_setting);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("个人资料设定");
        iv_head = (XCRoundImageView) findViewById(R.id.iv_head);
        tv_real_name = (TextView) findViewById(R.id.tv_real_name);
        // The session username is only a placeholder; get() replaces it with the server's
        // customer_alias once the fetch succeeds.
        tv_real_name.setText(mSession.getUsername());
        tv_real_name.setOnClickListener(this);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_phone_num.setText(mSession.getPhone());
        tv_phone_num.setOnClickListener(this);
        tv_status = (TextView) findViewById(R.id.tv_status);
        findViewById(R.id.linear_set_head_img).setOnClickListener(this);
        findViewById(R.id.linear_change_pwd).setOnClickListener(this);
        findViewById(R.id.linear_bind_bank_card).setOnClickListener(this);
        findViewById(R.id.linear_bind_alipay).setOnClickListener(this);
        findViewById(R.id.linear_adderss).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.linear_change_pay_pwd).setOnClickListener(this);
    }

    /**
     * 获得用户信息
     */
    private void get() {
        QHttpClient.PostConnection(mContext, Qurl.user_info, "",
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // Only status 1 updates the views; any other status keeps the previous
                            // contents and shows nothing.
                            if (jsonObject.getInt("status") == 1) {
                                JSONObject jsonContent = jsonObject
                                        .getJSONObject("content");
                                customer_avator = jsonContent
                                        .getString("customer_avator");
                                ImageLoader
                                        .getInstance()
                                        .displayImage(
                                                PersonalInfoSettingActivity.this.customer_avator,
                                                iv_head);
                                tv_real_name.setText(jsonContent
                                        .getString("customer_alias"));
                                tv_phone_num.setText(jsonContent
                                        .getString("tel"));
                                // The status label is shown only when mycontact_status is exactly
                                // "0"; any other value, such as "1", hides it.
                                if (jsonContent.getString("mycontact_status")
                                        .equals("0")) {
                                    setVisible(tv_status);
                                } else {
                                    setGone(tv_status);
                                }
                            }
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
    protected void onResume() {
        super.onResume();
        get();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_save:// 保存
            // Sends nothing to the server; it only shows a confirmation and closes the screen.
            showCustomToast("已保存");
            finish();
            break;
        case R.id.tv_phone_num:
            // 跳转到修改电话的界面
            startActivity(EditOtherPhoneActivity.class);
            break;
        case R.id.btn1:// 从相册选择
            // Request code 1: the gallery returns the chosen image's URI in the result data, and
            // onActivityResult hands that URI to the crop.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
            dialog.cancel();
            break;
        case R.id.btn2:// 拍照
                       // 判断sd卡是否插入
            if (PhotoUtil.isSdcardExisting()) {
                Intent intent2 = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                intent2.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());

                // 改变录像质量, 0:低质量，耗时短 1:高质量 耗时长
                intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // 启动拍照，并把拍到的照片放到指定的路径下
                startActivityForResult(intent2, 2);

            } else {
                showCustomToast("请插入sd卡");
            }
            dialog.cancel();
            break;
        case R.id.btn3:
            dialog.cancel();
            break;
        case R.id.linear_set_head_img:// 设置头像
            // The dialog holds the three buttons handled above: gallery, camera and a button that
            // only dismisses it.
            setHeadImgDialog();
            break;
        case R.id.linear_adderss:// 收货地址
            startActivity(AddressActivity.class);
            break;
        case R.id.tv_real_name:// 修改姓名
            startActivity(EditRealNameActivity.class);
            break;
        case R.id.linear_change_pwd:// 修改密码
            startActivity(ModifyPwdActivity.class);
            break;
        case R.id.linear_change_pay_pwd:// 修改支付密码
            startActivity(EditPayPasswordActivity.class);
            break;
        case R.id.linear_bind_bank_card:// 绑定银行卡
            Intent intent2 = new Intent(mContext, BankCardListActivity.class);
            intent2.putExtra("isManageBank", 1);// 是否为管理银行卡
            startActivity(intent2);
            break;
        case R.id.linear_bind_alipay:// 绑定支付宝
            startActivity(BindAlipayActivity.class);
            break;

        default:
            break;
        }
    }

    private void setHeadImgDialog() {
        // Created only once, so the listeners and window settings are kept; later taps just show
        // the same instance.
        if (dialog == null) {
            dialog = new Dialog(mContext);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_set_head_img);
            dialog.findViewById(R.id.btn1).setOnClickListener(this);
            dialog.findViewById(R.id.btn2).setOnClickListener(this);
            dialog.findViewById(R.id.btn3).setOnClickListener(this);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width plus bottom gravity makes the dialog span the screen's bottom edge.
            params.width = LinearLayout.LayoutParams.FILL_PARENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 both lead to resizeImage, whose crop result comes back as code 3. Any step
        // that does not return RESULT_OK ends the flow without changes.
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                resizeImage(data.getData());
            }
            break;
        case 2:
            if (resultCode == Activity.RESULT_OK) {
                if (PhotoUtil.isSdcardExisting()) {
                    // The camera result is not read for the image; the photo is read back from the
                    // same fixed file that was passed as EXTRA_OUTPUT.
                    resizeImage(getImageUri());
                } else {
                    showCustomToast("未找到存储卡，无法存储照片");
                }
            }
            break;
        case 3:
            if (resultCode == Activity.RESULT_OK) {
                // A null result intent is skipped because showResizeImage reads its extras.
                if (data != null) {
                    showResizeImage(data);
                }
            }
            break;
        }

    }

    /**
     * 调用系统的裁剪功能
     * 
     * @param uri
     */
    private void resizeImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The MIME type is fixed to PNG whether the source came from the gallery or from the
        // camera file.
        intent.setDataAndType(uri, "image/png");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With a 1:1 ratio and a 150 output size the crop is a square 150x150. return-data asks
        // for the bitmap in the "data" extra, which showResizeImage reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 显示裁剪后的头像并上传
     * 
     * @param picdata
     */
    private void showResizeImage(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {

            Bitmap photo = extras.getParcelable("data");
            // 按比例压缩
            photo = PhotoUtil.toSmall(photo, getImageUri().getPath());
            // The upload sends the file at getImageUri's path as it is after toSmall returns, with
            // type=avatar, to the same endpoint the name and phone screens use.
            QHttpClient client = new QHttpClient();
            HashMap<String, String> param = new HashMap<String, String>();

            param.put("type", "avatar");
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(getImageUri().getPath());
            client.uploadHeaderFile(mContext, Qurl.edituserinfo_res, paths,
                    param, new QHttpClient.ConnectionHandler() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getInt("status") == 1) {
                                    showCustomToast(jsonObject
                                            .getString("info"));
                                    // The upload reply carries the new URL under
                                    // "customer_avatar", a different key from the
                                    // "customer_avator" field read in get().
                                    customer_avator = jsonObject
                                            .getString("customer_avatar");
                                    ImageLoader
                                            .getInstance()
                                            .displayImage(
                                                    PersonalInfoSettingActivity.this.customer_avator,
                                                    iv_head);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            showCustomToast("网络异常，请稍候再试");
                        }
                    });

            // The local preview is set right away, before the upload replies; a successful reply
            // then swaps in the server image.
            iv_head.setImageBitmap(photo);
        }

    }

    private Uri getImageUri() {
        // Resolves to the "mmc" folder at the external storage root; mkdir creates only that one
        // folder level.
        File dir = new File(Environment.getExternalStorageDirectory() + "/mmc");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return Uri.fromFile(new File(dir, IMAGE_FILE_NAME));
    }

}
