/*
 * Plays a 300 ms pop on a view by scaling both axes together and back with the nineoldandroids
 * animator API; null views are ignored.
 */
package com.zentevex.zhuan.anim;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimationUtils {

	/** 选中标签时的弹跳：放大到 1.2 倍再回到原大小 */
	public static void startViewImageAnim(View view) {
		if (view == null) {
			return;
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f));
		set.setDuration(300).start();
	}
}
