/*
 * Lets the user change a bound Alipay account and real name. init fills the two fields from the
 * launching intent's "id", "strAccountName" and "strName" extras. onClick checks that both trimmed
 * values are non-empty, then posts them with type 3 and the id to Qurl.zhifubao. The screen closes
 * only when the server replies with status 1.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAlipayActivity extends BaseActivity implements View.OnClickListener{

    
    private EditText et_account_name,et_name;
    private String strAccountName,strName;
    /**
     * Record id taken from the launching intent; it is sent back unchanged in every save request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_alipay);
        init();
    }

    private void init() {
       ((TextView)findViewById(R.id.tv_title)).setText("修改支付宝账号");
       
        id = getIntent().getStringExtra("id");

       
       et_account_name = (EditText) findViewById(R.id.et_account_name);
         // Both name extras must be present, because length() on a missing extra throws before the
         // screen is shown.
         strAccountName = getIntent().getStringExtra("strAccountName");
       et_account_name.setText(strAccountName);
       // Puts the cursor after the prefilled text, for example at index 11 for an 11-character
       // account.
       et_account_name.setSelection(strAccountName.length());
       
       et_name = (EditText) findViewById(R.id.et_name);
       strName = getIntent().getStringExtra("strName");
       et_name.setText(strName);
       et_name.setSelection(strName.length());
       
       findViewById(R.id.btn_modify).setOnClickListener(this);
       
         
    }

    @Override
    public void onClick(View v) {
       final String account_name=et_account_name.getText().toString().trim();
       final String name=et_name.getText().toString().trim();
     
       // The account is checked before the name, so with both empty only the account prompt
       // appears. A field holding only spaces counts as empty after trim.
       if(account_name.equals("")){
           showCustomToast("请输入您的支付宝账号");
       }else 
           if(name.equals("")){
           showCustomToast("请输入您的真实姓名");
       }else {
           // The trimmed values are sent, not the raw field text, URL-encoded so that "&", "+" or
           // "=" in them stay part of the value. The id is passed through unchanged from the
           // launching intent.
           String params="type=3&id="+id+"&card="+Uri.encode(account_name)+"&name="+Uri.encode(name);

           QHttpClient.PostConnection(mContext,Qurl.zhifubao,params,new QHttpClient.ConnectionHandler() {
               
               @Override
               public void onSuccess(JSONObject jsonObject) {
                   
                   try {
                       // Status 1 shows the server's message and closes the screen. Any other
                       // status leaves the screen open and shows the message.
                       if(jsonObject.getInt("status")==1){
                                                       showCustomToast(jsonObject.getString("info"));
                                                       finish();
                            
                       }else{
                                                       showCustomToast(jsonObject.getString("info"));
                       }
                                               
                    } catch (JSONException e) {
                        // A reply without "status" or "info" is only logged, and the screen stays
                        // open.
                        e.printStackTrace();
                    }
               }

               @Override
               public void onFailure() {
                // A transport failure keeps the screen open so the user can press modify again.
                showCustomToast("网络异常，请稍候再试");
               }
           });
       }
       
    }
}
