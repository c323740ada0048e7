/*
 * Extends the shared order row with five more server strings. Only the three tab flags can be read
 * back; goods_number and tuihuo have setters alone.
 */
package com.priverix.mmc.ui.order.info;

/**
 * One row of the order list. The tab flags (daifukuan, daishouhuo, yiqueren) are set
 * on the first row only; contact_num holds the customer name.
 */
public class AllInfo extends OrderRowInfo {
	private String goods_number;
	/**
	 * Each flag is null on every row except the first, so readers must take the flags from
	 * position 0.
	 */
	private String daifukuan;
	private String daishouhuo;
	private String yiqueren;
	private String tuihuo;

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getDaifukuan() {
		return daifukuan;
	}

	public void setDaifukuan(String daifukuan) {
		this.daifukuan = daifukuan;
	}

	public String getDaishouhuo() {
		return daishouhuo;
	}

	public void setDaishouhuo(String daishouhuo) {
		this.daishouhuo = daishouhuo;
	}

	public String getYiqueren() {
		return yiqueren;
	}

	public void setYiqueren(String yiqueren) {
		this.yiqueren = yiqueren;
	}

	public void setTuihuo(String tuihuo) {
		this.tuihuo = tuihuo;
	}
}
