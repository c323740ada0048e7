/*
 * Wraps the cart, order and product HTTP calls: each static method posts a parameter string
 * through QHttpClient.PostConnection and turns the JSON reply into ShoppingCarInfo, PayInfo or
 * Product objects for a listener from CarListInterface or Function. Every call is asynchronous, so
 * results arrive only through the listener, never as return values. Most handlers call onComplete
 * first and then one of onSuccess or onFailure; GetProductDetail and setProductDetail skip
 * onComplete. Where status is checked, 1 marks success and any other value forwards the server's
 * info text, while a JSONException or transport failure becomes a fixed Chinese message.
 */
package com.priverix.mmc.ui.shoppingcar.presenter;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.model.Product;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.ui.pay.PayInfo;
import com.priverix.mmc.ui.shoppingcar.ShoppingCarInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method is static and each request builds its own result objects inside its
 * callback.
 */
public class CarListPresenter {

	/**
	 * Loads the cart by posting type to Qurl.addcart. On status 1 it flattens
	 * content.list[].goods_info[] into one list, so goods from every group end up side by side in
	 * response order. Each entry starts checked and with type 0, and the listener receives the
	 * list as T[0].
	 */
	public static void getCarList(Context context, int type,final CarListInterface.CarListRequest carListRequest) {
		// Created per call and filled only inside the callback; if parsing throws midway, the
		// partly filled list is never delivered.
		final ArrayList<ShoppingCarInfo>myList = new ArrayList<>();
		String params = "type="+type;
		QHttpClient.PostConnection(context, Qurl.addcart, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {

					// Called before status is read, so onComplete fires even when the reply then
					// fails to parse and onFailure follows.
					carListRequest.onComplete();
					if (jsonObject.getInt("status")==1){
						JSONObject cont = jsonObject.getJSONObject("content");
						JSONArray list = cont.getJSONArray("list");
						// Example: two groups holding 2 and 1 goods yield three ShoppingCarInfo
						// entries; a group with an empty goods_info adds nothing.
						for(int i=0;i<list.length();i++){
							JSONArray goods_info = list.getJSONObject(i).getJSONArray("goods_info");
							for(int j=0;j<goods_info.length();j++){
								JSONObject proObg = goods_info.getJSONObject(j);
								ShoppingCarInfo info = new ShoppingCarInfo();
								info.setCheck(true);
								info.setNum(proObg.getInt("count"));
								info.setSinglePrice(proObg.getDouble("price_single"));
								info.setProductImgUrl(proObg.getString("picurl"));
								JSONArray attr = proObg.getJSONArray("attr");
								// Here attr holds plain strings, copied one by one into the item's
								// attribute list; the mallbuy branch of getOrderList reads
								// attribute objects instead.
								for(int k=0;k<attr.length();k++){
									info.getAttr().add(attr.getString(k));
								}
								info.setTitle(proObg.getString("subject"));
								info.setType(0);
								info.setCart_id(proObg.getString("cart_id"));
								info.setAid(proObg.getString("aid"));
								myList.add(info);
							}

						}

						carListRequest.onSuccess(1,myList);
					}else{
						carListRequest.onFailure(0,jsonObject.getString("info"));
					}

				} catch (JSONException e) {
					// Any missing key or wrong type anywhere in the reply, status included, ends
					// here with the generic message.
					carListRequest.onFailure(0,"系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				carListRequest.onComplete();
				carListRequest.onFailure(0,"网络请求失败，请稍后再试");
			}
		});

	}
    /**
     * Removes cart rows by posting type and cart_id to the same Qurl.addcart endpoint as
     * getCarList. On status 1 it reports a fixed success text rather than anything taken from the
     * reply.
     */
    public static void deleteCarList(Context context, int type,String cart_id,final CarListInterface.DeleteCarListRequest deleteListRequest) {
        String params = "type="+type+"&cart_id="+cart_id;
        QHttpClient.PostConnection(context, Qurl.addcart, params, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    deleteListRequest.onComplete();
                    if (jsonObject.getInt("status")==1){
                        deleteListRequest.onSuccess(1,"删除成功");
                    }else{
                        deleteListRequest.onFailure(0,jsonObject.getString("info"));
                    }

                } catch (JSONException e) {
                    deleteListRequest.onFailure(0,"系统繁忙，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                deleteListRequest.onComplete();
                deleteListRequest.onFailure(0,"网络请求失败，请稍后再试");
            }
        });

    }
    /**
     * Same flow as deleteCarList but sends only type, so no cart_id is part of the request;
     * success again carries a fixed text.
     */
    public static void clearCarList(Context context, int type,final CarListInterface.ClearCarList clearListRequest) {
        String params = "type="+type;
        QHttpClient.PostConnection(context, Qurl.addcart, params, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    clearListRequest.onComplete();
                    if (jsonObject.getInt("status")==1){
                        clearListRequest.onSuccess(1,"成功");
                    }else{
                        clearListRequest.onFailure(0,jsonObject.getString("info"));
                    }

                } catch (JSONException e) {
                    clearListRequest.onFailure(0,"系统繁忙，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                clearListRequest.onComplete();
                clearListRequest.onFailure(0,"网络请求失败，请稍后再试");
            }
        });

    }
    /**
     * Fetches order confirmation data. from == 1 selects Qurl.verifycart and the multi-product
     * layout; any other value selects Qurl.mallbuy and the single-product layout. The listener
     * must read T according to from: for 1 it is (ArrayList<ShoppingCarInfo>, summary
     * ShoppingCarInfo), otherwise (ShoppingCarInfo, String of joined attribute names).
     */
    public static  void getOrderList(Context context, String params, final int from, final CarListInterface.CarListRequest carListRequest)
	{
		String requestUrl="";
			 if(from==1){
				 requestUrl=Qurl.verifycart;
			 }else{
				 requestUrl=Qurl.mallbuy;
			 }
    QHttpClient.PostConnection(context,requestUrl, params, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    carListRequest.onComplete();
                    if (jsonObject.getInt("status") == 1) {
                        // These endpoints nest their data under "cont", not "content" as the
                        // addcart replies do.
                        JSONObject cont = jsonObject.getJSONObject("cont");
                        if(from==1){
							ArrayList<ShoppingCarInfo> shoppingCarInfos=new ArrayList<ShoppingCarInfo>();
							JSONObject order = cont.getJSONObject("order");
							// fewinfo carries the order-wide figures (totals, item count, balance,
							// verify_order, freight and default address) and is passed as the
							// second result beside the per-product list.
							ShoppingCarInfo fewinfo = new ShoppingCarInfo();
							fewinfo.setAll_price(order.getDouble("all_price"));
							fewinfo.setOrder_price(order.getDouble("order_price"));
							fewinfo.setNum(order.getInt("all_num"));
							// When my_contact is absent, the address fields stay unset and the
							// flag is cleared instead; when it is present, the flag keeps whatever
							// value ShoppingCarInfo starts with.
							if(order.has("my_contact")) {
								JSONObject address = order.getJSONObject("my_contact");
								fewinfo.setDefalut_address(address.getString("address"));
								fewinfo.setDefault_area_id(address.getString("area_id"));
								fewinfo.setDefault_area_name(address.getString("area_name"));
								fewinfo.setDefault_city_id(address.getString("city_id"));
								fewinfo.setDefault_contact_name(address.getString("contact_name"));
								fewinfo.setDefault_phone_num(address.getString("phone_num"));
							}else{
								fewinfo.setExitDefaultAddress(false);
							}

							fewinfo.setRemain_money(order.getDouble("my_account"));
							fewinfo.setVerify_order(order.getString("verify_order"));
							fewinfo.setPostMoney(order.getDouble("order_freight"));
							JSONArray product = order.getJSONArray("product");
							for(int i=0;i<product.length();i++){

								ShoppingCarInfo info = new ShoppingCarInfo();
								// verify_order and freight are copied onto every product entry, so
								// each row carries them on its own.
								info.setVerify_order(order.getString("verify_order"));
								info.setPostMoney(order.getDouble("order_freight"));
								JSONObject pro = product.getJSONObject(i);
								JSONArray attr = pro.getJSONArray("attr");
								for(int j=0;j<attr.length();j++){
									info.getAttr().add(attr.getString(j));
								}

								info.setCart_id(pro.getString("cart_id"));
								info.setAid(pro.getString("aid"));

								info.setProductImgUrl(pro.getString("picurl"));
								info.setSinglePrice(pro.getDouble("price"));
								info.setNum(pro.getInt("count"));
								info.setTitle(pro.getString("subject"));
								// Only the first product entry gets the address copy, and later
								// entries keep unset address fields. Example: three products give
								// address data on index 0 only.
								if(i==0) {
									if(order.has("my_contact")) {
										JSONObject address = order.getJSONObject("my_contact");
										info.setDefalut_address(address.getString("address"));
										info.setDefault_area_id(address.getString("area_id"));
										info.setDefault_area_name(address.getString("area_name"));
										info.setDefault_city_id(address.getString("city_id"));
										info.setDefault_contact_name(address.getString("contact_name"));
										info.setDefault_phone_num(address.getString("phone_num"));
									}
									else{
										info.setExitDefaultAddress(false);
									}
								}
								shoppingCarInfos.add(info);
							}
							carListRequest.onSuccess(1,shoppingCarInfos,fewinfo);
						}
						else{
							// Single-product layout: one ShoppingCarInfo built from cont itself,
							// with the unit price read from F_Price.
							ShoppingCarInfo info = new ShoppingCarInfo();
							if(cont.has("address")){
								JSONObject address = cont.getJSONObject("address");
								info.setDefalut_address(address.getString("address"));
								info.setDefault_area_id(address.getString("area_id"));
								info.setDefault_area_name(address.getString("area_name"));
								info.setDefault_city_id(address.getString("city_id"));
								info.setDefault_contact_name(address.getString("contact_name"));
								info.setDefault_phone_num(address.getString("phone_num"));
							}else{
								info.setExitDefaultAddress(false);
							}
							info.setNum(cont.getInt("count"));
							info.setTitle(cont.getString("subject"));
							info.setProductImgUrl(cont.getString("picurl"));
							info.setSinglePrice(cont.getDouble("F_Price"));
							info.setOrder_price(cont.getDouble("order_price"));
							info.setAll_price(cont.getDouble("all_price"));
							info.setPostMoney(cont.getDouble("order_freight"));
							// Joins each attribute's cat_name with "|" and skips the separator
							// after the last one. Example: names A, B, C give "A|B|C"; one name
							// gives "A"; an empty array gives "".
							StringBuffer sb = new StringBuffer();
							JSONArray jsonArray = cont.getJSONArray("attr");
							for(int i =0;i<jsonArray.length();i++){
								JSONObject attr = jsonArray.getJSONObject(i);
								sb.append(attr.getString("cat_name"));
								if(i!=jsonArray.length()-1){
									sb.append("|");
								}
							}
							info.setRemain_money(cont.getDouble("my_account"));
							info.setVerify_order(cont.getString("verify_order"));


							carListRequest.onSuccess(1,info,sb.toString());
						}

                    } else {
                        carListRequest.onFailure(0, jsonObject.getString("info"));
                    }

                } catch (JSONException e) {
                    carListRequest.onFailure(0, "系统繁忙，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                carListRequest.onComplete();
                carListRequest.onFailure(0, "网络请求失败，请稍后再试");
            }
        });

    }
    /**
     * Confirms an order by posting the caller's params to Qurl.verifycart, the endpoint
     * getOrderList uses when from == 1. Only status is read, and success carries a fixed text.
     */
    public static void settleOrder(Context context, String params,final CarListInterface.SettleOrder settleOrderRequest) {

        QHttpClient.PostConnection(context, Qurl.verifycart, params, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    settleOrderRequest.onComplete();
                    if (jsonObject.getInt("status")==1){

                        settleOrderRequest.onSuccess(1,"成功");
                    }else{
                        settleOrderRequest.onFailure(0, jsonObject.getString("info"));
                    }

                } catch (JSONException e) {
                    settleOrderRequest.onFailure(0,"系统繁忙，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                settleOrderRequest.onComplete();
                settleOrderRequest.onFailure(0,"网络请求失败，请稍后再试");
            }
        });

    }
    /**
     * Places an order at the caller-supplied URL. With status 1 there are two success shapes. If
     * content is present, T is a one-element ArrayList<PayInfo> and str is empty. Otherwise T is
     * null and str holds the reply's info and order_title, in that order. Listeners tell the two
     * apart by checking T for null.
     */
    public static void generateOrder(Context context, String params,String hostRequestInterface,final CarListInterface.ProductAllInfo productallinfo){
        QHttpClient.PostConnection(context, hostRequestInterface, params, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    productallinfo.onComplete();
                    if (jsonObject.getInt("status")==1){
						if(jsonObject.has("content")) {
							ArrayList<PayInfo> allinfo = new ArrayList<PayInfo>();
							JSONObject content = jsonObject.getJSONObject("content");
							PayInfo info = new PayInfo();
							info.sign = content.getString("sign");
							JSONObject order = content.getJSONObject("order");
							info.setMoney(order.getString("need_money"));
							info.setOrder_id(order.getString("order_id"));
							JSONArray product = order.getJSONArray("product");
							// Only the first product's subject names the payment; an empty product
							// array throws here and is reported as the generic failure.
							JSONObject firstProduct = product.getJSONObject(0);
							info.setSubject(firstProduct.getString("subject"));
							allinfo.add(info);
							productallinfo.onSuccess(allinfo);
						}
						else{
							productallinfo.onSuccess(null,jsonObject.getString("info"),jsonObject.getString("order_title"));
						}

                    }else{
                        productallinfo.onFailure( jsonObject.getString("info"));
                    }

                } catch (JSONException e) {
                    productallinfo.onFailure("系统繁忙，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                productallinfo.onComplete();
                productallinfo.onFailure("网络请求失败，请稍后再试");
            }
        });

    }
	/**
	 * Loads a product by posting params to Qurl.addcart and handing the whole reply to
	 * Product.get. No status check or onComplete happens here, and every failure reaches the
	 * listener as onFailure(0) with no message.
	 */
	public static void GetProductDetail(Context context, String params,final Function.ProductRequest view) {
		QHttpClient.PostConnection(context, Qurl.addcart, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					Product mProduct = new Product().get(jsonObject);
					view.onSuccess(1,mProduct);
				} catch (JSONException e) {
					view.onFailure(0);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				view.onFailure(0);
			}
		});
	}
	/**
	 * Sends product changes to Qurl.addcart and reports only the outcome. onComplete is never
	 * called, and a transport failure passes an empty message.
	 */
	public static void setProductDetail(Context context, String params,final CarListInterface.CarListRequest view) {
		QHttpClient.PostConnection(context, Qurl.addcart, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("status")==1){
						// A bare null in the varargs position is passed as the array itself, so
						// the listener sees T == null, not a one-element array.
						view.onSuccess(1,null);
					}else{
						view.onFailure(0,jsonObject.getString("info"));
					}

				} catch (JSONException e) {
					view.onFailure(0,"系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				view.onFailure(0,"");
			}
		});
	}
}
