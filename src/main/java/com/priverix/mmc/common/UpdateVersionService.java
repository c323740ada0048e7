/*
 * Posts an empty body to the given address and compares the reply's version_code with the
 * installed versionCode. Only a newer version with status 1 leads to a dialog. The context must be
 * an Activity, since it hosts the dialog and starts the download viewer without a new-task flag.
 */
package com.priverix.mmc.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.priverix.mmc.common.util.QHttpClient;

import org.json.JSONObject;

/**
 * Asks the server for the newest version; stays silent when this one is current, otherwise offers the
 * newer one in a dialog whose button opens its download.
 */
public class UpdateVersionService {
	private final String url;
	private final Context context;

	public UpdateVersionService(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	public void checkUpdate() {
		QHttpClient.PostConnection(context, url, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject res) {
				try {
					// cont is read before status is checked, so a reply without cont is dropped
					// even when status is 0.
					JSONObject cont = res.getJSONObject("cont");
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// Example: installed 5, version_code 6 and status 1 shows the dialog;
					// version_code 5 or status 0 stays silent.
					if (res.getInt("status") == 1 && cont.getInt("version_code") > current) {
						offer(cont.getString("version_name"), cont.getString("content"), cont.getString("url"));
					}
				} catch (Exception e) {
					// A missing field or a failed package lookup is only logged; the member sees
					// nothing.
					e.printStackTrace();
				}
			}

			// A network failure is silent too.
			@Override
			public void onFailure() {
			}
		});
	}

	private void offer(String name, String notes, final String apk) {
		// The negative button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle("发现新版本 " + name).setMessage(notes).setNegativeButton("以后再说", null)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW on the url hands the download to whichever app handles that
						// address.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)));
					}
				}).show();
	}
}
