// Stand-in for xUtils 2's HttpUtils: file downloads (with resume) and multipart POSTs on its own thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> { Thread t = new Thread(r, "HttpUtils"); t.setDaemon(true); return t; });

    public HttpUtils() { pool.allowCoreThreadTimeOut(true); }

    /** How many requests of this HttpUtils run at once; the others wait (State.WAITING). */
    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > pool.getCorePoolSize()) { pool.setMaximumPoolSize(size); pool.setCorePoolSize(size); }
        else { pool.setCorePoolSize(size); pool.setMaximumPoolSize(size); }
        return this;
    }

    /** Saves url to target. autoResume: continue a partial target with a Range request. autoRename: take the server's file name. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        return start(new HttpHandler<File>(url, null, target, autoResume, autoRename, callback));
    }

    /** POSTs params as multipart/form-data; the result is the response body as a String. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callback) {
        return start(new HttpHandler<T>(url, params != null ? params : new RequestParams(), null, false, false, callback));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        pool.execute(handler);
        return handler;
    }
}
