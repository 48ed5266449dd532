package com.zentevex.zhuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.umeng.analytics.MobclickAgent;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.dialog.SIMDialog;
import com.zentevex.zhuan.task.Task;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsAdvertisement;
import com.zentevex.zhuan.utils.UtilsUrl;

/**
 * Splash screen: checks SIM state, shows the Baidu splash ad, then opens MainActivity.
 */
public class SplashActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 两次跳转之间的最小间隔毫秒数
     */
    private static final int SKIP_TIME = 2000;
    /**
     * Static, so the value lasts across splash instances in one process. Starting at 2000 never
     * blocks the first jump, because currentTimeMillis is far larger.
     */
    private static long CLICK_TIME = SKIP_TIME;
    /**
     * 窗口失去焦点时是否等待 onRestart 后再跳转
     */
    public boolean waitingOnRestart = false;
    @ViewInject(id = R.id.iv_logo, click = false)
    private ImageView iv_logo;
    @ViewInject(click = true, id = R.id.tv_skip)
    private TextView tv_skip;
    @ViewInject(click = false, id = R.id.adsRl)
    private RelativeLayout adsParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewHelper.inject(this);
        initView();
        if (App.isSign(this, false)) {
            UtilsAdvertisement.initAdveit(this, App.getUserInfo().getUserid());
        }
    }

    private void initView() {
        if (!TextUtils.isEmpty(App.getDevice_id())) {
            UtilsUrl.postAppStart();
        }
        // The logo is shown only for channel "yyb01".
        iv_logo.setVisibility(App.isChannel("yyb01") ? View.VISIBLE : View.GONE);
        isSIM(new Task<Boolean>() {

            @Override
            public void run(Boolean t) {
                if (!t) {
                    initBaiDuAd();
                }
            }
        });
    }

    /**
     * The task gets false when there is no SIM info, either SIM is ready, or the check throws. It
     * gets true only when the non-cancelable SIM dialog is shown, whose button finishes the
     * activity. The ad is requested only on false.
     */
    private void isSIM(Task<Boolean> task) {
        try {
            if (App.sim == null
                    || App.sim.isDefaultIsSIM1Ready()
                    || App.sim.isDefaultIsSIM2Ready()) {
                if (task != null) {
                    task.run(false);
                }
            } else {
                SIMDialog simDialog = new SIMDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                simDialog.setCancelable(false);
                simDialog.show();
                if (task != null) {
                    task.run(true);
                }
            }
        } catch (Exception e) {
            if (task != null) {
                task.run(false);
            }
        }
    }

    /**
     * 请求百度广告
     */
    private void initBaiDuAd() {
        AdView.setAppSid(this, "YOUR_BAIDU_APP_SID");

        SplashAdListener listener = new SplashAdListener() {
            // 开屏展示期间出错
            public void onAdFailed(String reason) {
                Logout.log("BaiDuAd=onAdFailed:arg0");
                // A failed ad goes straight to MainActivity.
                startActivity(MainActivity.class);
            }

            // 开屏展示成功
            public void onAdPresent() {
                Logout.log("BaiDuAd=onAdPresent");
                tv_skip.setVisibility(View.VISIBLE);
                // Stretches the ad image: if the first child of adsParent's first child is an
                // ImageView, it gets FIT_XY.
                if (adsParent.getChildCount() > 0) {
                    View childAt = adsParent.getChildAt(0);
                    if (childAt instanceof ViewGroup) {
                        ViewGroup childGroup = (ViewGroup) childAt;
                        if (childGroup.getChildCount() > 0) {
                            View child = childGroup.getChildAt(0);
                            if (child instanceof ImageView) {
                                ImageView im = (ImageView) child;
                                im.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    }
                }
            }

            // 开屏广告点击
            public void onAdClick() {
                Logout.log("BaiDuAd=onAdClick");
            }

            // 开屏广告关闭
            public void onAdDismissed() {
                Logout.log("BaiDuAd=onAdDismissed");
                jumpWhenCanClick();
            }
        };

        new SplashAd(this, adsParent, listener, "YOUR_BAIDU_AD_PLACE_ID", true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (waitingOnRestart) {
            jumpWhenCanClick();
        }
    }

    /**
     * 可跳转时进入主界面，窗口无焦点时先等待 onRestart
     */
    private void jumpWhenCanClick() {
        // Without window focus the first call only sets the flag and waits for onRestart. The next
        // call jumps regardless of focus.
        if (!hasWindowFocus() && !waitingOnRestart) {
            waitingOnRestart = true;
            return;
        } else {
            startActivity(MainActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                jumpWhenCanClick();
                break;
            default:
                break;
        }
    }

    private void startActivity(Class<?> mactivity) {
        long currentTimeMillis = System.currentTimeMillis();
        // Debounce: a jump needs more than 2000 ms since the last one. A dismiss at t and a skip
        // tap at t+500 start MainActivity once. finish() keeps the splash off the back stack.
        if (currentTimeMillis - CLICK_TIME > SKIP_TIME) {
            CLICK_TIME = currentTimeMillis;
            startActivity(new Intent(this, mactivity));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so these keys cannot leave the splash.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
