/*
 * Edits the user's real name the same way. The value is posted as type "alias" to
 * Qurl.edituserinfo_res, and a status-1 reply saves it into the session and closes the screen.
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

public class EditRealNameActivity extends BaseActivity {
    EditText et_real_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_real_name);
        ((TextView) findViewById(R.id.tv_title)).setText("姓名");
    	et_real_name = (EditText) findViewById(R.id.et_real_name);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }
    private void save() {
        final String real_name=et_real_name.getText().toString();
        // A blank or spaces-only name stops here with a prompt and sends no request; otherwise the
        // untrimmed text is sent.
        if(real_name.trim().equals("")){
            Utils.showCustomToast(mContext,"请输入真实姓名");
            return;
        }else{
            // Uri.encode keeps characters such as "&", "=" or non-ASCII letters inside the value
            // field.
            QHttpClient.PostConnection(mContext, Qurl.edituserinfo_res, "type=alias&value="+Uri.encode(real_name), new QHttpClient.ConnectionHandler() {
                
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        Utils.showCustomToast(mContext,jsonObject.getString("info"));
                        if(jsonObject.getInt("status")==1){
                            // Stores the real_name captured before the request, not whatever the
                            // field holds when the reply arrives.
                            mSession.setRealname(real_name);
                            finish();
                        }
                    
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                }

                @Override
                public void onFailure() {
                    // On a transport failure nothing is stored, and the screen stays open for a
                    // retry.
                    Utils.showCustomToast(mContext,"网络异常，请稍候再试");
                }
            });
        }
    }
}
