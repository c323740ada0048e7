/*
 * Product detail, cart and spec-picture requests that post key=value strings through
 * QHttpClient.PostConnection and report results to Function listeners. GetProductDetail2 also
 * parses the canshu HTML with Jsoup to collect image addresses that it passes along with the
 * Product model.
 */
package com.priverix.mmc.presenter;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.model.Product;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProductPresenter {

	public static void GetProductDetail2(Context mContext, String aid,
			final Function.ProductRequest2 mRequest) {
		String param = "aid=" + aid;
		QHttpClient.PostConnection(mContext, Qurl.product_detail, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							if (responseObj.getInt("status") == 1) {
								// The detail object sits under cont, not content as in the list
								// replies.
								JSONObject contentObj = responseObj
										.getJSONObject("cont");

								ArrayList<String> imgList = new ArrayList<String>();
								String canshu  = contentObj.getString("canshu");

								// collect the image sources from the spec HTML
								Document doc_Dis = Jsoup.parse(canshu);
								// src values are collected in document order; an img without src
								// contributes an empty string, since Jsoup attr returns empty for
								// a missing attribute.
								Elements ele_Img = doc_Dis.getElementsByTag("img");
								if (ele_Img.size() != 0) {
									for (Element element : ele_Img) {
										String src = element.attr("src");
										imgList.add(src);
									}
								}
								doc_Dis.toString();
								Product mProduct = new Product().get(contentObj);
								mRequest.onSuccess(1, mProduct, imgList);
							} else {
								mRequest.onFailure(0);
							}
						} catch (JSONException e) {
							mRequest.onFailure(0);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mRequest.onFailure(0);
					}
				});
	}
	
	
	/*
	 * 增加购物车
	 */
	public static void AddCart(Context mContext, String aid, String Spec,
			int number, final Function.StateRequest mRequest) {
		// Item and quantity are joined with ||, e.g. aid "12", number 3, Spec "7" give
		// cart=12||3&goods_attr_id=7.
		String param = "cart=" + aid + "||" + number + "&goods_attr_id=" + Spec;
		QHttpClient.PostConnection(mContext, Qurl.mallcart, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							if (responseObj.getInt("status") == 1) {
								// Server info is forwarded on both outcomes; only a parse or
								// transport error substitutes the local network message.
								mRequest.onComplete(1,
										responseObj.getString("info"));
							} else {
								mRequest.onComplete(0,
										responseObj.getString("info"));
							}
						} catch (JSONException e) {
mRequest.onComplete(0, "网络连接失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mRequest.onComplete(0, "网络连接失败");
					}
				});
	}
	/**
	 * 获取商品规格图片
	 */
	public static void getGoodsPic(Context mContext, String aid, String Spec,
								   final Function.PicRequest mRequest){
		String param = "aid=" + aid + "&goods_attr_id=" + Spec;
		QHttpClient.PostConnection(mContext, Qurl.goods_pic, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							// mRequest is called only for status 1 with a readable picurl; other
							// statuses, parse errors and transport failures invoke no callback.
							if (responseObj.getInt("status") == 1) {
								mRequest.onSuccess(responseObj.getString("picurl"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
					}
				});

	}
}
