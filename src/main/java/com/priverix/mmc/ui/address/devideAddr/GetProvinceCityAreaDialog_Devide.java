/*
 * Shows a bottom-sheet dialog with one cyclic wheel listing provinces, cities or areas fetched
 * from the server, and reports the picked name and id to a listener. The caller builds the dialog
 * with a listener and then calls showProvince, showCity or showArea. Each of these starts the
 * matching request only when the wheel has no adapter and shows the dialog right away; the wheel
 * is filled when the request callback calls setData. The finish button reads the wheel's current
 * item through its LocationAdapter and passes it to the listener, with empty strings when there is
 * no adapter. The static getAllSupportLocation posts to the city-list endpoint and parses a nested
 * province/city/area JSON tree into Location objects.
 */
package com.priverix.mmc.ui.address.devideAddr;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.address.AddressInterface;
import com.priverix.mmc.ui.address.AddressPresenter;
import com.priverix.mmc.ui.address.pca.mywheelview.WheelView;
import com.priverix.mmc.ui.address.pca.wheeladapter.Location;
import com.priverix.mmc.ui.address.pca.wheeladapter.LocationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProvinceCityAreaDialog_Devide extends Dialog implements
		View.OnClickListener {
	/**
	 * If the listener is null, the finish button does nothing, and it does not close the dialog
	 * either.
	 */
	private final OnSelectPCADevideListener listener;

	private WheelView wv_address;

	Context mContext;

	/**
	 * In getProvince, the value 2 selects the supported-location request, and any other value
	 * selects the plain province request.
	 */
	int type;

	public GetProvinceCityAreaDialog_Devide(Context context, int type,
			OnSelectPCADevideListener listener) {
		super(context, R.style.DataSheet);
		setContentView(R.layout.dialog_address_devide);
		this.listener = listener;
		mContext = context;
		this.type = type;
		init();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Anchors the full-width window to the bottom of the screen, and passes the changed
		// gravity back through onWindowAttributesChanged.
		WindowManager.LayoutParams params = window.getAttributes();
		window.setWindowAnimations(R.style.mDialogAnimation);
		params.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(params);

	}

	private void init() {
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		wv_address = (WheelView) findViewById(R.id.wv_address);
		// The wheel wraps around, so scrolling past the last item reaches the first.
		wv_address.setCyclic(true);
	}

	private void setData(List<Location> list) {
		// An empty result clears the adapter instead of setting an empty one, so the finish button
		// then reports empty strings.
		if (list.size() == 0) {
			wv_address.setAdapter(null);
		} else {
			wv_address.setAdapter(new LocationAdapter(list));
		}
	}

	public void showProvince(String provinceId) {
		// The dialog is shown right away, and the wheel gets its list when the request callback
		// calls setData.
		if (wv_address.getAdapter() == null) {
			getProvince();
		}
		super.show();
	}

	public void showCity(String provinceId) {
		if (wv_address.getAdapter() == null) {
			getCity(provinceId);
		}
		super.show();
	}

	public void showArea(String cityId) {
		if (wv_address.getAdapter() == null) {
			getArea(cityId);
		}
		super.show();
	}

	private void getProvince() {
		if (type == 2) {
			// The request body is the literal form field "type=5".
			String pastData = "type=" + "5";
			AddressPresenter.getAllSupportLocation(mContext, pastData,
					new AddressInterface.AddressRequest<Location>() {

						@Override
						public void onSuccess(int code, List<Location> list) {
							setData(list);

						}

						@Override
						public void onFailure(int code, String info) {
							// A failed request only shows a toast, and the wheel keeps whatever
							// adapter it had.
							Utils.showCustomToast(mContext, info);
						}

						@Override
						public void onComplete() {

						}
					});
		} else {
			AddressPresenter.getProvinceData(mContext, 1,
					new AddressInterface.AddressRequest<Location>() {

						@Override
						public void onSuccess(int code, List<Location> list) {
							setData(list);

						}

						@Override
						public void onFailure(int code, String info) {
							Utils.showCustomToast(mContext, info);
						}

						@Override
						public void onComplete() {

						}
					});
		}

	}

	private void getCity(String id) {
		// Cities are requested with the chosen province id, and getArea below does the same with
		// the chosen city id.
		AddressPresenter.getCityData(mContext, 2, id,
				new AddressInterface.AddressRequest<Location>() {

					@Override
					public void onSuccess(int code, List<Location> list) {
						setData(list);
					}

					@Override
					public void onFailure(int code, String info) {
						Utils.showCustomToast(mContext, info);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	private void getArea(String id) {
		AddressPresenter.getAreaData(mContext, 3, id,
				new AddressInterface.AddressRequest<Location>() {

					@Override
					public void onSuccess(int code, List<Location> list) {
						setData(list);
					}

					@Override
					public void onFailure(int code, String info) {
						Utils.showCustomToast(mContext, info);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			dismiss();
			break;

		case R.id.btn_finish:
			if (listener != null) {
				String selectAddr = new String();
				String addr_id = new String();
				LocationAdapter la = (LocationAdapter) wv_address.getAdapter();
				if (la != null) {
					// The same wheel position gives both the display name and the id, so the two
					// always come from one entry.
					selectAddr = la.getItem(wv_address.getCurrentItem());
					addr_id = la.getItemID(wv_address.getCurrentItem());
				}
				listener.onSelectPCADevide(selectAddr, addr_id);
				if (isShowing()) {
					dismiss();
				}
			}
			break;
		}
	}

	public interface OnSelectPCADevideListener {
		void onSelectPCADevide(String selectArea, String addr_id);
	}

	@Override
	public void dismiss() {
		// Calls super.dismiss only while the dialog is showing, so the close button, the finish
		// button and outside taps can all call dismiss without checking first.
		if (isShowing()) {
			super.dismiss();
		}
	}

	/**
	 * 获取当前支持城市列表
	 */
	public static void getAllSupportLocation(Context context, String pastData,
			final AddressInterface.AddressRequest<Location> request) {

		QHttpClient.PostConnection(context, Qurl.getcitylist, pastData,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {

						try {

							// Only status 1 counts as success; any other status, a missing key or
							// malformed JSON ends in the same generic failure message.
							if (jsonObject.getInt("status") == 1) {
								JSONArray provinceArray = jsonObject
										.getJSONArray("content");
								List<Location> list = new ArrayList<Location>();
								for (int i = 0; i < provinceArray.length(); i++) {
									JSONObject provinceObject = provinceArray
											.getJSONObject(i);
									Location Pinfo = new Location();
									Pinfo.id = provinceObject
											.getString("provinceID");
									Pinfo.name = provinceObject
											.getString("province");
									// Each level's list is created before its children are added,
									// so a province or city with an empty child array still gets a
									// non-null, empty list.
									Pinfo.list = new ArrayList<Location>();
									JSONArray cityArray = provinceObject
											.getJSONArray("citylist");
									for (int j = 0; j < cityArray.length(); j++) {
										JSONObject cityObject = cityArray
												.getJSONObject(j);
										Location Cinfo = new Location();

										Cinfo.id = cityObject
												.getString("cityID");
										Cinfo.name = cityObject
												.getString("city");
										Cinfo.list = new ArrayList<Location>();
										// Every city must have an arealist array; if one is
										// missing, getJSONArray throws and the whole response is
										// reported as a failure instead of a partial list.
										JSONArray areaArray = cityObject
												.getJSONArray("arealist");
										for (int k = 0; k < areaArray.length(); k++) {
											JSONObject areaObject = areaArray
													.getJSONObject(k);
											Location Ainfo = new Location();
											Ainfo.id = areaObject
													.getString("areaID");
											Ainfo.name = areaObject
													.getString("area");

											Cinfo.list.add(Ainfo);
										}
										Pinfo.list.add(Cinfo);
									}
									list.add(Pinfo);
								}
								// The result is a tree: each province Location holds its cities in
								// list, and each city holds its areas.
								request.onSuccess(1, list);
							} else {
								request.onFailure(0, "网络异常，请稍候再试");
							}
						} catch (JSONException e) {
							request.onFailure(0, "网络异常，请稍候再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						// A failed connection reports the same message as a bad response, so
						// callers cannot tell the two apart.
						request.onFailure(0, "网络异常，请稍候再试");
					}
				});

	}

}
