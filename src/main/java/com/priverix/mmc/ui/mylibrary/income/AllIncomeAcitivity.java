package com.priverix.mmc.ui.mylibrary.income;

import android.os.Bundle;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.mylibrary.record.PopWindowUtils;
import com.priverix.mmc.ui.profit.ProfitPresenter;

/** The accumulated income, month by month; its title switches screens. */
public class AllIncomeAcitivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		new PopWindowUtils(this).setProvity((TextView) findViewById(R.id.iv_title_withicon), findViewById(R.id.title_layout));
		((TextView) findViewById(R.id.tv_name)).setText("累计收益（元）");
		IncomeActivity.load(this, ProfitPresenter.LOOK_MONTH, ProfitPresenter.TIME_ALL, "");
	}
}
