/*
 * Shows the detail screen of one returned-goods order and lets a seller delete it. init() binds
 * the views and reads the "is_pay_change" and "is_seller" extras, which decide the visible status
 * panel and whether the delete button shows; it then opens a loading dialog and calls get(). get()
 * fetches the order's items by order_title, fills the header, adds one thumbnail per item, and
 * calls getExpressInfo() whenever the shipment id in the field order changes, which appends
 * tracking rows to the adapter. Clicks go through onClick: the delete button opens a reused
 * confirmation dialog whose confirm button calls deleteOrder(), and success closes the screen.
 */
package com.priverix.mmc.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.widget.MyListView;
import com.priverix.mmc.ui.order.ExpressReturnGoodsAdapter;
import com.priverix.mmc.ui.order.goodslist.ReturnGoodsListActivity;
import com.priverix.mmc.ui.order.info.ReturnGoodsItemClickInfo;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;
import com.priverix.mmc.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for both its own views and the confirmation dialog's buttons;
 * onClick tells them apart by view id.
 */
public class ReturnGoodsItemClickActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The header views are rewritten for every item that get() receives.
	 */
	private TextView tvOrderTitle, tvCreateTime, tvPayMethod, tvShenQingTui,
			tvJuJueTui, tvChengGongTui, tvRealPay, tvTuiKuan, tvTotalNumber,
			tvTotalPrice, tvLeft, tvContactName, tvPhoneNum, tvAddress,
			tvExpressName, tvExpressNo, tv_express_status,tv_postmoney,tv_contract_num,tv_invoice_title;
	private ImageView ivExpress, ivShoppingCar;
	private LinearLayout linearProcessing, linearRefuse, linearSuccess,
			linear;
	private ExpressReturnGoodsAdapter adapter;
	/**
	 * Starts empty and is replaced by the server result in get(); onClick passes whatever it holds
	 * to the goods list screen.
	 */
	private ArrayList<ReturnGoodsItemClickInfo> list;
	/**
	 * One fifth of the screen width in pixels, used as both sides of each square thumbnail, e.g.
	 * 1080 px wide gives 216 x 216.
	 */
	private int width;
	/**
	 * order holds the last shipment id queried for tracking and starts null; order_title is read
	 * from the intent in get() and keys both the fetch and the delete.
	 */
	private String order, order_title;
	/**
	 * Built on the first delete request and reused after that.
	 */
	private Dialog dialog;
	private Button btnDelOrder;
	/**
	 * Defaults to 1 when the extra is absent; only 1 shows the delete button in the two finished
	 * states.
	 */
	private int is_seller;
	private MyListView lvExpressInfo;
    /**
     * Status text from the intent; it picks the status panel here and the timestamp row in get().
     */
    private String is_pay_change;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.return_goods_item_click);
		// Runs after setContentView, because every findViewById in init() needs the layout
		// inflated.
		init();
	}

	private void init() {
	    tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
	    tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
	    is_pay_change = getIntent().getStringExtra("is_pay_change");
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		linearProcessing = (LinearLayout) findViewById(R.id.linear_processing);
		linearRefuse = (LinearLayout) findViewById(R.id.linear_refuse);
		linearSuccess = (LinearLayout) findViewById(R.id.linear_success);
		btnDelOrder = (Button) findViewById(R.id.btn_del_order);
		is_seller = getIntent().getIntExtra("is_seller", 1);
		// Of the two finished states, "已退货" shows the success panel and "拒绝退货" shows the refusal
		// panel; either offers delete to a seller.
		if(is_pay_change.equals("已退货")){
            linearProcessing.setVisibility(View.GONE);
            linearRefuse.setVisibility(View.GONE);
            linearSuccess.setVisibility(View.VISIBLE);
            if (is_seller == 1) {
                btnDelOrder.setVisibility(View.VISIBLE);
                btnDelOrder.setOnClickListener(this);
            } else {
                btnDelOrder.setVisibility(View.GONE);
            }
		}else
		if(is_pay_change.equals("拒绝退货")){
            linearProcessing.setVisibility(View.GONE);
            linearRefuse.setVisibility(View.VISIBLE);
            linearSuccess.setVisibility(View.GONE);
            if (is_seller == 1) {
                btnDelOrder.setVisibility(View.VISIBLE);
                btnDelOrder.setOnClickListener(this);
            } else {
                btnDelOrder.setVisibility(View.GONE);
            }
		}else{
		    // Any other status shows only the processing panel and never offers delete.
		    linearProcessing.setVisibility(View.VISIBLE);
            linearRefuse.setVisibility(View.GONE);
            linearSuccess.setVisibility(View.GONE);
            btnDelOrder.setVisibility(View.GONE);
		}
		ivExpress = (ImageView) findViewById(R.id.iv_express);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tv_postmoney = (TextView) findViewById(R.id.tv_postmoney);
		tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
		tvTuiKuan = (TextView) findViewById(R.id.tv_tui_kuan);
		tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
		tvShenQingTui = (TextView) findViewById(R.id.tv_shen_qing_tui);
		tvJuJueTui = (TextView) findViewById(R.id.tv_ju_jue_tui);
		tvChengGongTui = (TextView) findViewById(R.id.tv_cheng_gong_tui);
		tvExpressName = (TextView) findViewById(R.id.tv_express_name);
		tvExpressNo = (TextView) findViewById(R.id.tv_express_no);
		tv_express_status = (TextView) findViewById(R.id.tv_express_status);

		linear = (LinearLayout) findViewById(R.id.linear);
		// Reads the default display's metrics to size the thumbnails.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels / 5;
		lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
		list = new ArrayList<ReturnGoodsItemClickInfo>();
		// The adapter is built over the empty list; its tracking rows arrive later through add()
		// in getExpressInfo().
		adapter = new ExpressReturnGoodsAdapter(mContext, list);
		lvExpressInfo.setAdapter(adapter);
		// Tapping this area opens the goods list screen.
		findViewById(R.id.relative).setOnClickListener(this);
		// Each request's onComplete dismisses this dialog.
		showLoadingDialog("加载中，请稍候...");
		get();
	}

	private void get() {
		order_title = getIntent().getStringExtra("order_title");
		// Requests with type argument 2; deleteOrder() passes 3 for the same order_title.
		OrderPresenter.GetReturnGoodsItemInfo(mContext, 2, order_title,
				new OrderInterface.ReturnGoodsItemClickRequest() {
					@Override
					public void onSuccess(int code,
							List<ReturnGoodsItemClickInfo> returnGoodsItemClickInfos) {
						// Clears old thumbnails so that a repeated success does not stack a second
						// set.
						linear.removeAllViews();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
						// The cast needs the presenter to deliver an ArrayList; any other List
						// type throws ClassCastException.
						list = (ArrayList<ReturnGoodsItemClickInfo>) returnGoodsItemClickInfos;
						// Header fields are overwritten on every pass, so the last item's values
						// are what stays on screen. Each item adds one thumbnail; the express
						// query runs once per shipment (order), not again for items sharing it.
						for (int i = 0; i < list.size(); i++) {
							ReturnGoodsItemClickInfo info = list.get(i);
							tv_contract_num.setText("合约单号："+info.getContract_num());
							tv_invoice_title.setText("发票抬头："+info.getInvoice_title());
							tvContactName.setText("收货人："
									+ info.getContact_name());
							tvPhoneNum.setText(info.getPhone_num());
							tvAddress.setText(info.getAddress());
							tvTotalNumber.setText("X" + info.getTotal_number());
							tvOrderTitle.setText("订单编号："
									+ info.getOrder_title());
							tvCreateTime.setText("下单时间："
									+ info.getCreate_time());
							tvPayMethod.setText("支付方式："
									+ info.getPay_method());
							tvShenQingTui.setText("申请退货时间："
									+ info.getBack_create_time());
							// At most one of the two time rows is visible, and both read
							// back_confirm_time.
							if(is_pay_change.equals("已退货")){
	                            tvChengGongTui.setVisibility(View.VISIBLE);
	                            tvChengGongTui.setText("成功退货时间："
	                                    + info.getBack_confirm_time());
							}else{
							    tvChengGongTui.setVisibility(View.GONE);
							}if(is_pay_change.equals("拒绝退货")){
                                tvJuJueTui.setVisibility(View.VISIBLE);
                                tvJuJueTui.setText("退货被拒时间："
                                        + info.getBack_confirm_time());
                            }else{
                                tvJuJueTui.setVisibility(View.GONE);
                            }
							// Prices arrive as strings; Double.valueOf throws
							// NumberFormatException on non-numeric text, and "12.5" is shown as
							// "￥12.50".
							double totalPrice = Double.valueOf(info
									.getTotal_price());
							tvTotalPrice.setText("￥"
									+ String.format("%.2f", totalPrice));
							tv_postmoney.setText("￥"
                                    + String.format("%.2f", Double.valueOf(info.getPostMoney())));
							double realPay = Double.valueOf(info
									.getActual_pay_money());
							tvRealPay.setText("￥"
									+ String.format("%.2f", realPay));
							// The refund row shows the same actual_pay_money value as the real-pay
							// row.
							double tuiKuan = Double.valueOf(info
									.getActual_pay_money());
							tvTuiKuan.setText("￥"
									+ String.format("%.2f", tuiKuan));
							if (i < list.size()) {
								// A fresh ImageView per item, sized width x width, filled by
								// ImageLoader from the item's picture URL.
								ImageView images = new ImageView(mContext);
								linear.addView(images, params);
								ImageLoader.getInstance().displayImage(
										info.getPicurl(), images);
							}
							// Only a change from the previous shipment triggers a query: with null
							// at start and orders A, A, B, tracking is fetched for A at i=0 and B
							// at i=2; A, B, A would fetch A twice.
							if (!info.getOrder().equals(order)) {
								order = info.getOrder();
								getExpressInfo();
							}
						}
					}

					@Override
					public void onFailure(int code, String info) {
						// Failure only toasts; the views keep whatever they held before.
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}
				});
	}

	private void getExpressInfo() {
		// Sends the order field's value at call time, which get() has just set.
		OrderPresenter.GetReturnGoodsExpressInfo(mContext, order,
				new OrderInterface.ExpreseeInfo() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int code, Object obj) {
						// Code 1 means obj is the tracking list; any other code means obj is a
						// message string for the status view.
						if (code == 1) {
							List<ReturnGoodsItemClickInfo> returnGoodsItemClickInfos = (List<ReturnGoodsItemClickInfo>) obj;
							// Entries are appended, and this runs once per shipment, so the list
							// collects the tracking of every shipment once.
							adapter.add(returnGoodsItemClickInfos);
							for (int i = 0; i < returnGoodsItemClickInfos.size(); i++) {
								ReturnGoodsItemClickInfo info = returnGoodsItemClickInfos
										.get(i);
								// Each pass overwrites the carrier views, so the last entry's
								// values stay on screen.
								tvExpressName.setText(info.getCom());
								tvExpressNo.setText("运单编号：" + info.getNu());
								ImageLoader.getInstance().displayImage(
										info.getExpress_picurl(), ivExpress);
								// The status reads the fixed "签收成功" whenever code is 1, whatever
								// the entries contain.
								tv_express_status.setText("签收成功");
							}
						} else {
							String message = (String) obj;
							tv_express_status.setText(String.valueOf(message));
						}
					}

					@Override
					public void onFailure(int code, String info) {
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The btn1 and btn2 cases are the dialog's buttons, registered in delOrder().
		switch (v.getId()) {
		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext, ShoppingCarActivity.class));
			break;
		case R.id.relative:
			Intent intent = new Intent(mContext, ReturnGoodsListActivity.class);
			// Before get() succeeds this sends the initial empty list.
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		case R.id.btn_del_order:
			delOrder("订单删除后将无法恢复");
			break;
		// Sends the delete request, then closes the dialog without waiting for its result.
		case R.id.btn1:
			deleteOrder();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;

		default:
			break;
		}
	}

	private void delOrder(String text) {
		// The title text is set only when the dialog is built, so later calls keep the first
		// call's text.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			// A ColorDrawable with no color set gives a transparent window background behind the
			// custom layout.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window
					.getAttributes();
			// The dialog spans the full width and sits at the bottom of the screen.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();
	}

	private void deleteOrder() {
		// Deletes by order_title with type argument 3.
		OrderPresenter.DeleteReturnGoodsOrder(mContext, 3, order_title,
				new OrderInterface.ReturnGoodsItemClickRequest() {

					@Override
					public void onSuccess(int code,
							List<ReturnGoodsItemClickInfo> returnGoodsItemClickInfos) {
						// On success the returned list is ignored and the screen closes.
						finish();
					}

					@Override
					public void onFailure(int code, String info) {
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}
				});
	}
}
