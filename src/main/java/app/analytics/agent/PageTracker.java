package app.analytics.agent;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each page's start and, at its end, the page's duration in milliseconds.
 */
public class PageTracker {
    public final Map<String, Long> pageStarts = new HashMap<>();
    public final Map<String, Long> pageDurations = new HashMap<>();

    public void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public void onPageEnd(String page) {
        // An end without a start records nothing.
        Long start = pageStarts.remove(page);
        if (start != null) {
            pageDurations.put(page, SystemClock.elapsedRealtime() - start);
        }
    }
}
