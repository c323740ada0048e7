/*
 * Backs a list of profit rows shown newest-first. setInfo swaps in a list and a scale range. For
 * each position, getView reads from the end of that list, fills the date and amount, colours the
 * top row apart from the rest, and sets the row's bar to where its income falls within the range.
 * clear empties the rows without touching the list that was passed to setInfo.
 */
package com.priverix.mmc.ui.profit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;

import java.util.ArrayList;

public class ProfitRecordAdapter extends BaseAdapter{

	Context mContext;
	ArrayList<Profit> mProfits;
	LayoutInflater mInflater;
	
	double MaxScale = 1;
	double MinScale = -1;
	
	Drawable redDraw ;
	Drawable greyDraw ;
	
	public ProfitRecordAdapter(Context context) {
		mContext = context;
		mProfits = new ArrayList<Profit>();
		mInflater = LayoutInflater.from(mContext);
		redDraw = mContext.getResources().getDrawable(R.drawable.bg_progressbar_income);
		greyDraw = mContext.getResources().getDrawable(R.drawable.bg_progressbar_income_3);
	}
	
	/**
	 * Keeps the given list itself rather than a copy. Equal bounds are widened by 10 each way so
	 * the span used in getView is 20 rather than 0; for example, 3 and 3 become -7 and 13.
	 */
	public void setInfo(ArrayList<Profit> profits , double MaxScale , double MinScale){
		this.mProfits = profits;
		this.MaxScale = MaxScale;
		this.MinScale = MinScale;
		if(this.MinScale==this.MaxScale){
			this.MinScale -= 10;
			this.MaxScale +=10;
		}
		notifyDataSetChanged();
	}
	
	public void clear(){
		// A new list, because setInfo keeps the caller's list, which the chart shows too.
		mProfits = new ArrayList<Profit>();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.mProfits.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reads from the end of the list, so position 0 is the last entry; with 5 entries,
		// position 1 maps to index 3.
		Profit profit = mProfits.get(this.mProfits.size()-1-position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.income_record_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.date.setText(profit.date);
		holder.money.setText(Utils.getPrice2(profit.income));
		// Only the top row gets red. Every other row must be set back to grey, because recycled
		// rows keep their earlier colours and drawable. Each grey row gets its own copy, since the
		// fill level belongs to the drawable.
		if(position==0){
			holder.date.setBackgroundColor(0xFFF4492F);
			holder.money.setBackgroundColor(0xFFF4492F);
			holder.progress.setProgressDrawable(redDraw);
		}
		else{
			holder.date.setBackgroundColor(0xFFAAAAAA);
			holder.money.setBackgroundColor(0xFFAAAAAA);
			holder.progress.setProgressDrawable(greyDraw.getConstantState().newDrawable());
		}
		// Places income linearly within the range as 0 to 100 when it lies inside; with range -7
		// to 13, an income of 3 gives (3+7)*100/20 = 50. Incomes outside the range give values
		// below 0 or above 100, and the cast drops the fraction.
		int p = (int) ((profit.income-MinScale)*100/(MaxScale-MinScale));
		holder.progress.setProgress(p);
		
		return convertView;
	}
				
	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		private TextView date,money;
		private ProgressBar progress;
	}
}
