/*
 * Expandable-list adapter for a tiered member list. Each group is one tier whose header combines a
 * Level label with the count string from groups, and its children are the Distributor2 entries
 * stored in the child map under the same position. Child rows show join time, name, avatar and
 * downline count. Tapping a non-zero count opens MyDistributorActivity2 for that member with
 * current_level + 1. The activity swaps in new data through reset, which calls
 * notifyDataSetChanged.
 */
package com.priverix.mmc.ui.mys.mydistributor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;

import java.util.HashMap;
import java.util.LinkedList;

public class DistributorListAdapter2 extends BaseExpandableListAdapter {
	/**
	 * Keyed by group position; every position from 0 to groups.size()-1 needs an entry here,
	 * because getChildrenCount and getChild read it directly.
	 */
	private HashMap<Integer, LinkedList<Distributor2>> child = new HashMap<Integer, LinkedList<Distributor2>>();
	private LinkedList<String> groups = new LinkedList<String>();
	private Context mContext;
	/**
	 * Depth of the list on screen; the activity sets it after construction, and taps pass it on as
	 * current_level + 1.
	 */
	int current_level=1;
	/**
	 * A null argument keeps the empty default above, so the adapter starts with zero groups.
	 */
	DistributorListAdapter2(Context c, LinkedList<String> groups, HashMap<Integer, LinkedList<Distributor2>> child) {
		if (groups != null)
			this.groups = groups;
		if (child != null)
			this.child = child;
		this.mContext = c;
	}

	public Distributor2 getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	/**
	 * The id is just the position; since hasStableIds returns false, ids need not survive data
	 * changes.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		Distributor2  info = getChild(groupPosition, childPosition);
		ChilcHolder holder = null;
		// A recycled row is reused, and the holder in its tag saves the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.distributor_item2, null);
			holder = new ChilcHolder();
			holder.distributor_name = (TextView) convertView.findViewById(R.id.distributor_name);
			holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
			holder.tv_second_person_num = (TextView) convertView.findViewById(R.id.tv_second_person_num);
			holder.iv_potrait=(ImageView) convertView.findViewById(R.id.iv_potrait);
			convertView.setTag(holder);
		} else {
			holder = (ChilcHolder) convertView.getTag();
		}

		// The formatted time plus " 加入"; transferStr greys everything except the last three
		// characters, which are the space and the two-character suffix.
		String str = Utils.formatTime(info.add_time);
		str+=" 加入";
		holder.add_time.setText(transferStr(str));
		holder.distributor_name.setText(info.distributor_name);
		holder.tv_second_person_num.setText(String.valueOf(info.child));
		// The tag records "group,child", e.g. "1,4", so the one shared listener can locate the
		// member when clicked.
		holder.tv_second_person_num.setTag(groupPosition + "," + childPosition);
		
		ImageLoader.getInstance().displayImage(info.picurl, holder.iv_potrait);
		// Rows are recycled, so both branches must set the listener and the visibility. A member
		// with no downline gets an unclickable, invisible count that still takes up its space.
		if(info.child==0){
			holder.tv_second_person_num.setOnClickListener(null);
			holder.tv_second_person_num.setVisibility(View.INVISIBLE);
			
		}
		else{
			holder.tv_second_person_num.setOnClickListener(levelClickListener);
			holder.tv_second_person_num.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {

		return child.get(groupPosition).size();
	}

	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	/**
	 * One listener shared by every count view; it reads the positions from the tag and looks up
	 * the member in the current data at click time.
	 */
	View.OnClickListener levelClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent intent=null;
			
			// tag holds "groupPosition,childPosition"
			String[] position=((String)view.getTag()).split(",");
			int groupposition=Integer.valueOf(position[0]);
			int childposition=Integer.valueOf(position[1]);
			Distributor2 distributor  = getChild(groupposition, childposition);
			intent=new Intent(mContext,MyDistributorActivity2.class);
			// The next screen uses uid as its request parameter, distributor_name in its title and
			// level as its depth.
			intent.putExtra("uid", distributor.uid);	
			intent.putExtra("distributor_name", distributor.distributor_name);	
			intent.putExtra("level", current_level+1);	
			mContext.startActivity(intent);
			
		}
	};
	
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String str = getGroup(groupPosition);
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = View.inflate(mContext, R.layout.groupitem, null);
			holder.tv_rank_person_num = (TextView) convertView.findViewById(R.id.tv_rank_person_num);
			holder.iv_left_arrow = (ImageView) convertView.findViewById(R.id.iv_left_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// Set on every bind because recycled headers may carry the other arrow.
		if(!isExpanded){
			holder.iv_left_arrow.setBackgroundResource(R.drawable.left_arrow_icon1);
		}else{
			holder.iv_left_arrow.setBackgroundResource(R.drawable.left_arrow_icon2);
		}
		// For example, group 0 with count "12" shows "一级12人".
		holder.tv_rank_person_num.setText(Level.getName(groupPosition) + str + "人");
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children cannot be selected, so the count view's listener is the only tap target in a row.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class GroupHolder {
		TextView tv_rank_person_num;
		ImageView iv_left_arrow;
	}

	class ChilcHolder {
		private TextView distributor_name;
		private TextView add_time;
		private TextView tv_second_person_num;
		private ImageView iv_potrait;
	}

	/**
	 * Maps a group position to its tier label; each constant's index equals the position it
	 * labels, from 0 to 2.
	 */
	public enum Level
	{
		FIRST("一级",0),SECOND("二级",1),THIRD("三级",2);
		private String name;
		private int index;
		private Level(String name,int index){
			this.name = name;
			this.index= index;
		}
		
		/**
		 * Linear search over the constants; returns null when no index matches.
		 */
		public  static String getName(int index){
			for(Level item:Level.values()){
				if(item.getIndex()==index)
				{
					return item.name;
				}
			}
			return null;
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		
	
	}

	/**
	 * Empties the held lists in place. After reset these are the caller's own list objects, and no
	 * redraw is triggered, so the caller must notify.
	 */
	public void clear() {
		groups.clear();
		child.clear();
	}

	/**
	 * Stores the caller's references, not copies, and then redraws.
	 */
	public void reset(LinkedList<String> group, HashMap<Integer, LinkedList<Distributor2>> child) {

		this.groups = group;
		this.child = child;
		notifyDataSetChanged();

	}
	/**
	 * Greys characters 0 to length-3 with #7f8184; str must be at least three characters long. For
	 * example, a 13-character string is coloured on indices 0 to 9.
	 */
	private SpannableStringBuilder transferStr(String str){
		SpannableStringBuilder style=new SpannableStringBuilder(str);   
		style.setSpan( new ForegroundColorSpan(Color.parseColor("#7f8184")),0,str.length()-3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
		return style;
	}
}
