/*
 * Shows help rows, each with a subject and a description, from a list the adapter owns. add copies
 * the given items onto its end and redraws, and clear empties the list before a fresh load.
 */
package com.priverix.mmc.ui.mys.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.priverix.mmc.R;

/**
 * Rows of help articles: subject and description.
 */
public class HelpAndFeedbackAdapter extends BaseAdapter {
	private Context mContext;
	private List<HelpAndFeedbackInfo> list = new ArrayList<HelpAndFeedbackInfo>();

	public HelpAndFeedbackAdapter(Context context) {
		mContext = context;
	}

	/**
	 * No redraw happens here; the notifyDataSetChanged in the following add brings the ListView up
	 * to date.
	 */
	public void clear() {
		list.clear();
	}

	public void add(List<HelpAndFeedbackInfo> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HelpAndFeedbackInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both texts are set on every call, so a recycled row shows the current item.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.help_and_feedback_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_subject)).setText(list.get(position).text);
		((TextView) convertView.findViewById(R.id.tv_description)).setText(list.get(position).description);
		return convertView;
	}
}
