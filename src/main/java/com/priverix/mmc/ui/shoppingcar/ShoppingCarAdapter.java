/*
 * Keeps each row's check and edit state on its ShoppingCarInfo, so getView only mirrors that
 * state. Toggling a check, select-all and replacing the rows all call notifyDataSetChanged and
 * then priceChanged. priceChanged tells the host whether every row is checked, and the host can
 * then total the checked rows with calculate. A count edit is validated and sent to the server.
 * Only on success does the row leave editing mode and onSure run; the adapter never writes the new
 * count into the row itself.
 */
package com.priverix.mmc.ui.shoppingcar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.ui.shoppingcar.presenter.CarListInterface;
import com.priverix.mmc.ui.shoppingcar.presenter.CarListPresenter;

import java.util.ArrayList;

/**
 * The cart's rows: a check box, the product, its specs, price and count. "编辑" turns the count into an
 * editor (type 1); "完成" sends the new count to the server and, once it is taken, calls OnSure.
 * Every check change calls onPriceListense.
 */
public class ShoppingCarAdapter extends BaseAdapter {
	public interface onPriceListense {
		void onCalculatorPrice(boolean isallCheck);
	}

	public interface OnSure {
		void onSure();
	}

	private final Context mContext;
	/**
	 * Starts empty, and the constructor keeps it that way when passed null.
	 */
	private ArrayList<ShoppingCarInfo> list = new ArrayList<ShoppingCarInfo>();
	private onPriceListense priceListense;
	private OnSure onSure;

	public ShoppingCarAdapter(Context context, ArrayList<ShoppingCarInfo> list) {
		mContext = context;
		if (list != null) {
			this.list = list;
		}
	}

	public void setOnpriceListense(onPriceListense listense) {
		priceListense = listense;
	}

	public void setonSure(OnSure sure) {
		onSure = sure;
	}

	/** Replaces the rows. */
	public void add(ArrayList<ShoppingCarInfo> list) {
		// The given list is used as is, not copied, and the price listener is told straight after
		// the redraw.
		this.list = list;
		notifyDataSetChanged();
		priceChanged();
	}

	/** Checks every row, or unchecks them all when all are checked. */
	public void changeStatus() {
		// With 2 of 3 rows checked, all become checked; with 3 of 3, none. An empty cart changes
		// nothing but still fires the price callback.
		boolean check = !isAllCheck();
		for (ShoppingCarInfo info : list) {
			info.setCheck(check);
		}
		notifyDataSetChanged();
		priceChanged();
	}

	public ArrayList<ShoppingCarInfo> getCheckList() {
		ArrayList<ShoppingCarInfo> checked = new ArrayList<ShoppingCarInfo>();
		for (ShoppingCarInfo info : list) {
			if (info.isCheck()) {
				checked.add(info);
			}
		}
		return checked;
	}

	public double calculate() {
		double sum = 0;
		for (ShoppingCarInfo info : getCheckList()) {
			// The total is the unit price times the count over the checked rows: 10.5 × 2 plus 3 ×
			// 1 gives 24.0. It is a double, so callers format it before showing it.
			sum += info.getSinglePrice() * info.getNum();
		}
		return sum;
	}

	private boolean isAllCheck() {
		// An empty cart never counts as all checked, so the select-all mark clears once the last
		// row goes.
		return !list.isEmpty() && getCheckList().size() == list.size();
	}

	private void priceChanged() {
		// The listener is optional; without one, changes still redraw the rows.
		if (priceListense != null) {
			priceListense.onCalculatorPrice(isAllCheck());
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShoppingCarInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shoppingcar_item, parent, false);
		}
		final ShoppingCarInfo info = list.get(position);
		final ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
		// The listener is set again on every bind, because convertView may last have shown another
		// row.
		iv_check.setImageResource(info.isCheck() ? R.drawable.cb_on : R.drawable.cb_off);
		iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setCheck(!info.isCheck());
				notifyDataSetChanged();
				priceChanged();
			}
		});
		showProduct(convertView, info);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		final EditText et_count = (EditText) convertView.findViewById(R.id.et_count);
		// The editor is refilled from the stored count on every bind, so typed text is replaced
		// whenever the row redraws before it is saved.
		et_count.setText(String.valueOf(info.getNum()));
		// A type of 1 marks a row in editing mode: the editor replaces the count text, and the
		// button shows 完成.
		boolean editing = info.getType() == 1;
		tv_count.setVisibility(editing ? View.GONE : View.VISIBLE);
		et_count.setVisibility(editing ? View.VISIBLE : View.GONE);
		TextView tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
		tv_edit.setText(editing ? "完成" : "编辑");
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap reads the row's current mode rather than the label, so it acts correctly
				// after a rebind.
				if (info.getType() == 1) {
					sure(info, et_count.getText().toString().trim());
				} else {
					info.setType(1);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/** The product part of a row (also the order's product list): picture, name, specs, unit price, "X" + quantity. */
	static void showProduct(View row, ShoppingCarInfo info) {
		// Static and tied only to view ids, so any layout with these ids can use it; the order's
		// product list does.
		ImageLoader.getInstance().displayImage(info.getProductImgUrl(), (ImageView) row.findViewById(R.id.iv_product));
		((TextView) row.findViewById(R.id.tv_name)).setText(info.getTitle());
		((TextView) row.findViewById(R.id.tv_attr)).setText(TextUtils.join(" ", info.getAttr()));
		((TextView) row.findViewById(R.id.tv_price)).setText(Utils.getPrice1(info.getSinglePrice()));
		((TextView) row.findViewById(R.id.tv_count)).setText("X" + info.getNum());
	}

	private void sure(final ShoppingCarInfo info, String count) {
		// Accepts 1 to 9999 with no leading zero: 5 and 1200 pass, while 0, 05 and 10000 are
		// rejected before any request.
		if (!count.matches("[1-9]\\d{0,3}")) {
			Utils.showCustomToast(mContext, "请输入正确的数量");
			return;
		}
		// The cart id and new count go with type 4; the row stays in editing mode until the server
		// accepts.
		CarListPresenter.setProductDetail(mContext, "type=4&cart_id=" + info.getCart_id() + "&count=" + count,
				new CarListInterface.CarListRequest() {
					@Override
					public void onSuccess(int type, Object... T) {
						// On failure the row keeps editing mode and the typed count, so the user
						// can correct it and tap again.
						info.setType(0);
						if (onSure != null) {
							onSure.onSure();
						}
					}

					@Override
					public void onFailure(int Type, String Msg) {
						Utils.showCustomToast(mContext, Msg);
					}

					@Override
					public void onComplete() {
					}
				});
	}
}
