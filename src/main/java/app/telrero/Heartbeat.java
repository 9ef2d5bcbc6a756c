/*
 * Sends a play-time heartbeat: sendHeartbeat puts game id, user id, token and duration into a map
 * and hands the POST to HEARTBEAT_PATH to WorkerExecutor.executor instead of running it on the
 * calling thread. The answer goes to a new HeartbeatCallback.
 */
package app.telrero;

import app.async.WorkerExecutor;
import app.util.SdkUtils;

import java.util.HashMap;

public class Heartbeat {

    public static void sendHeartbeat(String gameId, String userId, String token, long playTime) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("token", token);
        params.put("duration", playTime);

        Runnable postTask = new Runnable() {
            @Override
            public void run() {
                SdkUtils.post(HEARTBEAT_PATH, params,
                        SdkUtils.buildHeaders(),
                        new HeartbeatCallback());
            }
        };
        WorkerExecutor.executor.execute(postTask);
    }

    public static final String HEARTBEAT_PATH = SdkUtils.buildUrl("user/heartbeat");
}
