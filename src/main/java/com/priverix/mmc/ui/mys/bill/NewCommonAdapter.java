/*
 * Shows bill entries in an expandable list, with one group per date string and one child row per
 * bill detail. add passes each incoming BillInfo to Insert, which appends its details to the group
 * that already has an equal date, or else appends the BillInfo itself as a new group; add then
 * notifies the list once. getGroupView shows the date with an arrow that follows the expanded
 * state. getChildView shows the direction, amount, time and remark, and tags the row so the shared
 * click listener can open BillDetailActivity with that detail's id.
 */
package com.priverix.mmc.ui.mys.bill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.mmc.R;

import java.util.ArrayList;

public class NewCommonAdapter extends BaseExpandableListAdapter {

	public interface OnHandlerListener {
		void Complete();
	}

	/**
	 * Caches a child row's views in the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private View lt_bill;
		private TextView tv_money;
		private TextView tv_time;
		private TextView tv_title;
		private TextView tv_type;
		private ImageView img_isout;
	}

	class ViewHolder1 {
		View expand_lv_groups;
		TextView tv_title;
		ImageView img_expand_arrow;

	}

	private Context mContext;
	/**
	 * Holds one entry per distinct date, in the order each date first arrived. Merging appends to
	 * the detail list of the BillInfo that was stored first, which is the caller's own object.
	 */
	private ArrayList<BillInfo> groups;

	OnHandlerListener mHandlerListener;

	@SuppressLint("UseSparseArrays")
	public NewCommonAdapter(Context context, OnHandlerListener l) {
		mContext = context;
		groups = new ArrayList<BillInfo>();
		mHandlerListener = l;
	}

	@Override
	public BillDetailInfo getChild(int groupPosition, int childPosition) {
		// Both positions must be in range, or ArrayList.get throws IndexOutOfBoundsException.
		return groups.get(groupPosition).billDetailInfos.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		final BillDetailInfo info = getChild(groupPosition,
				childPosition);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.common_instead_pay_item, null);
			holder.lt_bill = convertView.findViewById(R.id.lt_bill);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.img_isout = (ImageView) convertView
					.findViewById(R.id.img_isout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set on every bind because a recycled row may still carry another detail.
		holder.lt_bill.setTag(info);
		holder.lt_bill.setOnClickListener(itemClickListener);
		// A "-" anywhere in the amount marks money going out. For example, "-12.50" shows 转出 and
		// "￥12.50", while "30" shows 入账 and "￥30".
		if (info.money.indexOf("-") != -1) {
			holder.tv_type.setText("转出");
			holder.img_isout.setImageResource(R.drawable.icon_transfer_out);
		} else {
			holder.tv_type.setText("入账");
			holder.img_isout.setImageResource(R.drawable.icon_transfer_in);
		}
		holder.tv_money.setText("￥" + info.money.replaceAll("-", ""));
		holder.tv_time.setText(info.create_time);
		holder.tv_title.setText(info.remark);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).billDetailInfos.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition).date;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		String info = getGroup(groupPosition);
		ViewHolder1 holder = null;
		if (convertView == null) {
			holder = new ViewHolder1();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bill_group_item, null);
			holder.expand_lv_groups = convertView
					.findViewById(R.id.expand_lv_groups);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.img_expand_arrow = (ImageView) convertView
					.findViewById(R.id.img_expand_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}

		// The icon is set in both branches because a recycled header may have come from a group in
		// the other state.
		if (isExpanded) {
			holder.img_expand_arrow
					.setImageResource(R.drawable.left_arrow_icon2);

		} else {
			holder.img_expand_arrow
					.setImageResource(R.drawable.left_arrow_icon1);
		}
		holder.tv_title.setText(info);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and positions shift when groups are cleared or merged.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Taps are handled by the listener on lt_bill, not by list selection.
		return false;
	}

	/**
	 * Does not notify the list; the add that follows does.
	 */
	public void clear() {
		groups.clear();
	}

	/**
	 * A single listener serves all rows and reads the clicked detail from the tag that
	 * getChildView set.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BillDetailInfo info = (BillDetailInfo) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("id", info.id);
			intent.setClass(mContext, BillDetailActivity.class);
			mContext.startActivity(intent);
		}
	};

	public void add(ArrayList<BillInfo> newlist) {
		for (int i = 0; i < newlist.size(); i++) {
			BillInfo info = newlist.get(i);
			Insert(info);
		}
		notifyDataSetChanged();
	}

	/**
	 * Scans the groups in order and compares dates with equals. With groups "A" and "B", an
	 * incoming "B" with two details adds both to group B; an incoming "C" becomes a third group.
	 */
	private void Insert(BillInfo info) {
		for (int i = 0; i < groups.size(); i++) {
			if (info.date.equals(groups.get(i).date)) {
				for (int j = 0; j < info.billDetailInfos.size(); j++) {
					groups.get(i).billDetailInfos.add(info.billDetailInfos.get(j));
				}
				return;
			}
		}
		groups.add(info);
	}
}
