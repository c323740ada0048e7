/*
 * Bean for one bank choice: an id, a logo URL and a display name, which BankGridViewAdapter reads
 * through the getters. Every field is null until it is set.
 */
package com.priverix.mmc.ui.mys.info;

/**
 * A bank that a card can be bound to.
 */
public class BankGridViewInfo {
	private String bank_id;
	private String bank_img_url;
	private String bank_name;

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_img_url() {
		return bank_img_url;
	}

	public void setBank_img_url(String bank_img_url) {
		this.bank_img_url = bank_img_url;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
}
