/*
 * Broadcast receiver that pauses the floating window's map. It logs the type extra, and if a pause
 * listener is set it treats it as a WindowServerReceiver and calls that server's pauseMapView when
 * the server's root layout holds a MapView.
 */
package com.torrera.ysmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.ui.listener.WindowServerReceiver;
import app.util.text.StringUtils;

public class ServerReceiver extends BroadcastReceiver {

    /**
     * Must be a WindowServerReceiver when set; while null, broadcasts are only logged.
     */
    public PauseListener pauseListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra("type");
        Log.i("ServerReceiver",StringUtils.newBuilder("onReceive").append(extra).toString());
        if (pauseListener != null) {
            WindowServerReceiver listener = (WindowServerReceiver) pauseListener;
            Log.i(listener.server.TAG, "onPause:");
            // 悬浮窗中有地图时才暂停
            for (int i = 0; i < listener.server.rootLayout.getChildCount(); i++) {
                if (listener.server.rootLayout.getChildAt(i) instanceof MapView) {
                    listener.server.pauseMapView();
                    return;
                }
            }
        }
    }

    /**
     * Has no methods; onReceive casts the instance to WindowServerReceiver.
     */
    public interface PauseListener {
    }
}
