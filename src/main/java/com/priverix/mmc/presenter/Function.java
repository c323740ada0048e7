/*
 * Groups the callback interfaces that presenters use to hand asynchronous results back to their
 * callers; Function itself has no state or behaviour. Most interfaces pair onSuccess with
 * onFailure, and the failure carries either an int status code or a message string. Three list
 * callbacks also declare noMore(flag). Result types come from the model package, plus MyProduct
 * and GetUpdateInfo.
 */
package com.priverix.mmc.presenter;

import com.priverix.mmc.model.Advert;
import com.priverix.mmc.model.HomeAdv;
import com.priverix.mmc.model.Product;
import com.priverix.mmc.model.Sort;
import com.priverix.mmc.ui.mylibrary.MyProduct;

import java.util.ArrayList;

import org.json.JSONArray;

public class Function {
	
	//////////////////////////////////////////////////////////////////////////
	//////////////////回调函数
	//////////////////////////////////////////////////////////////////////////
	
	public interface PicRequest{
		public void onSuccess(String url);
	}
	
	public interface ProductListRequest {
		public void onSuccess(ArrayList<Product> ps, ArrayList<Advert> banners);
		public void onFailure(int statusCode);
		/**
		 * Takes a boxed Boolean, unlike the primitive boolean in ListRequest.noMore, so a null
		 * flag is possible here.
		 */
		public void noMore(Boolean flag);
	}
	
	public interface MyProductListRequest {
		public void onSuccess(ArrayList<MyProduct> myProducts, double special, String choice, String info);
		public void onFailure(int statusCode);
		public void noMore(Boolean flag);
	}

	public interface ProductRequest {
		public void onSuccess(int id, Product product);
		public void onFailure(int statusCode);
	}
	
	public interface ProductRequest2 {
		public void onSuccess(int id, Product product, ArrayList<String> guige);
		public void onFailure(int statusCode);
	}
	
	public interface ListRequest {
		/**
		 * The int id travels with the results, and the varargs objects have no fixed types, so the
		 * receiver must cast each one.
		 */
		public void onSuccess(int id, Object... object);
		public void onFailure(String msg);
		public void noMore(boolean flag);
	}
	
	public interface ProductSortRequest {
		public void onSuccess(ArrayList<Sort> sorts);
		public void onFailure(int statusCode);
	}
	
	public interface AmountChange {
		
		/**
		 * GetUpdateInfoPresenter.getCarCont calls this with the cart count, or with 0 when the
		 * reply status is not 1.
		 */
		public void onChange(int amount);
	}
	
	
	public interface SpecChange{
		public void onChange(String spec);
	}
	
	public interface StateRequest {
		public void onComplete(int id, String msg);
	}
	
	public interface MoreStrRequest {
		public void onComplete(int id, String... msg);
	}
	public interface HomeAdvRequest {
		public void onFailure(int statusCode);
		public void onSuccess(int type, ArrayList<HomeAdv> advs);
	}

//查询更新
	public interface NewInfoReuest {
		/**
		 * GetUpdateInfoPresenter.getUpdate passes a GetUpdateInfo here only after all seven of its
		 * fields are set.
		 */
		public void onSuccess(GetUpdateInfo info);
		/**
		 * Receives either the server's "info" text or a fixed network-error message.
		 */
		public void onFailure(String msg);
	}
	
    // APP PAGER接口抽象
	public interface AppPagerReuest {
		public void onSuccess(String title, String bgcolor, JSONArray content);
		public void onFailure(String msg);
	}
	
	// APP PAGER抽象接口
	public interface AppPagerChangeReuest {
		public void onSuccess(String msg);
		public void onFailure(String msg);
	}
	
	//关于
	public interface AboutRequest{
		public void onSuccess(String content, String url, String vrsion);
		public void onFailure(String msg);
	}
}
