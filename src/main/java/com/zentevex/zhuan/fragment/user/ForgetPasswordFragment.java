/*
 * Runs a password-reset screen where the user enters a phone number, an SMS code and a new
 * password. The code button posts the phone number with "cgpass"; on success it starts a 60-second
 * countdown that disables the button. Submit validates the three fields and posts them through
 * UtilsUrl.postPhone, closing the screen on success. The countdown uses a Handler runnable that
 * re-posts itself through set_huoqu(Boolean) and set_time, with all of them sharing the time
 * field. onDestroy cancels any pending tick.
 */
package com.zentevex.zhuan.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.BaseBean2;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.fragment.BaseFragment;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsMatches;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ForgetPasswordFragment extends BaseFragment {
    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;
    @ViewInject(click = true, id = R.id.tv_forget_click)
    private TextView tv_forget_click;
    @ViewInject(click = true, id = R.id.tv_forget_code_click)
    private TextView tv_forget_coed;
    @ViewInject(id = R.id.et_forget_get_password)
    private EditText et_forget_get_password;
    @ViewInject(id = R.id.et_forget_get_phone)
    private EditText et_forget_get_phone;
    @ViewInject(id = R.id.et_forget_get_code)
    private EditText et_forget_get_code;

    /**
     * Seconds left in the resend countdown; it is reset to 60 when the countdown ends.
     */
    private int time = 60;

    @Override
    public void OnNavigation(int id, Bundle bundle) {

    }

    public static Fragment instance() {
        return new ForgetPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forget_password, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(this);
        action_bar.setTitleText(R.string.retrieve_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                if (getActivity() != null)
                    UtilsFragment.newInstance().removeFragment(getActivity());
                break;
            case R.id.tv_forget_click:
                final String getphone = this.et_forget_get_phone.getText().toString();
                // Validation order: the phone must pass the NUMBER check, the code must be
                // non-empty, and the password must pass NUMBER_OR_LETTER and have at least 6
                // characters. The first failure shows a toast and stops.
                if (!UtilsMatches.isStringLegitimate(getphone, UtilsMatches.ParamType.NUMBER)) {
                    UtilsToast.toastShort(R.string.phone_isnull);
                    return;
                }
                final String getcode = this.et_forget_get_code.getText().toString();
                if (TextUtils.isEmpty(getcode)) {
                    UtilsToast.toastShort(R.string.verification_isnull);
                    return;
                }
                final String getpassword = this.et_forget_get_password.getText().toString();
                if (!UtilsMatches.isStringLegitimate(getpassword, UtilsMatches.ParamType.NUMBER_OR_LETTER)) {
                    UtilsToast.toastShort(R.string.password_isnull);
                    return;
                }
                if (getpassword.length() < 6) {
                    UtilsToast.toastShort(R.string.password_len);
                    return;
                }
                sign();
                break;
            case R.id.tv_forget_code_click:
                final String phone = this.et_forget_get_phone.getText().toString();
                // Requesting a code only needs a non-empty phone number, which is looser than the
                // check at submit.
                if (TextUtils.isEmpty(phone)) {
                    UtilsToast.toastShort(R.string.phone_isnull);
                    return;
                }
                set_huoqu();
                break;
        }
    }

    private void sign() {
        Map<String, TreeMap<String, String>> map = UtilsUrl.postPhone(2, this.et_forget_get_phone.getText().toString(), this.et_forget_get_code.getText().toString(), this.et_forget_get_password.getText().toString(), "", 0);
        Set<String> keys = map.keySet();
        for (String url : keys) {
            // The request field keeps the last request started; there is one request per URL key.
            request = HttpManager.postGson(url, UserBean.class, map.get(url), new SimpleRequestCallback<UserBean>(true, this) {

                @Override
                public void onResponse(UserBean response) {
                    super.onResponse(response);
                    // Success shows a toast and closes the screen, a failed response shows
                    // password_error, and a null response is treated as a network failure.
                    if (response != null && response.isSuccess()) {
                        UtilsToast.toastShort(R.string.password_success);
                        if (ForgetPasswordFragment.this.getActivity() != null)
                            UtilsFragment.newInstance().removeFragment(ForgetPasswordFragment.this.getActivity());
                    } else if (response != null && !response.isSuccess()) {
                        UtilsToast.toastShort(R.string.password_error);
                    } else {
                        UtilsToast.toastShort(R.string.network_failure);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });
        }
    }
    private void set_huoqu() {
        Map<String, TreeMap<String, String>> map = UtilsUrl.postSend(et_forget_get_phone.getText().toString(),"cgpass");
        Set<String> keys = map.keySet();
        for (String url : keys) {
            request = HttpManager.postGson(url, BaseBean2.class, map.get(url), new SimpleRequestCallback<BaseBean2>(true, this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                @Override
                public void onResponse(BaseBean2 response) {
                    super.onResponse(response);
                    if (response == null) {
                        UtilsToast.toastShort(R.string.send_failed);
                    } else if (response != null) {
                        if (response.isSuccess()) {
                            UtilsToast.toastShort(R.string.send_success);
                            // Disables the code button, shows the remaining seconds and schedules
                            // the first tick.
                            set_huoqu(false);
                        } else {
                            UtilsToast.toastShort(response.getMessage());
                        }
                    } else {
                        UtilsToast.toastShort(R.string.send_failed);
                    }
                }
            });
        }

    }

    Handler handler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes any queued tick so the runnable does not touch views after the fragment is
            // destroyed.
            handler.removeCallbacks(runnable);
        }
    }

    // Counts the resend cooldown down once per second
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick first lowers time, so 60 becomes 59 on the first tick. When time reaches 0
            // after 60 ticks, the button is re-enabled and time is reset; otherwise the next tick
            // is scheduled.
            --time;
            if (time < 1) {
                set_huoqu(true);
            } else {
                set_huoqu(false);
            }
        }
    };

    /**
     * false disables the button, shows the count and schedules the next tick; true enables it and
     * resets time to 60. The text is set only while attached, because getResources needs a host.
     */
    private void set_huoqu(Boolean bl) {
        tv_forget_coed.setEnabled(bl);
        if (isAdded())
            tv_forget_coed.setText(bl ? getResources().getString(R.string.obtain_verification_code1) : String.format(getResources().getString(R.string.obtain_verification_code2), time + ""));
        if (!bl) {
            set_time();
        } else {
            time = 60;
        }
    }

    private void set_time() {
        // Posts exactly one tick per call; the button stays disabled during the countdown, so code
        // requests do not start another chain while one is running.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void lazyLoad(boolean isVisibleToUser) {

    }

}
