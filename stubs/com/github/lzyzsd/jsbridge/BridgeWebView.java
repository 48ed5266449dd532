// Stand-in for JsBridge's BridgeWebView: a WebView whose pages call registered Java handlers by name with
// window.WebViewJavascriptBridge.callHandler(name, data, callback); a handler's answer goes to that callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls travel through an addJavascriptInterface object rather than the library's URL-scheme
 * message queue, and Java cannot call handlers in the page.
 */
public class BridgeWebView extends WebView {
    /** Name of the Java object the page's shim sends calls to. */
    public static final String NATIVE = "WebViewJavascriptBridgeNative";
    private static final String SHIM = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='';if(cb){id='cb'+(++n);cbs[id]=cb;}"
            + NATIVE + ".send(name,data==null?null:(typeof data=='string'?data:JSON.stringify(data)),id);},"
            + "_answer:function(id,data){var f=cbs[id];delete cbs[id];if(f)f(data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebViewClient client = new WebViewClient();

    public BridgeWebView(Context context) { super(context); init(); }
    public BridgeWebView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    private void init() {
        addJavascriptInterface(new Native(), NATIVE);
        setWebViewClient(new WebViewClient() { // defines the bridge in each page, then hands on to the app's client
            // Only these three callbacks reach the app's client; its other WebViewClient methods
            // are never called.
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) { client.onPageStarted(view, url, favicon); }
            @Override public void onPageFinished(WebView view, String url) { run(SHIM); client.onPageFinished(view, url); }
            @SuppressWarnings("deprecation")
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { return client.shouldOverrideUrlLoading(view, url); }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) { handlers.put(handlerName, handler); }
    public void setBridgeWebViewClient(WebViewClient client) { this.client = client != null ? client : new WebViewClient(); }
    public void setBridgeWebChromeClient(WebChromeClient client) { setWebChromeClient(client); }

    private void run(String js) {
        if (Build.VERSION.SDK_INT >= 19) evaluateJavascript(js, null); else loadUrl("javascript:" + js);
    }

    /** The page's side of the bridge: send() runs the named handler on the main thread. */
    public class Native {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            main.post(() -> {
                BridgeHandler h = handlers.get(handlerName);
                // An unregistered name is dropped silently here; the library's default handler
                // fallback does not exist.
                if (h == null) return;
                h.handler(data, answer -> {
                    if (callbackId != null && !callbackId.isEmpty())
                        main.post(() -> run("WebViewJavascriptBridge._answer(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ");"));
                });
            });
        }
    }
}
