/*
 * Shows one article in a bridge-enabled WebView with an action bar, a loading progress bar and a
 * bottom banner ad. onActivityCreated reads the title and Article from the arguments, then
 * initData sets up the WebView, bridge handlers and URL interception, appends device and user
 * parameters to the article URL, loads it and reports an article start whose returned rid is later
 * sent back from onDestroyView as the end report. Bridge calls from the page can replace mArticle,
 * which the share button, share handler and cover check all read. Links containing ROOT_URL open
 * in a separate web fragment, and openArticle launches a fresh instance of this fragment in a new
 * activity.
 */
package com.zentevex.zhuan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.SplashActivity;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.Article;
import com.zentevex.zhuan.bean.WebBean;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.NetWorkConfig;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.litener.OnDialogClickListener;
import com.zentevex.zhuan.preference.ConfigName;
import com.zentevex.zhuan.utils.BrowserUtils;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.PackageUtil;
import com.zentevex.zhuan.utils.UtilsArticle;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsIntent;
import com.zentevex.zhuan.utils.UtilsJson;
import com.zentevex.zhuan.utils.UtilsMatches;
import com.zentevex.zhuan.utils.UtilsShare;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.utils.UtilsWebView;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.LoadingFrameView;
import com.zentevex.zhuan.widget.SwipeLayout;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 
 * 文章详情
 */
public class ArticleDetailFragmentNew extends BaseFragment {

    @ViewInject(id = R.id.rl_container)
    private SwipeLayout mLayout;

    @ViewInject(id = R.id.bwv_article_detail)
    private BridgeWebView mWebView;

    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrame;

    @ViewInject(id = R.id.action_bar)
    private ActionBar actionBar;

    @ViewInject(id = R.id.pb_progress)
    private ProgressBar mProgressBar;

    @ViewInject(id = R.id.rl_baidu_banner2)
    private RelativeLayout rl_baidu_banner;

    /**
     * Created in initBaiDuBanner and torn down in onDestroy; the null check there covers a
     * fragment destroyed before onActivityCreated ran.
     */
    private AdView BaiDuAdView;

    /**
     * Article being shown; taken from the "article" argument, later possibly replaced by the
     * articleInit or openShare bridge handlers.
     */
    private Article mArticle;
    /**
     * Server-issued id from the article-start response; stays empty until a successful response
     * arrives, and while empty articleDestroy sends nothing.
     */
    private String rid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        ViewHelper.inject(this, view);
        return view;

    }

    /**
     * BaseFragment's onActivityCreated runs first and sets its visibility flags; the title falls
     * back to the app name when the argument is missing or empty, and both bar images route their
     * clicks to onClick.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        String actionBarTitle = null;
        if (bundle != null) {
            actionBarTitle = bundle.getString("actionBarTitle");
            mArticle = bundle.getParcelable("article");
        }
        actionBar.setTitleText(TextUtils.isEmpty(actionBarTitle) ? getString(R.string.app_name) : actionBarTitle);
        actionBar.addLeftImageView(R.drawable.back);
        actionBar.setLeftViewListener(this);
        actionBar.addRightImageView(R.drawable.share_right);
        actionBar.setRightViewListener(this);
        initData();
        initBaiDuBanner();
    }

    /**
     * Builds the banner view, wires a listener that only logs and toggles the container's
     * visibility, and pins the ad full-width to the bottom of rl_baidu_banner.
     */
    private void initBaiDuBanner() {
        BaiDuAdView = new AdView(getView().getContext(), "YOUR_BAIDU_AD_PLACE_ID");
        // 设置监听器
        BaiDuAdView.setListener(new AdViewListener() {
            public void onAdSwitch() {
                Logout.log("BaiDuBannerOnAdSwitch");
            }

            // The container is shown only when an ad is actually displayed; the ready and failed
            // callbacks set it to GONE.
            public void onAdShow(JSONObject info) {
                rl_baidu_banner.setVisibility(View.VISIBLE);
                Logout.log("BaiDuBannerOnAdShow=" + info.toString());
            }

            public void onAdReady(AdView adView) {
                Logout.log("BaiDuBannerOnAdReady=" + adView);
                rl_baidu_banner.setVisibility(View.GONE);
            }

            public void onAdFailed(String reason) {
                Logout.log("BaiDuBannerOnAdFailed=" + reason);
                rl_baidu_banner.setVisibility(View.GONE);
            }

            public void onAdClick(JSONObject info) {
                Logout.log("BaiDuBannerOnAdClick=" + info.toString());
            }
        });
        // 将adView添加到父控件中(注：该父控件不一定为您的根控件，只要该
        // 父控件能够盛放adView即可)
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_baidu_banner.addView(BaiDuAdView, rllp);
    }

    /**
     * The JS interface, settings, bridge handlers and clients are all installed before loadUrl so
     * the first page already sees them; mArticle must be set by this point.
     */
    private void initData() {
        mWebView.addJavascriptInterface(new JavaSpriptInterface(), "listener");
        UtilsWebView.initWebviewSetting(mWebView);
        initjJsBridgeHandler();
        setListener();
        if (!TextUtils.isEmpty(mArticle.url)) {
            // TreeMap iterates keys in sorted order, so device_id always comes before userid when
            // UtilsUrl.getUrlParameter builds the suffix.
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("device_id", App.getDevice_id());
            map.put("userid", App.getUserInfo().getUserid());

            // The suffix is written back into mArticle.url itself, so the start report below and
            // every later read of the field see the parameterised address.
            mArticle.url += UtilsUrl.getUrlParameter(map);
        }
        // An empty article URL loads the site root instead.
        mWebView.loadUrl(TextUtils.isEmpty(mArticle.url) ? NetWorkConfig.ROOT_URL : mArticle.url);
        articleStart(mArticle.catid, mArticle.id, mArticle.url);
    }

    /**
     * Stores the rid only for a successful response with a non-empty rid; errors are swallowed,
     * leaving rid empty. The request is kept in BaseFragment.request so onDestroy cancels it if
     * still pending.
     */
    private void articleStart(String catid, String article_id, String article_url) {
        request = HttpManager.getGson(UtilsUrl.getArticleStart(catid, article_id, article_url), WebBean.class, null,
                new SimpleRequestCallback<WebBean>() {

                    @Override
                    public void onResponse(WebBean response) {
                        super.onResponse(response);
                        if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getItems().getRid())) {
                            rid = response.getItems().getRid();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                });
    }

    /**
     * The end report is sent only while still attached to an activity, and only when articleStart
     * produced a rid.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView.destroy();
        if (getActivity() != null) {
            articleDestroy();
        }
    }

    private void articleDestroy() {
        if (!TextUtils.isEmpty(rid)) {
            // No callback is passed, so the outcome of the end report is never observed.
            HttpManager.getGson(UtilsUrl.getArticleDestroy(rid), WebBean.class, null, null);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({ "JavascriptInterface", "NewApi" })
    private void setListener() {
        mWebView.setBridgeWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            // Any non-empty URL containing ROOT_URL opens in a new FragmentWeb instead of
            // navigating this WebView; all other URLs fall through to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (UtilsMatches.isContain(url, NetWorkConfig.ROOT_URL) && !TextUtils.isEmpty(url)) {
                    Bundle blundle = new Bundle();
                    blundle.putString("WebUrl", url);
                    blundle.putString("title", App.getStr(R.string.article_title));
                    // Always 0 here, because this branch is entered only for URLs that contain
                    // ROOT_URL.
                    blundle.putInt("type", !UtilsMatches.isContain(url, NetWorkConfig.ROOT_URL) ? 1 : 0);
                    UtilsFragment.newInstance().addFragment(getActivity(), FragmentWeb.instance(), true, blundle);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        mWebView.setBridgeWebChromeClient(new WebChromeClient() {
            // Below KitKat a child WebView is handed back through the transport message, and every
            // navigation it attempts is opened in FragmentWeb instead, with type 1 for URLs
            // outside ROOT_URL and 0 otherwise.
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    WebView childWebView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(childWebView);
                    resultMsg.sendToTarget();
                    childWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Bundle blundle = new Bundle();
                            blundle.putString("WebUrl", url);
                            blundle.putString("title", App.getStr(R.string.article_title));
                            blundle.putInt("type", !UtilsMatches.isContain(url, NetWorkConfig.ROOT_URL) ? 1 : 0);
                            UtilsFragment.newInstance().addFragment(getActivity(), FragmentWeb.instance(), true,
                                    blundle);
                            return true;
                        }
                    });
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            // Shows progress 10 points ahead of the reported value and never moves backwards: a
            // report of 35 sets 45 only if the bar is below 45. Once the shifted value reaches
            // 100, that is a report of 90 or more, the bar fades out over 300 ms, or is hidden at
            // once on HONEYCOMB and older.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                newProgress += 10;
                if (mProgressBar.getProgress() < newProgress) {
                    mProgressBar.setProgress(newProgress);
                }

                if (newProgress >= 100) {
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ViewCompat.animate(mProgressBar).alpha(0f).setDuration(300);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        UtilsWebView.initDownloadListener(mWebView);
        reloadWebview();
    }

    /**
     * Does not touch the WebView: it resolves the disk-cache path for the thumbnail URL and asks
     * UtilsArticle.downCover to fetch the cover when that file does not exist. Nothing happens
     * without an article or thumbnail.
     */
    private void reloadWebview() {
        if (mArticle != null && !TextUtils.isEmpty(mArticle.thumb)) {
            String imagePath = ImageLoader.getInstance().getDiskCache().get(mArticle.thumb).getAbsolutePath();
            if (!TextUtils.isEmpty(imagePath)) {
                File imageFile = new File(imagePath);
                if (!imageFile.exists()) {
                    UtilsArticle.downCover(mArticle.thumb);
                }
            }
        }
    }

    /**
     * Registers handlers the page calls by name through the bridge; each ignores null data and
     * parses the JSON payload into an Article.
     */
    private void initjJsBridgeHandler() {
        mWebView.registerHandler("articleInit", new BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                if (data != null) {
                    Article mArticleTemp = UtilsJson.getObject(data, Article.class);
                    if (mArticleTemp != null) {
                        // The page's article replaces the current one only when there is none or
                        // it has no thumbnail, so complete argument data is kept.
                        if (mArticle == null || TextUtils.isEmpty(mArticle.thumb)) {
                            mArticle = mArticleTemp;
                            reloadWebview();
                        }
                    }
                    Logout.log("openArticleInit" + data);
                }
            }
        });
        mWebView.registerHandler("openArticle", new BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                if (data != null) {
                    Article temp_Article = UtilsJson.getObject(data, Article.class);
                    if (temp_Article != null) {
                        Bundle bundle = new Bundle();
                        // URLs outside ROOT_URL get the sponsor title, others the article title;
                        // the new instance receives the parsed article as its "article" argument.
                        boolean isSponsor = !UtilsMatches.isContain(temp_Article.url, NetWorkConfig.ROOT_URL);
                        bundle.putString("actionBarTitle",
                                isSponsor ? App.getStr(R.string.sponsor_title) : App.getStr(R.string.article_title));
                        bundle.putParcelable("article", temp_Article);
                        MoreActivity.toActivityforResult(getActivity(), ArticleDetailFragmentNew.class, bundle);
                    }
                }
            }
        });
        mWebView.registerHandler("openShare", new BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                if (data != null) {
                    // The current article is shared unchanged when it has title, thumb and id;
                    // otherwise the page's JSON replaces it first, and if that parse fails nothing
                    // is shared. The cover check runs afterwards in both cases.
                    if (mArticle != null && !TextUtils.isEmpty(mArticle.title) && !TextUtils.isEmpty(mArticle.thumb)
                            && !TextUtils.isEmpty(mArticle.id)) {
                        openShareActivity(mArticle);
                    } else {
                        Article mArticleTemp = UtilsJson.getObject(data, Article.class);
                        if (mArticleTemp != null) {
                            mArticle = mArticleTemp;
                            openShareActivity(mArticle);
                        }

                    }
                    reloadWebview();
                    Logout.log("openShare" + data);
                }
            }
        });
    }

    private void toRecommendArticle(Article article) {

    }

    /**
     * Starts the splash activity in a new task and then kills the current process, so no code
     * after this call runs.
     */
    private void restartApp() {
        Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * WebView.onResume here and onPause in onStop are invoked by reflection; any failure is only
     * printed and the lifecycle continues.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner is removed from its container before being destroyed; BaseFragment's onDestroy
     * also cancels a still-pending start request.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
        if (null != BaiDuAdView) {
            rl_baidu_banner.removeAllViews();
            BaiDuAdView.destroy();
        }
    }

    /**
     * The left image closes through OnNavigation(9). The right image shares: when App.isSign
     * returns true, the article link opens in the browser if its package is installed, otherwise
     * openShareActivity runs; otherwise a dialog offers the same path through setOnquxiao, while
     * setOnqueding calls App.isSign with true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_left_view_click:
            OnNavigation(9, null);
            break;
        case R.id.actionbar_right_view_click:
            if (App.isSign(getActivity(), false)) {
                if (PackageUtil.appIsInstall("com.baidu.searchbox")) {// 判断百度浏览器是否安装
                    BrowserUtils
                            .showShouJiBaiDuBrowser(getActivity(), App.WXYuMing + UtilsUrl.getArticle(mArticle.id));
                } else {
                    openShareActivity(mArticle);// 直接转发
                }
            } else {// 提示去登录
                DialogSystem dialog = new DialogSystem(getActivity(), null, App.getAppResource().getString(
                        R.string.share_login_hint2), 2, "登录转发", "直接转发");
                dialog.setOnDialogClick(new OnDialogClickListener() {
                    @Override
                    public void setOnquxiao() {
                        if (PackageUtil.appIsInstall("com.baidu.searchbox")) {// 判断百度浏览器是否安装
                            BrowserUtils.showShouJiBaiDuBrowser(getActivity(),
                                    App.WXYuMing + UtilsUrl.getArticle(mArticle.id));
                        } else {
                            openShareActivity(mArticle);// 直接转发
                        }
                    }

                    @Override
                    public void setOnqueding() {
                        App.isSign(getActivity(), true);// 去登录
                    }

                    // Returns true for every key event given to this listener.
                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                dialog.show();
            }
            break;
        default:
            break;
        }

    }

    /**
     * Null does nothing; otherwise the article id is stored in the static UtilsShare.Share_TYPE2
     * before the share screen opens with the title, thumbnail and article URL.
     */
    private synchronized void openShareActivity(Article mArticle2) {
        if (mArticle2 != null) {
            UtilsShare.Share_TYPE2 = mArticle2.id;
            UtilsIntent.getShare(getActivity(), mArticle2.title, "今日热门", mArticle2.thumb,
                    UtilsUrl.getArticle(mArticle2.id), ConfigName.SHARE_ARTICLE);
        }

    }

    private void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    /**
     * Only type 9 is handled, finishing the host activity when one is attached; every other type
     * is ignored.
     */
    @Override
    public void OnNavigation(int type, Bundle bundle) {
        switch (type) {
        case 9:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Visibility-driven loading is not used here; content loads from onActivityCreated instead.
     */
    @Override
    protected void lazyLoad(boolean isVisible) {

    }

    /**
     * Exposed to page script under the name "listener". resize scales its height by display
     * density and posts the change to the UI thread, since JavaScript interface calls arrive off
     * it; for example 500 at density 2 gives a screen-wide view 1000 pixels high.
     */
    public class JavaSpriptInterface {
        @android.webkit.JavascriptInterface
        public void resize(final float pxheight) {
            if (getActivity() != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.setVisibility(View.VISIBLE);
                        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                                ((int) (pxheight * getResources().getDisplayMetrics().density))));
                        mWebView.requestLayout();
                    }
                });
            }
        }
    }
}
