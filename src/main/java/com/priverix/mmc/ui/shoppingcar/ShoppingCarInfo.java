/*
 * Holds one row of shopping-cart or order data as a plain bean that can be serialized into an
 * Intent or Bundle. Each field has its own getter and setter, and nothing is validated or derived.
 * One instance may carry both a product's line data (quantity, unit price, image, attributes) and,
 * on the order screen, the order-wide totals and default-address fields.
 */
package com.priverix.mmc.ui.shoppingcar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cart line or an order's product; on the order screen also the order's summary (totals, balance,
 * default address). Without a default address the presenter sets exitDefaultAddress to false.
 */
public class ShoppingCarInfo implements Serializable {
	/**
	 * Fixed stream version, so a serialized instance reads back as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Whether the row is ticked in the cart; false until a caller sets it.
	 */
	private boolean check;
	private int type;
	/**
	 * Quantity of this line; starts at 0 and is never range-checked, so a caller may store zero or
	 * a negative count.
	 */
	private int num;
	/**
	 * Price of one unit as a double, so totals built from it carry binary floating-point rounding.
	 */
	private double singlePrice;
	private String productImgUrl;
	/**
	 * Created empty with the object and has no setter, so it is never null. Callers fill it
	 * through the list that getAttr returns.
	 */
	private List<String> attr = new ArrayList<String>();
	private String title;
	private String cart_id;
	private String aid;
	/**
	 * The order-wide amounts (all_price, order_price, postMoney, remain_money) are plain doubles
	 * that are never computed here; each one holds whatever its setter last received.
	 */
	private double all_price;
	private double order_price;
	private double postMoney;
	private double remain_money;
	private String verify_order;
	private String defalut_address;
	private String default_area_id;
	private String default_area_name;
	private String default_city_id;
	private String default_contact_name;
	private String default_phone_num;
	/**
	 * Starts true, so an instance whose setter is never called reports that a default address
	 * exists.
	 */
	private boolean exitDefaultAddress = true;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/** 1 while the quantity is being edited, 0 otherwise. */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(double singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public void setProductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}

	/**
	 * Returns the live list rather than a copy, so adding to it or clearing it changes this
	 * object.
	 */
	public List<String> getAttr() {
		return attr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public double getAll_price() {
		return all_price;
	}

	public void setAll_price(double all_price) {
		this.all_price = all_price;
	}

	public double getOrder_price() {
		return order_price;
	}

	public void setOrder_price(double order_price) {
		this.order_price = order_price;
	}

	public double getPostMoney() {
		return postMoney;
	}

	public void setPostMoney(double postMoney) {
		this.postMoney = postMoney;
	}

	public void setRemain_money(double remain_money) {
		this.remain_money = remain_money;
	}

	public String getVerify_order() {
		return verify_order;
	}

	public void setVerify_order(String verify_order) {
		this.verify_order = verify_order;
	}

	public String getDefalut_address() {
		return defalut_address;
	}

	public void setDefalut_address(String defalut_address) {
		this.defalut_address = defalut_address;
	}

	public String getDefault_area_id() {
		return default_area_id;
	}

	public void setDefault_area_id(String default_area_id) {
		this.default_area_id = default_area_id;
	}

	public String getDefault_area_name() {
		return default_area_name;
	}

	public void setDefault_area_name(String default_area_name) {
		this.default_area_name = default_area_name;
	}

	public String getDefault_city_id() {
		return default_city_id;
	}

	public void setDefault_city_id(String default_city_id) {
		this.default_city_id = default_city_id;
	}

	public String getDefault_contact_name() {
		return default_contact_name;
	}

	public void setDefault_contact_name(String default_contact_name) {
		this.default_contact_name = default_contact_name;
	}

	public String getDefault_phone_num() {
		return default_phone_num;
	}

	public void setDefault_phone_num(String default_phone_num) {
		this.default_phone_num = default_phone_num;
	}

	public boolean isExitDefaultAddress() {
		return exitDefaultAddress;
	}

	public void setExitDefaultAddress(boolean exitDefaultAddress) {
		this.exitDefaultAddress = exitDefaultAddress;
	}
}
