/*
 * Shows the payment-failure screen, which doubles as a recharge-failure screen when the launching
 * intent carries is_recharge equal to 1. onCreate reads the flag before initViews, because
 * initViews uses it to swap the title, message and button label. onClick checks the same flag to
 * pick where "view orders" leads.
 */
package com.priverix.mmc.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.MainActivity;
import com.priverix.mmc.ui.mys.bill.BillActivity;
import com.priverix.mmc.ui.order.OrderActivity;

public class FailPayActivity extends BaseActivity implements View.OnClickListener {
private TextView btn_vieworders;
private TextView btn_return;
private TextView tv_title;
/**
 * 1 selects the recharge flow; any other value, including the default 0 when the extra is absent,
 * selects order payment.
 */
int is_recharge;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_failpay);
    is_recharge = getIntent().getIntExtra("is_recharge", 0);
    initViews();
    initEvents();
}

private void initViews() {
    btn_vieworders = (TextView) findViewById(R.id.btn_vieworders);
    btn_vieworders.setOnClickListener(this);
    btn_return = (TextView) findViewById(R.id.btn_return);
    btn_return.setOnClickListener(this);
    tv_title = (TextView) findViewById(R.id.tv_title);
    // The payment title is set first and only overwritten inside the recharge branch.
    tv_title.setText("支付");
    if(is_recharge == 1){
    	btn_vieworders.setText("查看账单");
    	tv_title.setText("充值");
    	TextView mTextView = (TextView)findViewById(R.id.textView1);
    	mTextView.setText("充值失败");
    }
}

private void initEvents() {

}


@Override
public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_return:
    	Intent mainIntent = new Intent(mContext, MainActivity.class);
    	// If MainActivity already sits in this task, every activity above it, this one included,
    	// is cleared from the stack.
    	mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(mainIntent);
        break;
    case R.id.btn_vieworders:
        Intent intent = new Intent();
        // Recharge failures open the bill screen; order failures open OrderActivity with is_seller
        // set to 1.
        if (is_recharge == 1) {
        	intent.setClass(mContext, BillActivity.class);
        }else{
        	intent.putExtra("is_seller", 1);
            intent.setClass(mContext, OrderActivity.class);
        }
        startActivity(intent);
        // Finishing here means Back from the opened screen does not return to this failure page.
        finish();
        break;
    default:
        break;
    }
}

}
