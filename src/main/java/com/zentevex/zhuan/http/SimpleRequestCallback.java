/*
 * Base Volley listener that closes an optional loading dialog on either outcome and, on errors,
 * also logs and shows a network-failure toast. Subclasses that override onResponse or
 * onErrorResponse must call super so the dialog closes.
 */
package com.zentevex.zhuan.http;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.dialog.RequestCallbackDialog;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsToast;

/**
 * 请求回调。用 (true, fragment) 构造时在 fragment 的 Activity 上显示加载框，应答或出错时关闭。
 */
public class SimpleRequestCallback<T> implements Response.Listener<T>, Response.ErrorListener {

	private RequestCallbackDialog dialog;

	public SimpleRequestCallback() {
	}

	public SimpleRequestCallback(boolean showDialog, Fragment f) {
		FragmentActivity activity = f == null ? null : f.getActivity();
		// No dialog for a missing or finishing Activity, because a window shown there can fail.
		if (showDialog && activity != null && !activity.isFinishing()) {
			dialog = new RequestCallbackDialog(activity, null);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	public void onResponse(T response) {
		dismiss();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		dismiss();
		Logout.log("onErrorResponse:" + error);
		UtilsToast.toastShort(R.string.network_failure);
	}

	private void dismiss() {
		if (dialog != null && dialog.isShow()) {
			try {
				// Dismissing can throw once the window is gone; that exception is ignored.
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
		// Cleared so that a second call does nothing.
		dialog = null;
	}
}
