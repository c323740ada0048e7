/*
 * Shows one day's profit grouped by hour, and provides the frame and loading steps shared with the
 * cumulative-income and visit screens. frame must run first, because load looks up tv_total,
 * tvNoData and list in the layout that frame sets. load shows a loading dialog and asks
 * ProfitPresenter for the total profit of the range. When the reply arrives it fills a
 * ProfitRecordAdapter.
 */
package com.priverix.mmc.ui.mylibrary.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.ui.mylibrary.record.PopWindowUtils;
import com.priverix.mmc.ui.profit.Profit;
import com.priverix.mmc.ui.profit.ProfitPresenter;
import com.priverix.mmc.ui.profit.ProfitRecordAdapter;

import java.util.ArrayList;

/** One day's income (extra "nowdate" yyyy-MM-dd), hour by hour; its title switches screens. */
public class IncomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String nowdate = getIntent().getStringExtra("nowdate");
		frame(this, nowdate + " 收益（元）");
		IncomeActivity.load(this, ProfitPresenter.LOOK_HOUR, ProfitPresenter.TIME_CUSTOM, nowdate);
	}

	/** The income and visit screens' frame: the layout, the title that switches screens, the total's name. */
	public static void frame(BaseActivity screen, String name) {
		screen.setContentView(R.layout.activity_income);
		// The title text and title bar go to PopWindowUtils, whose popup switches between the
		// income and visit screens.
		new PopWindowUtils(screen).setProvity((TextView) screen.findViewById(R.id.iv_title_withicon), screen.findViewById(R.id.title_layout));
		((TextView) screen.findViewById(R.id.tv_name)).setText(name);
	}

	/** Shows the total income of the range in tv_total and its groups in the list, newest first. */
	static void load(final BaseActivity screen, int look, int time, String date) {
		final TextView tv_total = (TextView) screen.findViewById(R.id.tv_total);
		final View tvNoData = screen.findViewById(R.id.tvNoData);
		final ProfitRecordAdapter adapter = new ProfitRecordAdapter(screen);
		((ListView) screen.findViewById(R.id.list)).setAdapter(adapter);
		// Both callback paths dismiss this dialog, on success and on failure.
		screen.showLoadingDialog("请稍候");
		ProfitPresenter.GetProfit(screen, ProfitPresenter.PROFIT_TOTAL, look, time, date, new ProfitPresenter.ProfitRequest() {
			@Override
			public void onSuccess(ArrayList<Profit> profits, double total, double max, double min) {
				screen.dismissLoadingDialog();
				tv_total.setText(Utils.getPrice2(total));
				adapter.setInfo(profits, max, min);
				// The empty-state view shows only when the reply holds no groups.
				tvNoData.setVisibility(profits.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int code) {
				screen.dismissLoadingDialog();
				screen.showCustomToast("网络连接失败");
			}
		});
	}
}
