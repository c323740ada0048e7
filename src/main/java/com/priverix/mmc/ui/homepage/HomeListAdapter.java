/*
 * Shows products as list rows and turns each row's two buttons into shop actions. getView stores
 * the row position as a tag on both buttons, and the two shared click listeners read it back to
 * find the product. The buy button opens a ProductSpecDialog whose callbacks lead to AddCart,
 * goShoppingCar or addmyproduct, while the sold button calls addmyproduct directly. SpecDialog
 * keeps the most recently opened dialog, which AddCart and getCarCont later show again, dismiss or
 * update with the cart count. Every network call shows the one shared loading dialog and closes it
 * in its callback.
 */
package com.priverix.mmc.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.common.FlippingLoadingDialog;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.model.Product;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.GetUpdateInfoPresenter;
import com.priverix.mmc.presenter.ProductPresenter;
import com.priverix.mmc.ui.CarContListener;
import com.priverix.mmc.ui.login.LoginActivity;
import com.priverix.mmc.ui.product.ProductSpecDialog;
import com.priverix.mmc.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Product> myList;
	private LayoutInflater mInflater;
	/**
	 * Replaced on every buy click and null until the first one, which is why AddCart and
	 * getCarCont check for null before using it.
	 */
	ProductSpecDialog SpecDialog;
	CarContListener mCarContListener;
	protected FlippingLoadingDialog mLoadingDialog;

	public HomeListAdapter(Context mContext, CarContListener carcontlistener) {
		// Created once and reused by showLoadingDialog and dismissLoadingDialog, so overlapping
		// requests share a single dialog.
		mLoadingDialog = new FlippingLoadingDialog(mContext, "请求提交中");
		this.mContext = mContext;
		myList = new ArrayList<Product>();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCarContListener = carcontlistener;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Product getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart; the rest of the code works by
		// position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.product_item, null);
			holder = new ViewHolder();
			holder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			// Starts as an empty string so the equals check in getView has a tag to compare on a
			// freshly inflated row.
			holder.iv_picurl.setTag("");
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_profits = (TextView) convertView.findViewById(R.id.tv_profits);
			holder.v_buy = (View) convertView.findViewById(R.id.v_buy);
			holder.v_sold = (View) convertView.findViewById(R.id.v_sold);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_supply = (TextView) convertView.findViewById(R.id.tv_supply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = getItem(position);
		// A recycled row that already shows this URL keeps its image. Otherwise the image is
		// cleared to transparent before loading, so the previous row's picture is not shown while
		// the new one loads.
		if (!holder.iv_picurl.getTag().equals(product.Picurl)) {
			holder.iv_picurl.setTag(product.Picurl);
			holder.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(product.Picurl, holder.iv_picurl);
		}

		// The listeners are shared by all rows, so the position tag is the only link back to the
		// product. It is set again on every bind because a recycled view may now stand for a
		// different position.
		holder.v_sold.setTag(position);
		holder.v_sold.setOnClickListener(soldClickListener);
		holder.v_buy.setTag(position);
		holder.v_buy.setOnClickListener(buyClickListener);
		holder.tv_name.setText(product.Name);
		holder.tv_profits.setText("￥" + product.Profits);
		holder.tv_price.setText(Utils.getPrice1(product.MarketPrice));
		holder.tv_supply.setText(Utils.getPrice1(product.Price.doubleValue()));

		return convertView;
	}

	View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast holds because getView always stores an Integer position in this tag.
			Product product = getItem((Integer) v.getTag());
			SpecDialog = new ProductSpecDialog(mContext, product, new ProductSpecDialog.onProductSpecListener() {
				@Override
				public void OpenCar() {
					goShoppingCar();
				}

				@Override
				public void AddCar(Product product, String goods_attr_id, int productcount) {
					// 加入购物车
					AddCart(product, goods_attr_id, productcount);
				}

				@Override
				public void onNumChange(String goods_attr_id, int productcount) {
				}

				@Override
				public void BuyNow(String id, String shopid) {
					addmyproduct(id, shopid);

				}
			}, true);
			// SpecDialog has just been assigned, so when the cart count arrives asynchronously it
			// updates this dialog.
			getCarCont();
			SpecDialog.show();
		}
	};

	View.OnClickListener soldClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Product product = getItem((Integer) v.getTag());
			addmyproduct(product.Pid, product.shop_id);
		}
	};

	private void addmyproduct(String id, String shop_id) {
		showLoadingDialog("请稍候");
		String requestStr = Qurl.addmyproduct;
		// The ids are sent as a form body, for example "aid=7&shopid=3".
		String param = "aid=" + id + "&shopid=" + shop_id;
		QHttpClient.PostConnection(mContext, requestStr, param, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				try {
					// Shows the server's "info" text. If that field is missing, the exception is
					// printed and no toast appears, but the loading dialog has already been
					// closed.
					Utils.showCustomToast(mContext, jsonObject.getString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				Utils.showCustomToast(mContext, "网络连接失败");
			}
		});
	}

	class ViewHolder {
		private ImageView iv_picurl;
		private TextView tv_name;
		private TextView tv_profits;
		private View v_buy;
		private View v_sold;
		private TextView tv_price;
		private TextView tv_supply;
	}

	/**
	 * Appends the rows and notifies the list, so the new rows appear at once.
	 */
	public void add(ArrayList<Product> arrayList) {
		for (int i = 0; i < arrayList.size(); i++) {
			myList.add(arrayList.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list; callers must add rows or re-attach the adapter afterwards, as
	 * IndexView does.
	 */
	public void clear() {
		myList.clear();
	}

	public void goShoppingCar() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ShoppingCarActivity.class);
		// A user who is not logged in is sent to login instead of the cart.
		if (Session.get(mContext).isLogin()) {
			mContext.startActivity(mIntent);
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	private void AddCart(Product mProduct, String goods_attr_id, int buynum) {
		if (mProduct == null)
			return;
		if (!Session.get(mContext).isLogin()) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			return;
		} else {
			// 判断是商品是否有规格
			if (!goods_attr_id.equals("") && goods_attr_id.indexOf("-1") == -1 || mProduct.Spec.length() == 0) {

			} else {
				Utils.showCustomToast(mContext, "请选择规格");
				if (SpecDialog != null) {
					SpecDialog.show();
				}
				return;
			}
		}
		showLoadingDialog("请稍候");
		ProductPresenter.AddCart(mContext, mProduct.Pid, goods_attr_id, buynum, new Function.StateRequest() {

			@Override
			public void onComplete(int mCode, String mInfo) {
				dismissLoadingDialog();
				// Only code 1 closes the spec dialog and refreshes the cart count; the server
				// message is shown either way.
				if (mCode == 1) {
					SpecDialog.dismiss();
					getCarCont();
				}
				Utils.showCustomToast(mContext, mInfo);
			}
		});

	}

	private void getCarCont() {
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {
			@Override
			public void onChange(int Cont) {
				if (SpecDialog != null) {
					SpecDialog.upDateCarCont(Cont + "");
				}
			}
		});
	}

	protected void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog showed before.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// The isShowing check makes extra dismiss calls from later callbacks harmless.
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}
}
