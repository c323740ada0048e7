/*
 * Group of bill entries under one date key of the list reply.
 */
package com.priverix.mmc.ui.mys.bill;

import java.util.ArrayList;

/**
 * One date of the bill list and its entries.
 */
public class BillInfo {
	public String date;
	public ArrayList<BillDetailInfo> billDetailInfos;
}
