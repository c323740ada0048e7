/*
 * Shared settings for the image loader: display options that cache in memory and on disk, and a
 * loading listener that re-enables a view once its picture's load ends either way.
 */
package com.priverix.mmc.common.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageloaderUtil {

	/** Options that keep a loaded picture in the memory and disk caches. */
	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/** Enables the view once the picture has landed, or failed to. */
	public static ImageLoadingListener enableWhenLoaded(final View view) {
		// Enabling on failure too keeps the view from staying disabled when a picture never
		// arrives.
		return new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				// The captured view is enabled, not the v the loader passes, so it may be a
				// different view from the one being loaded.
				view.setEnabled(true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				view.setEnabled(true);
			}
		};
	}
}
