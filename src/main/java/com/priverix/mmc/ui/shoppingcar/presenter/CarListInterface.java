/*
 * Listener contracts for CarListPresenter's requests. Most of its handlers call onComplete once a
 * reply or network failure arrives, then either onSuccess or onFailure, with 1 as the success type
 * and 0 on failure.
 */
package com.priverix.mmc.ui.shoppingcar.presenter;

public class CarListInterface {
	public interface CarListRequest {
		void onComplete();

		void onFailure(int Type, String Msg);

		/**
		 * 获取购物车商品信息成功
		 * @param type 1:成功
		 */
		void onSuccess(int type, Object... T);
	}
    public interface DeleteCarListRequest {
        void onComplete();

        void onFailure(int Type, String Msg);

        void onSuccess(int type,String msg);
    }
    public interface ClearCarList{
        void onComplete();

        void onFailure(int Type, String Msg);

        void onSuccess(int type,String msg);
    }
    public interface SettleOrder{
        void onComplete();

        void onFailure(int Type, String Msg);

        void onSuccess(int type,String msg);
    }
	/**
	 * Unlike the others, failures carry no type code, and success passes one result object plus
	 * optional strings, as generateOrder fills them.
	 */
	public interface ProductAllInfo{
		void onComplete();

		void onFailure(String Msg);

		void onSuccess(Object T,String ...str);
	}
}
