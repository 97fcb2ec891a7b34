/*
 * Splits a URL into the part before ?, stored under the key URL, and a map of its query pairs,
 * where a later duplicate key overwrites an earlier one.
 */
package app.util;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 链接参数解析、转换
 */
public class UrlParser {


    /**
     * @param url 链接
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }

        String[] split;
        String loc;
        // Only the text between the first and second ? is parsed; e.g. a?b=1?c=2 yields only b=1.
        if (url.contains("?")) {
            split = url.split("\\?", -1);
            loc = split[0];
            url = split[1];
        } else {
            // Without a ?, the whole URL is also parsed as the query, so "a" yields URL=a and
            // errorParam=a.
            loc = url;
        }

        params.put("URL", loc);

        String[] paramsArr;
        if (url.contains("&")) {
            paramsArr = url.split("&");
        } else {
            paramsArr = new String[]{url};
        }

        for (String item : paramsArr) {
            if (item.contains("=")) {
                // "k=" gives "", but "=v" stores under an
                // empty key and "k=v=w" keeps only "v".
                split = item.split("=", -1);
                if (split.length == 1) {
                    params.put(split[0], "");
                } else {
                    params.put(split[0], split[1]);
                }
            } else {
                // All items without = share this key, so only the last one survives; e.g. a?x&y
                // stores errorParam=y.
                params.put("errorParam", item);
            }
        }

        return params;
    }



}
