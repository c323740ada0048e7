/*
 * Callback contract for coupon requests; CouponsListPresenter calls onComplete before onSuccess or
 * onFailure.
 */
package com.priverix.mmc.ui.coupons.presenter;

public interface CouponsListInterface {
	
	public void onSuccess(Object object);
	public void onFailure(String info);
	public void onComplete();
}
