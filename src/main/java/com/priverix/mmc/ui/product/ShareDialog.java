/*
 * Bottom sheet with two share buttons that send a link and text through the WX helper, one through
 * shareWx and one through shareWxFriends. Each button starts its share and closes the dialog
 * straight away. With no picurl the share is sent at once with no image. Otherwise the image is
 * loaded first and the share is sent from the loader's completion callback, after the dialog has
 * already closed; a failed load shows a toast and sends nothing.
 */
package com.priverix.mmc.ui.product;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.priverix.mmc.wxapi.WX;
import com.tencent.mm.sdk.openapi.IWXAPI;

@SuppressLint("HandlerLeak")
public class ShareDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	ListAddAndSubView addAndSubView ;
	ImageView img_product ;
	TextView tv_price ,tv_allprice , tv_num;
	private IWXAPI api;
	String shareurl,sharecontent,picurl;
	@SuppressLint("InflateParams")
	public ShareDialog(Context context ,IWXAPI api,String shareurl,String sharecontent,String picurl) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.api=api;
		this.shareurl=shareurl;
		this.sharecontent=sharecontent;
		this.picurl=picurl;
		View dialog = LayoutInflater.from(context).inflate(R.layout.share, null);
		// A minimum width of 5000 pixels is wider than typical screens, so the content is laid out
		// as wide as the window allows.
		dialog.setMinimumWidth(5000);
		setContentView(dialog);

		Window w = getWindow();
		w.setWindowAnimations(R.style.mDialogAnimation);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.iv_wx_f).setOnClickListener(this);
		findViewById(R.id.iv_wx).setOnClickListener(this);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_wx:
			toWX();
			dismiss();
			break;
		case R.id.iv_wx_f:
			toWXF();
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * picurl decides the path: null shares at once with a null bitmap, and any other value waits
	 * for ImageLoader. A cancelled load neither shares nor shows a message.
	 */
	public void toWX(){
		if(picurl==null){
			WX.shareWx(api,mContext,shareurl,sharecontent,sharecontent,null);
		}else{
			// Loads with the options from ImageloaderUtil, whereas toWXF uses the loader's
			// defaults.
			ImageLoader.getInstance().loadImage(picurl, ImageloaderUtil.getDisplayImageOptions(), new ImageLoadingListener() {
	            @Override
	            public void onLoadingStarted(String arg0, View arg1) {
	            }

	            @Override
	            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	            	Utils.showCustomToast(mContext, "网络连接失败");
	            }

	            @Override
	            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
	            	// sharecontent fills two arguments, and the loaded bitmap is passed as the
	            	// image.
	            	WX.shareWx(api,mContext,shareurl
	            			 		,sharecontent
	            			 		,sharecontent, arg2);
	            }

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
	        });
		}
	}
	/**
	 * Same flow as toWX, but it ends in shareWxFriends.
	 */
	public void toWXF(){
		if(picurl==null){
			WX.shareWxFriends(api,mContext,shareurl,sharecontent,sharecontent,null);
		}else{
			ImageLoader.getInstance().loadImage(picurl, new ImageLoadingListener() {
	            @Override
	            public void onLoadingStarted(String arg0, View arg1) {
	            	
	            }
	            @Override
	            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	            	Utils.showCustomToast(mContext, "网络连接失败");
	            }

	            @Override
	            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
	            	WX.shareWxFriends(api,mContext,shareurl
	                        ,sharecontent
	                        ,sharecontent
	                         , arg2);
	            }
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
	        });
		}
		
	}
}
