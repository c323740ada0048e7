/*
 * Parses one row of the income list into an amount and a date label.
 */
package com.priverix.mmc.ui.profit;

import org.json.JSONException;
import org.json.JSONObject;

// 我的收益列表
public class Profit {
    public double income;
    public String date;

    public Profit(JSONObject json) throws JSONException {
        this.income = json.getDouble("income");
        // The first key present wins: hour gets ":00" appended, then date is used, then log_time;
        // if none is present, date stays null.
        if(json.has("hour")){
            this.date=json.getString("hour")+":00";
        }else if(json.has("date")){
            this.date=json.getString("date");
        }else if(json.has("log_time")){
            this.date=json.getString("log_time");
        }
    }

}
