/*
 * Plain Serializable holder for one line of an order detail or one tracking step. It is filled
 * through setters and read by OrderDetail, ExpressReturnGoodsAdapter and ReturnGoodsListActivity.
 * Because it is Serializable, a whole ArrayList of these can travel as an Intent extra, which
 * ReturnGoodsListActivity reads back with getSerializableExtra. The subclasses add no fields of
 * their own, so every detail screen works with exactly these accessors.
 */
package com.priverix.mmc.ui.order.info;

import java.io.Serializable;

/**
 * One goods item of an order's detail (back_create_time and back_confirm_time for a return order only),
 * or one express tracking step (com, nu, express_picurl, time, context). total_price, postMoney and
 * actual_pay_money hold numeric text. The other detail screens' item classes extend it.
 */
public class ReturnGoodsItemClickInfo implements Serializable {
	/**
	 * Fixed at 1, so a stream written before a field was added still reads back, with the new
	 * field left null.
	 */
	private static final long serialVersionUID = 1L;
	private String contract_num;
	private String invoice_title;
	/**
	 * Shown after 收货人：. The order fields like this one are rewritten from every goods line, so
	 * OrderDetail ends up showing the last line's values.
	 */
	private String contact_name;
	private String phone_num;
	private String address;
	/**
	 * Shown with an X prefix. For example, "3" reads X3.
	 */
	private String total_number;
	private String order_title;
	private String create_time;
	private String pay_method;
	private String back_create_time;
	private String back_confirm_time;
	/**
	 * Parsed with Double.valueOf in OrderDetail.show, as are postMoney and actual_pay_money. A
	 * null value throws NullPointerException and text such as "12元" throws NumberFormatException.
	 * "12.50" becomes 12.5 before formatting.
	 */
	private String total_price;
	private String postMoney;
	private String actual_pay_money;
	/**
	 * picurl and subject are the only fields ReturnGoodsListActivity shows for each goods line.
	 */
	private String picurl;
	private String subject;
	/**
	 * The express lookup key. OrderDetail passes the first line's order to
	 * GetReturnGoodsExpressInfo.
	 */
	private String order;
	/**
	 * com, nu, express_picurl and context of the last step fill the express header. time and
	 * context fill each step row of ExpressReturnGoodsAdapter.
	 */
	private String com;
	private String nu;
	private String express_picurl;
	private String time;
	private String context;

	public String getContract_num() {
		return contract_num;
	}

	public void setContract_num(String contract_num) {
		this.contract_num = contract_num;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTotal_number() {
		return total_number;
	}

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	public String getBack_create_time() {
		return back_create_time;
	}

	public void setBack_create_time(String back_create_time) {
		this.back_create_time = back_create_time;
	}

	public String getBack_confirm_time() {
		return back_confirm_time;
	}

	public void setBack_confirm_time(String back_confirm_time) {
		this.back_confirm_time = back_confirm_time;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getPostMoney() {
		return postMoney;
	}

	public void setPostMoney(String postMoney) {
		this.postMoney = postMoney;
	}

	public String getActual_pay_money() {
		return actual_pay_money;
	}

	public void setActual_pay_money(String actual_pay_money) {
		this.actual_pay_money = actual_pay_money;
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

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getNu() {
		return nu;
	}

	public void setNu(String nu) {
		this.nu = nu;
	}

	public String getExpress_picurl() {
		return express_picurl;
	}

	public void setExpress_picurl(String express_picurl) {
		this.express_picurl = express_picurl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
