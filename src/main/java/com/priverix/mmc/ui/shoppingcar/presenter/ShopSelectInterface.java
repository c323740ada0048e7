/*
 * Callback contracts for ShopSelectPresenter. ShopSelectRequest receives the parsed
 * ShopSelectItemInfo list. CitySelectRequest receives two lists: the one built from the "city"
 * object first and the one from "fugai" second.
 */
package com.priverix.mmc.ui.shoppingcar.presenter;

import com.priverix.mmc.common.sortlistviewdemo.SortModel;
import com.priverix.mmc.ui.shoppingcar.ShopSelectItemInfo;

import java.util.ArrayList;

public class ShopSelectInterface {
	public interface ShopSelectRequest {
		void onComplete();

		void onFailure(int Type, String Msg);

		/**
		 * 获取门店信息成功
		 * @param type 1:成功
		 */
		void onSuccess(int type,ArrayList<ShopSelectItemInfo>list);
	}
	public interface CitySelectRequest {
		void onComplete();

		void onFailure(String Msg);

		void onSuccess(ArrayList<SortModel>list1,ArrayList<SortModel>list2);
	}
}
