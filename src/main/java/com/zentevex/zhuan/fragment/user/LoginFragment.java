/*
 * Collects a phone number and password, checks them on the device, and posts them as a login
 * request built by UtilsUrl.postPhone. ViewHelper.inject fills the view fields in onCreateView,
 * and onActivityCreated then sets up the action bar, the underlined links and the container
 * height. onClick routes each tap: back closes the activity, the action-bar text swaps in the
 * registration screen, and the login button validates the input before calling sign(). A
 * successful response stores the user through App.setsign and finishes the activity with
 * RESULT_OK; one server error code opens a confirm dialog that re-sends the request with type set
 * to 1.
 */
package com.zentevex.zhuan.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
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
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.fragment.BaseFragment;
import com.zentevex.zhuan.fragment.FragmentWeb;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.NetWorkConfig;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.litener.OnDialogClickListener;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsInputMethod;
import com.zentevex.zhuan.utils.UtilsJson;
import com.zentevex.zhuan.utils.UtilsMatches;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment {
    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;
    /**
     * 手机号码
     */
    @ViewInject(id = R.id.et_login_get_phone)
    private EditText et_login_get_phone;
    /**
     * 密码
     */
    @ViewInject(id = R.id.et_login_get_password)
    private EditText et_login_get_password;
    @ViewInject(id = R.id.ll_login_parent)
    private LinearLayout ll_login_parent;
    @ViewInject(click = true, id = R.id.tv_login_forget)
    private TextView tv_login_forget;
    @ViewInject(click = true, id = R.id.tv_login_click)
    private TextView tv_login_click;
    @ViewInject(click = true, id = R.id.tv_login_info_hint)
    private TextView tv_login_info_hint;
    /**
     * Passed as the last argument of UtilsUrl.postPhone; it starts at 0 and becomes 1 only when
     * the user confirms the dialog for error code 201046, after which every later sign() from this
     * instance sends 1.
     */
    private int type;

    public static Fragment instance() {

        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container,
                false);
        // The @ViewInject fields have no other assignment in this class, so they stay null until
        // this call fills them from rootView.
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(this);
        action_bar.addRightTextView(R.string.registered);
        action_bar.setRightTextListener(this);
        action_bar.setTitleText(R.string.signbt);
        // Wrapping the text in <u> tags makes Html.fromHtml render it underlined like a link.
        tv_login_forget.setText(Html.fromHtml("<u>"+App.getStr(R.string.retrieve_password)+"</u>"));
        UtilsFontGRB.setFontColorRED(tv_login_info_hint, App.getAppResource()
                .getString(R.string.sign_info3), "<u> < 用户协议 > </u>", "#20a2df");
        tv_login_info_hint.setVisibility(View.GONE);
        // The height is one row unit, dip2px(40) plus the intrinsic width of verification_code
        // plus 1 pixel, times two; with dip2px(40) = 120 and a 90 px drawable this gives (120 + 90
        // + 1) * 2 = 422 px.
        int layoutHeight = (UtilsDisplayMetrics.dip2px(40) + getResources()
                .getDrawable(R.drawable.verification_code).getIntrinsicWidth() + 1) * 2;
        ll_login_parent.getLayoutParams().height = layoutHeight;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:

                // getActivity() returns null once the fragment is detached, so the guard avoids a
                // NullPointerException on a late tap.
                if (getActivity() != null)
                    getActivity().finish();

                break;
            case R.id.actionbar_right_text_click:
                // Replaces this screen with registration, and SignInFragment's matching action-bar
                // button replaces it back, so the two screens toggle.
                UtilsFragment.newInstance().replaceFragment(getActivity(),
                        SignInFragment.instance(), false);
                break;
            case R.id.tv_login_forget:
                UtilsFragment.newInstance().addFragment(getActivity(),
                        ForgetPasswordFragment.instance(), true);
                break;
            case R.id.tv_login_click:
                String getPhone = et_login_get_phone.getText().toString();
                // Validation stops at the first failing field, each with its own toast: the phone
                // must pass the NUMBER check, then the password must pass NUMBER_OR_LETTER and be
                // at least 6 characters, so "abc12" passes the pattern but fails on length with
                // password_len.
                if (!UtilsMatches.isStringLegitimate(getPhone,
                        UtilsMatches.ParamType.NUMBER)) {
                    // 提示用户输入正确的手机号码
                    UtilsToast.toastShort(R.string.phone_isnull);
                    return;
                }
                String getPassword = et_login_get_password.getText().toString();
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

                // sign() reads the fields again instead of using getPhone and getPassword, so it
                // sends whatever the views hold at that moment.
                sign();


                break;

            case R.id.tv_login_info_hint:
                Bundle bundle = new Bundle();
                // FragmentWeb receives the page address under "WebUrl" and its heading under
                // "title".
                bundle.putString("WebUrl", NetWorkConfig.ROOT_URL + "/protocol");
                bundle.putString("title", "用户协议");
                UtilsFragment.newInstance().addFragment(getActivity(),
                        FragmentWeb.instance(), true, bundle);
                if (getActivity() != null)
                    UtilsInputMethod.hideSoftInput(getActivity());
                break;
        }
    }

    // 登录
    private void sign() {
        // Login passes 0 as the first argument and empty strings in the code and invitation slots,
        // while registration passes 1 and fills both.
        Map<String, TreeMap<String, String>> map = UtilsUrl.postPhone(0,
                et_login_get_phone.getText().toString(), "",
                et_login_get_password.getText().toString(), "", type);
        // Each entry of the returned map is posted with its key and its parameter map; request
        // keeps only the last request posted.
        for (String s : map.keySet()) {
            request = HttpManager.postString(map.get(s), s,
                    new SimpleRequestCallback<String>(true, LoginFragment.this) {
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
                            // There are three outcomes: parsed and successful, parsed but failed,
                            // and unparseable (UtilsJson.getObject returned null), which gets the
                            // generic sign_failed toast.
                            if (userBean != null && userBean.isSuccess()) {
                                App.setsign(userBean,true);
                                // 登陆成功
                                UtilsToast.toastShort(R.string.sign_success);

                                // The caller receives RESULT_OK with extra type = 2, and a
                                // successful registration sends the identical intent.
                                Intent intent = new Intent("inline-data");
                                intent.putExtra("type", 2);
                                getActivity().setResult(Activity.RESULT_OK,
                                        intent);
                                getActivity().finish();

                            } else if (userBean !=null && !userBean.isSuccess()) {
                                // Only error code "201046" opens the dialog; any other failure
                                // just shows the server's message.
                                if("201046".equals(userBean.getError_code())){
                                    final DialogSystem deleteDialog = new DialogSystem(getActivity(), null, userBean.getMessage(), 0, "继续","取消");
                                    deleteDialog.show();
                                    deleteDialog.setOnDialogClick(new OnDialogClickListener(){

                                        @Override
                                        public void setOnquxiao() {
                                        }

                                        @Override
                                        public void setOnqueding() {
                                            // type must be set before sign() runs, because sign()
                                            // reads it when it builds the parameters; the retry
                                            // goes through this same callback, so another 201046
                                            // would show the dialog again.
                                            type = 1;
                                            sign();
                                        }

                                        @Override
                                        public boolean onKeyDown(int keyCode,
                                                                 KeyEvent event) {
                                            // Returns true for every key event passed to this
                                            // listener.
                                            return true;
                                        }
                                    });
                                }else {
                                    UtilsToast.toastShort(userBean.getMessage());
                                }
                            } else {
                                // 登陆失败
                                UtilsToast.toastShort(R.string.sign_failed);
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
}
