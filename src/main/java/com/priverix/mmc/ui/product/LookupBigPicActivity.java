package com.priverix.mmc.ui.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;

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
		if (pics == null) {
			pics = new ArrayList<String>();
		}
		tv_index = (TextView) findViewById(R.id.tv_index);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_pics);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(LookupBigPicActivity.this);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(pics.get(position), img);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int current = getIntent().getIntExtra("current", 0);
		pager.setCurrentItem(current);
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		tv_index.setText(pics.isEmpty() ? "" : (position + 1) + "/" + pics.size());
	}
}
