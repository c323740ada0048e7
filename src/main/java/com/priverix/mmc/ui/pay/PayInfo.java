/*
 * A plain holder for the values a payment helper call needs; nothing is checked or derived.
 */
package com.priverix.mmc.ui.pay;

/**
 * An order to pay through an SDK: the server's signed order string, the amount, the order id and the
 * first product's subject.
 */
public class PayInfo {
	/**
	 * Public, unlike the other fields, so it is read and written directly.
	 */
	public String sign;
	private String money;
	private String order_id;
	private String subject;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
