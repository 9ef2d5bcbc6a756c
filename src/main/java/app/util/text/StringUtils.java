/*
 * Small string helpers. They cover plain concatenation, appending to a caller's StringBuilder and
 * returning its full contents, and passing errors to the RxJava error handler.
 */
package app.util.text;

import org.xmlpull.v1.XmlPullParser;

import rx.plugins.RxJavaPlugins;

import common.base.util.app.tools.UrlUtils;

public class StringUtils {
    public static String concatInt(String str, int num) {
        return str + num;
    }

    public static String concatLong(String str, long num) {
        return str + num;
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static String concat3(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    /**
     * Changes the builder in place and returns its whole text, including anything already in it,
     * with the encoded URL at the end.
     */
    public static String appendEncoded(String url, StringBuilder builder) {
        builder.append(UrlUtils.encode(url));
        return builder.toString();
    }

    public static String appendBoth(StringBuilder builder, String v1, String v2) {
        builder.append(v1);
        builder.append(v2);
        return builder.toString();
    }

    /**
     * For a builder holding "Bad tag ", the result is that text, then the parser's position
     * description, then the message.
     */
    public static String appendPosition(XmlPullParser parser, StringBuilder builder, String message) {
        builder.append(parser.getPositionDescription());
        builder.append(message);
        return builder.toString();
    }

    /**
     * Returns the builder rather than a String, so callers keep appending and call toString
     * themselves.
     */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * Hands the throwable to the handler registered with RxJavaPlugins instead of throwing it.
     */
    public static void reportError(Throwable e) {
        RxJavaPlugins.getInstance().getErrorHandler().handleError(e);
    }

    public static StringBuilder concatToBuilder(String a, String b) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        return builder;
    }
}
