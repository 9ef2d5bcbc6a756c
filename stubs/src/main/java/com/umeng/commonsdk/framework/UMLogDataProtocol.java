// Stand-in for the analytics SDK's UMLogDataProtocol (the SDK can't be had): the handler of the
// SDK's work events and report data, with the methods the app implements.
package com.umeng.commonsdk.framework;

import org.json.JSONObject;

public interface UMLogDataProtocol {
    void workEvent(Object event, int eventId);

    void removeCacheData(Object event);

    JSONObject setupReportData(long sessionId);
}
