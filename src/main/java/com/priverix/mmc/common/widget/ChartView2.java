/*
 * Draws a fixed-size line chart of Profit incomes, with points every XSpacing from Margin, seven
 * vertical gridlines and a horizontal axis ending in an arrowhead. onSizeChanged derives spacing
 * and a diagonal gradient from the view size, setInfo supplies the data and a padded income range,
 * and onDraw maps each income to a height and draws the connecting line, dots and shortened date
 * labels. Only the last point gets a value bubble.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.priverix.mmc.common.Utils;
import com.priverix.mmc.ui.profit.Profit;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ChartView2 extends View {

	ArrayList<Profit> Profits;
	TextView textView;
	int XSpacing;
	int YSpacing;

	int layout_width;
	int layout_height;
	int screenWidth;
	float MaxScale;
	float MinScale;

	Paint TextPaint;
	Paint AxisLinePaint;
	Paint AxisPaint;
	Paint LinePaint;
	Paint RoundRectPaint;

	int Margin = 50;
	float MaxHeight;

	public ChartView2(Context context) {
		super(context);
		init(context);
	}

	public ChartView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		
		// A software layer is used so the shadow set on RoundRectPaint renders around the bubble
		// shape.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		RoundRectPaint = new Paint();
		RoundRectPaint.setStyle(Paint.Style.FILL);
		RoundRectPaint.setAntiAlias(true);
		RoundRectPaint.setColor(0xffeb6100);

		AxisPaint = new Paint();
		AxisPaint.setStyle(Paint.Style.FILL);
		AxisPaint.setStrokeWidth(3);
		AxisPaint.setAntiAlias(true);

		AxisLinePaint = new Paint();
		AxisLinePaint.setStrokeWidth(2);
		AxisLinePaint.setAntiAlias(true);
		AxisLinePaint.setColor(0xfffcfae1);

		LinePaint = new Paint();
		LinePaint.setStyle(Paint.Style.FILL);
		LinePaint.setStrokeWidth(6);
		LinePaint.setAntiAlias(true);

		TextPaint = new Paint();
		TextPaint.setAntiAlias(true);
		TextPaint.setTextSize(25);

		Profits = new ArrayList<Profit>();

		DisplayMetrics dm = new DisplayMetrics();

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		manager.getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;

	}

	/**
	 * The range is always widened by 10 below and above, whether or not max equals min, so a point
	 * at max sits below the top row and the divisor in onDraw is at least 20 when max is not below
	 * min.
	 */
	public void setInfo(ArrayList<Profit> profits, double max, double min) {
		Profits = profits;
		MaxScale = (float) max;
		MinScale = (float) min;
		if (MinScale == MaxScale) {
		}
		MinScale = MinScale - 10;
		MaxScale = MaxScale + 10;
		
		requestLayout();
		invalidate();
	}

	/**
	 * Strings longer than seven characters are parsed as year-month-day and returned as month-day;
	 * shorter strings, or ones that fail to parse, come back unchanged.
	 */
	private String getDate(String date) {
		if (date.length() > 7) {
			try {
				DateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
				Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
				return sdf.format(parsed);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawAxis(canvas);
		Log.e("q", "onDraw");
		float Xcoord, Ycoord;
		float Xcoord_next, Ycoord_next;
		Paint.FontMetricsInt fontMetrics = TextPaint.getFontMetricsInt();
		// Integer baseline that centres date labels in the bottom row.
		int baseline = (layout_height - YSpacing + (YSpacing - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top);
		
		for (int i = 0; i < Profits.size(); i++) {
			Xcoord = Margin + i * XSpacing;
			// MaxScale maps to Margin + YSpacing and MinScale to Margin + 6 * YSpacing; e.g.
			// height 450 gives YSpacing 50 and MaxHeight 250, so a mid-scale value lands at 50 +
			// 50 + 125 = 225.
			Ycoord = Margin + YSpacing + MaxHeight- ((float) Profits.get(i).income - MinScale) * MaxHeight/ (MaxScale - MinScale);
			if (i != Profits.size() - 1) {
				Xcoord_next = Margin + (i + 1) * XSpacing;
				Ycoord_next = Margin + YSpacing + MaxHeight- ((float) Profits.get(i + 1).income - MinScale)
						*MaxHeight/ (MaxScale - MinScale);
				canvas.drawLine(Xcoord, Ycoord, Xcoord_next,Ycoord_next, LinePaint);
			} else {
				
				TextPaint.setColor(0xffffffff);
				Log.e("q", "fontMetrics.top=" + fontMetrics.top);
				Log.e("q", "fontMetrics.bottom=" + fontMetrics.bottom);
				
				String numberStr = Utils.getPrice2(Profits.get(i).income);
				TextPaint.getTextBounds(numberStr, 0, numberStr.length() , textBounds);
				
				// Points with index under 4 sit in the left part, so the bubble extends right with
				// left-aligned text; later points get a bubble extending left, keeping it inside
				// the view.
				if (i < 4) {
					TextPaint.setTextAlign(Paint.Align.LEFT);
					oval.left = Xcoord -20;
					oval.top = Ycoord + fontMetrics.top-fontMetrics.bottom - 32;
					oval.right = Xcoord+textBounds.right;
					oval.bottom = Ycoord - 18;
					
					
					RoundRectPaint.setShadowLayer(6, 0, 0, 0x75555555);
					canvas.drawRoundRect(oval, 5, 5, RoundRectPaint);// 第二个参数是x半径，第三个参数是y半径
					RoundRectPaint.setShadowLayer(0, 0, 0, 0);
					canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord-10, Ycoord-fontMetrics.bottom-25, TextPaint);
				} else {
					TextPaint.setTextAlign(Paint.Align.RIGHT);
					oval.left = Xcoord-textBounds.right;
					oval.top = Ycoord + fontMetrics.top-fontMetrics.bottom - 32;
					oval.right = 20+Xcoord;
					oval.bottom = Ycoord - 18;
					
					RoundRectPaint.setShadowLayer(6, 0, 0, 0x75555555);
					canvas.drawRoundRect(oval, 5, 5, RoundRectPaint);// 第二个参数是x半径，第三个参数是y半径
					RoundRectPaint.setShadowLayer(0, 0, 0, 0);
					canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord+10, Ycoord-fontMetrics.bottom-25, TextPaint);
				}

				path.reset(); // 重置路径
				path.moveTo(Xcoord, Ycoord - 2);
				path.lineTo(Xcoord - 5, Ycoord - 20);
				path.lineTo(Xcoord + 5, Ycoord - 20);
				path.close();// 使这些点构成封闭的多边形
				canvas.drawPath(path, RoundRectPaint);

			}
			// Every point gets a centred date in the bottom row and a small gradient-filled dot.
			TextPaint.setColor(0xffb0aea7);
			TextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(getDate(Profits.get(i).date), Xcoord, baseline, TextPaint);
			 canvas.drawCircle(Xcoord, Ycoord, 3, LinePaint);
			
		}

	}

	/**
	 * Gridlines stand at point positions 0 to 6; the axis stops 12 px short of the right edge,
	 * where the arrowhead begins.
	 */
	private void drawAxis(Canvas canvas) {

		canvas.drawLine(Margin, 0, Margin , layout_height - YSpacing,AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 1, 0, Margin + XSpacing * 1, layout_height - YSpacing, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 2, 0, Margin + XSpacing * 2, layout_height - YSpacing, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 3, 0, Margin + XSpacing * 3, layout_height - YSpacing, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 4, 0, Margin + XSpacing * 4, layout_height - YSpacing, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 5, 0, Margin + XSpacing * 5, layout_height - YSpacing, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 6, 0, Margin + XSpacing * 6,layout_height - YSpacing, AxisLinePaint);
		canvas.drawLine(0, YSpacing * 7 + Margin, layout_width - 12,
				YSpacing * 7 + Margin, AxisPaint);
		
		path.reset();
		path.moveTo(layout_width, YSpacing * 7 + Margin);
		path.lineTo(layout_width - 12, YSpacing * 7 + Margin+7);
		path.lineTo(layout_width - 12, YSpacing * 7 + Margin-7);
		path.close();
		 
		canvas.drawPath(path, AxisPaint);
		
		
	}

	
	RectF oval=new RectF();  
	Rect textBounds=new Rect();
	Path path=new Path();
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layout_width = w;
		layout_height = h;
		// Integer division into eight rows below the margin and six steps between the side
		// margins; e.g. 700 by 450 gives XSpacing 100 and YSpacing 50.
		YSpacing = (layout_height - Margin) / 8;
		XSpacing = (layout_width - Margin * 2) / 6;
		MaxHeight = YSpacing * 5;
		
		// The gradient spans the whole view diagonally, so it is rebuilt on each size change and
		// shared by the axis, line and dots.
		Shader mShader = new LinearGradient(0, 0, layout_width, layout_height,
                new int[] { 0xfffff3c2,0xfff66043},
                null,  
                Shader.TileMode.REPEAT);
		AxisPaint.setShader(mShader);
		LinePaint.setShader(mShader);
		
		Log.e("q", "layout_width=" + layout_width);
		Log.e("q", "layout_height=" + layout_height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.e("q", "onMeasure  screenWidth=" + screenWidth);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// 600 px is used for any mode other than EXACTLY, including AT_MOST, whatever size is
		// offered.
		int width = 600;
		int height = 600;

		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
				heightMode == MeasureSpec.EXACTLY ? heightSize : height);
	}

}
