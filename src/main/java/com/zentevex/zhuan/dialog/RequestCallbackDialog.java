/*
 * Loading dialog shown while a request runs: it puts a progress wheel in front of the prompt text.
 * The back key and a tap on the text both cancel it, and cancelling runs the optional callback
 * with a null argument.
 */
package com.zentevex.zhuan.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.progress.ProgressHelper;
import com.zentevex.zhuan.task.Task;

/**
 * 加载框。返回键或点击提示文字取消，取消时执行 onClose（可为 null）。
 */
public class RequestCallbackDialog extends BaseDialog {

	public RequestCallbackDialog(Context context, final Task<String> onClose) {
		super(context);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onClose != null) {
					onClose.run(null);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View info = findViewById(R.id.load_info);
		// findViewById works only after super.onCreate has set the layout. The wheel goes into the
		// text's parent at index 0, so it sits before the text.
		info.setOnClickListener(this);
		((ViewGroup) info.getParent()).addView(
				ProgressHelper.getProgressWheel(getContext(), App.getResourcesColor(R.color.ceb6360)), 0);
	}

	@Override
	public int layoutId() {
		return R.layout.dialog_request;
	}

	public boolean isShow() {
		return isShowing();
	}

	@Override
	public void onClick(View v) {
		cancel();
	}
}
