/*
 * Plain holder for one bill entry's fields, filled by BillThisMonthFragment from the list reply.
 */
package com.priverix.mmc.ui.mys.bill;

/**
 * One bill entry; money starts with "-" when the money went out.
 */
public class BillDetailInfo {
	public String create_time;
	public String id;
	public String money;
	public String remark;
}
