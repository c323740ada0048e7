/*
 * Bean for one bound bank card. It holds the holder's name, the bank's id and name, the card's
 * last four digits and a logo URL, each behind a getter and a setter. Every field is null until it
 * is set.
 */
package com.priverix.mmc.ui.mys.personalinfo;

/**
 * A bound bank card. bankWeihao holds the last four digits of the card.
 */
public class BankCardListInfo {
	private String bank_user_name;
	private String bankId;
	private String bankName;
	private String bankWeihao;
	private String imgUrl;

	public String getBank_user_name() {
		return bank_user_name;
	}

	public void setBank_user_name(String bank_user_name) {
		this.bank_user_name = bank_user_name;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankWeihao() {
		return bankWeihao;
	}

	public void setBankWeihao(String bankWeihao) {
		this.bankWeihao = bankWeihao;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
