/*
 * Callbacks that a dialog reports to: confirm, cancel and key presses.
 */
package com.zentevex.zhuan.litener;

import android.view.KeyEvent;

public interface OnDialogClickListener {
	/** 确定 */
	void setOnqueding();

	/** 取消 */
	void setOnquxiao();

	boolean onKeyDown(int keyCode, KeyEvent event);
}
