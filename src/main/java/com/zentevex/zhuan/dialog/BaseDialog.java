/*
 * Base for the app's dialogs: the constructor fixes the dialog theme, and onCreate sets the
 * content view from layoutId(). A subclass must call super.onCreate before it looks up any views,
 * and it handles clicks through the View.OnClickListener it inherits.
 */
package com.zentevex.zhuan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zentevex.zhuan.R;

/**
 * 对话框基类：主题 MyDialogStyle，onCreate 中装入 layoutId() 的布局。
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	public BaseDialog(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
	}

	public abstract int layoutId();
}
