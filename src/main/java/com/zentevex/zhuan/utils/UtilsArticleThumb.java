package com.zentevex.zhuan.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentevex.zhuan.App;

public class UtilsArticleThumb {

	public final static float SCALE_ZOOM = 1f; // 缩放的比例
	public final static float NORMAL_WIDTH = 154;
	public final static float NORMAL_HEIGHT = 106;
	public final static float BIG_WIDTH = 991;
	public final static float BIG_HEIGHT = 392;

	/**
	 * 设置图片尺寸
	 * 
	 * @param imageview
	 *            要设置的Imageview
	 * @param imgwidth
	 *            图片的宽度
	 * @param imgheight
	 *            图片的高度
	 * @param isbig
	 *            是否为大图
	 * @param ZOOM
	 *            缩放比例
	 */
	public static void setImageItemSize(ImageView imageview, float imgwidth,
			float imgheight, boolean isbig, float ZOOM) {
		int spacing = 20;
		int margin = isbig ? 0 : UtilsDisplayMetrics.dip2px(App.getAppContext(), 18);
		// Small images take a third of the width left after 20px spacing and an 18dp margin. Big
		// images take the whole width without the margin. Example: 1080 - 20 - 54 = 1006, and 1006
		// / 3 ≈ 335.
		float newWidth = (App.widthPixels - spacing - margin)
				/ (isbig ? 1 : 3);
		// A zero imgwidth makes this ratio infinite, and the cast below then gives
		// Integer.MAX_VALUE.
		float zoomRatia = newWidth / imgwidth;
		ViewGroup.LayoutParams Params = imageview.getLayoutParams();
		Params.width = (int) (newWidth * ZOOM + 0.5f);
		// Height keeps the source aspect ratio. Example: a 154×106 image at width 335 gives 335 /
		// 154 × 106 ≈ 231. The +0.5f rounds to the nearest pixel.
		Params.height = (int) (zoomRatia * imgheight * ZOOM + 0.5f);
		// The params are changed in place, so a new layout pass has to be requested.
		imageview.requestLayout();
	}
	
	/**
	 * 设置图片尺寸
	 * 
	 * @param imageview
	 *            要设置的Imageview
	 * @param imgwidth
	 *            图片的宽度
	 * @param imgheight
	 *            图片的高度
	 * @param ZOOM
	 *            缩放比例
	 */
	public static void setImageItemSize(ImageView imageview, float imgwidth,
			float imgheight, float ZOOM) {
		setImageItemSize(imageview, imgwidth, imgheight, false, ZOOM);
	}

	/**
	 * 设置图片尺寸
	 * 
	 * @param imageview
	 *            要设置的Imageview
	 * @param imgwidth
	 *            图片的宽度
	 * @param imgheight
	 *            图片的高度
	 * @param isbig
	 *            是否为大图
	 */
	public static void setImageItemSize(ImageView imageview, float imgwidth,
			float imgheight, boolean isbig) {
		setImageItemSize(imageview, imgwidth, imgheight, isbig, 1f);
	}

	/**
	 * 设置图片尺寸
	 * 
	 * @param imageview
	 *            要设置的Imageview
	 * @param imgwidth
	 *            图片的宽度
	 * @param imgheight
	 *            图片的高度
	 */
	public static void setImageItemSize(ImageView imageview, float imgwidth,
			float imgheight) {
		// Full screen width with no spacing, margin or zoom.
		float newWidth = App.widthPixels;
		float zoomRatia = newWidth / imgwidth;
		ViewGroup.LayoutParams Params = imageview.getLayoutParams();
		Params.width = (int) (newWidth + 0.5f);
		Params.height = (int) (zoomRatia * imgheight + 0.5f);
		imageview.requestLayout();
	}
	
	/**
	 * 获取广告的宽度
	 * @param ZOOM
	 * @return
	 */
	public static int getAdWidth(float ZOOM) {
		int spacing = 20;
		float margin =  UtilsDisplayMetrics.dip2px(App.getAppContext(), 18);
		float newWidth = (App.widthPixels - spacing - margin)/ (3f);
		return (int) (newWidth * ZOOM + 0.5f);
	}
	
	/**
	 * 获取广告的高度
	 * @param ZOOM
	 * @return
	 */
	public static int getAdHeight(float ZOOM) {
		int spacing = 20;
		float margin =  UtilsDisplayMetrics.dip2px(App.getAppContext(), 18);
		float newWidth = (App.widthPixels - spacing - margin)/ (3f);
		// Scaled from the fixed 154×106 normal size, so ads keep that aspect ratio whatever the
		// image is.
		float zoomRatia = newWidth / NORMAL_WIDTH;
		return (int) (zoomRatia * NORMAL_HEIGHT * ZOOM + 0.5f);
	}
}
