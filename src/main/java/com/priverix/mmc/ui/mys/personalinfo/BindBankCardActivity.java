/*
 * Binds a new bank card from the holder's name, the card number, the phone number reserved at the
 * bank, and a bank picked from a grid. Tapping the choose row fetches the supported banks through
 * MysInfoPresenter.getBankInfo and shows them in the layout_bank_info overlay. Tapping a bank
 * stores its bank_id, shows its name and hides the overlay. Saving checks every field, then sends
 * them through MysInfoPresenter.bindBank. On success it sets result 1 and finishes, which makes
 * BankCardListActivity reload.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.mys.info.BankGridViewInfo;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface;
import com.priverix.mmc.ui.mys.presenter.MysInfoPresenter;

import java.util.ArrayList;

public class BindBankCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 姓名、卡号、手机号
     * */
    private EditText  et_name, et_card_num, et_phone_num;
    private GridView      gridview_bankinfo;
    private BankGridViewAdapter adapter;
    private FrameLayout  layout_bank_info;
    /**
     * This starts empty, so save refuses to bind until a bank has been picked from the grid.
     */
    private String bank_id = new String();
    private TextView tv_card_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_bank_card);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("绑定银行卡");
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        et_name      = (EditText) findViewById(R.id.et_name);
        et_card_num  = (EditText) findViewById(R.id.et_card_num);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        findViewById(R.id.linear_choose_bank).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this); 
        layout_bank_info = (FrameLayout) findViewById(R.id.layout_bank_info); 
        layout_bank_info.setOnClickListener(this);
        gridview_bankinfo=(GridView) findViewById(R.id.gridview_bankinfo); 
        // No bank list is passed in here; the grid gets its banks later through resetList.
        adapter=new BankGridViewAdapter(mContext, null);
        gridview_bankinfo.setAdapter(adapter);	
        gridview_bankinfo.setOnItemClickListener(this);
        tv_card_name=(TextView) findViewById(R.id.tv_card_name); 

    } 

    /**
     * 获取支持银行列表
     * */
    private void getBankInfo() { 
    	// The request runs again on every tap of the choose row. The overlay appears only when a
    	// reply comes back with code 1.
    	MysInfoPresenter.getBankInfo(mContext, "type=1", new MysInfoInterface.MysInfoRequest() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, Object objectInfos) {
				if(code==1){
					ArrayList<BankGridViewInfo> list=(ArrayList<BankGridViewInfo>) objectInfos;
					adapter.resetList(list);
					layout_bank_info.setVisibility(View.VISIBLE);
				}else{
					String info=(String) objectInfos;
					showCustomToast(info);
				}
			}

			@Override
			public void onFailure(String info) {
				showCustomToast(info);
			}
		}); 
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.linear_choose_bank:
            	getBankInfo();
                break;
            case R.id.layout_bank_info:
            	// Tapping the overlay background closes it and keeps any bank already chosen.
            	layout_bank_info.setVisibility(View.GONE); 
            	break;
            case R.id.btn_save:
                save();
                break; 
        } 
    }

    /**
     * 绑定银行卡
     */
    private void save() {
        String name     = et_name.getText().toString().trim();
        String cardNum  = et_card_num.getText().toString().trim(); 
        String phoneNum = et_phone_num.getText().toString().trim();
        // The checks stop at the first failure, in the order name, card number, phone, bank. For
        // example, a filled-in form with no bank picked shows only the bank prompt.
        if(name.equals("")) {
            showCustomToast("请输入持卡人姓名");
            return;
        }else if(cardNum.equals("")) {
            showCustomToast("请输入正确的银行卡卡号");
            return; 
        }else if(phoneNum.equals("")) {
            showCustomToast("请输入您在银行预留的手机号");
            return; 
        }else if(bank_id.equals("")) {
            showCustomToast("请选择开户银行");
            return;
        }
        bindBankCard(name,cardNum,phoneNum); 
    }

    /**
     * 绑定银行卡
     * */
    private void bindBankCard(String name, String cardNum, String phoneNum) {
    	// Card number, name and phone are URL-encoded so that characters such as & or = stay
    	// inside their own values. bank_id comes from the fetched bank list and is sent unencoded.
    	MysInfoPresenter.bindBank(mContext, "type=2&bank_id="+bank_id+"&card="+Uri.encode(cardNum)+"&name="+Uri.encode(name)+"&phone_num="+Uri.encode(phoneNum), new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onSuccess(int code, Object objectInfos) {
				if(code==1){
					String info=(String) objectInfos;
					showCustomToast(info);
					setResult(1);
					finish();
				}else{
					String info=(String) objectInfos;
					showCustomToast(info);
				}
			}

			@Override
			public void onFailure(String info) {
				showCustomToast(info);
			}
		}); 
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		BankGridViewInfo  info=adapter.getItem(position);
		// Picking another bank overwrites the earlier choice, and the shown name and bank_id
		// always change together.
		bank_id=info.getBank_id();
		tv_card_name.setText(info.getBank_name());
		layout_bank_info.setVisibility(View.GONE); 
	}
}
