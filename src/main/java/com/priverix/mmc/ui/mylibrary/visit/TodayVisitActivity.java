/*
 * Shows today's visits in the shared income frame and provides the loader that the history screen
 * also uses. load posts an empty body to the given URL. Each list entry becomes a name-and-info
 * line in an ArrayAdapter, and the reply's total goes into tv_total. frame must have set the
 * layout first.
 */
package com.priverix.mmc.ui.mylibrary.visit;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.mylibrary.income.IncomeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Today's visits to the member's shop, newest first; its title switches screens. */
public class TodayVisitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IncomeActivity.frame(this, "今日访问（次）");
		load(this, Qurl.visit_today);
	}

	/** Shows the reply's total and one line per list item: its "name" and "info". */
	static void load(final BaseActivity screen, String url) {
		final TextView tv_total = (TextView) screen.findViewById(R.id.tv_total);
		final View tvNoData = screen.findViewById(R.id.tvNoData);
		final ArrayList<String> lines = new ArrayList<String>();
		// The adapter reads the lines list it was given, so the callback only appends to lines and
		// then calls notifyDataSetChanged.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, lines);
		((ListView) screen.findViewById(R.id.list)).setAdapter(adapter);
		screen.showLoadingDialog("请稍候");
		QHttpClient.PostConnection(screen, url, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				screen.dismissLoadingDialog();
				try {
					// A reply whose is_success is not 1 shows its info and returns early, skipping
					// the list refresh and the empty-state update below.
					if (json.getInt("is_success") != 1) {
						screen.showCustomToast(json.optString("info"));
						return;
					}
					JSONArray list = json.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject o = list.getJSONObject(i);
						lines.add(o.getString("name") + "    " + o.getString("info"));
					}
					// If parsing fails part-way, the lines already added stay, and the refresh
					// below still shows them.
					tv_total.setText(json.getString("total"));
				} catch (JSONException e) {
					screen.showCustomToast("系统繁忙,请稍后再试");
				}
				adapter.notifyDataSetChanged();
				tvNoData.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure() {
				screen.dismissLoadingDialog();
				screen.showCustomToast("网络连接失败");
			}
		});
	}
}
