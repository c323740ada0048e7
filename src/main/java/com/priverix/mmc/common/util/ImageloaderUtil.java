package com.priverix.mmc.common.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageloaderUtil {

	/** Options that keep a loaded picture in the memory and disk caches. */
	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
