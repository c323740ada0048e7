/*
 * Acts on JPush broadcasts only when a notification is opened. It reads a numeric "type" and an
 * "info" string from the push's extra JSON, then chooses screens to launch. It looks through
 * running tasks for one whose top activity belongs to this app and rebuilds an intent for that
 * activity, falling back to MainActivity. Types 1, 6, 7, 8 and 9 start a two-intent stack with a
 * target screen above that base activity. Other types, or empty info for types 1, 6, 7 and 8, open
 * only the base activity.
 */
package com.priverix.mmc.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.MainActivity;
import com.priverix.mmc.ui.WebActivity;
import com.priverix.mmc.ui.order.OrderActivity;
import com.priverix.mmc.ui.product.ProductDetail2;

import java.util.List;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
private static final String TAG = "JPush";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			 
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// EXTRA_EXTRA carries the custom JSON payload; an opened notification without it
			// launches nothing.
			String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(str!=null){
				// If "type" parses but "info" does not, type keeps its value and extras stays
				// empty. Cases 1, 6, 7 and 8 then open only intents[0].
				int type = 0;
				String extras = new String();
				try {
					JSONObject json = new JSONObject(str);
					type = json.getInt("type");
					extras = json.getString("info");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
				// Up to 100 tasks are scanned, and the first one whose top activity is in this
				// package decides intents[0].
				List<ActivityManager.RunningTaskInfo> runningTaskInfos=am.getRunningTasks(100);
				
				Intent[] intents=new Intent[2];
				intents[0]=new Intent(context, MainActivity.class);
				
				// Reopen the app's current top activity underneath the target screen
				for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
					if (taskInfo.topActivity.getPackageName().equals(
							context.getPackageName())) {
						String className = taskInfo.topActivity.getClassName();
						try {			
							// Loading the class by name reopens whichever screen was on top; if
							// the class cannot be found, intents[0] keeps MainActivity.
							Class<?> newClass = Class.forName(className);
							intents[0] = new Intent(context, newClass);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						break;
					}
				}
				// A receiver's Context is not an activity, so NEW_TASK is needed to start one, and
				// SINGLE_TOP reuses an instance already on top instead of stacking a copy.
				intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// type picks the screen stacked above the base: 1 a WebActivity URL, 6
				// ProductDetail2 by "aid", 7 OrderActivity, 8 a Qurl.youhuiquan_detail page, 9 the
				// Qurl.hothuodong page.
				switch (type) {
				case 1:
					if (!extras.equals("")) {
						intents[1] = new Intent(context, WebActivity.class);
						intents[1].putExtra("http_url", extras);
						intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        // startActivities opens intents[0] first and intents[1] above it, so Back
				        // from the target returns to the reopened screen.
				        context.startActivities(intents);
					}else{
						context.startActivity(intents[0]);
					}
					break;
				case 6:
					if (!extras.equals("")) {
						intents[1] = new Intent(context, ProductDetail2.class);
						intents[1].putExtra("aid", extras);
						intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startActivities(intents);
					}else{
						context.startActivity(intents[0]);
					}
					break;
				case 7:
					if (!extras.equals("")) {
						intents[1] = new Intent(context, OrderActivity.class);
						// info must be a decimal integer here; for example, "2" passes current=2,
						// and Integer.valueOf throws on other text.
						intents[1].putExtra("current", Integer.valueOf(extras));
						intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startActivities(intents);
					}else{
						context.startActivity(intents[0]);
					}
					break;
				case 8:
					// info is read as "title,uid", each URL-encoded. For example, "abc,42" gives "title=abc&uid=42".
					if (extras.split(",").length > 1) {
						// Parts after the second comma are dropped, so "a,b,c" gives
						// "title=a&uid=b".
						String par="title="+Uri.encode(extras.split(",")[0])+"&uid="+Uri.encode(extras.split(",")[1]);
						intents[1]=new Intent(context, WebActivity.class);
						intents[1].putExtra("http_url", Qurl.youhuiquan_detail+"?"+par);
						intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startActivities(intents);
					}else{
						context.startActivity(intents[0]);
					}
					break;
				// Type 9 ignores info and opens both intents in every case.
				case 9:
					intents[1]=new Intent(context, WebActivity.class);
					intents[1].putExtra("http_url", Qurl.hothuodong);
					intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        context.startActivities(intents);
					break;
				default:
					context.startActivity(intents[0]);
					break;
				}
			
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			
		}
	}
}
