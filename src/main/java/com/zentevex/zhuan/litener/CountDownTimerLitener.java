/*
 * Lets list rows report a finished countdown back to their owner.
 */
package com.zentevex.zhuan.litener;

public interface CountDownTimerLitener {
	/** 倒计时结束，position 为倒计时控件所在的行 */
	void onCountDownTimer(int position);
}
