/*
 * Parses one month of per-day data from JSON: month and year integers plus a map from each entry's
 * "days" number to its "money" string, where a repeated day keeps the later value.
 */
package com.priverix.mmc.ui.mylibrary.record;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManHour {
    int month;
    int year;
    HashMap<Integer, String> days;

    public static ManHour get(JSONObject obj) throws JSONException {
        ManHour md = new ManHour();
        md.month = obj.getInt("month");
        md.year = obj.getInt("year");
        md.days = new HashMap<Integer, String>();

        JSONArray array = obj.getJSONArray("days");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            md.days.put(o.getInt("days"), o.getString("money"));
        }
        return md;
    }

}
