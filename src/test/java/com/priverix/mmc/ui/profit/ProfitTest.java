/*
 * Checks the income dashboard (ProfitView) and the records screen (ProfitRecordAcitivity) against
 * member 1001's income records. sum recomputes from the server's incomes array the amount a screen
 * should show, formatted by Utils.getPrice2 so it compares as text. records opens the screen with
 * time_type, profit_type and time extras and waits for its total. menu taps an entry of the
 * title's popup list, and rows and firstDate read the list with any header wrapper removed.
 */
package com.priverix.mmc.ui.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priverix.mmc.TestServer.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.widget.ChartHorizontalScrollView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;

import mmc.server.ShopServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfitTest {
	/**
	 * ISO yyyy-MM-dd strings, which match as prefixes of an income's create_time. They are public
	 * so other tests can reuse them.
	 */
	public static final String TODAY = LocalDate.now().toString(), YESTERDAY = LocalDate.now().minusDays(1).toString();
	private ShopServer s;

	@Before
	public void setUp() throws Exception {
		s = TestServer.get();
		TestServer.login("1001");
	}

	/** The demo member's income of a type (0: all) on days starting with prefix, as the screens show it. */
	public static String sum(ShopServer s, int type, String prefix) throws Exception {
		double t = 0;
		for (int k = 0; k < s.arr("incomes").length(); k++) {
			JSONObject o = s.arr("incomes").getJSONObject(k);
			// An empty prefix matches every day, a day string matches that day only, and type 0
			// takes every income type.
			if (o.getString("uid").equals("1001") && (type == 0 || o.getInt("income_type") == type) && o.getString("create_time").startsWith(prefix)) {
				t += o.getDouble("money");
			}
		}
		// Formatted the way the screens format money, so the result compares as text.
		return Utils.getPrice2(t);
	}

	static ListAdapter rows(Activity a) {
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView().getAdapter();
		// Removes the HeaderViewListAdapter wrapper, so position 0 is the first data row rather
		// than a header.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	static String firstDate(Activity a) {
		return ((TextView) rows(a).getView(0, null, null).findViewById(R.id.date)).getText().toString();
	}

	/** The records screen with these extras, once its reply has landed. */
	private Activity records(int time, int profit, String date) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfitRecordAcitivity.class).putExtra("time_type", time).putExtra("profit_type", profit).putExtra("time", date);
		Activity a = Robolectric.buildActivity(ProfitRecordAcitivity.class, i).setup().get();
		TestServer.await(() -> text(a, R.id.tv_all_profit).length() > 0);
		return a;
	}

	/** Picks entry n of the title's dropdown. */
	private void menu(Activity a, int n) {
		a.findViewById(R.id.iv_title_withicon).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list)).performItemClick(null, n, 0);
	}

	@Test
	public void dashboardShowsTotalsCountdownAndYesterdaysTotalOpensItsRecords() throws Exception {
		// ProfitView is a view rather than a screen, so it is hosted in a plain Activity.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ProfitView view = new ProfitView(host);
		host.setContentView(view);
		// onRefresh starts the load that fills the totals the wait below watches.
		view.onRefresh();
		TestServer.await(() -> text(host, R.id.tv_income_total).length() > 0);
		assertEquals(sum(s, 0, ""), text(host, R.id.tv_income_total));
		assertEquals(sum(s, 2, YESTERDAY), text(host, R.id.tv_yst_fh_income_total));
		assertEquals(sum(s, 0, YESTERDAY), text(host, R.id.tv_yst_income_total));
		// The countdown shows two digits each for hours, minutes and seconds.
		assertTrue(text(host, R.id.countdown).matches("离分润还有：\\d\\d:\\d\\d:\\d\\d"));
		view.findViewById(R.id.lt_yst_income_total).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ProfitRecordAcitivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("time_type", 0));
		// The default is -1, so 0 shows the extra was set. Together with time_type 1, this matches
		// the yesterday records opened in yesterdayMenuSwitchesTheIncomeType.
		assertEquals(0, next.getIntExtra("profit_type", -1));
		WebView desc = (WebView) view.findViewById(R.id.borrow_contents);
		assertTrue(shadowOf(desc).getLastLoadedUrl().endsWith("page/profit_desc"));
		shadowOf(desc).getWebViewClient().shouldOverrideUrlLoading(desc, "app://GoDetails/1");
		assertEquals("1", shadowOf(host).getNextStartedActivity().getStringExtra("aid"));
	}

	@Test
	public void recordsOfATotalGroupByMonth() throws Exception {
		Activity a = records(4, 1, null);
		assertEquals("总佣金收益（元）", text(a, R.id.tv_profit_name));
		assertEquals(sum(s, 1, ""), text(a, R.id.tv_all_profit));
		assertEquals(TODAY, firstDate(a));
		a.findViewById(R.id.tv_month).performClick();
		TestServer.await(() -> rows(a).getCount() > 0);
		// After the month tap, the first row's date is the year-month part of today.
		assertEquals(TODAY.substring(0, 7), firstDate(a));
		// each shown row's bar is filled to its own amount
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
		// Laid out by hand so the list creates its child rows for the loop to inspect.
		list.layout(0, 0, 480, 2000);
		int bars = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			ProgressBar bar = (ProgressBar) list.getChildAt(i).findViewById(R.id.progress);
			if (bar != null) {
				bars++;
				// ProgressBar sets its progress layer's level to progress scaled from max to
				// 10000, so progress × 100 holds for a bar whose max is 100.
				assertEquals(bar.getProgress() * 100, ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).getLevel());
			}
		}
		assertTrue(bars > 2);
	}

	@Test
	public void chartSettlesOnAPointAfterALift() {
		Activity a = records(2, 0, null);
		ChartHorizontalScrollView chart = (ChartHorizontalScrollView) a.findViewById(R.id.ChartView);
		// Points sit one step apart. Scrolling to step + step/3 leaves the point at step nearest
		// the centre: for a width of 480, step is 120 and the scroll is 160, so the snap must end
		// at 120.
		int step = chart.getWidth() / 4;
		chart.scrollTo(step + step / 3, 0);
		// a frame marks the point nearest the centre, which the snap aims at
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// The lift is what starts the settle toward the marked point.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		// frames are not drawn here, so each one's scroll step is taken by hand
		for (int i = 0; i < 50; i++) {
			// Fifty rounds of 100 ms give the settle five seconds of scheduled time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			chart.computeScroll();
		}
		assertEquals(step, chart.getScrollX());
		// and polls no more once it has settled
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void filterToTheLastWeek() throws Exception {
		Activity a = records(4, 0, null);
		menu(a, 2);
		// Entry 2 filters to the last seven days, one row per day.
		TestServer.await(() -> rows(a).getCount() == 7);
		assertEquals("最近一周", text(a, R.id.iv_title_withicon));
	}

	@Test
	public void calendarDayOpensThatDaysRecordsByHour() throws Exception {
		Activity a = records(4, 2, null);
		menu(a, 1);
		TestServer.await(() -> rows(a).getCount() > 0);
		// In the calendar entry the list header is hidden and each row is a month view.
		assertEquals(View.GONE, a.findViewById(R.id.lt_header).getVisibility());
		ViewGroup month = (ViewGroup) rows(a).getView(0, null, null);
		View day = findCell(month);
		// %tF gives yyyy-MM-dd, the same form the day intent's time extra uses.
		String date = String.format("%tF", ((MonthCellDescriptor) day.getTag()).getDate());
		day.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(5, next.getIntExtra("time_type", 0));
		assertEquals(date, next.getStringExtra("time"));
		// The day screen is opened with the profit_type the calendar passed on, so its total must
		// equal type 2's sum for that day.
		Activity b = records(5, next.getIntExtra("profit_type", -1), date);
		assertEquals(sum(s, 2, date), text(b, R.id.tv_all_profit));
		// Day records are grouped by hour, so the first row reads like "09:00".
		assertTrue(firstDate(b).matches("\\d\\d:00"));
	}

	/** The first day cell of a month view that has an amount. */
	public static View findCell(ViewGroup g) {
		// Depth-first over the month view. A cell qualifies when its tag is a MonthCellDescriptor
		// with a non-empty getManhour. It returns null when no cell qualifies.
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v.getTag() instanceof MonthCellDescriptor && !((MonthCellDescriptor) v.getTag()).getManhour().equals("")) {
				return v;
			}
			View found = v instanceof ViewGroup ? findCell((ViewGroup) v) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void pickedWholeYearOpensThatYear() {
		Activity a = records(4, 0, null);
		a.findViewById(R.id.tv_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup layout = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		((NumberPicker) ((ViewGroup) layout.getChildAt(0)).getChildAt(1)).setValue(0);
		layout.getChildAt(1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The confirmed choice opens the current year's records with time_type 5.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), next.getStringExtra("time"));
		assertEquals(5, next.getIntExtra("time_type", 0));
	}

	@Test
	public void yesterdayMenuSwitchesTheIncomeType() throws Exception {
		Activity a = records(1, 0, null);
		assertEquals("昨日累计收益（元）", text(a, R.id.tv_profit_name));
		// The yesterday view hides the lt_look row.
		assertEquals(View.GONE, a.findViewById(R.id.lt_look).getVisibility());
		assertEquals(sum(s, 0, YESTERDAY), text(a, R.id.tv_all_profit));
		menu(a, 1);
		// Waits for both the new title and the reloaded rows, so the total read next belongs to
		// the new income type.
		TestServer.await(() -> text(a, R.id.tv_profit_name).equals("昨日佣金收益（元）") && rows(a).getCount() > 0);
		assertEquals(sum(s, 1, YESTERDAY), text(a, R.id.tv_all_profit));
	}

	@Test
	public void aRangeWithoutIncomeShowsNoRecords() {
		Activity a = records(5, 0, "2001");
		assertEquals("2001年", text(a, R.id.tv_title));
		// A year with no incomes shows a zero total and an empty list.
		assertEquals("0.00", text(a, R.id.tv_all_profit));
		assertEquals(0, rows(a).getCount());
	}
}
