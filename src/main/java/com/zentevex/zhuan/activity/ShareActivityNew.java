/*
 * Shows a bottom-anchored share panel that first fetches share settings from the server, then lets
 * the user send the passed-in title, content, link and image through a separate helper app, or
 * download and install that helper. Launch extras are read in onCreate, a request is sent 300 ms
 * later, and a valid response fills the URL and package fields that every click handler depends
 * on. Download progress is kept in the static App.shareDownState, so the install button text can
 * reflect a download started from an earlier instance. onDestroy cancels the delayed task, the
 * request and the download.
 */
package com.zentevex.zhuan.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.WebBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.FileManager;
import com.zentevex.zhuan.utils.PackageUtil;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;

import java.io.File;

public class ShareActivityNew extends Activity implements View.OnClickListener {
	@ViewInject(id = R.id.ll_share_click_wx, click = true)
	private LinearLayout ll_share_click_wx;
	
	@ViewInject(id = R.id.ll_share_click_wxpyq, click = true)
	private LinearLayout ll_share_click_wxpyq;
	
	@ViewInject(id = R.id.tv_share_btn_down, click = true)
	private TextView tv_share_btn_down;
	@ViewInject(id = R.id.tv_share_btn_cancel, click = true)
	private TextView tv_share_btn_cancel;
	@ViewInject(id = R.id.tv_load_info, click = true)
	private TextView tv_load_info;
	//进度条容器
	@ViewInject(id = R.id.ll_progress_container,click=true)
	private LinearLayout ll_progress_container;
	@ViewInject(id = R.id.iv_details_wifi_icon,click=true)
	private ImageView iv_details_wifi_icon;
	
	/**
	 * Copied from the launch intent's extras and forwarded to the helper app; only shareUrl is
	 * changed on the way, by prefixing it with the server's URL.
	 */
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImageUrl;


	//库请求参数
	private String share_loading_wx_url;
	/**
	 * Address of the helper APK; it stays null until a valid response arrives, so a download
	 * cannot start earlier.
	 */
	private String wx_share_down_url;
	/**
	 * Helper package name from the server; it serves as the install check, the explicit target
	 * component and the base of the local APK file name.
	 */
	private String wx_share_package;
	private String share_loading_qq_url;

	static final int REQUEST_INSTALL = 1;
	static final int REQUEST_UNINSTALL = 2;
    //分享钥匙apk下载
    public HttpUtils httpUtils;
	/**
	 * Kept so onDestroy can cancel a download that is still running.
	 */
	private HttpHandler<File> downHandler;
	/**
	 * Main-thread handler for the delayed request; onDestroy clears all of its pending callbacks.
	 */
	private final Handler handler = new Handler();
	private Request<?> request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ViewHelper.inject(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops a pending request or download from calling back into a destroyed
		// activity's views.
		handler.removeCallbacksAndMessages(null);
		if (request != null) {
			HttpManager.mQueue.cancelAll(request);
		}
		if (downHandler != null) {
			downHandler.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Starts as the download directory and gains "/<package>.apk" on each successful response.
	 */
	private String path = FileManager.appDownload.getAbsolutePath();

	private void initView() {

        final Intent intent = getIntent();
        shareTitle = intent.getStringExtra("shareTitle");
        shareUrl = intent.getStringExtra("shareUrl");
        shareContent = intent.getStringExtra("shareContent");
        shareImageUrl = intent.getStringExtra("shareImageUrl");
        Window window = getWindow();
        // 窗口置底并铺满
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(wl);
        //请求分享url
        initShareUrl();
    }
    
    /**网路请求获取分享链接*/
    private void initShareUrl() {
    	//显示进度条
    	ll_progress_container.setVisibility(View.VISIBLE);
        iv_details_wifi_icon.setVisibility(View.GONE);
        tv_load_info.setText(R.string.loading);
        //延迟300ms后请求
    	handler.postDelayed(new Runnable(){
    	    // A failure to reach the server shows the retry view, and clicking it calls
    	    // initShareUrl again.
    	    public void run() {
    	    	 String url = UtilsUrl.getShare();
    			// Stored so onDestroy can cancel it through the shared request queue.
    			request = HttpManager.getGson(url, WebBean.class,null,new SimpleRequestCallback<WebBean>(){
    				@Override
    				public void onErrorResponse(VolleyError error) {
    					/**请求错误显示界面*/
    					ll_progress_container.setVisibility(View.VISIBLE);
    			        iv_details_wifi_icon.setVisibility(View.VISIBLE);
    			        tv_load_info.setText(R.string.share_failure);
    				}
    				
    				@Override
    				public void onResponse(WebBean response) {
    					super.onResponse(response);
    						// A response must report success and carry both WeChat and QQ URLs;
    						// otherwise the failure text is shown, which is what turns on
    						// tap-to-retry in onClick.
    						if(response!=null&&response.isSuccess()&&response.getWx_url()!=null&&response.getQq_url()!=null){
    							share_loading_qq_url=response.getQq_url();
    							share_loading_wx_url=response.getWx_url();
    							wx_share_package=response.getWx_share_package();
    							wx_share_down_url = response.getWx_share_down();
    							// getName keeps only the last path segment, so a package "a.b.c"
    							// gives "a.b.c.apk" and path becomes "<download dir>/a.b.c.apk".
    							String targetName = new File(wx_share_package + ".apk").getName();
    					        path = path + "/" + targetName;
    							//显示分享界面
    							initShareView();
    							ll_progress_container.setVisibility(View.GONE);
    						}else{
    							ll_progress_container.setVisibility(View.VISIBLE);
    					        iv_details_wifi_icon.setVisibility(View.VISIBLE);
    					        tv_load_info.setText(R.string.share_failure);
    						}
    				 }
    			});
    		}
    	}, 300);
	}
    /**初始化分享界面设置按钮文字显示*/
    private void initShareView(){
    	// Shows "click to install" only when a download finished and the file still exists; a
    	// deleted file falls back to the download label.
    	tv_share_btn_down.setText(App.shareDownState==HttpHandler.State.SUCCESS&&FileManager.isExists(path)?"点击安装":"安装分享钥匙");
    }
    /***
     * 跳转到wx分享界面，包名
     * 类名 传递参数
     */
    private void shareInit(boolean isType) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Targets an explicit activity named "<package>.ShareActivityUtils" inside the helper app,
        // so the helper must export that class.
        intent.setComponent(new ComponentName(wx_share_package, wx_share_package + ".ShareActivityUtils"));
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareUrl", share_loading_wx_url + shareUrl);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareImageUrl", shareImageUrl);
        // Per the onClick comments, true means a WeChat chat share and false means WeChat Moments.
        intent.putExtra("isType", isType);
        startActivity(intent);
    }

    /**跳转分享界面*/
    private void skipShare(boolean isType) {
        // Without the helper app only a toast is shown; installing it is left to the download
        // button.
        if (PackageUtil.appIsInstall(wx_share_package)) {
            shareInit(isType);
        } else {
           UtilsToast.toastLong("请安装分享钥匙");
        }
    }
    
    private void apkDownInstall(){
    		// A non-null httpUtils means a download is already running, so repeated clicks start
    		// nothing new. Success and failure both reset it to null so that another download can
    		// start.
    		if(httpUtils==null){
    		 httpUtils = new HttpUtils();
    		 downHandler = httpUtils.download(wx_share_down_url, path, false, false,
    		            new RequestCallBack<File>() {
    		                @Override
    		                public void onStart() {
    		                    super.onStart();
    		                    // The static state is set before the button refresh, and the
    		                    // refresh disables the button until the download ends.
    		                    App.shareDownState = HttpHandler.State.STARTED;
    		                    chanageBtnState();
    		                }

    		                @Override
    		                public void onLoading(long total, long current,
    		                                      boolean isUploading) {
    		                    super.onLoading(total, current, isUploading);
    		                    // Percent is computed in long arithmetic, e.g. 512 of 2048 bytes
    		                    // gives "25%"; the empty catch swallows any exception, including
    		                    // division by zero when total is 0.
    		                    try {
    		                        if (isUploading) {
    		                            tv_share_btn_down.setText(100L * current / total + "%");
    		                        } else {
    		                            tv_share_btn_down.setText(100L * current / total + "%");
    		                        }
    		                    } catch (Exception e) {
    		                    }
    		                }

    		                @Override
    		                public void onSuccess(ResponseInfo<File> responseInfo) {
    		                    App.shareDownState = HttpHandler.State.SUCCESS;
    		                    chanageBtnState();
    		                    httpUtils = null;
    		                    // Installation starts at once from the downloaded file, and later
    		                    // clicks reuse that file through the SUCCESS check in onClick.
    		                    PackageUtil.installApk(ShareActivityNew.this, responseInfo.result);
    		                }

    		                @Override
    		                public void onFailure(HttpException e, String s) {
    		             	   App.shareDownState = HttpHandler.State.FAILURE;
    		             	   chanageBtnState();
    		             	   // The partial file is removed so that the existence check in
    		             	   // onClick never treats it as a finished APK.
    		             	   FileManager.deletefile(path);
    		             	   //允许点击重新下载
    		             	   httpUtils = null;
    		                }
    		            });
    		}
    }

    /**改变按钮状态*/
    private void chanageBtnState() {
    	//先更新下载的状态，
    	//1.如果状态为开始
    	tv_share_btn_down.setText(App.shareDownState==HttpHandler.State.STARTED?"准备下载":App.shareDownState==HttpHandler.State.SUCCESS?"点击安装":App.shareDownState==HttpHandler.State.FAILURE?"下载失败，点击重新下载":"安装分享钥匙");
    	// 2.下载失败和分享成功 状态下可以点击
    	tv_share_btn_down.setEnabled(App.shareDownState==HttpHandler.State.SUCCESS|App.shareDownState==HttpHandler.State.FAILURE);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share_click_wxpyq:
			//微信朋友圈 false / 微信分享界面true
			skipShare(false);
			break;
		case R.id.ll_share_click_wx:
			skipShare(true);
			break;
		case R.id.tv_share_btn_down:
			// Installs straight from disk only if the download succeeded and the file is still
			// present; otherwise it tries a new download.
			if(App.shareDownState==HttpHandler.State.SUCCESS&&FileManager.isExists(path)){
				//跳转安装界面
				PackageUtil.installApk(this, new File(path));
			}else{
				apkDownInstall();
			}
			break;
		case R.id.tv_share_btn_cancel:
			finish();
			break;
        case R.id.iv_details_wifi_icon:
        case R.id.tv_load_info:
            // Only the failure text allows a retry, so taps on the icon or label while "loading"
            // is shown do nothing.
            if(TextUtils.equals(getString(R.string.share_failure),tv_load_info.getText().toString())){
            	//重新加载界面
            	initShareUrl();
            }
            break;
		default:
			break;

		}
	}
}
