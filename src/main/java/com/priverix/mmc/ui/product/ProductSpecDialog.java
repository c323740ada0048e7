/*
 * Builds a bottom-sheet dialog for one product and creates every spec row at construction. For
 * each group there is a label and a row of option TextViews. chosen keeps one attribute id per
 * group, and groupRows keeps each group's options so that a choice can restyle its siblings. Every
 * choice and every count change reports the joined ids and the count through onNumChange. Once all
 * groups have a choice, the picture for that combination is fetched and shown. Cart and purchase
 * work belongs to the listener.
 */
package com.priverix.mmc.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.model.Product;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.ProductPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Spec and quantity choice for a product: one row of options per spec group of product.Spec
 * ([{name, list:[{id, cat_name}]}]). The chosen attribute ids are reported joined with "," and "-1" for
 * a group not chosen yet ("" when the product has no specs). Either add-to-cart and buy buttons, or one
 * button that buys.
 */
public class ProductSpecDialog extends Dialog implements View.OnClickListener {

	/**
	 * These are the host's hooks. The dialog calls them without a null check, so a listener must
	 * be supplied.
	 */
	public interface onProductSpecListener {
		void OpenCar();

		void AddCar(Product product, String goods_attr_id, int productcount);

		void onNumChange(String goods_attr_id, int productcount);

		void BuyNow(String id, String shopid);
	}

	private final Product mProduct;
	private final onProductSpecListener mListener;
	/**
	 * One id per spec group, in Spec order, holding -1 until that group is chosen.
	 */
	private final String[] chosen;
	private final LinearLayout[] groupRows;
	/**
	 * Starts at 1 and never drops below it; nothing here caps it from above.
	 */
	private int count = 1;
	private final TextView tv_num;
	private final TextView tv_car_cont;
	private final ImageView iv_pic;

	public ProductSpecDialog(Context context, Product product, onProductSpecListener listener, boolean isOneButton) {
		super(context, R.style.CustomDialog);
		mProduct = product;
		mListener = listener;
		setContentView(R.layout.dialog_product_spec);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mDialogAnimation);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		ImageLoader.getInstance().displayImage(product.Picurl, iv_pic);
		((TextView) findViewById(R.id.tv_name)).setText(product.Name);
		((TextView) findViewById(R.id.tv_price)).setText(Utils.getPrice1(product.Price.doubleValue()));
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_car_cont = (TextView) findViewById(R.id.tv_car_cont);
		// Hides the cart badge until the host supplies a count through upDateCarCont.
		upDateCarCont("");

		JSONArray groups = product.Spec;
		chosen = new String[groups.length()];
		groupRows = new LinearLayout[groups.length()];
		LinearLayout ll_specs = (LinearLayout) findViewById(R.id.ll_specs);
		for (int g = 0; g < groups.length(); g++) {
			// Every group starts unchosen. With two groups and only the first chosen as 12,
			// getAttrIds gives 12,-1.
			chosen[g] = "-1";
			JSONObject group = groups.optJSONObject(g);
			TextView name = new TextView(context);
			name.setText(group.optString("name"));
			name.setPadding(0, 16, 0, 8);
			ll_specs.addView(name);
			groupRows[g] = new LinearLayout(context);
			ll_specs.addView(groupRows[g]);
			JSONArray options = group.optJSONArray("list");
			for (int o = 0; options != null && o < options.length(); o++) {
				JSONObject option = options.optJSONObject(o);
				TextView tv = new TextView(context);
				tv.setText(option.optString("cat_name"));
				// The option id rides on the view's tag; choose compares tags against it to
				// restyle the group.
				tv.setTag(option.optString("id"));
				tv.setPadding(24, 8, 24, 8);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = 16;
				// Copied to a final local because the anonymous listener must capture this group's
				// index, and g changes with the loop.
				final int group_index = g;
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choose(group_index, (String) v.getTag());
					}
				});
				groupRows[g].addView(tv, lp);
				// Every option starts in the unselected style.
				mark(tv, false);
			}
		}

		findViewById(R.id.tv_sub).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.ft_car).setOnClickListener(this);
		findViewById(R.id.tv_addcar).setOnClickListener(this);
		findViewById(R.id.tv_buynow).setOnClickListener(this);
		findViewById(R.id.tv_onebutton).setOnClickListener(this);
		// The two layouts differ only in visibility; both buy buttons lead to the same BuyNow
		// call.
		findViewById(R.id.ll_two_button).setVisibility(isOneButton ? View.GONE : View.VISIBLE);
		findViewById(R.id.tv_onebutton).setVisibility(isOneButton ? View.VISIBLE : View.GONE);
	}

	/**
	 * Marking only the tapped tag as selected clears the rest of the group, so each group allows a
	 * single choice.
	 */
	private void choose(int group, String id) {
		chosen[group] = id;
		for (int i = 0; i < groupRows[group].getChildCount(); i++) {
			View option = groupRows[group].getChildAt(i);
			mark((TextView) option, id.equals(option.getTag()));
		}
		final String ids = getAttrIds();
		mListener.onNumChange(ids, count);
		// The picture is fetched only when no slot still holds -1: 12,-1 skips the fetch, while
		// 12,7 requests it.
		if (ids.indexOf("-1") == -1) {
			ProductPresenter.getGoodsPic(getContext(), mProduct.Pid, ids, new Function.PicRequest() {
				@Override
				public void onSuccess(String url) {
					// The fetched picture replaces the product picture in place; nothing happens
					// when no picture comes back.
					ImageLoader.getInstance().displayImage(url, iv_pic);
				}
			});
		}
	}

	private static void mark(TextView option, boolean selected) {
		option.setSelected(selected);
		// The selection shows through both setSelected and explicit colours, so no selector
		// drawable is needed.
		option.setBackgroundColor(selected ? Color.parseColor("#f4492f") : Color.parseColor("#eeeeee"));
		option.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
	}

	/**
	 * Joins the ids in group order with commas; a product with no spec groups gives an empty
	 * string.
	 */
	private String getAttrIds() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chosen.length; i++) {
			sb.append(i == 0 ? "" : ",").append(chosen[i]);
		}
		return sb.toString();
	}

	public void upDateCarCont(String cont) {
		// null, "" and "0" hide the badge; any other text, such as 3, is shown as it is.
		boolean none = cont == null || cont.equals("") || cont.equals("0");
		tv_car_cont.setText(none ? "" : cont);
		tv_car_cont.setVisibility(none ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sub:
		case R.id.tv_add:
			// Minus at 1 stays 1 because of Math.max; plus at 2 gives 3.
			count = v.getId() == R.id.tv_add ? count + 1 : Math.max(1, count - 1);
			tv_num.setText(String.valueOf(count));
			// The host hears of every count change, with the ids as they stand, which may still
			// contain -1.
			mListener.onNumChange(getAttrIds(), count);
			break;
		case R.id.ft_car:
			mListener.OpenCar();
			break;
		case R.id.tv_addcar:
			// AddCar sends the ids as they stand, including -1 for unchosen groups, whereas the
			// buy buttons pass only the product and shop ids.
			mListener.AddCar(mProduct, getAttrIds(), count);
			break;
		case R.id.tv_buynow:
		case R.id.tv_onebutton:
			mListener.BuyNow(mProduct.Pid, mProduct.shop_id);
			break;
		default:
			break;
		}
	}
}
