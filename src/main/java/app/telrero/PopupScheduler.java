/*
 * Runs a one-second timer on a Handler. Each tick counts elapsed seconds and reports play time
 * through the listener every interval seconds. When a countdown is set, it also decrements the
 * remaining seconds and shows the first queued pop whose moment equals the new remaining count.
 * start posts the first tick once, and stop removes it and resets every counter and the pops.
 * Setting finished keeps the tick from re-posting itself; the manager's lifecycle callbacks set it
 * to pause the timer and clear it to resume. One shared instance lives in InstanceHolder.
 */
package app.telrero;

import app.telrero.model.PopItem;
import app.util.SdkUtils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class PopupScheduler {

    public Handler handler;
    public boolean finished;
    /**
     * Seconds ticked since the last stop; pausing through finished keeps the count.
     */
    public int elapsed;
    /**
     * Countdown seconds left. -1 means no countdown, so the tick neither decrements it nor ends on
     * it.
     */
    public int remaining;

    public List<PopItem> pops;

    public Listener listener;

    public boolean running;

    public int intervalSeconds;

    public PopupScheduler() {
        handler = new Handler();
        finished = false;
        elapsed = 0;
        remaining = -1;
        pops = new ArrayList<>();
        running = false;
    }

    /**
     * A second call while running only changes the interval the next tick reads. It posts no extra
     * tick, so one chain of ticks runs.
     */
    public void start(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
        if (running) {
            return;
        }
        handler.post(tick);
        running = true;
    }

    public void stop() {
        // Ends this sign-in's timer: the next start counts from zero with only its own pops.
        handler.removeCallbacks(tick);
        running = false;
        finished = false;
        elapsed = 0;
        remaining = -1;
        pops.clear();
    }

    /**
     * 设置倒计时时长和倒计时中要弹出的pop
     * @param remaining 单位s
     */
    public void addPops(int remaining, List<PopItem> pops) {
        // Overwrites remaining but appends the pops, so pops from earlier calls stay queued until
        // stop clears the list.
        this.remaining = remaining;
        this.pops.addAll(pops);
    }

    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            int interval = intervalSeconds;
            if (interval <= 0) {
                handler.removeCallbacks(tick);
                finished = true;
                return;
            }
            elapsed++;
            // With interval 60, the listener is told 60, 120, 180 and so on, always the total
            // elapsed.
            if (elapsed >= interval && elapsed % interval == 0) {
                // The listener is cast, so any listener that is not an TelreRoManager throws
                // ClassCastException.
                if (listener != null) {
                    ((TelreRoManager) listener).reportPlayTime(elapsed);
                }
            }

            boolean counting = remaining != -1;
            if (counting) {
                remaining--;
            }

            // At most one pop is shown per tick. Type 2 becomes a floating tip, and any other type
            // goes to showPopBeans as a one-item list.
            for (int i = 0; i < pops.size(); i++) {
                PopItem item = pops.get(i);
                if (item != null && item.moment == remaining && listener != null) {
                    SdkUtils.logDebug("telrero", "倒计时 -->" + remaining);
                    TelreRoManager manager = (TelreRoManager) listener;
                    if (item.type == 2) {
                        manager.showFloatingTip(item.content, item.link);
                        break;
                    }
                    ArrayList<PopItem> beans = new ArrayList<>();
                    beans.add(item);
                    manager.showPopBeans(beans);
                    break;
                }
            }

            // the countdown; without one (-1) the ticks go on
            if (counting && remaining <= 0) {
                // Finishing needs a listener; with none set, the ticks keep posting and remaining
                // keeps falling below zero.
                if (listener != null) {
                    ((TelreRoManager) listener).reportPlayTime(elapsed);
                    handler.removeCallbacks(tick);
                    finished = true;
                }
            }

            // The one-second re-post is what keeps the timer running. Setting finished anywhere
            // ends the chain after the tick that is currently queued.
            if (!finished) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public interface Listener {
    }

    public static class InstanceHolder {
        public static final PopupScheduler INSTANCE = new PopupScheduler();
    }
}
