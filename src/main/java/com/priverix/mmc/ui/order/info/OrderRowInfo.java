/*
 * Plain holder of eight strings that OrderRowAdapter reads through the getters when drawing a row.
 * Nothing is checked or converted, so each value appears as the server sent it.
 */
package com.priverix.mmc.ui.order.info;

/**
 * The fields every order list row carries; each list's row class extends it.
 */
public class OrderRowInfo {
	private String order_title;
	/**
	 * Shown as the status text. Exactly 退货中 switches the row to the underlined returning label.
	 */
	private String is_pay_change;
	private String picurl;
	private String subject;
	/**
	 * Compared as text with "1", so "01" still shows 等01件.
	 */
	private String num;
	/**
	 * Shown unformatted after 总额：￥. For example, "25.5" reads 总额：￥25.5.
	 */
	private String actual_pay_money;
	private String create_time;
	private String contact_num;

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public String getIs_pay_change() {
		return is_pay_change;
	}

	public void setIs_pay_change(String is_pay_change) {
		this.is_pay_change = is_pay_change;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getActual_pay_money() {
		return actual_pay_money;
	}

	public void setActual_pay_money(String actual_pay_money) {
		this.actual_pay_money = actual_pay_money;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContact_num() {
		return contact_num;
	}

	public void setContact_num(String contact_num) {
		this.contact_num = contact_num;
	}
}
