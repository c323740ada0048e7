/*
 * Edits the user's other contact number. save posts it as type "tel" to Qurl.edituserinfo_res and,
 * on status 1, stores it in the session and closes the screen.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class EditOtherPhoneActivity extends BaseActivity {
    EditText et_phone_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_other_phone);
        ((TextView) findViewById(R.id.tv_title)).setText("其他联系方式");
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }
    private void save() {
        // Emptiness is judged on the trimmed text, but the untrimmed text is sent and stored, so "
        // 123 " is saved with its spaces.
        final String phone_num=et_phone_num.getText().toString();
        if(phone_num.trim().equals("")){
            Utils.showCustomToast(mContext,"请输入联系方式");
        }else{
            QHttpClient.PostConnection(mContext, Qurl.edituserinfo_res, "type=tel&value="+Uri.encode(phone_num), new QHttpClient.ConnectionHandler() {
                
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // The server's info message is shown for every status, whether the save
                        // succeeded or not.
                        Utils.showCustomToast(mContext,jsonObject.getString("info"));
                        if(jsonObject.getInt("status")==1){
                            // Keeps the session copy in step with the server, so code that reads
                            // mSession sees the new number without fetching it again.
                            mSession.setOther_phone(phone_num);
                            finish();
                        }
                    } catch (JSONException e) {
                        // A reply without "info" or "status" is only logged, and the screen stays
                        // open.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    Utils.showCustomToast(mContext,"网络异常，请稍候再试");
                }
            });
        }
    }
}
