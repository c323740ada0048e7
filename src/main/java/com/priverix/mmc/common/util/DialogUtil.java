/*
 * Builds the app's small alert dialogs: an exit confirmation, a plain notice, a money notice and a
 * pay-password prompt. The confirmation and the prompt attach their button handlers after show and
 * report through the two callback interfaces, so the caller decides what confirming or forgetting
 * the password does.
 */
package com.priverix.mmc.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

public class DialogUtil {

	public interface OnAlertSelectId {
		void onClick(View v);
	}

	public interface Pay {
		void surePay(String password, Dialog dialog);

		void toModifyPwdAcitivity();
	}

	/** Asks before the app is left; confirming runs the listener. */
	public static void showExitToast(Context context, final OnAlertSelectId listener) {
		// The buttons get null listeners here and the real handlers after show, because getButton
		// returns null until then. A handler set that way also stops the button from closing the
		// dialog by itself.
		final AlertDialog dialog = new AlertDialog.Builder(context).setMessage("确定要退出吗？")
				.setNegativeButton("取消", null).setPositiveButton("退出", null).create();
		dialog.show();
		final View sure = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the listener runs, so a listener that finishes the activity
				// leaves no dialog open.
				dialog.dismiss();
				listener.onClick(v);
			}
		});
	}

	public static void showSureAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}

	/** Tells the member how much money came in. */
	public static void getMoneyDialog(Context context, String money) {
		new AlertDialog.Builder(context).setTitle("恭喜您").setMessage("获得" + money).setPositiveButton("确定", null).show();
	}

	/** Asks for the pay password; the caller closes the dialog. */
	public static void showPayDialog(Context context, final Pay pay) {
		final EditText et = new EditText(context);
		// A number pad with the digits masked.
		et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		et.setHint("请输入支付密码");
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("支付密码").setView(et)
				.setNegativeButton("忘记密码", null).setPositiveButton("确定", null).create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is handed over still open, so a wrong password can be retried and the
				// caller dismisses it on success.
				pay.surePay(et.getText().toString(), dialog);
			}
		});
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed first, then the caller is sent to change the password.
				dialog.dismiss();
				pay.toModifyPwdAcitivity();
			}
		});
	}
}
