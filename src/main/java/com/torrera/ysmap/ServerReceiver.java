package com.torrera.ysmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.tool.core.ServerPauseListener;
import app.util.text.StringUtils;

public class ServerReceiver extends BroadcastReceiver {

    public PauseListener pauseListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra("type");
        Log.i("ServerReceiver",StringUtils.newBuilder("onReceive").append(extra).toString());
        if (pauseListener != null) {
            ServerPauseListener listener = (ServerPauseListener) pauseListener;
            Log.i(listener.windowServer.tag, "onPause:");
            // 悬浮窗中有地图时才暂停
            for (int i = 0; i < listener.windowServer.containerView.getChildCount(); i++) {
                if (listener.windowServer.containerView.getChildAt(i) instanceof MapView) {
                    listener.windowServer.pauseMapView();
                    return;
                }
            }
        }
    }

    public interface PauseListener {
    }
}
