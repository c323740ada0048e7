/*
 * Plain holder for the balance and two auto flags parsed from a balance reply.
 */
package com.priverix.mmc.ui.mys.presenter;

public class AccountInfo {
	public double totalnum;//用户总余额
	public boolean auto;
	public boolean auto_set;
}
