/*
 * Two-button dialog. tv_dialog_cancel forwards its click to the listener given at construction and
 * leaves closing to that listener, while tv_dialog_confirm simply dismisses the dialog.
 */
package com.zentevex.zhuan.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;

public class JPushDialogHint extends BaseDialog {
	@ViewInject(id = R.id.tv_dialog_cancel, click = true)
	private TextView tv_dialog_cancel;
	@ViewInject(id = R.id.tv_dialog_confirm, click = true)
	private TextView tv_dialog_confirm;

	private View.OnClickListener listener;

	public JPushDialogHint(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewHelper.inject(this);
		// Labels are set in code after injection, replacing whatever text the layout gives these
		// two views.
		tv_dialog_cancel.setText("确认关闭");
		tv_dialog_confirm.setText("取消关闭");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			// A null listener makes this button do nothing, because the dialog does not dismiss
			// itself here.
			if (listener != null) {
				listener.onClick(v);
			}
			break;
		case R.id.tv_dialog_confirm:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public int layoutId() {
		return R.layout.dialog_jpush_hint;
	}

}
