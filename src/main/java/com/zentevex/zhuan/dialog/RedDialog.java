/*
 * Runs a one-shot claim flow: the first press of red_dialog_bt2 requests UtilsUrl.getReceive as a
 * UserBean, and setview turns the reply into one of four outcomes. On success it records the
 * result with App.setsign, tells the listener, swaps red_ll1 for red_ll2 and shows the amount.
 * Error code 100008 signs the user out and shows a DialogSystem, while other errors and a missing
 * reply dismiss the dialog with a toast. The isurl flag blocks both clickable views while a
 * request is in flight.
 */
package com.zentevex.zhuan.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.fragment.Fragment_Placeholder;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.litener.OnDialogClickListener;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;

public class RedDialog extends BaseDialog {

	@ViewInject(id = R.id.red_ll1, click = false)
	private View red_ll1;
	@ViewInject(id = R.id.red_ll2, click = false)
	private View red_ll2;
	@ViewInject(id = R.id.red_tv4, click = false)
	private TextView red_tv4;

	@ViewInject(id = R.id.red_iv, click = true)
	private ImageView red_iv;
	@ViewInject(id = R.id.red_dialog_bt2, click = true)
	private TextView red_dialog_bt2;

	private OnDialogClickListener onDialogClick;
	private UserBean bean;
	private FragmentActivity activity;

	public RedDialog(FragmentActivity context) {
		super(context);
		this.activity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewHelper.inject(this);
	}

	private void setview() {
		if (bean != null) {
			if (bean.isSuccess()) {
				App.setsign(bean, false);
				if (onDialogClick != null) {
					onDialogClick.setOnqueding();
				}
				// INVISIBLE keeps red_ll1 in the layout while red_ll2 is shown. Since bean is now
				// non-null, the next press of red_dialog_bt2 dismisses rather than requesting
				// again.
				red_ll1.setVisibility(View.INVISIBLE);
				red_ll2.setVisibility(View.VISIBLE);
				red_tv4.setText(bean.getItems().getGetmoney());
				red_dialog_bt2.setText(R.string.red_tv14);
			} else {
				// Comparing from the literal keeps a null error code out of this branch.
				if ("100008".equals(bean.getError_code())) {
					dismiss();
					PreferenceManager.setSign_out();
					UtilsFragment.newInstance().notifyAction(activity,
							Fragment_Placeholder.class, 12, null);
					// Type 1 makes DialogSystem hide its second button, so only the button
					// labelled by the fifth argument appears; the empty label given for the hidden
					// button is not displayed.
					DialogSystem deleteDialog = new DialogSystem(
							activity,
							App.getAppResource().getString(
									R.string.system_prompt), bean.getMessage(),
							1, "我知道了", "");
					deleteDialog
							.setOnDialogClick(new OnDialogClickListener() {

								@Override
								public void setOnquxiao() {
								}

								@Override
								public void setOnqueding() {
									if (App.activity != null)
										App.activity.OnNavigation(18, null);
									else
										App.isSign(activity, true);
								}

								@Override
								public boolean onKeyDown(int keyCode,
										KeyEvent event) {
									// Returning true lets DialogSystem.onKeyDown go on to dismiss
									// the prompt for any key.
									return true;
								}
							});
					deleteDialog.show();
				} else {
					dismiss();
					UtilsToast.toastShort(bean.getMessage());
				}
			}
		} else {
			// A null bean, including a null reply delivered to onResponse, is treated as a network
			// failure.
			dismiss();
			UtilsToast.toastShort(R.string.network_failure);
		}
	}

	boolean isurl;

	private void setReceive() {
		// Set before the request and cleared in both callbacks, so clicks in between are ignored
		// and this dialog has at most one request in flight.
		isurl = true;
		String url = UtilsUrl.getReceive();
		HttpManager.getGson(url, UserBean.class, null,
				new SimpleRequestCallback<UserBean>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						isurl = false;
						RedDialog.this.dismiss();
					}

					@Override
					public void onResponse(UserBean response) {
						super.onResponse(response);
						bean = response;
						isurl = false;
						setview();
					}
				});
	}

	public void setOnDialogClick(OnDialogClickListener onDialogClick) {
		this.onDialogClick = onDialogClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_iv:
			if (!isurl)
				dismiss();
			break;
		case R.id.red_dialog_bt2:
			if (!isurl) {
				if (bean == null) {
					setReceive();
				} else {
					dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int layoutId() {
		return R.layout.dialog_red;
	}

}
