/*
 * Robolectric tests that drive HttpManager against a JDK HttpServer on a free local port. The
 * handler stores each request body decoded as UTF-8 and answers by path: a user info bean, a
 * non-JSON page for /bad.json, or a bare success otherwise. ROOT_URL is pointed at that server
 * before each test. Answers are delivered through the main looper, so await idles it until the
 * callback sets its done flag. Errors also set the flag, so each test checks the value it got to
 * tell success from failure.
 */
package com.zentevex.zhuan.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.zentevex.zhuan.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Beans parsed from the server's UTF-8 JSON through HttpManager, and form posts in UTF-8. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the atomic holder.
     */
    private final AtomicReference<String> lastBody = new AtomicReference<String>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Reads byte by byte until the stream reports -1.
            for (int c; (c = in.read()) >= 0;) b.write(c);
            lastBody.set(b.toString("UTF-8"));
            String path = ex.getRequestURI().getPath();
            String json = path.equals("/user/info.json")
                    ? "{\"success\":true,\"message\":\"成功\",\"items\":{\"userid\":\"7\",\"money\":\"12.50\",\"draw_num\":3}}"
                    : path.equals("/bad.json") ? "<html>oops</html>" : "{\"success\":true}";
            byte[] out = json.getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        // Reset before every test, since each server gets a new port.
        NetWorkConfig.ROOT_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static <T> T await(AtomicReference<T> ref, boolean[] done) throws InterruptedException {
        // At most 500 rounds of about 10 ms, roughly 5 s; each idle runs the callbacks the
        // delivery has posted to the main looper.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done[0]);
        return ref.get();
    }

    private static <T> SimpleRequestCallback<T> callback(final AtomicReference<T> ref, final boolean[] done) {
        return new SimpleRequestCallback<T>() {
            @Override
            public void onResponse(T response) {
                super.onResponse(response);
                ref.set(response);
                done[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error marks the call done but leaves ref unchanged.
                done[0] = true;
            }
        };
    }

    @Test
    public void getGsonParsesTheBean() throws Exception {
        AtomicReference<UserBean> ref = new AtomicReference<UserBean>();
        boolean[] done = {false};
        HttpManager.getGson(NetWorkConfig.ROOT_URL + "/user/info.json", UserBean.class, null, callback(ref, done));
        UserBean bean = await(ref, done);
        assertTrue(bean.isSuccess());
        // The non-ASCII message checks that the body is read as UTF-8; draw_num arrives as a JSON
        // number while money stays the string 12.50.
        assertEquals("成功", bean.getMessage());
        assertEquals("7", bean.getItems().getUserid());
        assertEquals("12.50", bean.getItems().getMoney());
        assertEquals(3, bean.getItems().getDraw_num());
    }

    @Test
    public void anUnparsableAnswerGivesNull() throws Exception {
        // ref starts non-null so that a null result proves onResponse ran with null; an error
        // would leave the starting bean in place.
        AtomicReference<UserBean> ref = new AtomicReference<UserBean>(new UserBean());
        boolean[] done = {false};
        HttpManager.postGson(NetWorkConfig.ROOT_URL + "/bad.json", UserBean.class, new TreeMap<String, String>(), callback(ref, done));
        assertNull(await(ref, done));
    }

    @Test
    public void postStringSendsAUtf8Form() throws Exception {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The space and non-ASCII characters both need form encoding, so decoding as UTF-8 and
        // matching the map checks the charset.
        params.put("content", "反馈 内容");
        params.put("userid", "7");
        AtomicReference<String> ref = new AtomicReference<String>();
        boolean[] done = {false};
        HttpManager.postString(params, NetWorkConfig.ROOT_URL + "/feedback/submit.json", callback(ref, done));
        assertEquals("{\"success\":true}", await(ref, done));
        TreeMap<String, String> got = new TreeMap<String, String>();
        for (String pair : lastBody.get().split("&")) {
            // A limit of 2 keeps any further = inside the value.
            String[] kv = pair.split("=", 2);
            got.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        // TreeMap equality compares the entries, regardless of the order the fields arrived in.
        assertEquals(params, got);
    }

    @Test
    public void aRequestCancelledTheWayTheScreensCancelItIsNotAnswered() throws Exception {
        boolean[] done = {false};
        com.android.volley.Request<?> request = HttpManager.getGson(NetWorkConfig.ROOT_URL + "/user/info.json",
                UserBean.class, null, callback(new AtomicReference<UserBean>(), done));
        HttpManager.mQueue.cancelAll(request); // as a fragment does in onDestroy
        // About half a second of idling gives any stray delivery time to arrive before the checks.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(request.isCanceled());
        assertTrue(!done[0]);
    }
}
