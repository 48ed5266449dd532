/*
 * Shows a dialog with a close image and an action image. The action opens SignInFragment through
 * MoreActivity.toActivityforResult with request code 2 while the dialog stays open. onCreate sizes
 * the window after injection, and the back key dismisses the dialog.
 */
package com.zentevex.zhuan.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.fragment.user.SignInFragment;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;

public class RegisterDialog extends BaseDialog {
    @ViewInject(id = R.id.regiter_dialog_x, click = true)
    private ImageView regiter_dialog_x;
    @ViewInject(id = R.id.regiter_dialog_bt, click = true)
    private ImageView regiter_dialog_bt;
    private FragmentActivity context;

    public RegisterDialog(FragmentActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.inject(this);
        // Centered, full width with side padding
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The 15 dp horizontal padding on the decor view, combined with the MATCH_PARENT width,
        // leaves a margin on each side of the screen.
        window.getDecorView().setPadding(UtilsDisplayMetrics.dip2px(15.0F), 0,
                UtilsDisplayMetrics.dip2px(15.0F), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regiter_dialog_x:
                dismiss();
                break;
            case R.id.regiter_dialog_bt:
                // There is no dismiss here, so the dialog is still showing when the launched
                // screen returns.
                MoreActivity.toActivityforResult(context, SignInFragment.instance(), 2);
                break;
            default:
                break;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_register;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back dismisses the dialog and returns false; every other key goes to the default
            // Dialog handling.
            case KeyEvent.KEYCODE_BACK: { // 返回键
                dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
