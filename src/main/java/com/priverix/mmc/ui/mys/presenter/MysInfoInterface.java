/*
 * Groups the callback interfaces through which presenters hand results back: each pairs an
 * onSuccess taking an action code with an onFailure taking a user-facing message, and the variants
 * differ only in payload type, varargs, or an extra noMore signal.
 */
package com.priverix.mmc.ui.mys.presenter;

import com.priverix.mmc.ui.profit.MyProfit;

public class MysInfoInterface {
	
	public interface MysInfoRequest {
		public void onSuccess(int act,Object object);
		public void onFailure(String msg);
	}
	
	public interface MysInfoRequest2 {
		public void onSuccess(int act,Object... object);
		public void onFailure(String msg);
	}
	
	public interface MysInfoRequest3 {
		public void onSuccess(int act,Object object);
		public void onFailure(String msg);
		public void noMore(Boolean more);
	}
	
	
	public interface MyProfitRequest{
		public void onSuccess(int act,MyProfit myProfit);
		public void onFailure(String msg);
	}

}
