/*
 * Defines the callback contracts through which order-related requests hand results back to the
 * screen that made them. Every nested interface pairs an onSuccess that carries an int type code
 * and a payload with an onFailure that carries the same code and an error string. The item-click
 * variants and ExpreseeInfo end with onComplete. The list variants instead end with noMore, so a
 * paging caller can learn whether further pages exist.
 */
package com.priverix.mmc.ui.order.presenter;

import com.baidu.mapapi.model.LatLng;
import com.priverix.mmc.ui.order.info.AllInfo;
import com.priverix.mmc.ui.order.info.ComfirmInfo;
import com.priverix.mmc.ui.order.info.ComfirmItemClickInfo;
import com.priverix.mmc.ui.order.info.DeliverInfo;
import com.priverix.mmc.ui.order.info.DeliverItemClickInfo;
import com.priverix.mmc.ui.order.info.PayInfo;
import com.priverix.mmc.ui.order.info.ReceiveInfo;
import com.priverix.mmc.ui.order.info.ReceiveItemClickInfo;
import com.priverix.mmc.ui.order.info.ReturnGoodsInfo;
import com.priverix.mmc.ui.order.info.ReturnGoodsItemClickInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderInterface {
	public interface ReceiveItemClickRequest {
		public void onSuccess(int type,List<ReceiveItemClickInfo> infos);

		public void onFailure(int type,String Error);

		public void onComplete();
	}
	/**
	 * Same shape as ReceiveItemClickRequest, except that success also delivers a LatLng named
	 * mLastFix together with the item list.
	 */
	public interface ReceiveItemClickRequestfirst {
		public void onSuccess(int type,List<ReceiveItemClickInfo> infos,LatLng mLastFix);

		public void onFailure(int type,String Error);

		public void onComplete();
	}
	public interface DeliverItemClickRequest {
		public void onSuccess(int type,List<DeliverItemClickInfo> infos);

		public void onFailure(int type,String Error);

		public void onComplete();
	}
	public interface PayItemClickRequest {
		/**
		 * Success here carries an untyped Object plus any number of strings, so implementers must
		 * cast obj and index args themselves rather than receiving a typed list.
		 */
		public void onSuccess(int type,Object obj,String ...args);

		public void onFailure(int type,String Error);

		public void onComplete();
	}
	public interface ComfirmItemClickRequest {
		public void onSuccess(int type,List<ComfirmItemClickInfo> infos);

		public void onFailure(int type,String Error);

		public void onComplete();
	}
	public interface ReturnGoodsItemClickRequest {
		public void onSuccess(int type,List<ReturnGoodsItemClickInfo> infos);

		public void onFailure(int type,String Error);

		public void onComplete();
	}
	public interface AllRequest {
		/**
		 * This is the only success callback that takes an ArrayList rather than a List.
		 */
		public void onSuccess(int type,ArrayList<AllInfo> infos);

		public void onFailure(int type,String Error);

		/**
		 * The flag is a boxed Boolean, so an implementation that branches on it directly unboxes
		 * it.
		 */
		public void noMore(Boolean yes);
	}
	public interface ReceiveRequest {
		public void onSuccess(int type,List<ReceiveInfo> result);

		public void onFailure(int type,String Error);

		public void noMore(Boolean yes);
	}
	public interface PayRequest {
		public void onSuccess(int type,List<PayInfo> result);

		public void onFailure(int type,String Error);

		public void noMore(Boolean yes);

	}
	public interface ComfirmRequest {
		public void onSuccess(int type,List<ComfirmInfo> result);
		public void onFailure(int type,String Error);
		public void noMore(Boolean yes);
	}
	public interface DeliverRequest {
		public void onSuccess(int type,List<DeliverInfo> result);

		public void onFailure(int type,String Error);

		public void noMore(Boolean yes);

	}
	public interface ReturnGoodsRequest {
		public void onSuccess(int type,List<ReturnGoodsInfo> result);

		public void onFailure(int type,String Error);

		public void noMore(Boolean yes);

	}
	/**
	 * Success delivers a bare Object, so the receiver has to know the concrete type from the type
	 * code.
	 */
	public interface ExpreseeInfo {
		public void onSuccess(int type,Object obj);

		public void onFailure(int type,String Error);

		public void onComplete();
	}

}
