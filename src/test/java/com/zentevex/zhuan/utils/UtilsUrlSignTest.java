/*
 * Checks UtilsUrl's request signing by computing the expected token independently with token() and
 * comparing it with what postUrlParameter and getUrlParameter produce.
 */
package com.zentevex.zhuan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature the server checks: token = md5(sorted k=v pairs + secret), 32 lowercase hex. */
@RunWith(RobolectricTestRunner.class)
public class UtilsUrlSignTest {

    /**
     * The TreeMap orders keys so the concatenation is deterministic. The token key is skipped
     * because a token cannot sign itself.
     */
    private static String token(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!"token".equals(e.getKey())) sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("SIGN_SECRET_PLACEHOLDER");
        byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        // BigInteger(1, d) reads the digest as a positive number, and %032x pads it back to 32
        // digits. For example, a digest starting with byte 0x0a keeps its leading "0a".
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void postParametersCarryTheSignatureOfTheRest() throws Exception {
        TreeMap<String, String> in = new TreeMap<String, String>();
        in.put("userid", "42");
        in.put("content", "晒单 内容");
        in.put("device_id", null);
        TreeMap<String, String> out = UtilsUrl.postUrlParameter(in);
        // A null value comes back as "", and the token below is recomputed over out, so
        // "device_id=" with an empty value is part of the signed text.
        assertEquals("", out.get("device_id"));
        assertEquals("android", out.get("device_type"));
        assertTrue(out.get("token").matches("[0-9a-f]{32}"));
        assertEquals(token(out), out.get("token"));
    }

    @Test
    public void getQueryIsSignedOverTheDecodedValues() throws Exception {
        TreeMap<String, String> in = new TreeMap<String, String>();
        in.put("page", "2");
        in.put("title", "a b&c");
        // The first character ahead of the pairs is dropped. Splitting on & works only because "a
        // b&c" arrives percent-encoded, and the token is compared over the decoded values.
        String query = UtilsUrl.getUrlParameter(in).substring(1);
        Map<String, String> got = new TreeMap<String, String>();
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            got.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        assertEquals("a b&c", got.get("title"));
        assertEquals(token(got), got.get("token"));
    }
}
