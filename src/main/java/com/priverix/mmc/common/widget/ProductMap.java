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
import java.util.List;

/**
 * The product's picture gallery: one picture a page. A tap reports the position and all the pictures.
 */
public class ProductMap extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClick(int position, Object object);
	}

	private final ViewPager pager;
	private ArrayList<String> urls = new ArrayList<String>();
	private OnItemClickListener itemClickListener;

	public ProductMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(List<String> list) {
		urls = new ArrayList<String>(list);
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
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(urls.get(position), img);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(position, urls);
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
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}
}
