/*
 * Builds a ManHour from a JSON object. It reads month and year, then maps each entry of the days
 * array from its integer days value to its money string.
 */
package com.priverix.mmc.ui.profit;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManHour {
    int month;
    int year;
    HashMap<Integer,String> days;
    public static ManHour get(JSONObject json) throws JSONException {
        ManHour manHour =new ManHour();
        manHour.month=json.getInt("month");
        manHour.year=json.getInt("year");
        manHour.days=new HashMap<>();
        JSONArray datalist=json.getJSONArray("days");
        for (int i=0;i<datalist.length();i++){
            JSONObject item=datalist.getJSONObject(i);
            // A repeated days value overwrites the earlier money string.
            manHour.days.put(item.getInt("days"),item.getString("money"));
        }
        return manHour;
    }
}
