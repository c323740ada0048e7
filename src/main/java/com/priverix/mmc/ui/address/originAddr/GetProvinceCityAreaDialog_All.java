/*
 * Shows a bottom sheet of three linked wheels for picking a province, city and area, and reports
 * the chosen names and IDs to an OnSelectPCAListener. show loads the provinces the first time it
 * runs. When setProvince or setCity fills a wheel, it also loads the children of that wheel's
 * first entry. Scrolling a wheel clears the wheels below it and loads the children of the new
 * entry. Children come from the Location's own list when it has one, otherwise from
 * AddressPresenter requests whose replies are ignored if the selection has moved on; the finish
 * button reports the selection only when it is complete enough.
 */
package com.priverix.mmc.ui.address.originAddr;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.address.AddressInterface;
import com.priverix.mmc.ui.address.AddressPresenter;
import com.priverix.mmc.ui.address.pca.mywheelview.OnWheelChangedListener;
import com.priverix.mmc.ui.address.pca.mywheelview.WheelView;
import com.priverix.mmc.ui.address.pca.wheeladapter.Location;
import com.priverix.mmc.ui.address.pca.wheeladapter.LocationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProvinceCityAreaDialog_All extends Dialog implements
        View.OnClickListener {
    /**
     * Used for the address requests and for every toast the dialog shows.
     */
    Context mContext;

    /**
     * type picks the province source in getProvince: 2 uses getAllSupportLocation with the
     * parameter type=5, and any other value uses getProvinceData. setContentView must run before
     * init, because init looks up the buttons and wheels in that layout.
     */
    public GetProvinceCityAreaDialog_All(Context context, int type,
            OnSelectPCAListener listener) {
        super(context, R.style.DataSheet);

        setContentView(R.layout.dialog_choose_province_city_area);
        this.listener = listener;
        this.mContext = context;

        this.type = type;
        init();

        // Back or a touch outside closes the sheet without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The window spans the full width, takes the height of its content and sits at the bottom
        // of the screen with the sheet animation.
        Window mWindow = getWindow();
        mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams params = mWindow.getAttributes();
        mWindow.setWindowAnimations(R.style.mDialogAnimation);
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);

    }

    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvArea;
    /**
     * Receives the selection from the finish button; when it is null, finish does nothing and the
     * dialog stays open.
     */
    private final OnSelectPCAListener listener;

    private void init() {
        findViewById(R.id.btn_close).setOnClickListener(this);

        findViewById(R.id.btn_finish).setOnClickListener(this);
        wvProvince = (WheelView) findViewById(R.id.wv_province);
        // All three wheels wrap around at both ends.
        wvProvince.setCyclic(true);

        wvCity = (WheelView) findViewById(R.id.wv_city);
        wvCity.setCyclic(true);

        wvArea = (WheelView) findViewById(R.id.wv_area);
        wvArea.setCyclic(true);

        // 把监听加到列表中
        wvProvince.addChangingListener(provinceListener);
        // The area wheel gets no listener because no other wheel depends on it; its value is only
        // read when finish is pressed.
        wvCity.addChangingListener(cityListener);
    }

    int type;
    /**
     * Scrolling the city wheel first empties the area wheel, so the old city's areas are not left
     * showing, and then loads the areas of the city now selected.
     */
    OnWheelChangedListener cityListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            LocationAdapter locationAdapter = (LocationAdapter) wheel
                    .getAdapter();
            wvArea.setAdapter(null);
            getArea(locationAdapter.getLocation(newValue));
        }
    };
    /**
     * Scrolling the province wheel empties both lower wheels, since both depended on the old
     * province. It then loads the new province's cities, and setCity in turn loads the areas of
     * the first city.
     */
    OnWheelChangedListener provinceListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            LocationAdapter locationAdapter = (LocationAdapter) wheel
                    .getAdapter();
            wvCity.setAdapter(null);
            wvArea.setAdapter(null);

            getCity(locationAdapter.getLocation(newValue));
        }
    };

    /**
     * Called once for each accepted finish. A level whose wheel has no adapter arrives as an empty
     * name and an empty ID.
     */
    public interface OnSelectPCAListener {
        void onSelectPCA(String province, String city, String area,
                String provinceId, String cityId, String areaId);
    }

    /**
     * An empty list leaves the wheel with no adapter. show treats that as not yet loaded and asks
     * again on the next show; finish treats it as no province chosen.
     */
    private void setProvince(List<Location> list) {
        if (list.size() == 0) {
            wvProvince.setAdapter(null);
        } else {
            wvProvince.setAdapter(new LocationAdapter(list));

            // 自动获取第一个行政区域的城市信息
            // The wheel starts on the first entry, and the change listener fires only when the
            // user scrolls, so the first entry's cities are loaded here.
            getCity(list.get(0));
        }
    }

    private void setCity(List<Location> list) {
        if (list.size() == 0) {
            wvCity.setAdapter(null);
        } else {
            wvCity.setAdapter(new LocationAdapter(list));
            // The first city's areas are loaded here for the same reason as in setProvince.
            getArea(list.get(0));
        }
    }

    /**
     * Areas are the last level, so nothing more is loaded from here.
     */
    private void setArea(List<Location> list) {
        if (list.size() == 0) {
            wvArea.setAdapter(null);
        } else {
            wvArea.setAdapter(new LocationAdapter(list));
        }
    }

    /**
     * Both branches end in setProvince. On failure the message is shown as a toast and the
     * province wheel keeps no adapter, so the next show requests again.
     */
    private void getProvince() {
        if (type == 2) {
            String params = "type=5";
            AddressPresenter.getAllSupportLocation(mContext, params,
                    new AddressInterface.AddressRequest<Location>() {
                        @Override
                        public void onSuccess(int stausCode,
                                List<Location> list) {
                            setProvince(list);
                        }

                        @Override
                        public void onFailure(int stausCode, String msg) {
                            Utils.showCustomToast(mContext, msg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            AddressPresenter.getProvinceData(mContext, 1,
                    new AddressInterface.AddressRequest<Location>() {
                        @Override
                        public void onSuccess(int stausCode, List<Location> list) {
                            setProvince(list);
                        }

                        @Override
                        public void onFailure(int stausCode, String msg) {
                            Utils.showCustomToast(mContext, msg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * A Location that already carries its children is used directly, with no request. The tree
     * built by the static getAllSupportLocation below fills every province and city this way, so a
     * province from such a tree needs no request for its cities or their areas.
     */
    private void getCity(final Location location) {
        if (location.list != null) {
            setCity(location.list);
            return;
        }
        // Otherwise the cities are requested with the province id. The reply is not stored back
        // into location.list, so coming back to this province requests them again.
        AddressPresenter.getCityData(mContext, 2, location.id,
                new AddressInterface.AddressRequest<Location>() {
                    @Override
                    public void onSuccess(int stausCode, List<Location> list) {
                        // A late reply for a province no longer selected is dropped.
                        if (location == ((LocationAdapter) wvProvince.getAdapter()).getLocation(wvProvince.getCurrentItem())) {
                            setCity(list);
                        }
                    }

                    @Override
                    public void onFailure(int stausCode, String msg) {

                        Utils.showCustomToast(mContext, msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like getCity one level down: a city's own list is used when present, otherwise the
     * areas are requested with the city id.
     */
    private void getArea(final Location location) {
        if (location.list != null) {
            setArea(location.list);
            return;
        }
        AddressPresenter.getAreaData(mContext, 3, location.id,
                new AddressInterface.AddressRequest<Location>() {
                    @Override
                    public void onSuccess(int stausCode, List<Location> list) {
                        // Likewise for a city no longer selected, or no longer shown.
                        LocationAdapter cAdapter = (LocationAdapter) wvCity.getAdapter();
                        if (cAdapter != null && location == cAdapter.getLocation(wvCity.getCurrentItem())) {
                            setArea(list);
                        }
                    }

                    @Override
                    public void onFailure(int stausCode, String msg) {

                        Utils.showCustomToast(mContext, msg);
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

                    // Every value starts as an empty string, so a wheel with no adapter gives an
                    // empty name and ID.
                    String province = new String();
                    String city = new String();
                    String area = new String();
                    String provinceID = new String();
                    String cityID = new String();
                    String areaID = new String();
                    LocationAdapter pAdapter = ((LocationAdapter) wvProvince
                                                                            .getAdapter());
                    LocationAdapter cAdapter = ((LocationAdapter) wvCity
                                                                        .getAdapter());
                    LocationAdapter aAdapter = ((LocationAdapter) wvArea
                                                                        .getAdapter());
                    if (pAdapter != null) {
                        province = pAdapter
                                        .getItem(wvProvince.getCurrentItem());
                        provinceID = pAdapter.getItemID(wvProvince
                                                                    .getCurrentItem());
                    }
                    if (cAdapter != null) {
                        city = cAdapter.getItem(wvCity.getCurrentItem());
                        cityID = cAdapter.getItemID(wvCity.getCurrentItem());
                    }
                    if (aAdapter != null) {
                        area = aAdapter.getItem(wvArea.getCurrentItem());
                        areaID = aAdapter.getItemID(wvArea.getCurrentItem());
                    }

                    // Provinces with ID 710000, 810000 or 820000 are reported as they are, even
                    // with no city or area. Any other province needs both the city and the area
                    // wheel filled, unless the city ID is 441900 or 442000, which are accepted
                    // without areas.
                    if (!provinceID.equals("710000")
                                && !provinceID.equals("810000")
                                && !provinceID.equals("820000")) {
                        if (cityID.equals("441900") || cityID.equals("442000")
                                    || (cAdapter != null && aAdapter != null)) {
                            listener.onSelectPCA(province, city, area,
                                    provinceID, cityID, areaID);
                            if (isShowing()) {
                                dismiss();
                            }
                        } else {
                            // The selection is refused and the dialog stays open for another
                            // choice.
                            Toast.makeText(mContext, "请选择地址到区域", 300).show();
                         }
                    } else {
                        listener.onSelectPCA(province, city, area, provinceID,
                                cityID, areaID);
                        if (isShowing()) {
                            dismiss();
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void show() {
        // Provinces are requested only while the wheel has no adapter, so later shows keep the
        // earlier lists and the last selection.
        if (wvProvince.getAdapter() == null) {
            getProvince();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Dismissing when the dialog is not showing does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Posts param to Qurl.getcitylist and, when status is 1, turns content into a three-level
     * tree: each province holds its cities in list, each city holds its areas, and area nodes keep
     * a null list. For example, one province with two cities of three areas each gives a
     * one-element list whose province has two cities, each with three areas. Any other status, a
     * JSON error such as a missing key, or a failed connection calls onFailure with 0 and the same
     * message, and onComplete is never called.
     */
    public static void getAllSupportLocation(final Context context,
            String param,
            final AddressInterface.AddressRequest<Location> request) {
        QHttpClient.PostConnection(context, Qurl.getcitylist, param,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject mInfo) {
                        try {
                            int status = mInfo.getInt("status");
                            if (status == 1) {
                                JSONArray ja = mInfo.getJSONArray("content");

                                List<Location> list = new ArrayList<>();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject obj = ja.getJSONObject(i);
                                    Location Pinfo = new Location();
                                    Pinfo.id = obj.getString("provinceID");
                                    Pinfo.name = obj.getString("province");
                                    // Lists start empty rather than null, so getCity and getArea
                                    // treat these nodes as loaded even when a province has no
                                    // cities.
                                    Pinfo.list = new ArrayList<>();
                                    // 市区
                                    JSONArray CJA = obj
                                            .getJSONArray("citylist");
                                    for (int j = 0; j < CJA.length(); j++) {
                                        JSONObject CJO = CJA.getJSONObject(j);
                                        Location Cinfo = new Location();
                                        Cinfo.id = CJO.getString("cityID");
                                        Cinfo.name = CJO.getString("city");
                                        Cinfo.list = new ArrayList<>();
                                        // 县
                                        JSONArray AJA = CJO
                                                .getJSONArray("arealist");
                                        for (int k = 0; k < AJA.length(); k++) {
                                            JSONObject AJO = AJA.getJSONObject(k);
                                            Location Ainfo = new Location();
                                            Ainfo.id = AJO.getString("areaID");
                                            Ainfo.name = AJO.getString("area");
                                            Cinfo.list.add(Ainfo);
                                        }
                                        Pinfo.list.add(Cinfo);
                                    }
                                    list.add(Pinfo);
                                }
                                // The whole tree is passed on only after every province has
                                // parsed; one bad entry fails the entire reply.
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
                        request.onFailure(0, "网络异常，请稍候再试");

                    }
                });

    }
}
