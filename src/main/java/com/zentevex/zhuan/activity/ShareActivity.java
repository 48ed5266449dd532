/*
 * Shows a bottom share sheet that first fetches per-platform link prefixes from the server, then
 * shares the title, content, image and URL from the launching intent to WeChat, WeChat Moments, QQ
 * or QQ Zone, or saves an invitation card image. The network reply fills share_loading_wx_url and
 * share_loading_qq_url and creates iwxapi. Each share click puts the matching prefix in front of
 * shareUrl, so those fields need a successful reply before the links are complete. QQ results
 * reach qqShareListener, both from UtilsShare and through onActivityResult. The image path runs in
 * the background and uses the tag of ll_share_tupian so its result is handled once per click.
 */
package com.zentevex.zhuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.WebBean;
import com.zentevex.zhuan.dialog.RequestCallbackDialog;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.preference.ConfigName;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.task.MyAsyncTask;
import com.zentevex.zhuan.task.MyTask;
import com.zentevex.zhuan.task.Task;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsImage;
import com.zentevex.zhuan.utils.UtilsShare;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;

import java.io.File;

public class ShareActivity extends Activity implements OnClickListener {

    @ViewInject(click = true, id = R.id.ll_wx)
    private LinearLayout ll_wx;

    @ViewInject(click = true, id = R.id.ll_wx_pyq)
    private LinearLayout ll_wx_pyq;

    @ViewInject(click = true, id = R.id.ll_qq)
    private LinearLayout ll_qq;

    @ViewInject(click = true, id = R.id.ll_qzone)
    private LinearLayout ll_qzone;

    @ViewInject(click = true, id = R.id.sharesdk_cle)
    private TextView sharesdk_cle;

    @ViewInject(id = R.id.share_ll1)
    private LinearLayout share_ll1;

    @ViewInject(click = true, id = R.id.iv_details_wifi_icon)
    private ImageView iv_details_wifi_icon;
    @ViewInject(id = R.id.progress_bar)
    private ProgressBar progress_bar;
    @ViewInject(click = true, id = R.id.tv_load_info)
    private TextView tv_load_info;

    @ViewInject(click = true, id = R.id.ll_progress_container)
    private LinearLayout ll_progress_container;

    private Tencent tencent;// qq/qq空间分享实例对象
    @ViewInject(id = R.id.sharesdk_title)
    private TextView sharesdk_title;

    @ViewInject(click = true, id = R.id.ll_share_tupian)
    private LinearLayout ll_share_tupian;

    /**
     * Copied from the launching intent in initView; any of them is null when its extra is absent.
     */
    private String shareTitle, shareUrl, shareContent, shareImageUrl;

    /**
     * Static, so the value is shared by every instance and by any code that reads
     * ShareActivity.shareType; initView overwrites it from the intent, with
     * ConfigName.SHARE_ARTICLE as the default.
     */
    public static int shareType = 0;//3为分享图片
    @ViewInject(id = R.id.share_tv1)
    TextView share_tv1;
    @ViewInject(id = R.id.share_tv2)
    TextView share_tv2;
    /**
     * Used for both QQ friend and QQ Zone shares. Only onComplete closes the sheet, after calling
     * UtilsShare.getShare(); cancel and error just toast, so the user can pick another target.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            UtilsToast.toastShort(R.string.fenxiangquxiao);
        }

        @Override
        public void onComplete(Object response) {
            UtilsShare.getShare();
            UtilsToast.toastShort(R.string.fenxiangchenggong);
            ShareActivity.this.finish();
        }

        @Override
        public void onError(UiError e) {
            UtilsToast.toastShort(R.string.fenxiangshibai);
        }
    };
    /**
     * Stay null until initShareUrl gets a successful reply, and then hold the prefixes that are
     * joined in front of shareUrl.
     */
    private String share_loading_qq_url;
    private String share_loading_wx_url;
    /**
     * Created only in the success branch of initShareUrl, so it is null while loading or after a
     * failed fetch.
     */
    private IWXAPI iwxapi;
    /**
     * The content view is inflated once and reused; the PopupWindow around it is rebuilt on each
     * show, because dismissPopupWindow sets it back to null.
     */
    private View popupWindowsView;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sharesdk);
        // Injection must come before initView, which reads the annotated view fields at once;
        // without it they would still be null.
        ViewHelper.inject(this);
        initView();
    }

    private void initView() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        Intent intent = getIntent();
        shareTitle = intent.getStringExtra("shareTitle");
        shareUrl = intent.getStringExtra("shareUrl");
        shareContent = intent.getStringExtra("shareContent");
        shareImageUrl = intent.getStringExtra("shareImageUrl");
        shareType = intent.getIntExtra("shareType", ConfigName.SHARE_ARTICLE);
        // 设置dialog显示的位置
        Window window = getWindow();
        // Bottom gravity with a match-parent size fills the window and keeps the sheet content
        // anchored at the bottom.
        window.setGravity(Gravity.BOTTOM);
        LayoutParams attributes = window.getAttributes();
        attributes.width = LayoutParams.MATCH_PARENT;// 设置布局全屏
        attributes.height = LayoutParams.MATCH_PARENT;// 设置布局全屏
        window.setAttributes(attributes);


        // The title, rows and captions depend on shareType. For SHARE_ARTICLE, share_ll1 is shown
        // and both QQ friend and the image row are hidden. For SHARE_APPRENTICE, the second title,
        // QQ friend and the image row are shown and share_ll1 is hidden. Any type other than
        // article also gets the share_info62 captions.
        sharesdk_title.setText(shareType == ConfigName.SHARE_APPRENTICE ? App.getStr(R.string.share_title_text2) : App.getStr(R.string.share_title_text1));
        share_ll1.setVisibility(shareType == ConfigName.SHARE_ARTICLE ? View.VISIBLE : View.GONE);
        ll_qq.setVisibility(shareType == ConfigName.SHARE_ARTICLE ? View.GONE : View.VISIBLE);
        ll_share_tupian.setVisibility(shareType == ConfigName.SHARE_APPRENTICE ? View.VISIBLE : View.GONE);
        if (shareType != ConfigName.SHARE_ARTICLE) {
            share_tv1.setText(R.string.share_info62);
            share_tv2.setText(R.string.share_info622);
        }


        // The fetch starts first; the popup content is then built ahead of time, so
        // showPopupWindow only has to wrap it.
        initShareUrl();
        initPopupWindowView();
    }

    /**
     * Puts the status row into its spinner state, then requests the share config after 300 ms.
     * Both failure paths switch the row to the retry icon with the share_failure text, and onClick
     * uses that text as the signal to retry.
     */
    private void initShareUrl() {
        ll_progress_container.setVisibility(View.VISIBLE);
        iv_details_wifi_icon.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        tv_load_info.setText(R.string.loading);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = UtilsUrl.getShare();

                HttpManager.getGson(url, WebBean.class, null, new SimpleRequestCallback<WebBean>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ll_progress_container.setVisibility(View.VISIBLE);
                        iv_details_wifi_icon.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.GONE);
                        tv_load_info.setText(R.string.share_failure);
                    }

                    @Override
                    public void onResponse(WebBean data) {
                        super.onResponse(data);
                        // A reply is treated as a failure even when isSuccess is true if either
                        // prefix is missing, because every share link needs one.
                        if (data == null || !data.isSuccess() || data.getWx_url() == null || data.getQq_url() == null) {
                            ll_progress_container.setVisibility(View.VISIBLE);
                            iv_details_wifi_icon.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.GONE);
                            tv_load_info.setText(R.string.share_failure);
                        } else {
                            share_loading_qq_url = data.getQq_url();
                            share_loading_wx_url = data.getWx_url();
                            ll_progress_container.setVisibility(View.GONE);

                            // A WeChat key supplied by the server takes precedence; a null or
                            // empty key falls back to the fixed id string.
                            if (TextUtils.isEmpty(data.getWx_key())) {
                                iwxapi = WXAPIFactory.createWXAPI(App.getAppContext(), "YOUR_WX_APP_ID", false);
                                iwxapi.registerApp("YOUR_WX_APP_ID");
                            } else {
                                iwxapi = WXAPIFactory.createWXAPI(App.getAppContext(), data.getWx_key(), false);
                                iwxapi.registerApp(data.getWx_key());
                            }
                        }
                    }
                });
            }

        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_details_wifi_icon:
            case R.id.tv_load_info:
                // Retries only while the label shows the failure text, so a tap during loading or
                // after success starts no second request.
                if (TextUtils.equals(this.getString(R.string.share_failure), tv_load_info.getText().toString())) {
                    this.initShareUrl();
                }
                break;

            case R.id.ll_wx_pyq:// 微信朋友圈
                // Moments and QQ Zone are gated by a stored count for each platform: a value of 0
                // to 3 proceeds, and 4 or more shows the limit toast instead.
                if (PreferenceManager.getConfigNameInt(ConfigName.SHARE_WX_PYQ_COUNT) < 4) {
                    // The link is the WeChat prefix plus shareUrl. The boolean is false here for
                    // Moments and true at the friend call below. The Runnable closes the sheet
                    // when UtilsShare runs it.
                    UtilsShare.setShareWx(shareTitle, shareContent, share_loading_wx_url + shareUrl, shareImageUrl, false, iwxapi, new Runnable() {
                        @Override
                        public void run() {
                            ShareActivity.this.finish();
                        }
                    });
                } else {
                    UtilsToast.toastShort("每日分享最多3次");
                }
                break;
            case R.id.ll_wx:// 微信好友
                UtilsShare.setShareWx(shareTitle, shareContent, share_loading_wx_url + shareUrl, shareImageUrl, true, iwxapi, new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.this.finish();
                    }
                });

                break;
            case R.id.ll_qzone:// qq空间
                if (PreferenceManager.getConfigNameInt(ConfigName.SHARE_QZONE_COUNT) < 4) {
                    // tencent is set in initView and released in onDestroy; the check skips the
                    // share rather than failing when it is null.
                    if (tencent != null) {
                        UtilsShare.setShareQqKongjian(this, tencent, shareTitle, shareContent, shareImageUrl, share_loading_qq_url + shareUrl, qqShareListener);
                    }
                } else {
                    UtilsToast.toastShort("每日分享最多3次");
                }
                break;
            case R.id.ll_share_tupian:// 图片
                this.showPopupWindow(v);
                break;

            case R.id.ll_qq:// qq好友
                if (tencent != null) {
                    // QQ friend uses the QQ prefix, and its result goes to qqShareListener just
                    // like a Zone share.
                    UtilsShare.setShareQq(this, tencent, shareTitle, shareContent, shareImageUrl, share_loading_qq_url + shareUrl, qqShareListener);
                }
                break;
            case R.id.sharesdk_cle:
                finish();
                break;
        }
    }

    /**
     * Assumes App.getUserInfo() already returns a user, since getUserid is called on it directly
     * to show the invite id; the save button starts tupian.
     */
    private void initPopupWindowView() {
        popupWindowsView = LayoutInflater.from(this).inflate(R.layout.layou_pop_window, null);
        TextView tv_write_id = (TextView) popupWindowsView.findViewById(R.id.tv_write_id);
        tv_write_id.setText(App.getStr(R.string.save_user_write_id, App.getUserInfo().getUserid()));
        TextView button = (TextView) popupWindowsView.findViewById(R.id.tv_pop_save);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tupian();
            }
        });
    }

    private void showPopupWindow(View v) {
        // Dismissing first always leaves popupWindow null, so a fresh window is built around the
        // same content view on every click.
        dismissPopupWindow();
        if (popupWindow == null) {
            // The true argument makes the window focusable, so the back key and outside touches
            // reach it rather than the sheet beneath.
            popupWindow = new PopupWindow(popupWindowsView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
            popupWindow.setTouchable(true);
            ColorDrawable colorDrawable = new ColorDrawable(App.getResourcesColor(R.color.c666666));
            popupWindow.setBackgroundDrawable(colorDrawable);
            popupWindow.setAnimationStyle(R.style.animation_assist);
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(popupWindowsView);
        }
    }

    /**
     * 关闭popWindow
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    private RequestCallbackDialog requestDialog;

    /**
     * Tag "1" marks a save in progress. The result handler acts only while the tag is still "1"
     * and then sets "2", so a result is handled at most once per click.
     */
    public void tupian() {
        ll_share_tupian.setTag("1");
        // The dialog's callback only closes the dialog; it does not stop the background task.
        requestDialog = new RequestCallbackDialog(this, new Task<String>() {
            @Override
            public void run(String t) {
                colseRequestDialog();
            }
        });
        requestDialog.setCanceledOnTouchOutside(false);
        requestDialog.show();
        MyAsyncTask.executor(new MyTask.OperateResultListener<String>() {
            @Override
            public String operate() {
                // Runs off the main thread: it decodes the card drawable, draws the invite line
                // with the user id, and compresses it through UtilsImage. The returned path is
                // empty on failure.
                Bitmap card = BitmapFactory.decodeResource(getResources(), R.drawable.apprentice_card);
                card = UtilsImage.addText(card, "注册时填写邀请 ID : " + App.getUserInfo().getUserid() + " 领取3元 !");
                return UtilsImage.compressImage(card, "apprentice_card", 300);
            }

            @Override
            public void result(String result) { // result  图片存放的路径
                // sdCardExist is only logged and does not affect which branch runs.
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
                Logout.log("result:" + result + ",sdCardExist:" + sdCardExist);

                // On success, the popup is closed, the path is shown, and a media-scan broadcast
                // is sent for that file so gallery apps list it.
                if (!TextUtils.isEmpty(result) && "1".equals(ll_share_tupian.getTag().toString())){
                    ll_share_tupian.setTag("2");
                    dismissPopupWindow();
                    UtilsToast.toastShort("图片保存至目录:" + result);
                    //通知刷新到图库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(result)));
                    sendBroadcast(intent);
                    colseRequestDialog();
                }else if(TextUtils.isEmpty(result) && "1".equals(ll_share_tupian.getTag().toString())){
                    ll_share_tupian.setTag("2");
                    UtilsToast.toastShort("图片保存失败~!");
                    colseRequestDialog();
                }
            }
        });
    }

    /**
     * 关闭弹窗
     */
    public void colseRequestDialog() {
        // Checks isShow before dismissing, so the method can be called when no dialog was created
        // or it is already closed.
        if (requestDialog != null) {
            if (requestDialog.isShow()) {
                requestDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Tencent instance and closes the dialog and popup, so no window outlives the
        // activity.
        if (tencent != null) {
            tencent.releaseResource();
        }
        this.colseRequestDialog();
        this.dismissPopupWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ / QQ空间分享的回调
        if (requestCode == 10103 || requestCode == 10104) {
            // Only RESULT_OK results are forwarded to the listener; other result codes produce no
            // toast.
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }
}
