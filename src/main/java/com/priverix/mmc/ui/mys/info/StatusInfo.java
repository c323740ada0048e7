/*
 * Bean with private fields and paired getters and setters: a bank image address, prompt text, a
 * bind flag held as an int, maximum and minimum amounts as doubles, bank name, id and tail
 * strings, counts and is_tc held as strings, and a list of RedPacketsInfo. Every field except the
 * list has both a getter and a setter; the list has only a getter.
 */
package com.priverix.mmc.ui.mys.info;

import com.priverix.mmc.ui.mys.redpackets.RedPacketsInfo;

import java.util.ArrayList;

public class StatusInfo{
	private String img_bank_url;
	private String prompt_info;
	/**
	 * An int rather than a boolean, so callers compare it with a number; no value is checked here.
	 */
	private int  is_already_bind_bank;
	private double tixian_max_money;
	/**
	 * Kept as a String although it holds a count, so callers must parse it before doing
	 * arithmetic.
	 */
	private String tixian_max_num;
	private String bank_name;
	private String bank_id;
	private String tail;
    private double tixian_min_money;
    private String today_already_tixian_num;
    private String is_tc;
    /**
     * Created with the object and never reassigned, so getList never returns null; it returns this
     * same list, so items a caller adds stay in the bean.
     */
    private ArrayList<RedPacketsInfo> list=new ArrayList<RedPacketsInfo>();
	public ArrayList<RedPacketsInfo> getList() {
		return list;
	}
	public String getIs_tc() {
		return is_tc;
	}
	public void setIs_tc(String is_tc) {
		this.is_tc = is_tc;
	}
	
	
	public double getTixian_min_money() {
		return tixian_min_money;
	}
	public void setTixian_min_money(double tixian_min_money) {
		this.tixian_min_money = tixian_min_money;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public String getTail() {
		return tail;
	}
	public void setTail(String tail) {
		this.tail = tail;
	}
	public String getImg_bank_url() {
		return img_bank_url;
	}
	public void setImg_bank_url(String img_bank_url) {
		this.img_bank_url = img_bank_url;
	}
	public String getToday_already_tixian_num() {
		return today_already_tixian_num;
	}
	public void setToday_already_tixian_num(String today_already_tixian_num) {
		this.today_already_tixian_num = today_already_tixian_num;
	}
	public String getPrompt_info() {
		return prompt_info;
	}
	public void setPrompt_info(String prompt_info) {
		this.prompt_info = prompt_info;
	}
	public int getIs_already_bind_bank() {
		return is_already_bind_bank;
	}
	public void setIs_already_bind_bank(int is_already_bind_bank) {
		this.is_already_bind_bank = is_already_bind_bank;
	}
	public double getTixian_max_money() {
		return tixian_max_money;
	}
	public void setTixian_max_money(double tixian_max_money) {
		this.tixian_max_money = tixian_max_money;
	}
	public String getTixian_max_num() {
		return tixian_max_num;
	}
	public void setTixian_max_num(String tixian_max_num) {
		this.tixian_max_num = tixian_max_num;
	}
}
