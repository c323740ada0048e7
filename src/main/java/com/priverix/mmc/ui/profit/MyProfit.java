/*
 * Holds one snapshot of profit figures for display. A single constructor fills it from two server
 * JSON objects and four values the caller passes in.
 */
package com.priverix.mmc.ui.profit;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfit {
    public double total_money;
    public double max_jf;
    public double zt_income_total;
    public double income_total;
    public double fl_income_total;
    public double yst_fh_income_total;
    public double yst_fl_income_total;
    public double fh_income_total;
    public double yst_income_total;
    public double overflow_money;
    public double yst_zt_income_total;
    public double jifen;
    public double curr_jf;
    public double ketixianjine;
    public int zt_people_number;
    public int yst_zt_people_number;
    public int distance_hour;
    public int distance_min;
    public int distance_sec;
    public int icon_num_for_next;
    public int icon_num_for_curr;
    public boolean is_overflow;
    public boolean is_have_qualification_get_income;
    public String announce;
    public String comp_desc;
    public String icon_url_for_curr;
    public String icon_url_for_next;
    public String income_qualification_txt;

    /**
     * The icon fields come from lvlInfo and every other server value from user; any missing key
     * throws JSONException and no object is built.
     */
    public MyProfit(JSONObject lvlInfo,
                    JSONObject user,
                    String announce,
                    String comp_desc,
                    double jifen,
                    double ketixianjine) throws JSONException {
        // income_total is read from the server key total_income, not from a key with its own name.
        this.income_total = user.getDouble("total_income");
        this.fl_income_total = user.getDouble("fl_income_total");
        this.yst_fh_income_total = user.getDouble("yst_fh_income_total");
        // Only the integer 1 counts as true; 0 or any other number gives false. The same rule
        // applies to is_have_qualification_get_income.
        this.is_overflow = (1 == user.getInt("is_overflow"));
        this.yst_fl_income_total = user.getDouble("yst_fl_income_total");
        this.fh_income_total = user.getDouble("fh_income_total");
        this.yst_zt_people_number = user.getInt("yst_zt_people_number");
        this.zt_people_number = user.getInt("zt_people_number");
        this.zt_income_total = user.getDouble("zt_income_total");
        this.yst_zt_income_total = user.getDouble("yst_zt_income_total");
        this.max_jf = user.getDouble("max_jf");
        this.total_money = user.getDouble("total_money");
        // Yesterday's total is not read from the server but summed from its three parts; for
        // example 1.5 + 2.0 + 0.5 gives 4.0. This line has to stay after those three fields are
        // assigned, or it would add their default zeros.
        this.yst_income_total = yst_fh_income_total + yst_fl_income_total + yst_zt_income_total;
        this.curr_jf = user.getDouble("curr_jf");
        this.income_qualification_txt = user.getString("income_qualification_txt");
        // The countdown arrives as three separate ints for seconds, hours and minutes, stored
        // without any normalisation or check of range.
        this.distance_sec = user.getInt("distance_sec");
        this.distance_hour = user.getInt("distance_hour");
        this.distance_min = user.getInt("distance_min");
        this.is_have_qualification_get_income = 1 == user.getInt("is_have_qualification_get_income");
        // These four values are stored exactly as passed, with no check, so a null announce or
        // comp_desc stays null.
        this.announce = announce;
        this.comp_desc = comp_desc;
        this.jifen = jifen;
        this.ketixianjine = ketixianjine;
        // The icon URLs and counts describe the current and the next level, and come only from
        // lvlInfo.
        icon_url_for_curr=lvlInfo.getString("icon_url_for_curr");
        icon_url_for_next=lvlInfo.getString("icon_url_for_next");
        icon_num_for_next=lvlInfo.getInt("icon_num_for_next");
        icon_num_for_curr=lvlInfo.getInt("icon_num_for_curr");

    }

}
