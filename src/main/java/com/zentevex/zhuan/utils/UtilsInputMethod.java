/*
 * Hides the soft keyboard for whichever view holds focus in an Activity.
 */
package com.zentevex.zhuan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UtilsInputMethod {

	/** 收起软键盘；activity 为 null 或没有焦点时什么也不做 */
	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			// The focused view's window token tells the manager which window's keyboard to close.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
