package com.priverix.mmc.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The guide and advert pager: one full-screen picture a page. A view handed to showView shows on the
 * last page only.
 */
public class FirstAdvMap extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClick(int position, Object data);
	}

	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	private final ViewPager pager;
	private ArrayList<String> urls = new ArrayList<String>();
	private View lastPageView;
	private OnItemClickListener itemClickListener;
	private OnPageChangeListener pageChangeListener;

	public FirstAdvMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageShown(position);
			}
		});
	}

	public void setAdapter(ArrayList<String> imageUrls) {
		urls = imageUrls;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView img = new ImageView(getContext());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(urls.get(position), img);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(position, urls.get(position));
						}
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
		pageShown(0);
	}

	public int getCount() {
		return urls.size();
	}

	public void showView(View v) {
		lastPageView = v;
		pageShown(pager.getCurrentItem());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	private void pageShown(int position) {
		if (lastPageView != null) {
			lastPageView.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		}
		if (pageChangeListener != null && getCount() > 0) {
			pageChangeListener.onPageSelected(position);
		}
	}
}
