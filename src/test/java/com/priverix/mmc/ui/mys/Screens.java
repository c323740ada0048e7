/*
 * Shared helpers for the mine-area tests, working on real views in a Robolectric activity: find
 * and await search the window's view tree for shown text, next follows a recorded screen start,
 * and pullUp fires a list's own refresh listener.
 */
package com.priverix.mmc.ui.mys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.priverix.mmc.TestServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Helpers of the mine-area tests: log a new member in, find views by their text, follow started screens. */
public final class Screens {
	/** Logs in a new member with no bills, red packets or downline. */
	public static void loginNew() throws Exception {
		// Empty alias and avatar, zero balance, level 1 and no parent leave nothing to list; the
		// invite code is derived from the uid, so each member's is different.
		JSONObject m = TestServer.loginNew("", new JSONObject().put("alias", "").put("avatar", "").put("balance", 0).put("level", 1).put("parent", ""));
		m.put("invite_code", "N" + m.getString("uid"));
	}

	/** The shown TextView under root whose text is text, or null. */
	public static TextView find(View root, String text) {
		// Depth-first search that returns the first match in child order; isShown skips views that
		// are hidden themselves or under a hidden parent.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	public static TextView await(Activity a, String text) {
		// Searches twice: the wait proves a match exists, then the second search returns it; null
		// comes back only if the view went away in between.
		TestServer.await(() -> find(a.getWindow().getDecorView(), text) != null);
		return find(a.getWindow().getDecorView(), text);
	}

	/** Starts the screen the activity started last, with its extras. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The user's pull-up on a list: the list's own listener asks for the next page. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pullUp(PullToRefreshBase list) throws Exception {
		// PullToRefreshBase keeps the listener in a private field, so reflection reads it; a list
		// without an OnRefreshListener2 fails here with an exception.
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(list)).onPullUpToRefresh(list);
	}
}
