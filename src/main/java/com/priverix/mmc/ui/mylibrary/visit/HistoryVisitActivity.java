package com.priverix.mmc.ui.mylibrary.visit;

import android.os.Bundle;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.mylibrary.record.PopWindowUtils;

/** Visits to the member's shop before today, day by day; its title switches screens. */
public class HistoryVisitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		new PopWindowUtils(this).setProvity((TextView) findViewById(R.id.iv_title_withicon), findViewById(R.id.title_layout));
		((TextView) findViewById(R.id.tv_name)).setText("历史访问（次）");
		TodayVisitActivity.load(this, Qurl.visit_history);
	}
}
