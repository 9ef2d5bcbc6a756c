package app.event;

import android.content.Context;

import com.umeng.commonsdk.framework.UMLogDataProtocol;

public class EventReporter {
    /**
     * Hands the event to the handler's workEvent.
     */
    public static void report(Context context, int eventId, UMLogDataProtocol handler, Object event) {
        handler.workEvent(event, eventId);
    }
}
