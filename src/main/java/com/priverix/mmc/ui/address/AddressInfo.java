/*
 * Holds one contact's fields as filled from the mycontact reply. The fields are package-private,
 * so AddressPresenter sets them directly, and the getters expose them outside the package.
 */
package com.priverix.mmc.ui.address;

/** One contact (shipping address) of the member's address book. */
public class AddressInfo {
	/**
	 * Read as an int from is_default. The other fields are the reply's strings of the same names.
	 */
	int is_default;
	String contact_id, contact_name, phone_num, address, area_name;
	String province_id, city_id, area_id, pname, cname, aname;

	/** 1 for the member's default address. */
	public int Isdeault() {
		return is_default;
	}

	public String getContact_id() {
		return contact_id;
	}

	public String getContactName() {
		return contact_name;
	}

	public String getPhoneNum() {
		return phone_num;
	}

	public String getAddress() {
		return address;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getPname() {
		return pname;
	}

	public String getCname() {
		return cname;
	}

	public String getAname() {
		return aname;
	}
}
