/*
 * A global debug switch, off by default.
 */
package app.analytics.common;

public class AnalyticsFlags {
    public static boolean debug = false;
}
