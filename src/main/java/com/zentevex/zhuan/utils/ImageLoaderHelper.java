/*
 * Lazily created singleton holding four Universal Image Loader option sets that differ in
 * placeholder and decoding. Each display method passes its set to the global ImageLoader, which
 * must already be initialised. Every set caches in memory and on disk, and shows the same
 * placeholder while loading, for an empty URI and on failure.
 */
package com.zentevex.zhuan.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentevex.zhuan.R;

/**
 * 图片加载：普通图（img_default 占位）、头像（default_head 占位）、无占位图、大图。
 */
public class ImageLoaderHelper {

	private static ImageLoaderHelper helper;
	private final DisplayImageOptions image, cover, none, big;

	private ImageLoaderHelper() {
		image = options(R.drawable.img_default).build();
		cover = options(R.drawable.default_head).build();
		// A resource id of 0 means no placeholder image is shown.
		none = options(0).build();
		// EXACTLY decodes the image down to the target size, and RGB_565 uses 2 bytes per pixel
		// instead of 4, which cuts memory for large images.
		big = options(R.drawable.img_default).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private static DisplayImageOptions.Builder options(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true);
	}

	/**
	 * synchronized so that two threads cannot create two instances.
	 */
	public static synchronized ImageLoaderHelper get() {
		if (helper == null) {
			helper = new ImageLoaderHelper();
		}
		return helper;
	}

	public void disPlayImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, image);
	}

	public void disPlayCover(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, cover);
	}

	public void disPlayNoneImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, none);
	}

	public void disPlayBigImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, big);
	}
}
