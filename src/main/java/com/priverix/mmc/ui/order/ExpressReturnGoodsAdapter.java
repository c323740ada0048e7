/*
 * Draws each express tracking step as an express_item row, over a list shared with the caller.
 * Steps added through RowsAdapter.add appear after the redraw.
 */
package com.priverix.mmc.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.ui.order.adapter.RowsAdapter;
import com.priverix.mmc.ui.order.info.ReturnGoodsItemClickInfo;

import java.util.ArrayList;

/** The express tracking steps: time and context. */
public class ExpressReturnGoodsAdapter extends RowsAdapter<ReturnGoodsItemClickInfo> {
	public ExpressReturnGoodsAdapter(Context context, ArrayList<ReturnGoodsItemClickInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching lets the row take the list's layout
			// params; the ListView adds the row itself.
			convertView = inflater.inflate(R.layout.express_item, parent, false);
		}
		// Rows are recycled, so both texts are set on every call.
		ReturnGoodsItemClickInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(info.getTime());
		((TextView) convertView.findViewById(R.id.tv_context)).setText(info.getContext());
		return convertView;
	}
}
