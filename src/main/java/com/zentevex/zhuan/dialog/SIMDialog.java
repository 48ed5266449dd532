/*
 * One-button dialog that forwards tv_dialog_confirm's click to the listener given at construction.
 * Nothing in this class dismisses it, so closing is left to that listener.
 */
package com.zentevex.zhuan.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;

public class SIMDialog extends BaseDialog {
    @ViewInject(id = R.id.tv_dialog_confirm, click = true)
    private TextView tv_dialog_confirm;

    private View.OnClickListener listener;

    public SIMDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.inject(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_confirm:
                // With a null listener the button has no effect.
                if (listener != null) {
                    listener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_sim;
    }

}
