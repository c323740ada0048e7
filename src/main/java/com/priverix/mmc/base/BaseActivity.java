/*
 * Gives every screen its context, the shared Session, one reusable loading dialog, toast helpers
 * and a form-post helper built on QHttpClient. setContentView wires the back arrow once the layout
 * exists, and submit closes the screen when the server accepts. A subclass therefore supplies only
 * a URL, a body and its messages.
 */
package com.priverix.mmc.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.common.FlippingLoadingDialog;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.ui.login.LoginActivity;
import com.priverix.mmc.ui.shoppingcar.ShoppingCarActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screens' base, fragments' hosts too: the context, the session, a loading dialog, toasts, and the
 * title bar's back arrow.
 */
public class BaseActivity extends FragmentActivity {
	protected Context mContext;
	protected Session mSession;
	private FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so anonymous listeners in subclasses can reach the activity as a Context without
		// the outer-class this.
		mContext = this;
		// Every screen gets the same Session instance.
		mSession = Session.get(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The back arrow can only be found after the layout is inflated, hence after super; only
		// this int overload does it, not the View overloads.
		backFinishes();
	}

	/** The title bar's back arrow, where the layout has one, closes the screen. */
	protected void backFinishes() {
		View back = findViewById(R.id.iv_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** Opens the cart, or the login first when nobody is logged in. */
	public void goShoppingCar() {
		startActivity(mSession.isLogin() ? ShoppingCarActivity.class : LoginActivity.class);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void setGone(View... views) {
		for (View v : views) {
			v.setVisibility(View.GONE);
		}
	}

	public void setVisible(View... views) {
		for (View v : views) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void showLoadingDialog(String text) {
		// Built once per screen and reused, so later calls only swap the text.
		if (mLoadingDialog == null) {
			mLoadingDialog = new FlippingLoadingDialog(this, text);
		}
		mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}

	public void dismissLoadingDialog() {
		// Guards a call made before any show, or a second dismiss.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** Posts the form, shows the server's info and closes the screen when it accepts (status 1). */
	public void submit(String url, String body, final String busy, final String netError) {
		QHttpClient.PostConnection(this, url, body, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// info is shown whatever the status, and status 0 keeps the screen open with
					// the server's message. If info is missing, or status is missing after info
					// was shown, the JSONException shows busy instead.
					showCustomToast(json.getString("info"));
					if (json.getInt("status") == 1) {
						finish();
					}
				} catch (JSONException e) {
					showCustomToast(busy);
				}
			}

			@Override
			public void onFailure() {
				// Network errors, timeouts and non-JSON replies all arrive here.
				showCustomToast(netError);
			}
		});
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showCustomToast(String text) {
		Utils.showCustomToast(this, text);
	}
}
