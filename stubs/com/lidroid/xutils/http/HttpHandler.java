// Stand-in for xUtils 2's HttpHandler: one request of HttpUtils (download to a file, or multipart POST) over
// java.net.HttpURLConnection on a pool thread; its State, cancel() and callback, events posted to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {
    public enum State { WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS }

    private interface Event<T> { void call(RequestCallBack<T> cb); }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Fixed here; in xUtils the gap comes from the callback's rate, which is 1000 ms unless it is
     * set.
     */
    private static final long RATE_MS = 300; // least gap between two onLoading
    private final String url, target;
    private final RequestParams params;
    private final boolean autoResume, autoRename;
    private volatile RequestCallBack<T> callback;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection conn;
    private long lastLoading;

    /** A download when target is set, else a POST of params whose body comes back as the String result. */
    public HttpHandler(String url, RequestParams params, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callback) {
        this.url = url; this.params = params; this.target = target;
        this.autoResume = autoResume; this.autoRename = autoRename; this.callback = callback;
    }

    public State getState() { return state; }
    public RequestCallBack<T> getRequestCallBack() { return callback; }
    public void setRequestCallBack(RequestCallBack<T> callback) { this.callback = callback; }
    public boolean isCancelled() { return cancelled; }

    /** Stops the request; onCancelled follows, and no other event after it. A finished request stays as it is. */
    public void cancel() {
        if (cancelled || state == State.SUCCESS || state == State.FAILURE) return;
        cancelled = true;
        state = State.CANCELLED;
        HttpURLConnection c = conn;
        if (c != null) try { c.disconnect(); } catch (Exception ignored) { }
        deliver(State.CANCELLED, cb -> cb.onCancelled());
    }

    private void deliver(final State s, final Event<T> e) {
        MAIN.post(() -> {
            if (cancelled && s != State.CANCELLED) return;
            state = s;
            RequestCallBack<T> cb = callback;
            if (cb != null) e.call(cb);
        });
    }

    private void loading(long total, long current, boolean uploading, boolean force) {
        long now = System.nanoTime() / 1000000;
        if (!force && now - lastLoading < RATE_MS) return;
        lastLoading = now;
        deliver(State.LOADING, cb -> cb.onLoading(total, current, uploading));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) return;
        deliver(State.STARTED, cb -> cb.onStart());
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            conn = c;
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            File file = target == null ? null : new File(target);
            long have = file != null && autoResume && file.isFile() ? file.length() : 0;
            if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
            // Without a target the body is always a multipart POST, even when it has only text
            // fields; xUtils sends text-only params as a URL-encoded form and uses multipart only
            // when a file is added.
            if (file == null) writeBody(c);
            int code = c.getResponseCode();
            Object result;
            // Here a 416 on a resumed download counts as success and returns the existing file;
            // xUtils instead fails with an HttpException of code 416, saying the file may already
            // be complete.
            if (file != null && code == 416 && have > 0) result = file; // already complete
            else if (code >= 300) throw new HttpException(code, code + " " + c.getResponseMessage());
            else result = file != null ? save(c, file, code == 206 ? have : 0) : read(c);
            final ResponseInfo<T> info = new ResponseInfo<>((T) result, code);
            deliver(State.SUCCESS, cb -> cb.onSuccess(info));
        } catch (Exception e) {
            if (cancelled) return;
            final HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            deliver(State.FAILURE, cb -> cb.onFailure(he, msg));
        } finally {
            if (c != null) c.disconnect();
        }
    }

    /** Writes the body (appended at offset when the server resumed), then renames it if asked. */
    private File save(HttpURLConnection c, File file, long offset) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        int len = c.getContentLength();
        long total = len < 0 ? -1 : offset + len, current = offset;
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, offset > 0)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                if (cancelled) throw new IOException("cancelled");
                out.write(buf, 0, n);
                current += n;
                loading(total, current, false, false);
            }
        }
        loading(total, current, false, true);
        String cd = c.getHeaderField("Content-Disposition");
        Matcher m = Pattern.compile("filename=\"?([^\";]+)").matcher(cd == null ? "" : cd);
        if (autoRename && m.find()) {
            File named = new File(file.getParentFile(), new File(m.group(1).trim()).getName());
            if (file.renameTo(named)) file = named;
        }
        return file;
    }

    /** POSTs params as multipart/form-data: text fields as UTF-8, files as octet-stream. */
    private void writeBody(HttpURLConnection c) throws IOException {
        String b = "----xutils" + System.nanoTime();
        List<Object> pieces = new ArrayList<>();
        long total = 0;
        for (Object[] p : params.parts) {
            boolean isFile = p[1] instanceof File;
            String head = "--" + b + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\""
                    + (isFile ? "; filename=\"" + ((File) p[1]).getName() + "\"\r\nContent-Type: application/octet-stream"
                    : "\r\nContent-Type: text/plain; charset=UTF-8") + "\r\n\r\n";
            Object body = isFile ? p[1] : String.valueOf(p[1]).getBytes("UTF-8");
            for (Object piece : new Object[]{head.getBytes("UTF-8"), body, "\r\n".getBytes("UTF-8")}) {
                pieces.add(piece);
                total += piece instanceof File ? ((File) piece).length() : ((byte[]) piece).length;
            }
        }
        byte[] end = ("--" + b + "--\r\n").getBytes("UTF-8");
        pieces.add(end);
        total += end.length;
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.setFixedLengthStreamingMode((int) total);
        long sent = 0;
        try (OutputStream out = c.getOutputStream()) {
            for (Object piece : pieces) {
                if (piece instanceof byte[]) {
                    out.write((byte[]) piece);
                    sent += ((byte[]) piece).length;
                } else try (InputStream in = new FileInputStream((File) piece)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        if (cancelled) throw new IOException("cancelled");
                        out.write(buf, 0, n);
                        sent += n;
                        loading(total, sent, true, false);
                    }
                }
            }
        }
        loading(total, sent, true, true);
    }

    private static String read(HttpURLConnection c) throws IOException {
        String type = c.getContentType();
        Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(type == null ? "" : type);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
        }
        return bytes.toString(m.find() ? m.group(1) : "UTF-8");
    }
}
