/*
 * Draws a horizontally scrolling line chart of Profit incomes and dates, one point per quarter of
 * the view width, with the point nearest the centre highlighted. The inner Child view only
 * supplies the scrollable content width, and the scroll view paints every point over it in
 * dispatchDraw. onSizeChanged derives all spacing from the view size, setInfo supplies data and
 * scale, and onScrollChanged records the offset that dispatchDraw uses to choose which points to
 * draw. After a finger lifts, scrollRunnable polls the offset and snaps to the nearest point.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.priverix.mmc.common.Utils;
import com.priverix.mmc.ui.profit.Profit;

import java.util.ArrayList;

public class ChartHorizontalScrollView extends HorizontalScrollView{

	float layout_width=0;
	float layout_height=0;
	float layout_margin=0;
	float YSpacing=0;
	float XSpacing=0;
	float Chart_width=0;
	float MaxScale;
	float MinScale;
	/**
	 * Plot height of five YSpacing rows, spanning gridlines 2 to 7.
	 */
	float MaxHeight;
	RectF oval=new RectF();  
	Paint.FontMetricsInt fontMetrics;
	Rect textBounds=new Rect();
	Paint RoundRectPaint;
	ArrayList<Profit> Profits;
	Paint AxisPaint;
	Paint LinePaint;
	Paint TextPaint;
	Path path=new Path();
	float baseline;
	public ChartHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}
	public ChartHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * Stores the data and scale, then remeasures the child so the scroll range matches the new
	 * point count.
	 */
	public void setInfo(ArrayList<Profit> profits,double max,double min){
		Profits=profits;
		 MaxScale=(float) max;
		 MinScale=(float) min;
		 // Equal bounds are widened by 10 on each side so the y mapping never divides by zero.
		 if(MinScale==MaxScale){
	    		MinScale=MinScale-10;
	        	MaxScale=MaxScale+10;
	    	}
		 child.requestLayout();
		 invalidate();
	}
	public ChartHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	Child child;
	View view;
	Handler mHandler=new Handler();
	/**
	 * TextPaint's font metrics are captured once here, so they match only the text size set in
	 * this method.
	 */
	private void init(Context context){
		RoundRectPaint=new Paint();
		RoundRectPaint.setStyle(Paint.Style.FILL);
		RoundRectPaint.setAntiAlias(true);
		RoundRectPaint.setColor(Color.BLACK);
		
		AxisPaint=new Paint();
		AxisPaint.setAntiAlias(true);
		AxisPaint.setColor(Color.WHITE);
		
		LinePaint=new Paint();
		
		LinePaint.setAntiAlias(true);
		
		TextPaint=new Paint();
		TextPaint.setTextSize(25);
		TextPaint.setColor(0xffb0aea7);
		fontMetrics=TextPaint.getFontMetricsInt();
		
		
		Profits=new ArrayList<Profit>();
		
		this.setBackgroundColor(0xfff4492f);
		
		child=new Child(context);
		this.addView(child);
		
	}
	@Override
     protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         Log.e("q", "onDraw");
	}
	/**
	 * Last horizontal scroll offset, used by dispatchDraw both to place the gridlines in the
	 * visible window and to pick the centred point.
	 */
	int w=1;
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		w=l;
		Log.e("q", "w="+w);
	}
	/**
	 * Point nearest the visible centre, set on each draw and read by scrollRunnable when it snaps.
	 */
	int index=0;
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawAxis(canvas);
		// Since layout_margin is half the width, this is round(w / XSpacing); e.g. width 800 gives
		// XSpacing 200, and scroll 450 gives index round(2.25) = 2.
		index=Math.round((w+layout_width/2-layout_margin)/XSpacing) ;
		
		// Only points index-3 to index+2 are drawn, which covers those in view; the bounds check
		// skips indexes outside the list.
		for(int i=index-3;i<index+3;i++){
			if(Profits.size()>i&&i>=0){
				Xcoord=layout_margin+i*XSpacing;
				// MaxScale lands on gridline 2 and MinScale on gridline 7; e.g. height 900 gives
				// YSpacing 100 and MaxHeight 500, and income 40 on a 0 to 100 scale gives 200 +
				// 500 - 200 = 500.
				Ycoord=YSpacing*2+MaxHeight-((float) Profits.get(i).income - MinScale) * MaxHeight/ (MaxScale - MinScale);
				if(i!=Profits.size()-1){
					float Xcoord_next=layout_margin+(i+1)*XSpacing;
					float Ycoord_next=YSpacing*2+MaxHeight-((float) Profits.get(i+1).income - MinScale) * MaxHeight/ (MaxScale - MinScale);
					LinePaint.setStyle(Paint.Style.STROKE);
					LinePaint.setColor(0xffffffff);
					LinePaint.setStrokeWidth(6);
					canvas.drawLine(Xcoord, Ycoord, Xcoord_next,Ycoord_next, LinePaint);
					
					// The centred point gets a dark bubble: right-aligned text ends at Xcoord +
					// 10, the box spans from the text width left of the point to 20 px right of
					// it, and a triangle points down at the dot.
					if(i==index){
						TextPaint.setTextAlign(Paint.Align.RIGHT);
						TextPaint.setColor(0xffffffff);
						String numberStr=Utils.getPrice2(Profits.get(i).income);
						TextPaint.getTextBounds(numberStr, 0, numberStr.length(), textBounds);
						oval.left = Xcoord-textBounds.right;
						oval.top = Ycoord+fontMetrics.top-fontMetrics.bottom-46;
						oval.right = Xcoord+20;
						oval.bottom = Ycoord-32;
					  
						RoundRectPaint.setShadowLayer(6, 0, 0,  0x75555555);
						canvas.drawRoundRect(oval, 5, 5, RoundRectPaint);
						RoundRectPaint.setShadowLayer(0, 0, 0, 0);
						canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord+10, 
								Ycoord-fontMetrics.bottom-39, TextPaint);
						
						path.reset(); 
						path.moveTo(Xcoord, Ycoord - 16);
						path.lineTo(Xcoord - 5, Ycoord - 34);
						path.lineTo(Xcoord + 5, Ycoord - 34);
						path.close();// 使这些点构成封闭的多边形
						canvas.drawPath(path, RoundRectPaint);
						
					}else if(Profits.get(i).income<Profits.get(i+1).income){
						TextPaint.setTextAlign(Paint.Align.LEFT);
						TextPaint.setColor(0xfff9b1aa);
						canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord,
								Ycoord-fontMetrics.top, TextPaint);
					}else{
						TextPaint.setTextAlign(Paint.Align.LEFT);
						TextPaint.setColor(0xfff9b1aa);
						canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord,
								Ycoord-fontMetrics.bottom, TextPaint);
					}
				}else{
					// The last point has no segment after it, so an uncentred label always sits
					// above its dot.
					if(i==index){
						TextPaint.setTextAlign(Paint.Align.RIGHT);
						TextPaint.setColor(0xffffffff);
						String numberStr=Utils.getPrice2(Profits.get(i).income);
						TextPaint.getTextBounds(numberStr, 0, numberStr.length(), textBounds);
						oval.left = Xcoord-textBounds.right;
						oval.top = Ycoord+fontMetrics.top-fontMetrics.bottom-46;
						oval.right = Xcoord+20;
						oval.bottom = Ycoord-32;
					  
						RoundRectPaint.setShadowLayer(6, 0, 0,  0x75555555);
						canvas.drawRoundRect(oval, 5, 5, RoundRectPaint);
						RoundRectPaint.setShadowLayer(0, 0, 0, 0);
						canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord+10, 
								Ycoord-fontMetrics.bottom-39, TextPaint);
						
						path.reset(); 
						path.moveTo(Xcoord, Ycoord - 16);
						path.lineTo(Xcoord - 5, Ycoord - 34);
						path.lineTo(Xcoord + 5, Ycoord - 34);
						path.close();// 使这些点构成封闭的多边形
						canvas.drawPath(path, RoundRectPaint);
						
					}else{
						TextPaint.setTextAlign(Paint.Align.LEFT);
						TextPaint.setColor(0xfff9b1aa);
						canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord,
								Ycoord-fontMetrics.bottom, TextPaint);
					}
				}
				
				 // The centred point gets a larger dot with a translucent ring and its date in the
				 // background colour; other dates are grey.
				 if(i==index){
					 LinePaint.setStyle(Paint.Style.FILL);
					 LinePaint.setColor(0xffffffff);
					 canvas.drawCircle(Xcoord, Ycoord, 7, LinePaint);
					 LinePaint.setStyle(Paint.Style.STROKE);
					 LinePaint.setColor(0x80ffffff);
					 LinePaint.setStrokeWidth(3);
					 canvas.drawCircle(Xcoord, Ycoord, 13, LinePaint);
					 TextPaint.setColor(0xfff4492f);
				 }else{
					 LinePaint.setStyle(Paint.Style.FILL);
					 LinePaint.setColor(0xffffffff);
					 LinePaint.setStrokeWidth(1);
					 canvas.drawCircle(Xcoord, Ycoord, 3, LinePaint);
					 TextPaint.setColor(0xffb0aea7);
				 }
				 TextPaint.setTextAlign(Paint.Align.CENTER);
				 canvas.drawText(Profits.get(i).date, Xcoord, baseline, TextPaint);
				
			}
		}
	}
	float Xcoord=0;
	float Ycoord=0;
	
	/**
	 * Six gridlines at YSpacing 2 to 7 and the light date band, drawn only across the visible
	 * window starting at offset w.
	 */
	private void drawAxis(Canvas canvas) {
		AxisPaint.setColor(0xfff6644e);
		canvas.drawLine(w, YSpacing*2, w+layout_width, YSpacing*2, AxisPaint);
		canvas.drawLine(w, YSpacing*3, w+layout_width, YSpacing*3, AxisPaint);
		canvas.drawLine(w, YSpacing*4, w+layout_width, YSpacing*4, AxisPaint);
		canvas.drawLine(w, YSpacing*5, w+layout_width, YSpacing*5, AxisPaint);
		canvas.drawLine(w, YSpacing*6, w+layout_width, YSpacing*6, AxisPaint);
		canvas.drawLine(w, YSpacing*7, w+layout_width, YSpacing*7, AxisPaint);
		AxisPaint.setColor(0xfffefaef);
		canvas.drawRect(w, layout_height-YSpacing, w+layout_width, layout_height, AxisPaint);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layout_width = w;
		layout_height = h;
		
		layout_margin = layout_width/2;
		YSpacing = layout_height/9;
		XSpacing = layout_width/4;
		MaxHeight=YSpacing*5;
		
		// Centres the text, measured from top to bottom metrics, inside the bottom row.
		baseline = (layout_height - YSpacing + (YSpacing - fontMetrics.bottom + fontMetrics.top)/2 - fontMetrics.top);
	}
	/**
	 * Empty view whose measured width sets how far the parent can scroll.
	 */
	class Child extends View{

		public Child(Context context) {
			super(context);
		}
		
		public Child(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		/**
		 * Ignores its arguments and only requests a new layout.
		 */
		public void setInfo(ArrayList<Profit> profits,double max,double min){
			
			this.requestLayout();
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Scrolling to the maximum offset centres the last point; e.g. five points with view
			// width 800 give a child width of 1600, and offset 800 gives index 4.
			super.onSizeChanged(w, h, oldw, oldh);
			Chart_width = w;
			ChartHorizontalScrollView.this.scrollTo((int)(Chart_width-layout_width), 0);
			Log.e("q", "Chart_width2="+Chart_width);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int widthSize=MeasureSpec.getSize(widthMeasureSpec);
			int heightSize=MeasureSpec.getSize(heightMeasureSpec);
			int width;
			int height;
			if(Profits.size()-1>0){
				width = (int) (XSpacing*(Profits.size()-1)+layout_width);
			}else{
				width = (int) layout_width;
			}
			height = (int) layout_height;
			setMeasuredDimension(widthMode==MeasureSpec.EXACTLY?widthSize:width,
					heightMode==MeasureSpec.EXACTLY?heightSize:height);
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Dragging cancels the snap poll; lifting the finger starts it, and the snap ends it.
		switch(ev.getAction()){
		case MotionEvent.ACTION_MOVE:
			mHandler.removeCallbacks(scrollRunnable);
			break;
		case MotionEvent.ACTION_UP:
			mHandler.post(scrollRunnable);
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	
	private int currentX = -9999999;
	/**
	 * Runs every 50 ms and keeps reposting until the scroll stops and it snaps, or an ACTION_MOVE
	 * removes it. The target uses index from the last draw, and index*XSpacing centers that point.
	 * currentX starts, and is set back after a snap, at a value no real offset matches.
	 */
	private Runnable scrollRunnable = new Runnable() {

		@Override
		public void run() {
			if (getScrollX() == currentX) {
				// scrolling has stopped: snap to the closest item
				smoothScrollTo((int)(index*XSpacing), 0);
				currentX = -9999999;
				return;
			}
			currentX = getScrollX();
			mHandler.postDelayed(this, 50);
		}
	};
	/**
	 * Replaces the handler used to post and remove scrollRunnable for later touch events.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	

	
}
