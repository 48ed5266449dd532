/*
 * Builds the home screen: onCreateView inflates the layout, fills the annotated fields with
 * ViewHelper.inject and then sets up the action bar, so injection has to come first.
 * onActivityCreated waits 1600 ms and then shows a non-cancelable RegisterDialog when App.isSign
 * reports no sign-in, or runs the update check when it does. onClick sends each tile and
 * action-bar tap to a fragment or activity, most of them gated on sign-in, a fast-click check or
 * both. setview refreshes the notice text, the unread badge and the animated balances; it runs
 * when the red-packet dialog is confirmed, on navigation callbacks, and from lazyLoad when the
 * page becomes visible.
 */
package com.zentevex.zhuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.ExchangeActivity;
import com.zentevex.zhuan.MainActivity;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.dialog.RedDialog;
import com.zentevex.zhuan.dialog.RegisterDialog;
import com.zentevex.zhuan.litener.OnDialogClickListener;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.UmengUpdateUtils;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.MarqueeTextView;
import com.zentevex.zhuan.widget.RiseNumberTextView;

/**
 * 手机主页面
 */
public class Fragment_Home extends BaseFragment {
    /**
     * Animated counter for the available balance, filled by setview.
     */
    @ViewInject(id = R.id.tv_money)
    private RiseNumberTextView tv_money;
    /**
     * Despite its name, setview uses this counter for today's earnings.
     */
    @ViewInject(id = R.id.tv_jmoney)
    private RiseNumberTextView tv_pupil;
    @ViewInject(id = R.id.tv_yesterday_money)
    private RiseNumberTextView tv_yesterday_money;//昨日收益
    @ViewInject(id = R.id.action_bar)
    private ActionBar actionBar;
    @ViewInject(id = R.id.home_tv, click = true)
    private MarqueeTextView home_tv;
    @ViewInject(id = R.id.home_ll1, click = true)
    private LinearLayout home_ll1;//打手工红包
    @ViewInject(id = R.id.home_ll2, click = true)
    private LinearLayout home_ll2;//有奖赚图
    @ViewInject(id = R.id.home_ll3, click = true)
    private LinearLayout home_ll3;
    @ViewInject(id = R.id.home_ll4, click = true)
    private LinearLayout home_ll4;
    @ViewInject(id = R.id.home_ll5, click = true)
    private LinearLayout home_ll5;//创业历程
    @ViewInject(id = R.id.home_ll6, click = true)
    private LinearLayout home_ll6;//常见问题
    @ViewInject(id = R.id.home_top_fl, click = true)
    private FrameLayout home_top_fl;//收益统计
    /**
     * Only one red-packet dialog is kept; setReceive dismisses and drops any earlier one before
     * creating the next.
     */
    private RedDialog dialog;
    /**
     * Kept in a field so OnNavigation can close the registration prompt once it is showing.
     */
    private RegisterDialog registerDialog;

    public static Fragment_Home instance() {
        return new Fragment_Home();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before init, because init dereferences the injected actionBar and home_top_fl
        // fields.
        ViewHelper.inject(this, rootView);
        init();
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!App.isSign(null, false)) {
            // Both branches wait 1600 ms on a Handler, so the fragment may be detached by the time
            // the callback runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards against the activity being gone after the delay, since the dialog
                    // needs it as its context.
                    if (getActivity() != null) {
                        registerDialog = new RegisterDialog(getActivity());
                        // Made non-cancelable, so the prompt stays up until OnNavigation dismisses
                        // it.
                        registerDialog.setCancelable(false);
                        registerDialog.show();
                    }
                }
            }, 1600);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UmengUpdateUtils.isUmengUpdate(getActivity(), false);
                }
            }, 1600);
        }
    }

    private void init() {
        actionBar.addLeftImageView(R.drawable.title_dd);
        actionBar.addRightImageView(R.drawable.title_xf);
        actionBar.setLeftViewListener(this);
        actionBar.setRightViewListener(this);
        actionBar.setTitleText(R.string.home_01);
        actionBar.addRightCountView(0);//设置未读总数
        // Sets the top earnings panel's height to half the screen width, for example 1080 px wide
        // gives 540 px. The cast truncates, so 1081 px also gives 540.
        home_top_fl.getLayoutParams().height = (int) (App.widthPixels / 2f);
    }

    @Override
    public void onClick(View v) {
        // Taps are gated differently: the withdrawal icon, the notice and home_ll4 open with no
        // check, home_ll5 only debounces, the message icon and home_ll6 only require sign-in, and
        // home_top_fl, home_ll1, home_ll2 and home_ll3 require both.
        switch (v.getId()) {
            case R.id.actionbar_left_view_click://进入提现
                UtilsFragment.newInstance().notifyAction(getActivity(),Fragment_Placeholder.class, 10, null);
                break;
            case R.id.actionbar_right_view_click://消息系统
                if (App.isSign(getActivity(), true)) {
                    // The unread count is cleared in the stored user info as well as on the badge,
                    // so a later setview, which reads getMsg_num, keeps showing zero.
                    App.getUserInfo().setMsg_num(0);
                    actionBar.setRightCountView(0);//设置未读总数
                    UtilsFragment.newInstance().addFragment(getActivity(), SystemFragment.instance(1), true);
                }
                break;
            case R.id.home_top_fl://收益统计
                if (App.isSign(getActivity(), true) && !UtilsToast.isFastClick())
                    UtilsFragment.newInstance().addFragment(getActivity(), IncomeStatisticsFragment.instance(0), true);
                break;
            case R.id.home_tv://公告
                UtilsFragment.newInstance().addFragment(getActivity(), AnnouncementViewpagerFragment.instance(), true);
                break;
            case R.id.home_ll1://红包
                if (App.isSign(getActivity(), true) && !UtilsToast.isFastClick()) {
                    setReceive();
                }
                break;
            case R.id.home_ll2://有奖赚图
                if (App.isSign(getActivity(), true) && !UtilsToast.isFastClick()) {
                    UtilsFragment.newInstance().addFragment(getActivity(), IndianaViewPagerFragment.instance(0), true);
                }
                break;
            case R.id.home_ll3://兑换
                if (App.isSign(getActivity(), true) && !UtilsToast.isFastClick()) {
                    Intent intent = new Intent(getActivity(), ExchangeActivity.class);
                    // Started through the host activity with request code 2, so the result is
                    // delivered to the activity rather than to this fragment.
                    getActivity().startActivityForResult(intent, 2);
                }
                break;
            case R.id.home_ll4://拜师
                UtilsFragment.newInstance().addFragment(getActivity(), IntroductionFragment.instance(), true);
                break;
            case R.id.home_ll5://创业历程
                if (!UtilsToast.isFastClick())
                    UtilsFragment.newInstance().addFragment(getActivity(),MonthlyListFragmentNew.instance(), true);
                break;
            case R.id.home_ll6://常见问题
                if (App.isSign(getActivity(), true))
                    MoreActivity.toActivity(getActivity(), FeedbackFragmentNew.instance());
                break;
        }
    }


    /**
     * The confirm callback refreshes the page through setview, cancel does nothing, and onKeyDown
     * returns true for every key.
     */
    private void setReceive() {//领红包
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
        dialog = new RedDialog(getActivity());
        dialog.setOnDialogClick(new OnDialogClickListener() {

            @Override
            public void setOnqueding() {//开启红包
                setview();
            }

            @Override
            public void setOnquxiao() {


            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return true;
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Returns early when detached, because the method touches views and reads resources through
     * App.
     */
    private void setview() {
        if (!isAdded()) {
            return;
        }
        //公告
        if (TextUtils.isEmpty(PreferenceManager.getNotice())) {
            home_tv.setText(App.getStr(R.string.loading));
        } else {
            home_tv.setText(PreferenceManager.getNotice());
        }
        actionBar.setRightCountView(App.getUserInfo().getMsg_num());//设置未读总数
        //收益
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // Signed-in users get the three amounts parsed from the user info strings;
                // otherwise each counter animates to 0. Float.parseFloat throws
                // NumberFormatException on a non-numeric string and NullPointerException on null.
                if (App.isSign(getActivity(), false)) {
                    tv_money.withNumber(Float.parseFloat(App.getUserInfo().getMoney())).start();//可用余额
                    tv_pupil.withNumber(Float.parseFloat(App.getUserInfo().getToday_money())).start();//今日收益
                    tv_yesterday_money.withNumber(Float.parseFloat(App.getUserInfo().getYesterday_money())).start();//昨日收益
                } else {
                    tv_money.withNumber(Float.parseFloat("0.00")).start();//可用余额
                    tv_pupil.withNumber(Float.parseFloat("0.00")).start();//今日收益
                    tv_yesterday_money.withNumber(Float.parseFloat("0.00")).start();//昨日收益
                }
            }
        }, 800);
    }

    @Override
    public void OnNavigation(int id, Bundle bundle) {
        // Closes the registration prompt if it is still up, so the refreshed page is not covered.
        if (registerDialog != null && registerDialog.isShowing()) {
            registerDialog.dismiss();
        }
        setview();
    }

    @Override
    protected void lazyLoad(boolean isVisible) {
        // Runs only when isVisible is true, the user is signed in and the fragment is added. The
        // cast requires the host activity to be MainActivity.
        if (isVisible && App.isSign(getActivity(), false) &&isAdded()) {
            ((MainActivity) getActivity()).OnNavigation(12,null);
            setview();
        }
    }
}
