/*
 * Mutable holder for one coupon entry: id, discount value, minimum spend, description, a
 * payment-status string and a time-status string, plus a check flag. CouponsListPresenter builds
 * one instance per element of the server's "quan" array with these setters.
 */
package com.priverix.mmc.ui.coupons;

public class CouponsInfo{
	private String quan_id;
	/**
	 * Not read from the response; getCouponsList always sets it to false when it builds an entry.
	 */
	private boolean check;
	private double value;
	private String use_deadline;
	private String pay_status;
	private double minMoney;
	private String describle;

	public String getQuan_id() {
		return quan_id;
	}

	public void setQuan_id(String quan_id) {
		this.quan_id = quan_id;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getUse_deadline() {
		return use_deadline;
	}

	public void setUse_deadline(String use_deadline) {
		this.use_deadline = use_deadline;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public double getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(double minMoney) {
		this.minMoney = minMoney;
	}

	public String getDescrible() {
		return describle;
	}

	public void setDescrible(String describle) {
		this.describle = describle;
	}

}
