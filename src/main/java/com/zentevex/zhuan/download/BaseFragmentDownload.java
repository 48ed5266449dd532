/*
 * Base fragment that lazy-loads its content and receives download updates. In onCreate it
 * registers a listener with the download manager under Tag, and the listener passes each
 * DownloadInfo on to the subclass's downloadLitener. onActivityCreated and every
 * setUserVisibleHint call invoke lazyLoad, and visibility only counts once the Activity exists.
 * onDestroy cancels the stored Volley request and unregisters the listener.
 */
package com.zentevex.zhuan.download;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.Request;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.litener.OnNavigationLitener;

public abstract class BaseFragmentDownload extends Fragment implements View.OnClickListener, OnNavigationLitener {
    /**
     * The listener is registered and removed under this key, which is the concrete subclass's
     * simple name.
     */
    protected String Tag = this.getClass().getSimpleName();
    protected Request request;
    protected boolean isVisible;
    protected boolean isactivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadService.getDownloadManager().addLitener(Tag, litener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Activity 创建完成后，按当前可见状态触发一次懒加载
        isactivity = true;
        isVisible = getUserVisibleHint();
        onVisible();
    }

    //仅在 Activity 创建完成后才视为可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser && isactivity;
        onVisible();
    }

    protected void onVisible() {
        // This also runs with false, so subclasses are called on every visibility change and must
        // check the flag themselves.
        lazyLoad(isVisible);
    }

    protected abstract void lazyLoad(boolean isVisibleToUser);

    protected DownloadLitener litener = new DownloadLitener() {
        @Override
        public void OnDownloadLitener(DownloadInfo downloadInfo) {
            downloadLitener(downloadInfo);
        }
    };

    protected abstract void downloadLitener(DownloadInfo downloadInfo);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request last assigned to this field is cancelled.
        if (request != null) {
            HttpManager.mQueue.cancelAll(request);
        }
        DownloadService.getDownloadManager().removeLitener(Tag);
    }
}
