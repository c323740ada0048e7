/*
 * Covers the member-area screens for member 1001, or 1002 where a test logs that member in. It
 * tests red packets by tab and their detail links, the level screen, the downline by level, empty
 * states for a new member, and the invite card with its copy, share, save and invite-text screens.
 * Each test builds an activity and waits with Screens.await for a text the server data should
 * produce. It then checks clipboard contents, started intents, dialogs, toasts, or files written
 * to external storage.
 */
package com.priverix.mmc.ui.mys;

import static com.priverix.mmc.ui.mys.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.TestServer;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.mys.distributorinvite.DistributorInviteActivity;
import com.priverix.mmc.ui.mys.distributorinvite.InviteWenanActivity;
import com.priverix.mmc.ui.mys.level.LevelActivity;
import com.priverix.mmc.ui.mys.mydistributor.MyDistributorActivity2;
import com.priverix.mmc.ui.mys.redpackets.RedPacketsActivity;
import com.priverix.mmc.ui.product.ProductShareDialog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
	@Before
	public void setUp() throws Exception {
		TestServer.login("1001");
	}

	private static String clip() {
		ClipboardManager c = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns the text of the primary clip's first item. With nothing copied, getPrimaryClip
		// gives null and this throws.
		return c.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void redPacketsByTabOpenTheirPages() {
		RedPacketsActivity a = Robolectric.buildActivity(RedPacketsActivity.class).setup().get();
		await(a, "邀请红包10元");
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.red_packets_list)).getRefreshableView();
		// The label's grandparent is the list row, whose position performItemClick needs.
		View row = (View) await(a, "新人红包5元").getParent().getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		// The detail URL must carry uid 201 and the packet's title, URL-encoded.
		assertEquals(Qurl.youhuiquan_detail + "?uid=201&title=" + Uri.encode("新人红包5元"), detail.getStringExtra("http_url"));
		// Switching to the forbid-use tab must load other packets and remove the one from the
		// first tab.
		a.findViewById(R.id.tv_forbid_use).performClick();
		await(a, "双十一红包20元");
		assertTrue(Screens.find(a.getWindow().getDecorView(), "新人红包5元") == null);
		a.findViewById(R.id.tv_right).performClick();
		assertEquals(Qurl.h5gethb, shadowOf(a).getNextStartedActivity().getStringExtra("http_url"));
	}

	@Test
	public void levelShowsTheCurrentLevelAndOneRowPerLevel() throws Exception {
		TestServer.login("1002");
		LevelActivity a = Robolectric.buildActivity(LevelActivity.class).setup().get();
		// The await ensures the level data has loaded before the level name and the three level
		// rows are read.
		await(a, "再推广2位串粉即可升级为银牌串粉");
		assertEquals("普通串粉", ((TextView) a.findViewById(R.id.tv_level_name)).getText().toString());
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.relay_view)).getChildCount());
	}

	@Test
	public void downlineByLevelOpensAMembersDownline() throws Exception {
		TestServer.login("1002");
		MyDistributorActivity2 a = Robolectric.buildActivity(MyDistributorActivity2.class).setup().get();
		await(a, "一级1人");
		await(a, "二级1人");
		TextView zhang = await(a, "小张");
		// Clicking a row's tv_second_person_num must open another MyDistributorActivity2 for that
		// member's own downline, titled with the member's name.
		View row = (View) zhang.getParent().getParent();
		((TextView) row.findViewById(R.id.tv_second_person_num)).performClick();
		MyDistributorActivity2 b = Screens.next(a, MyDistributorActivity2.class);
		assertEquals("小张的串粉", ((TextView) b.findViewById(R.id.tv_title)).getText().toString());
		await(b, "一级1人");
		assertNotNull(await(b, "小赵"));
	}

	@Test
	public void emptyRedPacketsAndDownline() throws Exception {
		Screens.loginNew();
		assertNotNull(await(Robolectric.buildActivity(RedPacketsActivity.class).setup().get(), "暂无红包"));
		assertNotNull(await(Robolectric.buildActivity(MyDistributorActivity2.class).setup().get(), "暂无串粉"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void inviteCardCopiesSharesAndOpensTheTexts() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DistributorInviteActivity.class)
				.putExtra("yaoqingma", "A1001").putExtra("user_avatar", "").putExtra("user_name", "演示会员");
		// Pausing ImageLoader holds the QR image back, so the test can see that the share reply
		// has arrived while frame is still disabled.
		ImageLoader.getInstance().pause();
		DistributorInviteActivity a = Robolectric.buildActivity(DistributorInviteActivity.class, i).setup().get();
		ImageView qr = (ImageView) a.findViewById(R.id.iv_qrcode);
		try {
			// the share reply has landed and the QR is on its way (slowly: pictures are paused)
			TestServer.await(() -> ImageLoader.getInstance().getLoadingUriForView(qr) != null);
			assertFalse(a.findViewById(R.id.frame).isEnabled());
		} finally {
			// resume runs in finally, so a failed wait does not leave the shared ImageLoader
			// paused.
			ImageLoader.getInstance().resume();
		}
		a.findViewById(R.id.tv_copy).performClick();
		assertEquals("A1001", clip());
		// frame becomes enabled only once the QR picture is in place, and only then does a click
		// open the share dialog.
		TestServer.await(() -> a.findViewById(R.id.frame).isEnabled());
		assertNotNull(qr.getDrawable());
		a.findViewById(R.id.frame).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProductShareDialog);
		// External storage is marked as mounted before the save click.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_save).performClick();
		TestServer.await(() -> "保存成功，您可以前往手机相册查看".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.btn_yaoqing_wenan).performClick();
		InviteWenanActivity w = Screens.next(a, InviteWenanActivity.class);
		await(w, "开店赚钱");
		View row = (View) await(w, "邀请好友").getParent().getParent();
		row.findViewById(R.id.tv_copy_wenan).performClick();
		// Only the start of the copied text is checked, up to where its link begins.
		assertTrue(clip().startsWith("注册填写我的邀请码，一起做串粉。http"));
		LinearLayout strip = (LinearLayout) row.findViewById(R.id.lt_img);
		// Saving waits until both strip images hold a BitmapDrawable, so it runs on loaded
		// pictures.
		TestServer.await(() -> ((ImageView) strip.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) strip.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		row.findViewById(R.id.tv_save_pic).performClick();
		TestServer.await(() -> "已保存，您可以前往手机相册查看".equals(ShadowToast.getTextOfLatestToast()));
		// The saved pictures must appear in a folder under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "钱钱串").list().length > 0);
	}

	@Test
	public void savingTextPicturesThatCannotLoadSaysSo() throws Exception {
		synchronized (TestServer.get()) {
			// This doc's only picture points at page/gone, which the test expects to fail to load.
			TestServer.get().arr("invite_docs").put(new JSONObject().put("id", "d" + TestServer.get().nextId()).put("picurl", "pic/p3.png")
					.put("subject", "图片失效的文案").put("description", "").put("href", "page/hothuodong").put("picarr", new JSONArray().put("page/gone")));
		}
		InviteWenanActivity w = Robolectric.buildActivity(InviteWenanActivity.class).setup().get();
		await(w, "开店赚钱");
		ListView list = ((PullToRefreshListView) w.findViewById(R.id.list)).getRefreshableView();
		// The new doc is appended last, so the list scrolls to its final row before the footers to
		// get that row built.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		View row = (View) await(w, "图片失效的文案").getParent().getParent();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		row.findViewById(R.id.tv_save_pic).performClick();
		// A picture that cannot be loaded must make the save report failure in a toast.
		TestServer.await(() -> "保存失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
