/*
 * Sets a fresh ShoppingCarView as the whole content and wires its back button again. The cart is
 * rebuilt from scratch, not refreshed, whenever request 1 returns.
 */
package com.priverix.mmc.ui.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;

/**
 * Hosts the cart (ShoppingCarView); the cart is built again, and so reloaded, when the order screen it
 * opened (request 1) returns.
 */
public class ShoppingCarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showCart();
	}

	private void showCart() {
		setContentView(new ShoppingCarView(this, false, null));
		// Must run after every setContentView, because the new view replaces the old back button.
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// resultCode is not checked, so even a cancelled order screen reloads the cart.
			showCart();
		}
	}
}
