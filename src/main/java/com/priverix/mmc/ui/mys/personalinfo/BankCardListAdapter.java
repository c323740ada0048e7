/*
 * Backs the bank-card list with BankCardListInfo items. It inflates bank_card_list_item rows and
 * keeps their views in a ViewHolder stored as each row's tag. Each row shows the bank name after
 * 中国, the card's tail digits after 尾号, and a logo loaded by Universal Image Loader. add replaces
 * the whole data set and redraws.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;

import java.util.ArrayList;
import java.util.List;

public class BankCardListAdapter extends BaseAdapter{
	private List<BankCardListInfo> list;
    private LayoutInflater inflater;
	
	public BankCardListAdapter(Context context,List<BankCardListInfo> list){
		// A null list becomes an empty one, so getCount and getItem never touch null.
		if (list == null) {
			this.list = new ArrayList<BankCardListInfo>();
		}else{
			this.list = list;
		}
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankCardListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BankCardListInfo  info = getItem(position);
		// Recycled rows already carry their holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_card_list_item, null);
			holder = new ViewHolder();
			holder.ivBankLogo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
			holder.tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.tvBankWeihao = (TextView) convertView.findViewById(R.id.tv_bank_weihao);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvBankName.setText("中国"+info.getBankName());
		holder.tvBankWeihao.setText("尾号"+info.getBankWeihao());
		ImageLoader.getInstance().displayImage(info.getImgUrl(), holder.ivBankLogo);
		return convertView;
	}
	
	public class ViewHolder{
		ImageView ivBankLogo;
		TextView tvBankName,tvBankWeihao;
	}

	/**
	 * This replaces the data instead of appending to it. The old list is cleared, and the adapter
	 * then keeps the caller's list object itself.
	 */
	public void add(ArrayList<BankCardListInfo> arrayList) {
		list.clear();
		list = arrayList;
		this.notifyDataSetChanged();
	}

}
