/*
 * Runs the blocking SDK payment on a fresh thread and posts the outcome to the main looper, so
 * both listener callbacks may touch views directly. One instance can pay many times; each pay call
 * starts its own thread.
 */
package com.priverix.mmc.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Pays a server-signed order string through the Alipay SDK off the main thread; resultStatus 9000 is
 * paid (onSuccess), anything else onFailure, both on the main thread.
 */
public class AliPayUtil {
	public interface onAliPayListener {
		void onSuccess(String msg);

		void onFailure(String msg);
	}

	private final Activity activity;
	private final onAliPayListener listener;

	public AliPayUtil(Activity activity, onAliPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void pay(final String sign) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay does not return until the payment flow ends, which is why it runs
				// here and not on the main thread.
				final String result = new PayTask(activity).pay(sign, true);
				main.post(new Runnable() {
					@Override
					public void run() {
						// A null result also goes to onFailure, so that callback must cope with a
						// null message.
						if (result != null && result.contains("resultStatus={9000}")) {
							listener.onSuccess(result);
						} else {
							listener.onFailure(result);
						}
					}
				});
			}
		}).start();
	}
}
