package com.zentevex.zhuan;

import backend.TestServer;

import com.android.volley.VolleyError;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.UtilsJson;
import com.zentevex.zhuan.utils.UtilsUrl;

import java.util.Map;
import java.util.TreeMap;

/** Test set-up through the app's own requests: a user signs up the way SignInFragment does, code from the server's log. */
public final class Users {

    public static final String PASSWORD = "abc123";

    /** Waits for the device registration App starts, signs a new user up and leaves the app signed in as that user. */
    public static UserBean signUp(String mobile, String inviter) {
        Screens.await(() -> !android.text.TextUtils.isEmpty(App.getDevice_id()));
        post(UtilsUrl.postSend(mobile, "register"));
        String answer = post(UtilsUrl.postPhone(1, mobile, TestServer.server.lastCode(mobile), PASSWORD, inviter, 0));
        UserBean bean = UtilsJson.getObject(answer, UserBean.class);
        App.setsign(bean, true);
        return bean;
    }

    /** Another phone signs in to this account: the server refuses this phone's session from then on. */
    public static void signInElsewhere(String mobile) {
        String first = App.getDevice_id();
        try {
            App.setDevice_id("otherphone");
            post(UtilsUrl.postPhone(0, mobile, null, PASSWORD, null, 1));
        } finally {
            App.setDevice_id(first);
        }
    }

    /** Sends the one request of a UtilsUrl builder and returns the answer's body. */
    public static String post(Map<String, TreeMap<String, String>> request) {
        final String[] answer = new String[1];
        for (String url : request.keySet()) {
            HttpManager.postString(request.get(url), url, new SimpleRequestCallback<String>() {
                @Override
                public void onResponse(String response) {
                    answer[0] = response;
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    answer[0] = "";
                }
            });
        }
        Screens.await(() -> answer[0] != null);
        return answer[0];
    }
}
