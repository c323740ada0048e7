package com.priverix.mmc.ui.order.adapter;

import android.content.Context;

import com.priverix.mmc.ui.order.info.ReceiveInfo;

import java.util.List;

public class ReceiveAdapter extends OrderRowAdapter<ReceiveInfo> {
	public ReceiveAdapter(Context context, List<ReceiveInfo> list, int is_seller) {
		super(context, list, is_seller);
	}

	@Override
	String[] fields(ReceiveInfo i) {
		return new String[] { i.getPicurl(), i.getSubject(), i.getNum(), i.getActual_pay_money(), i.getIs_pay_change(),
				i.getCreate_time(), i.getContact_num() };
	}
}
