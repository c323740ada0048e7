/*
 * Binds return-goods entries to rows of the order_item layout for a ListView. The list given to
 * the constructor is held by reference, so add and clear change the caller's list too. getView
 * fills each row's picture, subject, count, total, status, date and contact number from it. Views
 * are reused through a holder kept in each row's tag, and the is_seller value fixed at
 * construction decides whether the customer contact line is shown.
 */
package com.priverix.mmc.ui.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.ui.order.info.ReturnGoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsAdapter extends BaseAdapter{
	private LayoutInflater inflater;
    private List<ReturnGoodsInfo> list;
    private int is_seller;

    public ReturnGoodsAdapter(Context context, List<ReturnGoodsInfo> list, int is_seller) {
    	this.is_seller = is_seller;
    	// A null list becomes a fresh empty list, so getCount and getView never dereference null;
    	// a non-null list is kept as the same object, not copied.
    	if (list == null) {
    		this.list = new ArrayList<ReturnGoodsInfo>();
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids move when entries are added or cleared.
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReturnGoodsInfo info = list.get(position);
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; recycled rows take the
        // holder from their tag and skip the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_item, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_contact_num = (TextView) convertView.findViewById(R.id.tv_contact_num);
            viewHolder.ivGoodsImg = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tvGoodsNumber = (TextView) convertView.findViewById(R.id.tv_goods_number);
            viewHolder.tvGoodsSumPrice = (TextView) convertView.findViewById(R.id.tv_goods_sum_price);
            viewHolder.tvGoodsStatus = (TextView) convertView.findViewById(R.id.tv_goods_status);
            viewHolder.tvGoodsStatusAnother1 = (TextView) convertView.findViewById(R.id.tv_goods_status_another_1);
            viewHolder.tvGoodsDate = (TextView) convertView.findViewById(R.id.tv_goods_date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(info.getPicurl(), viewHolder.ivGoodsImg);
        viewHolder.tvGoodsName.setText(info.getSubject());
        // A count of "1" leaves the count field empty; any other value shows as 等N件, e.g. num "3"
        // gives 等3件. getNum must not return null here, or equals throws.
        if (info.getNum().equals("1")) {
        	viewHolder.tvGoodsNumber.setText(null);
		}else {
			viewHolder.tvGoodsNumber.setText("等"+info.getNum() + "件");
		}
        viewHolder.tvGoodsSumPrice.setText("总额：￥" + info.getActual_pay_money());
        // Only the exact status 退货中 uses the underlined second status view; every other status
        // uses the plain one. Both branches set the visibility of both views, which a recycled row
        // from the other branch needs.
        if (info.getIs_pay_change().equals("退货中")) {
        	viewHolder.tvGoodsStatus.setVisibility(View.GONE);
        	viewHolder.tvGoodsStatusAnother1.setVisibility(View.VISIBLE);
        	viewHolder.tvGoodsStatusAnother1.setText(info.getIs_pay_change());
        	viewHolder.tvGoodsStatusAnother1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		}else {
			viewHolder.tvGoodsStatusAnother1.setVisibility(View.GONE);
			viewHolder.tvGoodsStatus.setVisibility(View.VISIBLE);
	        viewHolder.tvGoodsStatus.setText(info.getIs_pay_change());
		}
        viewHolder.tvGoodsDate.setText(info.getCreate_time());
        // An is_seller of 1 hides the contact line; any other value shows 顾客： followed by the
        // contact number.
        if (is_seller == 1) {
			viewHolder.tv_contact_num.setVisibility(View.GONE);
		}else {
			viewHolder.tv_contact_num.setVisibility(View.VISIBLE);
			viewHolder.tv_contact_num.setText("顾客："+info.getContact_num());
		}
        return convertView;
    }

    /**
     * Appends each entry in order, then notifies once, so the list redraws after the whole batch.
     */
    public void add(List<ReturnGoodsInfo> returnGoodsInfos) {
        for (int i = 0; i < returnGoodsInfos.size(); i++) {
            list.add(returnGoodsInfos.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the emptied list shows only after a later add or other notify.
     */
    public void clear() {
        list.clear();
    }

    public class ViewHolder {
        private ImageView ivGoodsImg;
        private TextView tvGoodsName;
        private TextView tvGoodsNumber;
        private TextView tvGoodsSumPrice;
        private TextView tvGoodsStatus;
        private TextView tvGoodsStatusAnother1;
        private TextView tvGoodsDate;
        private TextView tv_contact_num;
    }
}
