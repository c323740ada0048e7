/*
 * Provides a bottom sheet for sharing: it posts body to url, reads link, content and picurl from
 * the reply, loads the picture, and passes all of these to WX for a chat share (iv_wx) or a
 * friends share (iv_wx_f). When a bitmap is given, a save option writes it as a JPEG on a worker
 * thread and reports the outcome as a toast through handler. The dialog dismisses itself as soon
 * as a share request returns, before the picture loads.
 */
package com.priverix.mmc.ui.product;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.priverix.mmc.R;
import com.priverix.mmc.common.ListAddAndSubView;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.ImageloaderUtil;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.wxapi.WX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ProductShareDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	ListAddAndSubView addAndSubView;
	ImageView img_product;
	TextView tv_price, tv_num, tv_allprice;
	String url, body;
	private IWXAPI api;
	Bitmap bmp;

	@SuppressLint("InflateParams")
	public ProductShareDialog(Context context, IWXAPI api, String url,
			String body, Bitmap bmp) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.api = api;
		this.body = body;
		this.url = url;
		this.bmp = bmp;
		View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share, null);
		// A minimum width far above any screen width lets the content stretch as wide as the
		// window allows; with the bottom gravity set below, the dialog sits as a strip along the
		// bottom edge.
		layout.setMinimumWidth(5000);
		this.setContentView(layout);
		Window w = getWindow();
		w.setWindowAnimations(R.style.mDialogAnimation);
		this.setCanceledOnTouchOutside(true);
		findViewById(R.id.iv_wx_f).setOnClickListener(this);
		findViewById(R.id.iv_wx).setOnClickListener(this);
		// The save button and its label are shown, and the button responds, only when a bitmap was
		// passed in.
		if (bmp != null) {
			findViewById(R.id.iv_save).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_save).setOnClickListener(this);
		}

		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_wx:
			toWX();
			break;
		case R.id.iv_wx_f:
			toWXF();
			break;
		case R.id.iv_save:
			// save returns as soon as its thread starts, so the dialog closes while the file is
			// still being written.
			save(bmp);
			dismiss();
			break;
		}
	}

	/**
	 * Writes bmp to a file named by the current time in milliseconds plus ".jpg", in a folder
	 * under external storage. The work runs on a new thread and ends by sending handler a message
	 * whose obj is the status text.
	 */
	private void save(final Bitmap bmp) {
		Utils.showCustomToast(mContext, "正在保存");
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// 首先保存图片
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					File appDir = new File(Environment.getExternalStorageDirectory(), "钱钱串");
					if (!appDir.exists()) {
						// mkdir creates just this one folder level directly under the storage
						// root.
						appDir.mkdir();
					}
					String fileName = System.currentTimeMillis() + ".jpg";
					File file = new File(appDir, fileName);

					// saved stays false when the file can't be opened, the picture isn't all
					// written, or flushing or closing fails.
					FileOutputStream fos = null;
					boolean saved = false;
					try {
						fos = new FileOutputStream(file);
						// compress returns whether the whole picture was written; quality 100 is
						// the highest JPEG setting.
						saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						saved = false;
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								saved = false;
								e.printStackTrace();
							}
						}
					}

					// On success, the file is also inserted into the media store and a scan
					// broadcast is sent so galleries list it.
					if (saved) {
						try {
							MediaStore.Images.Media.insertImage(mContext
									.getContentResolver(), file.getAbsolutePath(),
									fileName, null);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						mContext.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.fromFile(new File(file.getPath()))));
						msg.obj = "保存成功，您可以前往手机相册查看";
					} else {
						msg.obj = "保存失败";
					}
				} else {
					msg.obj = "无法获取SDCard目录";
				}
				// The message is sent from the worker thread, and handleMessage runs on the looper
				// of the thread that created the dialog, where the toast can be shown.
				handler.sendMessage(msg);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Built with the default constructor, so it binds to the looper of the thread creating the
	 * dialog; ProductDetail2 creates the dialog in its click handler on the UI thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Utils.showCustomToast(mContext, (String) msg.obj);
			}
		}
	};
	
	/**
	 * Dismisses on any reply. A reply missing link, content or picurl throws JSONException, which
	 * is only printed, so nothing is shared.
	 */
	public void toWX() {
		QHttpClient.PostConnection(mContext, url, body,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						dismiss();
						try {
							final String shareurl = jsonObject.getString("link");
							final String sharecontent = jsonObject.getString("content");
							String picurl = jsonObject.getString("picurl");
							ImageLoader.getInstance().loadImage(picurl,
									ImageloaderUtil.getDisplayImageOptions(),
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String arg0, View arg1) {
										}

										@Override
										public void onLoadingFailed(
												String arg0, View arg1,
												FailReason arg2) {
											Utils.showCustomToast(mContext,
													"网络连接失败");
										}

										@Override
										public void onLoadingComplete(
												String arg0, View arg1,
												Bitmap arg2) {
											// The reply's content text is passed twice, in both
											// text positions of shareWx, together with the loaded
											// bitmap.
											WX.shareWx(api, mContext, shareurl,
													sharecontent, sharecontent,
													arg2);
										}

										@Override
										public void onLoadingCancelled(
												String arg0, View arg1) {
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure() {
						dismiss();
					}
				});
	}
	
	/**
	 * Follows the same flow as toWX, except that the picture loads with ImageLoader's default
	 * options and the result goes to WX.shareWxFriends.
	 */
	public void toWXF() {
		QHttpClient.PostConnection(mContext, url, body,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						dismiss();
						try {
							final String shareurl = jsonObject.getString("link");
							final String sharecontent = jsonObject.getString("content");
							String picurl = jsonObject.getString("picurl");
							ImageLoader.getInstance().loadImage(picurl,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String arg0, View arg1) {
										}

										@Override
										public void onLoadingFailed(
												String arg0, View arg1,
												FailReason arg2) {
											Utils.showCustomToast(mContext,
													"网络连接失败");
										}

										@Override
										public void onLoadingComplete(
												String arg0, View arg1,
												Bitmap arg2) {
											WX.shareWxFriends(api, mContext, shareurl,
													sharecontent, sharecontent,
													arg2);
										}

										@Override
										public void onLoadingCancelled(
												String arg0, View arg1) {
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure() {
						dismiss();
					}
				});
	}
	
}
