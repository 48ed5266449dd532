/*
 * Lists the given strings in a ListView through Adapter_IndianaInfoDialog, which also receives
 * max, and closes when its one button is pressed.
 */
package com.zentevex.zhuan.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.Adapter_IndianaInfoDialog;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;

import java.util.List;

public class IndianaInfoDialog extends BaseDialog {
	@ViewInject(id = R.id.dialog_indiana_infolist)
	private ListView dialog_indiana_infolist;
	@ViewInject(id = R.id.dialog_indiana_bt, click = true)
	private TextView dialog_indiana_bt;
	private List<String> list;
	private String max;

	public IndianaInfoDialog(Context context, List<String> list, String max) {
		super(context);
		this.list = list;
		this.max = max;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewHelper.inject(this);
		initView();
	}

	private void initView() {
		// Runs after ViewHelper.inject, since the ListView field is set only by that call.
		dialog_indiana_infolist.setAdapter(new Adapter_IndianaInfoDialog(
				getContext(), list, max));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_indiana_bt:
			// Any exception from dismiss is printed and swallowed, so the click handler does not
			// rethrow it.
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int layoutId() {
		return R.layout.dialog_indianainfo;
	}
}
