// A stand-in for the Alipay SDK, which no registry serves. Only the members the app calls.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * pay() answers at once, with resultStatus {@link #resultStatus}: unpaid ("6001", cancelled by the user)
 * unless a test sets it ("9000" = paid). Nothing is ever charged.
 */
public class PayTask {
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * orderInfo and isShowPayLoading are ignored here, unlike the real SDK, which hands the order
	 * to Alipay and blocks until the user finishes paying.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
