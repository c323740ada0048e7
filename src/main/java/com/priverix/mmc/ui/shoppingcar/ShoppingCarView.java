/*
 * A shopping-cart screen built as a LinearLayout that inflates its layout, wires a swipe list to
 * an adapter, and loads the cart through CarListPresenter during construction. Every successful
 * delete or clear, and every onSure call from the adapter, runs getCarlist again. getCarlist
 * notifies the refresh listener and switches between the empty and non-empty panels. The adapter
 * reports selection changes through onCalculatorPrice, which recolors the checkout button and
 * recomputes the total. Checkout joins the selected cart ids, fills the shared aid buffer in
 * params, and starts SureOrderActivity for a result.
 */
package com.priverix.mmc.ui.shoppingcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.swipe.BaseSwipeListViewListener;
import com.priverix.mmc.common.swipe.SwipeListView;
import com.priverix.mmc.ui.shoppingcar.presenter.CarListInterface;
import com.priverix.mmc.ui.shoppingcar.presenter.CarListPresenter;

import java.util.ArrayList;

public class ShoppingCarView extends LinearLayout implements View.OnClickListener ,ShoppingCarAdapter.onPriceListense,ShoppingCarAdapter.OnSure{
	private Context mContext;

	private ShoppingCarAdapter adapter;

	onShoppingCarRefreshListener mCarRefreshListener;
	public interface onShoppingCarRefreshListener{
		public void onRefresh();
	}

	private SwipeListView swipelistView;
	private LinearLayout liner_selectall;
	private ImageView img_selectall;
	private LinearLayout layout_empty;
	private LinearLayout layout_unempty;
	private TextView tv_title;

	private TextView tv_allprice;
	private TextView tv_next;
	Dialog clearDialog;
	/**
	 * Reused across checkouts: params clears and refills it, and onClick reads it right after
	 * calling params, so that call must come before the "aid" extra is read.
	 */
	private final StringBuffer aid = new StringBuffer();

	/**
	 * When true, init hides the back arrow; otherwise it is shown.
	 */
	private boolean from = false;

	/**
	 * mContext must be an Activity, because checkout casts it to start SureOrderActivity. init
	 * runs after inflation because it looks up the inflated child views.
	 */
	public ShoppingCarView(Context context,boolean from,onShoppingCarRefreshListener carRefresh) {
		super(context);
		mCarRefreshListener = carRefresh;
		mContext = context;
		this.from = from;
		LayoutInflater.from(context).inflate(R.layout.view_shopping_car, this);
		init();
	}

	private void init(){
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("清空");
		tv_right.setOnClickListener(this);
		layout_unempty = (LinearLayout) findViewById(R.id.layout_unempty);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
		swipelistView = (SwipeListView) findViewById(R.id.lv_shipping_car);
		if(from == true){
			findViewById(R.id.iv_back).setVisibility(View.GONE);
		}else{
			findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购物车");

		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_allprice.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		// The adapter starts with null data; its first items arrive from the getCarlist call at
		// the end of init.
		adapter = new ShoppingCarAdapter(mContext,null);
		adapter.setonSure(this);
		liner_selectall = (LinearLayout) findViewById(R.id.liner_selectall);
		img_selectall = (ImageView) findViewById(R.id.img_selectall);
		liner_selectall.setOnClickListener(this);
		adapter.setOnpriceListense(this);
		swipelistView.setAdapter(adapter);
		swipelistView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickBackView(int position) {//后面删除条目事件
				// Tapping the revealed back view of a row deletes that row's cart entry on the
				// server, then reloads the list.
				deleteCarlist(adapter.getItem(position));
			}
		});
		// Runs only after the adapter and listeners are attached, since its success callback uses
		// the adapter and reset.
		getCarlist();
	}

	/**
	 * The refresh listener is notified and open swipe rows are closed before the request is sent,
	 * not after it returns.
	 */
	private void getCarlist(){
		if(mCarRefreshListener != null)
			mCarRefreshListener.onRefresh();
		swipelistView.closeOpenedItems();
		CarListPresenter.getCarList(mContext, 1, new CarListInterface.CarListRequest() {

			@Override
			public void onSuccess(int code, Object... cars) {
				// Assumes the first callback argument is the cart item list; any other type throws
				// ClassCastException here.
				@SuppressWarnings("unchecked")
				ArrayList<ShoppingCarInfo> info = (ArrayList<ShoppingCarInfo>) cars[0];
				// The adapter takes the new items in both cases, so an empty reload drops the old rows.
				adapter.add(info);
				// For example, three items show "去结算(3)" on an orange button; an empty cart greys
				// the button and shows the empty panel.
				if(info.size() == 0){
					swipelistView.setVisibility(View.GONE);
					layout_unempty.setVisibility(View.GONE);
					layout_empty.setVisibility(View.VISIBLE);
					tv_next.setBackgroundColor(Color.parseColor("#CCCCCC"));
				}else{
					swipelistView.setVisibility(View.VISIBLE);
					layout_unempty.setVisibility(View.VISIBLE);
					layout_empty.setVisibility(View.GONE);
					tv_next.setBackgroundColor(Color.parseColor("#eb6100"));
					tv_next.setText("去结算(" + info.size() + ")");
				}
				// Runs after the adapter has the new items, so the total and the empty-cart icon
				// reflect the reloaded list.
				reset();
			}

			@Override
			public void onFailure(int code, String msg) {
				Utils.showCustomToast(mContext, msg);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	private void deleteCarlist(ShoppingCarInfo info){
		// Only the cart id is sent. On failure a toast is shown and the visible list is left as it
		// was.
		CarListPresenter.deleteCarList(mContext, 2, info.getCart_id(), new CarListInterface.DeleteCarListRequest() {

			@Override
			public void onSuccess(int code, String info) {
				getCarlist();
			}

			@Override
			public void onFailure(int code, String msg) {
				Utils.showCustomToast(mContext, msg);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	private void clearCarList(){
		CarListPresenter.clearCarList(mContext, 3, new CarListInterface.ClearCarList() {

			@Override
			public void onSuccess(int code, String info) {
				// clearDialog is non-null here, because this request is only started from the
				// dialog's own button.
				clearDialog.cancel();
				getCarlist();
			}

			@Override
			public void onFailure(int code, String msg) {
				Utils.showCustomToast(mContext, msg);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			showClearDialog();
			break;
		case R.id.liner_selectall:
			adapter.changeStatus();
			break;
		case R.id.tv_next:
			// The checks run in order: nothing selected, then any unconfirmed quantity, and only
			// then navigation.
			ArrayList<ShoppingCarInfo> orderList = adapter.getCheckList();
			if(orderList.size()==0){
				Utils.showCustomToast(mContext, "您未勾选任何产品");
			}else{
				if(!isSureNum(orderList)){
					Utils.showCustomToast(mContext, "请点击完成，确定商品数量");
				}else{
					Intent intent = new Intent();
					intent.putExtra("id", params(orderList));
					intent.putExtra("aid", aid.toString());
					intent.putExtra("from", 1);
					// The cast in the next line fails if the view was created with a non-Activity
					// context.
					intent.setClass(mContext,SureOrderActivity.class);
					((Activity)mContext).startActivityForResult(intent, 1);
				}
			}
			break;
		}
	}

	/**
	 * The dialog is built once and reused. btn1 clears the whole cart, and btn2 only dismisses the
	 * dialog.
	 */
	private void showClearDialog() {
		if(clearDialog == null){
			clearDialog = new Dialog(mContext);
			clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			clearDialog.setCanceledOnTouchOutside(true);
			clearDialog.setContentView(R.layout.dialog_common);
			clearDialog.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearCarList();
				}
			});

			clearDialog.findViewById(R.id.btn2).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearDialog.cancel();
				}
			});
			Window dialogWindow = clearDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The width change takes effect only when the attributes are written back through
			// setAttributes below.
			lp.width = LayoutParams.MATCH_PARENT;
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}

		clearDialog.show();
	}

	//确认是否填了所有数量
	private boolean isSureNum(ArrayList<ShoppingCarInfo> orderList) {
        // Returns false at the first item whose type is 1. An empty list yields true, but onClick
        // rejects empty selections before this is called.
        for(int i = 0;i < orderList.size();i++){
            if(orderList.get(i).getType() == 1)
                return false;
        }
        return true;
	}

	/**
	 * For example, selected items with cart ids 5 and 9 and aids 11 and 12 give "id=id||5,9" and
	 * leave aid as "11,12"; a single item adds no comma.
	 */
	private String params(ArrayList<ShoppingCarInfo> orderList) {
		StringBuffer id = new StringBuffer();
		id.append("id=id||");
		aid.setLength(0);
		for(int i = 0;i < orderList.size();i++){
			ShoppingCarInfo info = orderList.get(i);
			id.append(info.getCart_id());
			aid.append(info.getAid());

			if(i != orderList.size() -1){
				id.append(",");
				aid.append(",");
			}
		}
		return id.toString();
	}


	@Override
	public void onCalculatorPrice(boolean isallCheck) {
		int checkedSize = adapter.getCheckList().size();
		if(isallCheck){
			img_selectall.setImageResource(R.drawable.cb_on);
		}else{
			img_selectall.setImageResource(R.drawable.cb_off);
		}
		if(checkedSize > 0){
			tv_next.setBackgroundColor(Color.parseColor("#eb6100"));
			tv_next.setText("去结算(" + checkedSize + ")");
		}else{
			tv_next.setBackgroundColor(Color.parseColor("#CCCCCC"));
			tv_next.setText("去结算(0)");
		}
		tv_allprice.setText(Utils.getPrice1(adapter.calculate()));
	}

	@Override
	public void onSure() {
		getCarlist();
	}

	private void reset(){
		swipelistView.closeOpenedItems();
		tv_allprice.setText(Utils.getPrice1(adapter.calculate()));
		// An empty cart replaces the checkbox icon with the neutral cart icon and resets the
		// button to a zero count.
		if(adapter.getCount() == 0){
			img_selectall.setImageResource(R.drawable.icon_cart_nomal);
			tv_next.setBackgroundColor(Color.parseColor("#CCCCCC"));
			tv_next.setText("去结算(0)");
		}
	}
}
