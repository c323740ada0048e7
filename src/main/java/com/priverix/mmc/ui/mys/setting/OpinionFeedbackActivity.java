/*
 * Sends the trimmed feedback text to Qurl.feedback through BaseActivity's submit, after refusing
 * an empty entry with a toast.
 */
package com.priverix.mmc.ui.mys.setting;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.Qurl;

/**
 * 意见反馈: a feedback text sent to the server.
 */
public class OpinionFeedbackActivity extends BaseActivity {
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion_feedback);
		((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString().trim();
				// Input made only of spaces counts as empty, because the text was trimmed first.
				if (content.equals("")) {
					showCustomToast("请输入您的意见");
					return;
				}
				// Uri.encode percent-encodes the text so an & or = in the feedback cannot split
				// the form body. For example, "a&b" is sent as "a%26b".
				submit(Qurl.feedback, "content=" + Uri.encode(content), "系统繁忙，请稍后再试", "网络异常，请稍后再试");
			}
		});
	}
}
