/*
 * Lets the user pick a purchase count, bounded by both the units still left and the user's
 * draw_num. initView fills the two text views from string resources and seeds the
 * NumberLayoutView. The button hands the chosen count to the OnDialogClick callback, and closing
 * the dialog hides the soft input first.
 */
package com.zentevex.zhuan.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsInputMethod;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.widget.NumberLayoutView;

public class IndianaDialog extends BaseDialog {
	@ViewInject(id = R.id.indiana_dialog_nlv)
	private NumberLayoutView indiana_dialog_nlv;

	@ViewInject(id = R.id.indiana_dialog_tv1)
	private TextView indiana_dialog_tv1;
	@ViewInject(id = R.id.indiana_dialog_tv2)
	private TextView indiana_dialog_tv2;
	@ViewInject(id = R.id.indiana_dialog_x, click = true)
	private View indiana_dialog_x;

	@ViewInject(id = R.id.indiana_dialog_bt, click = true)
	private View indiana_dialog_bt;
	// 总需
	private int zongxu;
	// 已购买
	private int goumai;

	private OnDialogClick onDialogClick;

	public IndianaDialog( Context context, int zongxu,
			int goumai) {
		super(context);
		this.zongxu = zongxu;
		this.goumai = goumai;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewHelper.inject(this);
		initView();
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		// Formats zongxu and the remaining count zongxu - goumai into the resource string, with
		// the remaining count first passed through UtilsFontGRB.setFontColorRED; the result is
		// parsed with Html.fromHtml.
		indiana_dialog_tv1.setText(Html.fromHtml(String.format(App
				.getAppResource().getString(R.string.indiana_dialog_tv2),
				zongxu, UtilsFontGRB.setFontColorRED(zongxu - goumai + "",
						"#eb6360"))));
		// The upper bound passed to setview is the smaller of the remaining units and draw_num.
		// For example, zongxu 100 and goumai 70 leave 30, so a draw_num of 50 gives 30 and a
		// draw_num of 20 gives 20.
		indiana_dialog_nlv.setview(1, 1, zongxu - goumai >= App.getUserInfo()
				.getDraw_num() ? App.getUserInfo().getDraw_num() : zongxu
				- goumai);
		indiana_dialog_tv2.setText(String.format(App.getAppResource()
				.getString(R.string.indiana_dialog_tv3), App.getUserInfo()
				.getDraw_num()));

	}

	public void setOnDialogClick(OnDialogClick onDialogClick) {
		this.onDialogClick = onDialogClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indiana_dialog_x:
			dismiss();
			break;
		case R.id.indiana_dialog_bt:
			// Without a listener the button does nothing. With one, a count above zero dismisses
			// the dialog and then passes the count on, while zero or less shows a toast and keeps
			// the dialog open.
			if (onDialogClick != null) {
				if(indiana_dialog_nlv.getNum()>0){
					dismiss();
					onDialogClick.setOnqueding(indiana_dialog_nlv.getNum());
				}else{
					UtilsToast.toastShort("购买数量必须大于0！");
				}
			}
			break;
		default:
			break;
		}
	}

	public interface OnDialogClick {
		void setOnqueding(int cishu);
	}

	@Override
	public void dismiss() {
		// A failure while hiding the soft input is only printed, so super.dismiss still runs.
		try {
			UtilsInputMethod.hideSoftInput(getOwnerActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}

	@Override
	public int layoutId() {
		return R.layout.dialog_indiana;
	}
}
