/*
 * Bean holding two double amounts, totalnum and freeze_money, each with a plain getter and setter
 * and no check on sign or range.
 */
package com.priverix.mmc.ui.mys.info;

public class WithdrawInfo {
	private  double totalnum;
	private  double freeze_money;
	public double getTotalnum() {
		return totalnum;
	}
	public void setTotalnum(double totalnum) {
		this.totalnum = totalnum;
	}
	public double getFreeze_money() {
		return freeze_money;
	}
	public void setFreeze_money(double freeze_money) {
		this.freeze_money = freeze_money;
	}
}
