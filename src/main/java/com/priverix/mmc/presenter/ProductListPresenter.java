/*
 * Static helpers that post key=value parameter strings to product, recommendation, index and
 * custom-page endpoints through QHttpClient.PostConnection, then turn the JSON replies into model
 * lists for a listener from Function. Each method builds its parameter string and posts it. Its
 * ConnectionHandler then parses the reply and calls the listener, and most handlers first require
 * status 1. A JSONException or a transport failure goes to the listener's onFailure instead. The
 * paged methods call onSuccess before noMore, and noMore is true exactly when the page held no
 * products, so callers can stop paging after showing an empty page. No state is kept between
 * calls; everything lives in locals and the listener.
 */
package com.priverix.mmc.presenter;

import android.content.Context;

import com.priverix.mmc.base.CommonList;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.model.Advert;
import com.priverix.mmc.model.Product;
import com.priverix.mmc.model.Sort;
import com.priverix.mmc.ui.mylibrary.MyProduct;
import com.priverix.mmc.ui.profit.Profit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListPresenter {

	/*
	 * 获取分类列表
	 */
	public static void GetProductSort(Context mContext,
			final Function.ProductSortRequest mRequest) {
		// The sort request always asks for category 0, page 1, type 1, giving cat_id=0&p=1&type=1;
		// the product_list endpoint is shared with GetProductList, which sends act and order
		// instead of type.
		final String param = "cat_id=" + 0 + "&p=" + 1 + "&type=" + 1;
		QHttpClient.PostConnection(mContext, Qurl.product_list, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							// Any status other than 1 is reported as failure code 0, the same code
							// used for parse and network errors, so callers cannot tell the three
							// apart.
							if (responseObj.getInt("status") == 1) {
								JSONObject contentObj = responseObj
										.getJSONObject("content");
								// onSuccess is reached only when content carries a category array;
								// categories are kept in server order.
								if (contentObj.has("category")) {
									// CommonList is assignable to ArrayList here, so it is an
									// ArrayList subclass; this outer list holds the top-level
									// categories.
									ArrayList<Sort> Sorts = new CommonList<Sort>();
									JSONArray categoryList = contentObj
											.getJSONArray("category");
									for (int i = 0; i < categoryList.length(); i++) {
										JSONObject categoryObj = categoryList
												.getJSONObject(i);
										Sort mSort = new Sort();
										mSort.cid = categoryObj
												.getString("cid");
										mSort.cat_name = categoryObj
												.getString("cat_name");
										// Only one level of children is read: each child gets cid
										// and cat_name, and any array nested inside a child is not
										// read. A category without child keeps list null rather
										// than empty, so consumers must null-check before
										// iterating.
										if (categoryObj.has("child")) {
											mSort.list = new ArrayList<Sort>();
											JSONArray childList = categoryObj
													.getJSONArray("child");
											for (int j = 0; j < childList
													.length(); j++) {
												JSONObject childObj = childList
														.getJSONObject(j);
												Sort twosort = new Sort();
												twosort.cid = childObj
														.getString("cid");
												twosort.cat_name = childObj
														.getString("cat_name");
												mSort.list.add(twosort);
											}
										} else {
											mSort.list = null;
										}
										Sorts.add(mSort);
									}
									mRequest.onSuccess(Sorts);
								}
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

	public static void GetProductList(Context mContext, final String cat_id,
			int page, String act, String order, final Function.ProductListRequest mRequest) {
		// Values are concatenated as given, e.g. cat_id "5", page 2, act "new", order "desc" give
		// cat_id=5&p=2&act=new&order=desc.
		final String param = "cat_id=" + cat_id + "&p=" + page + "&act=" + act
				+ "&order=" + order;
		QHttpClient.PostConnection(mContext, Qurl.product_list, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							if (responseObj.getInt("status") == 1) {
								JSONObject contentObj = responseObj
										.getJSONObject("content");
								ArrayList<Advert> AdvertList = new ArrayList<Advert>();
								final CommonList<Product> mProducts = new CommonList<Product>();

								// productlist and mall_ad are both required: getJSONArray throws
								// when either key is missing, which discards products already
								// parsed and ends in onFailure(0).
								JSONArray productlist = contentObj
										.getJSONArray("productlist");
								for (int i = 0; i < productlist.length(); i++) {
									JSONObject mproduct = productlist
											.getJSONObject(i);
									Product mProduct = new Product()
											.get(mproduct);
									mProducts.add(mProduct);
								}

								JSONArray mall_adArray = contentObj
										.getJSONArray("mall_ad");
								for (int m = 0; m < mall_adArray.length(); m++) {
									JSONObject AdvertObj = mall_adArray
											.getJSONObject(m);
									// Every advert needs all four string fields; one missing field
									// throws and fails the whole page, not just that advert.
									Advert Advert = new Advert();
									Advert.link = AdvertObj.getString("link");
									Advert.link_type = AdvertObj
											.getString("link_type");
									Advert.link_value = AdvertObj
											.getString("link_value");
									Advert.picurl = AdvertObj
											.getString("picurl");
									AdvertList.add(Advert);
								}

								// Data is delivered before the paging flag; an empty page still
								// goes through onSuccess with empty lists and is then followed by
								// noMore(true).
								mRequest.onSuccess(mProducts, AdvertList);
								if (mProducts.size() == 0) {
									mRequest.noMore(true);
								} else {
									mRequest.noMore(false);
								}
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
	 * 获取推荐商品
	 */
	public static void GetRecommendList(Context mContext, int page,
			final Function.ProductListRequest mRequest) {
		// Only the page number is sent, e.g. page 3 gives p=3; the reply is parsed the same way as
		// in GetProductList, including the required mall_ad array.
		final String param = "p=" + page;
		QHttpClient.PostConnection(mContext, Qurl.productlist_tuijian, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							if (responseObj.getInt("status") == 1) {
								JSONObject contentObj = responseObj
										.getJSONObject("content");
								ArrayList<Advert> AdvertList = new ArrayList<Advert>();
								final CommonList<Product> mProducts = new CommonList<Product>();
								JSONArray productlist = contentObj
										.getJSONArray("productlist");
								for (int i = 0; i < productlist.length(); i++) {
									JSONObject mproduct = productlist
											.getJSONObject(i);
									Product mProduct = new Product()
											.get(mproduct);
									mProducts.add(mProduct);
								}
								
								JSONArray mall_adArray = contentObj
										.getJSONArray("mall_ad");
								for (int m = 0; m < mall_adArray.length(); m++) {
									JSONObject AdvertObj = mall_adArray
											.getJSONObject(m);
									Advert Advert = new Advert();
									Advert.link = AdvertObj.getString("link");
									Advert.link_type = AdvertObj
											.getString("link_type");
									Advert.link_value = AdvertObj
											.getString("link_value");
									Advert.picurl = AdvertObj
											.getString("picurl");
									AdvertList.add(Advert);
								}

								mRequest.onSuccess(mProducts,AdvertList);
								if (mProducts.size() == 0) {
									mRequest.noMore(true);
								} else {
									mRequest.noMore(false);
								}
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

	public static void GetMyProductList(Context mContext, final String act,
			int page, final Function.MyProductListRequest requestListener) {
		final String param = "p=" + page;
		QHttpClient.PostConnection(mContext, Qurl.myproductlist, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							if (responseObj.getInt("status") == 1) {
								final CommonList<MyProduct> mProducts = new CommonList<MyProduct>();
							// Unlike the other list replies, content here is the product array
							// itself, and the totals sit beside it at the top level of the
							// response.
							JSONArray productlist = responseObj
									.getJSONArray("content");
							// getDouble accepts a number or a numeric string and throws otherwise,
							// sending the call to onFailure(0); tfangwen and tordernum are passed
							// on as strings.
							double shouyitotal = responseObj
									.getDouble("shouyitotal");
							String tfangwen = responseObj
									.getString("tfangwen");
							String tordernum = responseObj
									.getString("tordernum");
							for (int i = 0; i < productlist.length(); i++) {
								JSONObject mproduct = productlist
										.getJSONObject(i);
								MyProduct mProduct = new MyProduct(mproduct);
								mProducts.add(mProduct);
							}
						
								// Totals are delivered even when the page is empty, and
								// noMore(true) then follows.
								requestListener.onSuccess(mProducts,shouyitotal,tfangwen,tordernum);
								if (mProducts.size() == 0) {
									requestListener.noMore(true);
								} else {
									requestListener.noMore(false);
								}
							} else {
								requestListener.onFailure(0);
							}
						} catch (JSONException e) {
							requestListener.onFailure(0);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						requestListener.onFailure(0);
					}
				});
	}

	/**
	 * 获取自定义appPage
	 * @param mContext
	 * @param requestListener
	 */
	public static void GetAppPager(Context mContext, final Function.AppPagerReuest requestListener) {
		// No status field is checked for this reply, so success means only that background_color
		// and content parsed; the title argument is always an empty string here.
		final String param = "type=myapppage";
		QHttpClient.PostConnection(mContext, Qurl.myapppage_lemuji, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
                              String background_color= responseObj.getString("background_color");
                              JSONArray content= responseObj.getJSONArray("content");
								requestListener.onSuccess("", background_color, content);
						} catch (JSONException e) {
							// Parse errors and transport errors use two different messages, so the
							// listener can show which one happened.
							requestListener.onFailure("返回数据错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						requestListener.onFailure("网络连接失败");
					}
				});
	}

	public static void GetCustomAppPager(Context mContext,final String apppage_id, final Function.AppPagerReuest requestListener) {
		// The page id is appended directly to the getapppage URL and the body is empty, so the id
		// travels in the URL rather than as a parameter.
		QHttpClient.PostConnection(mContext, Qurl.getapppage+apppage_id, "",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							// Unlike GetAppPager, the title comes from the reply, and a reply
							// without title fails the whole call.
							String title=  responseObj.getString("title");
                              String background_color= responseObj.getString("background_color");
                              JSONArray content= responseObj.getJSONArray("content");
								requestListener.onSuccess(title, background_color, content);
						} catch (JSONException e) {
							requestListener.onFailure("返回数据错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						requestListener.onFailure("网络连接失败");
					}
				});
	}

	public static void AppPagerDelete(Context mContext, final String id,final Function.AppPagerChangeReuest requestListener) {
		// Delete and AppPagerAdd post to the same myapppage_lemuji endpoint as GetAppPager and
		// differ only in the type value, e.g. id "9" gives type=delapppage&apppage_id=9.
		final String param = "type=delapppage&apppage_id="+id;
		QHttpClient.PostConnection(mContext, Qurl.myapppage_lemuji, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							// The server's info text is forwarded on both outcomes; a reply
							// without info throws and yields the local data-error message instead.
							if (responseObj.getInt("status") == 1) {
                               String info=  responseObj.getString("info");
					requestListener.onSuccess(info);
								
							} else {
								String fail = responseObj.getString("info");
								requestListener.onFailure(fail);	
							}
						} catch (JSONException e) {
							requestListener.onFailure("返回数据错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						requestListener.onFailure("网络连接失败");
					}
				});
	}
	public static void AppPagerAdd(Context mContext, final String id,final Function.AppPagerChangeReuest requestListener) {
		final String param = "type=addapppage&apppage_id="+id;
		QHttpClient.PostConnection(mContext, Qurl.myapppage_lemuji, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							if (responseObj.getInt("status") == 1) {

                               String info=  responseObj.getString("info");
					requestListener.onSuccess(info);
								
							} else {
								String fail = responseObj.getString("info");
								requestListener.onFailure(fail);	
							}
						} catch (JSONException e) {
							requestListener.onFailure("返回数据错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						requestListener.onFailure("网络连接失败");
					}
				});
	}

	/**
	 * param is sent verbatim, so the caller builds the whole query string.
	 */
	public static void getIndexList(Context mContext, final String param, final Function.ListRequest listener){
		QHttpClient.PostConnection(mContext, Qurl.productlist_index,param,new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject responseObj) {
				

				try {
                    // A non-1 status reports the same network message as a transport failure,
                    // while parse errors report a separate busy message.
                    if(responseObj.getInt("status") == 1){
					JSONObject contentObj = responseObj.getJSONObject("content");
					ArrayList<Advert> AdvertList = new ArrayList<Advert>();
					final CommonList<Product> mProducts = new CommonList<Product>();

					JSONArray productlist = contentObj.getJSONArray("productlist");
					for(int i = 0 ; i < productlist.length() ; i++){
						JSONObject mproduct = productlist.getJSONObject(i);
						Product mProduct = new Product().get(mproduct);
						mProducts.add(mProduct);
					}

					JSONArray mall_adArray = contentObj.getJSONArray("mall_ad");
					for (int m = 0; m < mall_adArray.length(); m++) {
						JSONObject AdvertObj = mall_adArray.getJSONObject(m);
						Advert Advert = new Advert();
						Advert.link = AdvertObj.getString("link");
						Advert.link_type = AdvertObj.getString("link_type");
						Advert.link_value = AdvertObj.getString("link_value");
						Advert.picurl = AdvertObj.getString("picurl");
						AdvertList.add(Advert);
					}
					// infomap collects the summary figures; getmoney and unuse_money go in as
					// boxed Double and the others as String, so readers must cast by key.
					HashMap<String,Object>  infomap =new HashMap<>();
					JSONObject tongji= contentObj.getJSONObject("tongji");
					

					// announce is read from content itself, while the remaining figures come from
					// the nested tongji object.
					String what_link = contentObj.getString("announce");
					double getmoney = tongji.getDouble("getmoney");
					double unuse_money = tongji.getDouble("unuse_money");
					String today_add = tongji.getString("today_add");
					String all_user =  tongji.getString("all_user");
					

					infomap.put("what_link", what_link);
					infomap.put("getmoney", getmoney);
					infomap.put("unuse_money", unuse_money);
					// today_add from the reply is stored under the key today_join, so readers of
					// infomap must look up today_join.
					infomap.put("today_join", today_add);
					infomap.put("all_user", all_user);
					
					ArrayList<String> tonggaolist = new ArrayList<>();
					// Notices come from tongji.tonggao.list as plain strings in server order; a
					// missing tonggao object or list fails the whole call.
					JSONArray tonggaoArray = tongji.getJSONObject("tonggao").getJSONArray("list");
					for (int i = 0; i < tonggaoArray.length(); i++) {
						tonggaolist.add(tonggaoArray.getString(i));
					}

					JSONObject chart=tongji.getJSONObject("tongji_chart");
					JSONArray listarray = chart.getJSONArray("list");
					
					// chartmap carries min and max as Double plus the Profit list under chartlist;
					// each chart point object is handed to the Profit constructor.
					HashMap<String, Object> chartmap = new HashMap<>();
					double min = chart.getDouble("min");
					chartmap.put("min", min);
					double max = chart.getDouble("max");
					chartmap.put("max", max);
					ArrayList<Profit> chartList = new ArrayList<>();
					for (int i = 0; i < listarray.length(); i++) {
						JSONObject charObj = listarray.getJSONObject(i);

						Profit info = new Profit(charObj);
						chartList.add(info);
					}
                        chartmap.put("chartlist", chartList);
                    // The leading 1 is the same success code that getAvailableProductList passes;
                    // noMore is called only after this call returns.
                    listener.onSuccess(1,mProducts,AdvertList,tonggaolist,
                            infomap,chartmap);
					if (mProducts.size() == 0) {
						listener.noMore(true);
					} else {
						listener.noMore(false);
					}
                    }else {
                        listener.onFailure("网络链接失败");
                    }
				} catch (JSONException e) {
                    listener.onFailure("系统繁忙，请稍候再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				listener.onFailure("网络链接失败");
			}
		});
	}
	public static void getAvailableProductList(Context mContext, String param,final Function.ListRequest requestListener) {

		QHttpClient.PostConnection(mContext, Qurl.productlist, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject responseObj) {
						try {
							if (responseObj.getInt("status") == 1) {

								// content is read directly as the product array; Qurl.productlist
								// is a different endpoint from the product_list used by
								// GetProductList.
								JSONArray productlist = responseObj
										.getJSONArray("content");
								final CommonList<Product> mProducts = new CommonList<Product>();
								for (int i = 0; i < productlist.length(); i++) {
									JSONObject mproduct = productlist
											.getJSONObject(i);
									Product mProduct = new Product()
											.get(mproduct);
									mProducts.add(mProduct);
								}
								// Uses the two-argument onSuccess of the same ListRequest listener
								// that getIndexList calls with six arguments, passing only the
								// code and products.
								requestListener.onSuccess(1,mProducts);
								if (mProducts.size() == 0) {
									requestListener.noMore(true);
								} else {
									requestListener.noMore(false);
								}
							} else {
								requestListener.onFailure("网络链接失败");
							}
						} catch (JSONException e) {
							requestListener.onFailure("系统繁忙，请稍候再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						requestListener.onFailure("");
					}
				});
	}

}
