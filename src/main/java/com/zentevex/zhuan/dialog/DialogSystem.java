/*
 * Shows a prompt dialog with a title, a message and up to two buttons, all taken from constructor
 * arguments. onCreate sets the layout, lets ViewHelper.inject fill the annotated view fields, and
 * then runs initView, which is the only place the stored strings and type reach the views. A click
 * on either button dismisses the dialog and then reports to the OnDialogClickListener. Key presses
 * ask that listener whether the dialog should close.
 */
package com.zentevex.zhuan.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.litener.OnDialogClickListener;

public class DialogSystem extends BaseDialog implements View.OnClickListener {
	private String content;
	private String title;
	@ViewInject(id = R.id.dialog_content, click = false)
	private TextView dialog_content;
	@ViewInject(id = R.id.delete_queding, click = true)
	private TextView delete_queding;
	@ViewInject(id = R.id.delete_quxiao, click = true)
	private TextView delete_quxiao;
	@ViewInject(id = R.id.dialog_title, click = false)
	private TextView dialog_title;
	private int type;
	public OnDialogClickListener onDialogClick;

	private String qd;
	private String qx;

	public DialogSystem(Context context, String title, String content, int type,
			String qd, String qx) {
		super(context);
		this.content = content;
		this.title = title;
		this.type = type;
		this.qd = qd;
		this.qx = qx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_system);
		ViewHelper.inject(this);
		initView();
	}

	private void initView() {
		setCanceledOnTouchOutside(false);
		dialog_content.setText(content);
		// A type of 1 hides delete_quxiao with GONE, so it takes no space; any other value, for
		// example 0 or 2, shows both buttons.
		if (type == 1) {
			delete_quxiao.setVisibility(View.GONE);
		} else {
			delete_quxiao.setVisibility(View.VISIBLE);
		}

		// A null title, qd or qx falls back to a string resource. An empty string is not null, so
		// it is shown as blank text rather than the default.
		if (title == null) {
			dialog_title.setText(R.string.system_prompt);
		} else {
			dialog_title.setText(title);
		}
		if (qd != null) {
			delete_queding.setText(qd);
		} else {
			delete_queding.setText(R.string.determine);
		}
		if (qx != null) {
			delete_quxiao.setText(qx);
		} else {
			delete_quxiao.setText(R.string.cancel);
		}
	}

	public void show() {

		super.show();
	}

	protected void onStart() {

	}

	public TextView getDelete_quxiao() {
		return delete_quxiao;
	}

	/**
	 * Writes straight to the injected view, so it needs onCreate to have run first.
	 */
	public void setDelete_quxiao(String delete_quxiao) {
		this.delete_quxiao.setText(delete_quxiao);
	}

	public TextView getDelete_queding() {
		return delete_queding;
	}

	public void setDelete_queding(String delete_queding) {
		this.delete_queding.setText(delete_queding);
	}

	public TextView getDialog_content() {
		return dialog_content;
	}

	public void setDialog_content(TextView dialog_content) {
		this.dialog_content = dialog_content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		// Before onCreate the view field is still null, so only the stored value changes and
		// initView shows it later.
		if (dialog_content != null) {
			dialog_content.setText(this.content);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (dialog_title != null) {
			dialog_title.setText(this.title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_quxiao:
			// The dialog is dismissed before the listener runs, so a callback that opens another
			// dialog does so after this one has closed.
			dismiss();
			if (onDialogClick != null) {
				onDialogClick.setOnquxiao();
			}
			break;
		case R.id.delete_queding:
			dismiss();
			if (onDialogClick != null) {
				onDialogClick.setOnqueding();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key reaches this. When a listener returns false the dialog stays open, otherwise it
		// is dismissed; every path returns false.
		if (onDialogClick != null) {
			if (!onDialogClick.onKeyDown(keyCode, event)) {
				return false;
			}
			dismiss();
		}
		dismiss();
		return false;
	}

	public void setOnDialogClick(OnDialogClickListener onDialogClick) {
		this.onDialogClick = onDialogClick;
	}
	@Override
	public int layoutId() {
		return R.layout.dialog_system;
	}
}
