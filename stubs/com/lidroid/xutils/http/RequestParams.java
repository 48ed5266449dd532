// Stand-in for xUtils 2's RequestParams: the text and file fields of a multipart POST body.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /** Each entry is {name, String value} or {name, File}, in the order added. */
    final List<Object[]> parts = new ArrayList<>();
    public void addBodyParameter(String name, String value) { parts.add(new Object[]{name, value}); }
    public void addBodyParameter(String name, File file) { parts.add(new Object[]{name, file}); }
}
