/*
 * Percent-encodes a form value as UTF-8, e.g. "a b/c" becomes "a+b%2Fc". Returns the input
 * unchanged if that encoding is unavailable.
 */
package common.base.util.app.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    public static String encode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }
}
