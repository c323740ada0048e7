/*
 * List adapter that renders Product rows with an image, name, reference profit, market price and
 * supply price, plus "sold" and "buy" buttons. Rows reuse a ViewHolder, and each button stores its
 * row position in its view tag so one shared click listener can find the product. The sold button
 * posts addmyproduct. The buy button opens a ProductSpecDialog whose callbacks lead to adding to
 * the cart, opening the cart, or addmyproduct. Cart-count refreshes update both the open dialog
 * and the CarContListener passed in at construction. One loading dialog is shown around every
 * request and dismissed when its reply arrives.
 */
package com.priverix.mmc.ui.home;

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

	private LayoutInflater mInflater;
	private List<Product> myList;
	private Context mContext;
	/**
	 * Holds only the most recently opened spec dialog. Each buy click replaces it, and AddCart and
	 * getCarCont act on this instance.
	 */
	ProductSpecDialog SpecDialog;
	CarContListener mCarContListener;
	/**
	 * A single instance is reused for every request; showLoadingDialog only swaps its text.
	 */
	protected FlippingLoadingDialog mLoadingDialog;

	/**
	 * Starts with an empty list; rows appear only after add is called.
	 */
	public HomeListAdapter(Context context, CarContListener mListener) {
		mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
		mContext = context;
		myList = new ArrayList<Product>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCarContListener = mListener;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.product_item, null);
			holder = new ViewHolder();
			holder.iv_picurl = (ImageView) convertView
					.findViewById(R.id.iv_picurl);
			// A non-null starting tag lets the URL comparison below call equals safely on a
			// freshly inflated row.
			holder.iv_picurl.setTag("");
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_profits = (TextView) convertView
					.findViewById(R.id.tv_profits);
			holder.v_buy = convertView.findViewById(R.id.v_buy);
			holder.v_sold = convertView.findViewById(R.id.v_sold);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_supply = (TextView) convertView
					.findViewById(R.id.tv_supply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product mProduct = getItem(position);
		// The image view's tag remembers which URL it currently shows
		if (!holder.iv_picurl.getTag().equals(mProduct.Picurl)) {
			holder.iv_picurl.setTag(mProduct.Picurl);
			// Blanked before the asynchronous load so a recycled row does not show the previous
			// product's picture while the new one arrives.
			holder.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(mProduct.Picurl,
					holder.iv_picurl);
		}
		// Re-set on every bind because a recycled view may now represent a different position.
		holder.v_sold.setTag(position);
		holder.v_sold.setOnClickListener(soldClickListener);
		holder.v_buy.setTag(position);
		holder.v_buy.setOnClickListener(buyClickListener);
		holder.tv_name.setText(mProduct.Name);
		holder.tv_profits.setText("参考利润：￥" + mProduct.Profits);
		holder.tv_price.setText("市场价：" + Utils.getPrice1(mProduct.MarketPrice));
		holder.tv_supply.setText("供货价："
				+ Utils.getPrice1(mProduct.Price.doubleValue()));
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_picurl;
		private TextView tv_name, tv_profits, tv_price, tv_supply;
		private View v_buy, v_sold;
	}

	View.OnClickListener soldClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			Product mProduct = getItem(position);
			addmyproduct(mProduct.Pid, mProduct.shop_id);
		}
	};

	/**
	 * Shows the loading dialog, posts aid and shopid, and dismisses the dialog on either outcome.
	 * It toasts the server's info text, or a fixed text on transport failure. If "info" is
	 * missing, only a stack trace is printed and no toast appears.
	 */
	private void addmyproduct(String Pid, String shop_id) {
		showLoadingDialog("请稍候");
		QHttpClient.PostConnection(mContext, Qurl.addmyproduct, "aid=" + Pid
				+ "&shopid=" + shop_id, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				try {
					Utils.showCustomToast(mContext,
							jsonObject.getString("info"));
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

	public void add(ArrayList<Product> datas) {

		for (int i = 0; i < datas.size(); i++) {
			myList.add(datas.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the list on screen refreshes only after a later add
	 * or an explicit notify.
	 */
	public void clear() {
		myList.clear();
	}

	View.OnClickListener buyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			Product mProduct = getItem(position);
			// A new dialog is built on each click. BuyNow reuses the same addmyproduct request as
			// the sold button.
			SpecDialog = new ProductSpecDialog(mContext, mProduct,
					new ProductSpecDialog.onProductSpecListener() {

						@Override
						public void onNumChange(String Spec, int num) {

						}

						@Override
						public void OpenCar() {
							goShoppingCar();
						}

						@Override
						public void AddCar(Product mProduct,
								String goods_attr_id, int productcount) {
							AddCart(mProduct, goods_attr_id, productcount);
						}

						@Override
						public void BuyNow(String Pid, String shop_id) {
							addmyproduct(Pid, shop_id);
						}
					}, true);

			// Requested before show; the count arrives asynchronously and is pushed into this
			// dialog through upDateCarCont.
			getCarCont();
			SpecDialog.show();
		}
	};

	public void goShoppingCar() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ShoppingCarActivity.class);
		// A logged-out user is sent to LoginActivity instead of the cart.
		if (Session.get(mContext).isLogin()) {
			mContext.startActivity(mIntent);
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	/**
	 * Does nothing for a null product. A logged-out user is sent to LoginActivity.
	 */
	private void AddCart(Product mProduct, String goods_attr_id, int productcount) {
		if (mProduct != null) {
			if (Session.get(mContext).isLogin()) {
				// An empty or "-1" attribute id means no spec has been chosen yet
				if (goods_attr_id.equals("")
						|| goods_attr_id.indexOf("-1") != -1) {
					// A product with an empty Spec string can be added without a choice.
					// Otherwise, for example with goods_attr_id "12,-1", the user is told to pick
					// a spec and the dialog is shown again.
					if (mProduct.Spec.length() == 0) {
						showLoadingDialog("请稍候");
						ProductPresenter.AddCart(mContext, mProduct.Pid,
								goods_attr_id, productcount,
								new Function.StateRequest() {

									@Override
									public void onComplete(int status,
											String info) {
										dismissLoadingDialog();
										if (status == 1) {
											// On success the dialog closes and the cart count is
											// fetched again. Any other status leaves the dialog
											// open, and the server text is shown either way.
											SpecDialog.dismiss();
											getCarCont();
										}
										Utils.showCustomToast(mContext, info);
									}
								});
					} else {
						Utils.showCustomToast(mContext, "请选择规格");
						if (SpecDialog != null) {
							SpecDialog.show();
						}
					}
				} else {
					showLoadingDialog("请稍候");
					ProductPresenter.AddCart(mContext, mProduct.Pid,
							goods_attr_id, productcount, new Function.StateRequest() {

								@Override
								public void onComplete(int status, String info) {
									dismissLoadingDialog();
									if (status == 1) {
										SpecDialog.dismiss();
										getCarCont();
									}
									Utils.showCustomToast(mContext, info);
								}
							});
				}
			} else {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}
		}
	}

	/**
	 * The dialog is updated only if one has been created. mCarContListener is called
	 * unconditionally, so it must be non-null.
	 */
	private void getCarCont() {
		GetUpdateInfoPresenter.getCarCont(mContext,
				new Function.AmountChange() {

					@Override
					public void onChange(int Amount) {
						if (SpecDialog != null) {
							SpecDialog.upDateCarCont(Amount + "");
						}
						mCarContListener.onchange(Amount);
					}
				});
	}

	protected void showLoadingDialog(String text) {
		// Passing null keeps whatever text the dialog last showed.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// Guarded so that both reply paths can call this even when the dialog is already closed.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
