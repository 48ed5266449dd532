/*
 * Registration screen: collects a phone number, SMS code, password and an unchecked invitation
 * code, requests SMS codes and posts the registration. Sending a code and the resend countdown
 * share the time counter, the handler and the runnable. A successful send calls set_huoqu(false),
 * which disables the code button and schedules a tick, and each tick either reschedules through
 * set_huoqu(false) or, at zero, re-enables the button and resets time to 60. A successful
 * registration stores the user through App.setsign and closes the activity with RESULT_OK, as
 * login does, and onDestroy removes any pending tick so the chain stops with the fragment.
 */
package com.zentevex.zhuan.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.BaseBean2;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.fragment.BaseFragment;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsJson;
import com.zentevex.zhuan.utils.UtilsMatches;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

/**
 * 注册页面
 */
public class SignInFragment extends BaseFragment {
    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;
    /**
     * 手机号码
     */
    @ViewInject(id = R.id.et_sign_in_get_phone)
    private EditText et_sign_in_get_phone;
    /**
     * 邀请码
     */
    @ViewInject(id = R.id.et_sign_in_get_invitation)
    private EditText et_sign_in_get_invitation;
    /**
     * 验证码
     */
    @ViewInject(id = R.id.et_sign_in_get_code)
    private EditText et_sign_in_get_code;
    @ViewInject(click = true, id = R.id.tv_sign_in_code_click)
    private TextView tv_sign_in_code_click;
    /**
     * 密码
     */
    @ViewInject(id = R.id.et_sign_in_get_password)
    private EditText et_sign_in_get_password;
    @ViewInject(id = R.id.ll_sign_in_parent)
    private LinearLayout ll_sign_in_parent;
    @ViewInject(click = true, id = R.id.tv_sign_in_click)
    private TextView tv_sign_in_click;
    /**
     * 提示
     */
    @ViewInject(id = R.id.tv_sign_in_hint)
    private TextView tv_sign_in_hint;
    /**
     * Seconds left in the resend countdown; only set_huoqu(true) resets it to 60.
     */
    private int time = 60;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and the ticks
     * posted to it update views.
     */
    private Handler handler = new Handler();
    /**
     * Each tick decrements, then decides: from 60 the label shows 59, 58 … 1, and the sixtieth
     * tick brings time to 0, which is below 1, so the button is re-enabled and no further tick is
     * posted.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            time--;
            if (time < 1) {
                set_huoqu(true);
            } else {
                set_huoqu(false);
            }

        }
    };

    public static Fragment instance() {

        return new SignInFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signin, container,
                false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(this);
        action_bar.addRightTextView(R.string.signbt);
        action_bar.setRightTextListener(this);
        action_bar.setTitleText(R.string.registered);
        // The hint text is sign_yyb when App.isChannel("yyb01") is true, otherwise sign_info1.
        tv_sign_in_hint.setText(App.isChannel("yyb01") ? R.string.sign_yyb : R.string.sign_info1);
        // Uses the same row formula as the login screen but times four, so dip2px(40) = 120 and a
        // 90 px drawable give (120 + 90 + 1) * 4 = 844 px.
        int layoutHeight = (UtilsDisplayMetrics.dip2px(40) + getResources()
                .getDrawable(R.drawable.verification_code).getIntrinsicWidth() + 1) * 4;

        ll_sign_in_parent.getLayoutParams().height = layoutHeight;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.actionbar_left_view_click:

                if (getActivity() != null)
                    getActivity().finish();

                break;
            case R.id.actionbar_right_text_click:

                // Switches back to login, the counterpart of the login screen's registered button.
                UtilsFragment.newInstance().replaceFragment(getActivity(),
                        LoginFragment.instance(), false);

                break;
            case R.id.tv_sign_in_code_click:
                String phone = et_sign_in_get_phone.getText().toString();
                // Before a code is sent, only emptiness is checked, not the NUMBER pattern used at
                // registration, and the button stays enabled until the server confirms the send.
                if (TextUtils.isEmpty(phone)) {
                    UtilsToast.toastShort(R.string.phone_isnull);
                    return;
                }
                // The no-argument overload sends the SMS request; the Boolean overload only
                // changes the button state and the countdown.
                set_huoqu();
                break;

            case R.id.tv_sign_in_click:
                String getPhone = et_sign_in_get_phone.getText().toString();
                // The checks run in the order phone, code, password pattern and password length,
                // each stopping with its own toast; the invitation field is never checked and may
                // be empty.
                if (!UtilsMatches.isStringLegitimate(getPhone,
                        UtilsMatches.ParamType.NUMBER)) {
                    // 提示用户输入正确的手机号码
                    UtilsToast.toastShort(R.string.phone_isnull);
                    return;
                }
                String getCode = et_sign_in_get_code.getText().toString();
                if (TextUtils.isEmpty(getCode)) {
                    // 提示用户输入验证码
                    UtilsToast.toastShort(R.string.verification_isnull);
                    return;
                }
                String getPassword = et_sign_in_get_password.getText()
                        .toString();
                if (!UtilsMatches.isStringLegitimate(getPassword,
                        UtilsMatches.ParamType.NUMBER_OR_LETTER)) {
                    // 提示用户输入正确的密码
                    UtilsToast.toastShort(R.string.password_isnull);
                    return;
                }
                if (getPassword.length() < 6) {
                    UtilsToast.toastShort(R.string.password_len);
                    return;
                }

                signInPost();

                break;

            default:
                break;
        }
    }

    // 注册
    private void signInPost() {

        // Passes 1 as the first argument, fills all four fields and sends 0 as the last argument,
        // unlike login, which passes 0 and empty code and invitation.
        Map<String, TreeMap<String, String>> map = UtilsUrl.postPhone(1,
                et_sign_in_get_phone.getText().toString(),
                et_sign_in_get_code.getText().toString(),
                et_sign_in_get_password.getText().toString(),
                et_sign_in_get_invitation.getText().toString(), 0);

        // Posts every entry of the map with its key; request keeps only the last one posted.
        for (String s : map.keySet()) {
            request = HttpManager.postString(map.get(s),
                    s,
                    new SimpleRequestCallback<String>(true, SignInFragment.this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }

                        @Override
                        public void onResponse(final String msg) {
                            super.onResponse(msg);
                            Logout.log("msg:" + msg);

                            UserBean userBean = UtilsJson.getObject(msg,
                                    UserBean.class);
                            if (userBean != null && userBean.isSuccess()) {
                                // 注册成功
                                App.setsign(userBean,true);
                                // The success toast shows the server's message rather than a fixed
                                // string.
                                UtilsToast.toastShort(userBean.getMessage());

                                // Same result as a successful login: RESULT_OK with extra type =
                                // 2.
                                Intent intent = new Intent("inline-data");
                                intent.putExtra("type", 2);
                                getActivity().setResult(Activity.RESULT_OK,
                                        intent);
                                getActivity().finish();

                            } else if (userBean !=null && !userBean.isSuccess()) {
                                // 注册失败
                                UtilsToast.toastShort(userBean.getMessage());
                            } else {
                                // 注册失败
                                UtilsToast.toastShort(R.string.regis_error);
                            }

                        }

                    });

        }

    }

    // 发送短信验证码
    private void set_huoqu() {

        // postSend takes the phone text, read again from the field, and the literal "register".
        Map<String, TreeMap<String, String>> map = UtilsUrl.postSend(
                et_sign_in_get_phone.getText().toString(), "register");

        for (String s : map.keySet()) {
            request = HttpManager.postString(map.get(s),
                    s,
                    new SimpleRequestCallback<String>(true, SignInFragment.this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }

                        @Override
                        public void onResponse(final String msg) {
                            super.onResponse(msg);

                            // A null body counts as a failed send, and no parsing is attempted.
                            if (msg == null) {
                                UtilsToast.toastShort(R.string.send_failed);

                                return;
                            }

                            BaseBean2 baseBean2 = UtilsJson.getObject(msg,
                                    BaseBean2.class);

                            if (baseBean2 != null) {
                                if (baseBean2.isSuccess()) {
                                    // 发送成功
                                    UtilsToast.toastShort(R.string.send_success);

                                    // The countdown starts only after the server reports success,
                                    // so a failed send leaves the button enabled for another try.
                                    set_huoqu(false);

                                } else {
                                    // 发送失败
                                    UtilsToast.toastShort(baseBean2.getMessage());
                                }

                            } else {
                                // 发送失败
                                UtilsToast.toastShort(R.string.send_failed);
                            }

                        }

                    });

        }

    }

    @Override
    public void OnNavigation(int id, Bundle bundle) {

    }

    /**
     * 懒加载
     * @param isVisibleToUser
     */
    @Override
    protected void lazyLoad(boolean isVisibleToUser) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable breaks the tick chain, so no pending tick calls set_huoqu after
        // the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

    }

    /**
     * 设置获取验证码得状态
     *
     * @param sta
     */
    private void set_huoqu(Boolean sta) {

        // The enabled state is set even when the fragment is detached; only the label needs
        // resources.
        tv_sign_in_code_click.setEnabled(sta);
        // getResources() throws IllegalStateException when the fragment is not attached to an
        // activity, so the label update is skipped then.
        if (isAdded()) {
            // When enabled the label is obtain_verification_code1; when disabled it is
            // obtain_verification_code2 formatted with the seconds left, so time = 45 passes "45".
            tv_sign_in_code_click
                    .setText(sta ? getResources().getString(
                            R.string.obtain_verification_code1) : String
                            .format(getResources().getString(
                                    R.string.obtain_verification_code2), ""
                                    + time));
        }

        // false keeps the countdown going by scheduling the next tick; true ends it and restores
        // the 60-second start for the next send.
        if (!sta) {
            set_time();
        } else {
            time = 60;
        }

    }

    /**
     * Schedules a single tick; the runnable calls back into set_huoqu, which calls this again
     * while time stays above 0.
     */
    private void set_time() {
        // 一秒; a tick already pending is dropped, so a second send does not start a second chain
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

}
