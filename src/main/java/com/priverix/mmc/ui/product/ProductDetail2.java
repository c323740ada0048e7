/*
 * Shows one product's detail page: onCreate wires the views and picks the one-button or
 * three-button bar from the "isOneButton" extra, init sizes the picture carousel, and getData
 * loads the product named by the "aid" extra. The loaded product fills the text fields and both
 * image lists, and it feeds a ProductSpecDialog built once. That dialog's callbacks write back
 * goods_attr_id and productcount and call goShoppingCar, AddCart and buyNow. Buying and adding to
 * the cart both need a logged-in session and a chosen spec; a login started from either returns
 * through onActivityResult with request code 22 or 21. The cart badge tv_shoppingcar_cont is
 * refreshed by getCarCont on resume and after a successful add.
 */
package com.priverix.mmc.ui.product;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.common.widget.ProductMap;
import com.priverix.mmc.model.Product;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.GetUpdateInfoPresenter;
import com.priverix.mmc.presenter.ProductPresenter;
import com.priverix.mmc.ui.login.LoginActivity;
import com.priverix.mmc.ui.shoppingcar.SureOrderActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail2 extends BaseActivity implements View.OnClickListener,
		ProductMap.OnItemClickListener {

	ListView borrow_contents;
	ProductSpecDialog SpecDialog;
	View btn_shoppingcar;

	TextView tv_description;
	TextView tv_name;
	TextView tv_price;
	ProductMap advMap;

	Dialog shareDialog;

	Product mProduct;
	TextView tv_shoppingcar_cont;
	TextView tv_addcar;
	private Animation animation;
	/**
	 * t gates the badge animation: while it is 0 the next text change plays nothing and sets it to
	 * 1, and later changes play the shrink animation; onResume puts it back to 0.
	 */
	int t = 0;

	private TextView tv_buy_rate;

	private TextView tv_days_count;

	private TextView tv_view_count;

	private TextView tv_canshu;

	private IWXAPI api;

	private View tv_onlybuynow;

	private View frame_three_button;

	/**
	 * Set when the starting intent carries any "isOneButton" string, whatever its value; it
	 * selects the single buy-now button and is also passed to ProductSpecDialog.
	 */
	private boolean isOneButton = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail2);
		String oneButton = this.getIntent().getStringExtra("isOneButton");
		if(oneButton!=null){
			isOneButton = true;
		}
		frame_three_button = findViewById(R.id.frame_three_button);
		tv_onlybuynow = findViewById(R.id.tv_onlybuynow);
		tv_onlybuynow.setOnClickListener(this);
		
		
		tv_shoppingcar_cont = (TextView) findViewById(R.id.tv_shoppingcar_cont);
		animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink);
		// The first text change after t is reset is skipped, so the count loaded on resume appears
		// without the shrink animation.
		tv_shoppingcar_cont.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (t != 0)
					tv_shoppingcar_cont.startAnimation(animation);
				t = 1;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		findViewById(R.id.iv_share).setOnClickListener(this);
		btn_shoppingcar = findViewById(R.id.ft_shoppingcar);
		tv_canshu = (TextView) findViewById(R.id.tv_canshu);
		tv_description = (TextView) findViewById(R.id.tv_description);
		// A long press copies the description to the clipboard and shows a toast, unless the text
		// is blank after trimming; returning false leaves the long click unconsumed.
		tv_description.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String desc = tv_description.getText().toString();
				if (desc.trim().equals("")) {
				} else {
					ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					c.setPrimaryClip(ClipData.newPlainText("description", desc));
					Utils.showCustomToast(mContext, "已复制到剪贴板");
				}
				return false;
			}
		});
		tv_view_count = (TextView) findViewById(R.id.tv_view_count);
		tv_days_count = (TextView) findViewById(R.id.tv_days_count);
		tv_buy_rate = (TextView) findViewById(R.id.tv_buy_rate);

		btn_shoppingcar.setOnClickListener(this);
		findViewById(R.id.tv_addcar).setOnClickListener(this);
		findViewById(R.id.tv_spec_look).setOnClickListener(this);
		findViewById(R.id.tv_buynow).setOnClickListener(this);
		if(isOneButton){
			tv_onlybuynow.setVisibility(View.VISIBLE);
			frame_three_button.setVisibility(View.GONE);
		}else{
			tv_onlybuynow.setVisibility(View.GONE);
			frame_three_button.setVisibility(View.VISIBLE);
		}
		init();
	}

	private void init() {
		// The WeChat API handle is registered once here and later handed to ProductShareDialog for
		// sharing.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		borrow_contents = (ListView) findViewById(R.id.borrow_contents);
		// Tapping a picture in the list opens LookupBigPicActivity at that position with the whole
		// list; mImgArrayList stays null until getData succeeds.
		borrow_contents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(mContext,
						LookupBigPicActivity.class);
				intent.putExtra("current", arg2);
				intent.putStringArrayListExtra("piclist", mImgArrayList);
				startActivity(intent);
			}
		});

		tv_name = (TextView) findViewById(R.id.tv_name);

		tv_price = (TextView) findViewById(R.id.tv_price);
		advMap = (ProductMap) findViewById(R.id.productMap);
		advMap.setOnItemClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The carousel's height is 90% of the screen width, with integer division rounding down;
		// for example, a 1080 px wide screen gives 972 px.
		int h = dm.widthPixels * 9 / 10;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, h);
		advMap.setLayoutParams(layoutParams);
		getData();
	}

	/**
	 * Replaced by the "aid" extra in getData, then used for the product request, the cart add, the
	 * order and the share body.
	 */
	String aid = new String();
	ArrayList<String> mImgArrayList;

	/**
	 * goods_attr_id and productcount hold the spec dialog's latest choice. They start as an empty
	 * string and 1, so buying before any choice passes the spec check only when the product has no
	 * Spec.
	 */
	String goods_attr_id = new String();
	int productcount = 1;

	private void getData() {
		// The loading dialog is dismissed in both the success and the failure callback.
		showLoadingDialog("请稍候");
		aid = getIntent().getStringExtra("aid");
		
		ProductPresenter.GetProductDetail2(mContext, aid, new Function.ProductRequest2() {
			
			@Override
			public void onSuccess(int code, Product product,
					ArrayList<String> imgs) {
				mImgArrayList = imgs;
				dismissLoadingDialog();
				mProduct = product;
				tv_name.setText(product.Name);
				tv_description.setText(product.Description);
				tv_view_count.setText(product.view_count);
				tv_days_count.setText(product.days_count);
				tv_buy_rate.setText(product.buy_rate);
				tv_price.setText(Utils.getPrice1(product.Price.doubleValue()));
				// Product.Picurls fills the carousel, while imgs fills the list below it and is
				// what the list hands to the big-picture viewer.
				advMap.setAdapter(product.Picurls);
				borrow_contents.setAdapter(new ImgsAdapter(imgs, mContext));
				// The spec dialog is built only on the first successful load and is then given the
				// current badge text. Until then, the spec button and the buy and add guards find
				// it null and skip showing it.
				if (SpecDialog == null)
					SpecDialog = new ProductSpecDialog(mContext, product,
							new ProductSpecDialog.onProductSpecListener() {

								@Override
								public void onNumChange(String idString, int num) {
									goods_attr_id = idString;
									productcount = num;
								}

								@Override
								public void OpenCar() {
									goShoppingCar();
								}

								@Override
								public void AddCar(Product product, String id,
										int num) {
									AddCart();
								}

								@Override
								public void BuyNow(String id, String shopid) {
									buyNow();
								}
							},isOneButton);
				SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
						.toString());
			}
			
			@Override
			public void onFailure(int code) {
				dismissLoadingDialog();
				Utils.showCustomToast(mContext, "失败");
			}
		});
		
	}

	/**
	 * With no product loaded, nothing happens; without a login, LoginActivity starts with request
	 * code 22. A missing choice (an empty goods_attr_id, or one containing "-1") blocks the
	 * purchase only when mProduct.Spec is non-empty, and then the spec dialog is reopened.
	 */
	private void buyNow() {
		if (mProduct != null) {
			if (!Session.get(mContext).isLogin()) {
				startActivityForResult(new Intent(mContext, LoginActivity.class),
						22);
			} else {
				if (goods_attr_id.equals("")
						|| goods_attr_id.indexOf("-1") != -1) {
					if (mProduct.Spec.length() != 0) {
						Utils.showCustomToast(mContext, "请选择规格");
						if (SpecDialog != null)
							SpecDialog.show();
						return;
					}
				}
				// The order parameter packs the id and the count: for example, aid 15, count 2 and
				// attribute id 7 give aid=15||2&goods_attr_id=7. SureOrderActivity also gets the
				// incoming status, from=2 and the raw ids.
				String param = "aid=" + aid + "||" + productcount
						+ "&goods_attr_id=" + goods_attr_id;
				Intent intent = new Intent();
				intent.setClass(mContext, SureOrderActivity.class);
				intent.putExtra("status", ProductDetail2.this
						.getIntent().getStringExtra("status"));
				intent.putExtra("id", param);
				intent.putExtra("from", 2);
				intent.putExtra("aid", aid);
				intent.putExtra("goods_attr_id", goods_attr_id);
				startActivity(intent);
			}
		}
	}

	/**
	 * Fetches the cart total: 0 hides and clears the badge, and any other value shows it as text.
	 * A non-zero j also pushes the new badge text into the spec dialog, as after an add; onResume
	 * passes 0.
	 */
	private void getCarCont(final int j) {
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {

			@Override
			public void onChange(int Amount) {

				if (Amount != 0) {
					tv_shoppingcar_cont.setVisibility(View.VISIBLE);
					tv_shoppingcar_cont.setText(Amount + "");
				} else {
					tv_shoppingcar_cont.setVisibility(View.GONE);
					tv_shoppingcar_cont.setText("");
				}
				if (j != 0) {
					if (SpecDialog != null)
						SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
								.toString());
				}
			}
		});

	}

	/**
	 * Same guards as buyNow, but login uses request code 21. Only a result code of 1 refreshes
	 * the cart count.
	 */
	private void AddCart() {
		if (mProduct != null) {
			if (!Session.get(mContext).isLogin()) {
				startActivityForResult(new Intent(mContext, LoginActivity.class),
						21);
			} else {
				if (goods_attr_id.equals("")
						|| goods_attr_id.indexOf("-1") != -1) {
					if (mProduct.Spec.length() != 0) {
						Utils.showCustomToast(mContext, "请选择规格");
						if (SpecDialog != null)
							SpecDialog.show();
						return;
					}
				}
				// Only code 1 counts as success and refreshes the badge; either way the server's
				// info text is toasted.
				ProductPresenter.AddCart(mContext, aid, goods_attr_id,
						productcount, new Function.StateRequest() {

							@Override
							public void onComplete(int code, String info) {
								if (code == 1) {
									ProductDetail2.this.showCustomToast(info + "");
									getCarCont(1);
								} else {
									ProductDetail2.this.showCustomToast(info
											+ "");
								}
							}
						});
			}
		}
	}

	/**
	 * Posts the product and shop ids and toasts the reply's info field, or a network-failure
	 * message. It is reached only after a login started by buyNow returns result 1.
	 */
	private void addmyproduct(String id, String shop_id) {
		QHttpClient.PostConnection(mContext, Qurl.addmyproduct, "aid=" + id
				+ "&shopid=" + shop_id, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					Utils.showCustomToast(mContext,
							jsonObject.getString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				Utils.showCustomToast(mContext, "网络连接失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			// The share dialog is created once, with the product's aid as body and no bitmap, so
			// its save option stays hidden.
			if (shareDialog == null)
				shareDialog = new ProductShareDialog(mContext, api,
						Qurl.sharegoods, "goods_id=" + aid, null);
			shareDialog.show();
			break;
		case R.id.tv_onlybuynow://仅立即购买
			buyNow();
			break;
		case R.id.ft_shoppingcar:
			goShoppingCar();
			break;
		case R.id.tv_addcar:
			AddCart();
			break;
		case R.id.tv_buynow:
			buyNow();
			break;
		case R.id.tv_spec_look:
			if (SpecDialog != null)
				SpecDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only logged-in users get a cart count; t is reset first so the refreshed badge shows
		// without animation.
		if (mSession.isLogin()) {
			t = 0;
			getCarCont(0);
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from LoginActivity resumes the interrupted action: request 21 retries
        // AddCart, and request 22 calls addmyproduct for the loaded product.
        if (requestCode == 21 && resultCode == 1)
			AddCart();
		if (requestCode == 22 && resultCode == 1)
			if (mProduct != null)
				addmyproduct(mProduct.Pid, mProduct.shop_id);
        super.onActivityResult(requestCode, resultCode, data);
    }

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(int position, Object object) {
		// ProductMap hands over its picture list as a plain Object, so it is cast back to a list
		// of strings for the viewer.
		ArrayList<String> mArrayList = (ArrayList<String>) object;
		Intent intent = new Intent();
		intent.setClass(mContext,
				LookupBigPicActivity.class);
		intent.putExtra("current", position);
		intent.putStringArrayListExtra("piclist", mArrayList);
		startActivity(intent);
	}
}
