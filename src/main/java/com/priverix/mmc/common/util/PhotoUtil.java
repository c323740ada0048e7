/*
 * Prepares the avatar: checks that external storage is mounted, and shrinks a bitmap to the upload
 * size before writing it out as a file.
 */
package com.priverix.mmc.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.FileOutputStream;

/**
 * The avatar's picture: whether external storage is there, and the small copy that is uploaded.
 */
public class PhotoUtil {
	private static final int SIZE = 150;

	public static boolean isSdcardExisting() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Scales the bitmap to at most 150 px a side, writes it to path as PNG and returns it. */
	public static Bitmap toSmall(Bitmap bitmap, String path) {
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Only larger bitmaps are scaled; smaller ones are written as they are.
		if (side > SIZE) {
			// Keeps the aspect ratio with integer division: 600 by 300 becomes 150 by 75, and 400
			// by 250 becomes 150 by 93.
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * SIZE / side, bitmap.getHeight() * SIZE / side, true);
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so the quality argument of 100 has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// A write failure is only logged; the bitmap is returned anyway.
			e.printStackTrace();
		}
		return bitmap;
	}
}
