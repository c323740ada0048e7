/*
 * Plain bean for seven strings read from the "cont" object of the Qurl.getalluserinfo reply.
 * GetUpdateInfoPresenter.getUpdate fills every field through these setters before handing the
 * object to NewInfoReuest.onSuccess.
 */
package com.priverix.mmc.presenter;

public class GetUpdateInfo {

	/**
	 * Each field stays null until set, and each maps to the JSON key of the same name inside
	 * "cont".
	 */
	String huodong;
	String dianping;
	String lishi;
	String shoucang;
	String youhuiquan;
	String gouwuche;
	String dingdan;

	public String getHuodong() {
		return huodong;
	}

	public void setHuodong(String huodong) {
		this.huodong = huodong;
	}

	public String getDianping() {
		return dianping;
	}

	public void setDianping(String dianping) {
		this.dianping = dianping;
	}

	public String getLishi() {
		return lishi;
	}

	public void setLishi(String lishi) {
		this.lishi = lishi;
	}

	public String getShoucang() {
		return shoucang;
	}

	public void setShoucang(String shoucang) {
		this.shoucang = shoucang;
	}

	public String getYouhuiquan() {
		return youhuiquan;
	}

	public void setYouhuiquan(String youhuiquan) {
		this.youhuiquan = youhuiquan;
	}

	public String getGouwuche() {
		return gouwuche;
	}

	public void setGouwuche(String gouwuche) {
		this.gouwuche = gouwuche;
	}

	public String getDingdan() {
		return dingdan;
	}

	public void setDingdan(String dingdan) {
		this.dingdan = dingdan;
	}

}
