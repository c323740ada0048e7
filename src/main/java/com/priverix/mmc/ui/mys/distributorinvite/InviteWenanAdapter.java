/*
 * Binds invite texts to list rows. Each row shows a head image, subject and description, plus a
 * strip with one ImageView per picture URL. The copy button puts the description followed directly
 * by the link on the clipboard. The save button starts a background thread that writes each loaded
 * picture in that row's strip to a JPEG on external storage and tells the media scanner. A Handler
 * then shows the result text as a toast.
 */
package com.priverix.mmc.ui.mys.distributorinvite;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InviteWenanAdapter extends BaseAdapter {

	private List<InviteWenanInfo> list;
	private List<List<InviteWenanInfo>> list_child;
	private LayoutInflater inflater;
	private Context context;

	public InviteWenanAdapter(Context context, List<InviteWenanInfo> list, List<List<InviteWenanInfo>> list_child) {
		// A null list is replaced by an empty one; a non-null list is kept as given, so the caller
		// shares it.
		if (list == null) {
			this.list = new ArrayList<InviteWenanInfo>();
		} else {
			this.list = list;
		}
		if (list_child == null) {
			this.list_child = new ArrayList<List<InviteWenanInfo>>();
		} else {
			this.list_child = list_child;
		}
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void clearList() {
		list.clear();
		list_child.clear();
	}
	
	public void updateList(List<InviteWenanInfo> list, List<List<InviteWenanInfo>> list_child) {
		this.list.addAll(list);
		this.list_child.addAll(list_child);
	}

	public int getCount() {

		return list.size();

	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		final InviteWenanInfo info = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wenan_center_item,null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_subject = (TextView) convertView	.findViewById(R.id.tv_subject);
			viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);
			viewHolder.lt_img = (LinearLayout) convertView.findViewById(R.id.lt_img);
			viewHolder.tv_copy_wenan = (TextView) convertView.findViewById(R.id.tv_copy_wenan);
			viewHolder.tv_save_pic = (TextView) convertView.findViewById(R.id.tv_save_pic);
            convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(info.picurl, viewHolder.iv_head);
		viewHolder.tv_subject.setText(info.subject);
		viewHolder.tv_description.setText(info.description);
		
		// Hides the divider on the last row; with three rows, position 2 hides it.
		if (position == list.size()-1) {
			viewHolder.view_line.setVisibility(View.GONE);
		} else {
			viewHolder.view_line.setVisibility(View.VISIBLE);
		}
		
		// A recycled row still holds the previous item's images, so the strip is emptied before
		// one view per picture is added and loaded.
		viewHolder.lt_img.removeAllViews();
		for (int i = 0; i < info.Picarrs.size(); i++) {
			ImageView iv = new ImageView(context);
			viewHolder.lt_img.addView(iv);
			ImageLoader.getInstance().displayImage(info.Picarrs.get(i).picurl, iv);
		}
		
		// The listener is bound to this row's strip and saves whatever drawables the strip shows
		// when it is tapped.
		viewHolder.tv_save_pic.setOnClickListener(new SaveClickListener(viewHolder.lt_img));
		
		viewHolder.tv_copy_wenan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The description and the link are joined with no separator.
                cm.setPrimaryClip(ClipData.newPlainText("description", info.description + info.href));
                Utils.showCustomToast(context, "已复制到剪贴板");
			}
		});
		
		return convertView;
	}
	
	public class SaveClickListener implements View.OnClickListener{
		
		private LinearLayout view;
		
		public SaveClickListener(LinearLayout view){
			this.view = view;
		}
		
		@Override
		public void onClick(View v) {
			save(view);
		}
	}
	
	private void save(final LinearLayout view){
		Utils.showCustomToast(context, "正在保存");
		// Saving runs off the main thread. The result text goes back through Message.obj to the
		// handler, which shows the toast.
		Runnable save = new Runnable() {
			public void run() {
				Message msg = new Message();
				boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //检查sd卡是否存在
		        if(sdCardExist){
		        	// A picture that has not loaded (or failed to) has no BitmapDrawable and is not
		        	// saved; that or a failed write turns the message into a failure.
		        	boolean saved = true;
		        	for (int i = 0; i < view.getChildCount(); i++) {
						ImageView images = (ImageView) view.getChildAt(i);
						// save(...) runs before "&& saved" is checked, so every loaded picture is
						// still written after an earlier failure. With three pictures where the
						// second has not loaded, the first and third are written and the failure
						// text is sent.
						saved = images.getDrawable() instanceof BitmapDrawable
								&& save(((BitmapDrawable)images.getDrawable()).getBitmap()) && saved;
		        	}
		        	// An empty strip leaves saved true, so the success text is sent although no
		        	// file was written.
		        	msg.obj = saved ? "已保存，您可以前往手机相册查看" : "保存失败，请稍后再试";
		        }else{
		        	msg.obj = "无法获取SDCard目录";
		        }
	            handler.sendMessage(msg);
			}
		};
		Thread saveFileThread = new Thread(save);
        saveFileThread.start();
	}
	
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message without text shows nothing.
			if (msg.obj != null) {
				Utils.showCustomToast(context, (String) msg.obj);	
			}
		}
	};

	/**
	 * Returns whether the file was written; the media store hears only of a written file.
	 */
	private boolean save(Bitmap bmp){
		// The result of mkdir is not checked. If the folder cannot be made, opening the stream
		// throws FileNotFoundException and the method returns false.
		File appDir = new File(Environment.getExternalStorageDirectory(),"钱钱串");
        if (!appDir.exists()) {            
            appDir.mkdir();
        }
        // Names come from the current milliseconds; a name already taken (two bitmaps in the same
        // millisecond) gets the next number, so no picture overwrites another.
        long name = System.currentTimeMillis();
        while (new File(appDir, name + ".jpg").exists()) {
            name++;
        }
        String fileName = name + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// A failed compress returns false; the finally block still closes the stream.
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				return false;
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closed on every path, also when writing or flushing fails.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// A failed media-store insert is only printed; the method still returns true because
			// the file was written.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Asks the media scanner to index the new file so galleries can see it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
		return true;
	}
	
	public class ViewHolder {
		private ImageView iv_head;
		private TextView tv_subject;
		private TextView tv_description;
		private View view_line;
		private LinearLayout lt_img;
		private TextView tv_copy_wenan;
		private TextView tv_save_pic;
	}
	
	/**
	 * Appends in order and notifies once; clear, unlike this method, does not notify.
	 */
	public void add(List<InviteWenanInfo> infos) {
		for (int i = 0; i < infos.size(); i++) {
			list.add(infos.get(i));
		}
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
	}
}
