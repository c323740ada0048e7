/*
 * Pages through pictures in a ViewPager whose adapter PicturePager builds. A position counter is
 * kept in step with the selected page, both at start and on every page change.
 */
package com.priverix.mmc.ui.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.common.widget.PicturePager;

import java.util.ArrayList;

/** Full-screen pictures (extra "piclist"), opened at "current"; a tap closes the screen. */
public class LookupBigPicActivity extends Activity {
	private ArrayList<String> pics;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookup_big_pic);
		pics = getIntent().getStringArrayListExtra("piclist");
		// A missing extra becomes an empty list, so the screen opens with an empty counter instead
		// of failing on size().
		if (pics == null) {
			pics = new ArrayList<String>();
		}
		tv_index = (TextView) findViewById(R.id.tv_index);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_pics);
		pager.setAdapter(PicturePager.adapter(pics, ImageView.ScaleType.FIT_CENTER, position -> finish()));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int current = getIntent().getIntExtra("current", 0);
		pager.setCurrentItem(current);
		// The counter reads the pager's actual item after setCurrentItem, since ViewPager clamps
		// an out-of-range start. Page 0 of 4 shows 1/4.
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		tv_index.setText(pics.isEmpty() ? "" : (position + 1) + "/" + pics.size());
	}
}
