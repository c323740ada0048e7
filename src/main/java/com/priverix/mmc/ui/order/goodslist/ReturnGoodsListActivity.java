/*
 * Builds the goods list from the serialized extra. It inflates one order_goods_item row per entry
 * into linear_goods, and each row shows only the item's picture and subject.
 */
package com.priverix.mmc.ui.order.goodslist;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.order.info.ReturnGoodsItemClickInfo;

import java.util.ArrayList;

/** Every goods line of a return order (extra "list"). */
public class ReturnGoodsListActivity extends BaseActivity {
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_goods_list);
		((TextView) findViewById(R.id.tv_title)).setText("商品清单");
		LinearLayout goods = (LinearLayout) findViewById(R.id.linear_goods);
		// The cast does not check the element type. A missing extra yields null, and the loop
		// guard below turns that into an empty list on screen.
		ArrayList<ReturnGoodsItemClickInfo> list = (ArrayList<ReturnGoodsItemClickInfo>) getIntent().getSerializableExtra("list");
		for (int i = 0; list != null && i < list.size(); i++) {
			// Inflated against goods to get its layout params but not attached, because addView
			// attaches it just after.
			View row = getLayoutInflater().inflate(R.layout.order_goods_item, goods, false);
			ImageLoader.getInstance().displayImage(list.get(i).getPicurl(), (ImageView) row.findViewById(R.id.iv_goods_img));
			((TextView) row.findViewById(R.id.tv_goods_name)).setText(list.get(i).getSubject());
			goods.addView(row);
		}
	}
}
