package com.priverix.mmc.common.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.model.Advert;

import java.util.ArrayList;

/**
 * The home banner: one advert picture a page, sliding on by itself when asked. A tap reports the advert.
 */
public class FocusMap extends FrameLayout {
	private static final int SLIDE_DELAY = 4000;

	public interface OnItemClickListener {
		void onItemClick(int position, Object object);
	}

	private final ViewPager pager;
	private final Handler handler = new Handler();
	private ArrayList<Advert> adverts = new ArrayList<Advert>();
	private OnItemClickListener itemClickListener;
	private boolean sliding;

	private final Runnable slide = new Runnable() {
		@Override
		public void run() {
			if (sliding && adverts.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adverts.size());
				handler.postDelayed(this, SLIDE_DELAY);
			}
		}
	};

	public FocusMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ArrayList<Advert> list) {
		adverts = list;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adverts.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView img = new ImageView(getContext());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(adverts.get(position).picurl, img);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(position, adverts.get(position));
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

	public void setAutomaticsliding(boolean on) {
		sliding = on;
		handler.removeCallbacks(slide);
		if (on) {
			handler.postDelayed(slide, SLIDE_DELAY);
		}
	}
}
