/*
 * Requests an income list from the server and turns the reply into Profit rows plus total, max and
 * min figures, which it hands to a ProfitRequest callback. GetProfit's three int codes, picked
 * from the constant groups below, are sent as income_type, see_type and time_type.
 */
package com.priverix.mmc.ui.profit;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitPresenter {
    public static final int PROFIT_TOTAL = 0;//总收益
    public static final int PROFIT_COMMISSION = 1;
    public static final int PROFIT_GETTING = 2;

    public static final int LOOK_YEAR =1;
    public static final int LOOK_MONTH = 2;
    public static final int LOOK_DAY =3;
    public static final int LOOK_HOUR =4;

    public static final int TIME_YESTERDAY=1;
    public static final int TIME_WEEK=2;
    public static final int TIME_MONTH=3;
    public static final int TIME_ALL=4;
    public static final int TIME_CUSTOM=5;

    public interface ProfitRequest {
        void onSuccess(ArrayList<Profit> profits, double total, double max, double min);

        void onFailure(int code);
    }

    public static void GetProfit(Context context,int PROFIT, int LOOK,int TIME,String time,final ProfitRequest view) {
        // For example, PROFIT_TOTAL, LOOK_DAY and TIME_WEEK give
        // income_type=0&see_type=3&time_type=2&time=..., with time appended as given and not
        // URL-encoded.
        String Parame="income_type=" + PROFIT+"&see_type="+LOOK+"&time_type="+TIME+"&time="+time;
        QHttpClient.PostConnection(context, Qurl.my_income_list,Parame, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    ArrayList<Profit> list = new ArrayList<Profit>();
                    JSONObject income = json.getJSONObject("income");
                    Double total=income.getDouble("total");
                    Double min=income.getDouble("min");
                    Double max=income.getDouble("max");
                    JSONArray datalist = income.getJSONArray("list");
                    for (int i = 0; i < datalist.length(); i++) {
                        Profit item = new Profit(datalist.getJSONObject(i));
                        list.add(item);
                    }
                    // The callback takes max before min, which is the reverse of the order they
                    // are read above.
                    view.onSuccess(list, total,max,min);
                } catch (JSONException e) {
                    // A missing key or a bad list row drops the whole reply. Both failure paths
                    // report code 0, so the caller cannot tell a parse error from a connection
                    // failure.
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
}
