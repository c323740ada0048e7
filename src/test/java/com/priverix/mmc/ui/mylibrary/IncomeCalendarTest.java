/*
 * Checks the income and visit screens reached through the title switcher, each opened with a flag
 * extra and ProfitTest.TODAY as nowdate, while member 1001 is logged in. open waits until the
 * screen's list has rows. The tests then compare titles and totals with figures computed from the
 * server's visits data or from ProfitTest.sum. They also follow a calendar cell to that day's
 * income screen, move between screens through the switcher popup, and change the year through the
 * picker dialog.
 */
package com.priverix.mmc.ui.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priverix.mmc.TestServer.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.ui.mylibrary.income.AllIncomeAcitivity;
import com.priverix.mmc.ui.mylibrary.income.IncomeActivity;
import com.priverix.mmc.ui.mylibrary.record.RecordListAcitiy;
import com.priverix.mmc.ui.mylibrary.visit.HistoryVisitActivity;
import com.priverix.mmc.ui.mylibrary.visit.TodayVisitActivity;
import com.priverix.mmc.ui.profit.ProfitTest;

import java.util.Calendar;

import mmc.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IncomeCalendarTest {
	private ShopServer s;

	@Before
	public void setUp() throws Exception {
		s = TestServer.get();
		TestServer.login("1001");
	}

	/** A screen of the title switcher with its flag, once its list has landed. */
	private Activity open(Class<? extends Activity> screen, int flag) {
		// flag tells the screen which view of the switcher it is. These tests use 1 for the record
		// list, 2 for today's income, 5 for accumulated income and 6 for history visits.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("flag", flag).putExtra("nowdate", ProfitTest.TODAY);
		Activity a = Robolectric.buildActivity(screen, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// Every screen loads its list asynchronously, and a count above zero is taken to mean it
		// has loaded.
		TestServer.await(() -> list.getAdapter().getCount() > 0);
		return a;
	}

	/**
	 * Counts visits whose create_time starts with TODAY when today is true, and the rest when it
	 * is false.
	 */
	private int visitsToday(boolean today) throws Exception {
		int n = 0;
		for (int k = 0; k < s.arr("visits").length(); k++) {
			n += s.arr("visits").getJSONObject(k).getString("create_time").startsWith(ProfitTest.TODAY) == today ? 1 : 0;
		}
		return n;
	}

	@Test
	public void calendarDayOpensThatDaysIncome() {
		Activity a = open(RecordListAcitiy.class, 1);
		assertEquals("收入概览", text(a, R.id.iv_title_withicon));
		ListView list = (ListView) a.findViewById(R.id.list);
		// The first row holds the calendar. Clicking the cell that ProfitTest.findCell returns
		// must open IncomeActivity with flag 2.
		ProfitTest.findCell((ViewGroup) list.getAdapter().getView(0, null, list)).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IncomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("flag", 0));
		// Only the first eight characters of TODAY are compared, because the clicked cell need not
		// be today.
		assertTrue(next.getStringExtra("nowdate").startsWith(ProfitTest.TODAY.substring(0, 8)));
	}

	@Test
	public void monthSwitchShowsThatMonthEvenWithoutIncome() {
		Activity a = open(RecordListAcitiy.class, 1);
		ListView list = (ListView) a.findViewById(R.id.list);
		// Ten years back there is no income: the list still shows one row, but findCell finds no
		// cell. Back 0, the current year, shows a cell again.
		for (int back : new int[] { 10, 0 }) {
			a.findViewById(R.id.tv_right).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			// The dialog's content holds a layout whose first child wraps the year NumberPicker
			// and whose second child confirms the choice.
			ViewGroup layout = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
			((NumberPicker) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).setValue(Calendar.getInstance().get(Calendar.YEAR) - back);
			layout.getChildAt(1).performClick();
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(back == 0, ProfitTest.findCell((ViewGroup) list.getAdapter().getView(0, null, list)) != null);
		}
	}

	@Test
	public void titleSwitcherMovesToTodaysVisits() throws Exception {
		Activity a = open(RecordListAcitiy.class, 1);
		a.findViewById(R.id.iv_title_withicon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_todays_visit).performClick();
		// Picking today's visits finishes this screen and starts TodayVisitActivity, and the flag
		// it passes is reused by open.
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TodayVisitActivity.class.getName(), next.getComponent().getClassName());
		Activity b = open(TodayVisitActivity.class, next.getIntExtra("flag", 0));
		assertEquals("今日访问", text(b, R.id.iv_title_withicon));
		// tv_total must equal the number of visits in the server data dated today.
		assertEquals(String.valueOf(visitsToday(true)), text(b, R.id.tv_total));
	}

	@Test
	public void historyVisitsCountDaysBeforeToday() throws Exception {
		Activity a = open(HistoryVisitActivity.class, 6);
		assertEquals("历史访问", text(a, R.id.iv_title_withicon));
		assertEquals(String.valueOf(visitsToday(false)), text(a, R.id.tv_total));
	}

	@Test
	public void todaysIncomeShowsTodaysTotal() throws Exception {
		Activity a = open(IncomeActivity.class, 2);
		assertEquals("今日收益", text(a, R.id.iv_title_withicon));
		assertEquals(ProfitTest.sum(s, 0, ProfitTest.TODAY), text(a, R.id.tv_total));
	}

	@Test
	public void accumulatedIncomeShowsTheWholeTotal() throws Exception {
		Activity a = open(AllIncomeAcitivity.class, 5);
		assertEquals("累计收益", text(a, R.id.iv_title_withicon));
		assertEquals(ProfitTest.sum(s, 0, ""), text(a, R.id.tv_total));
	}
}
