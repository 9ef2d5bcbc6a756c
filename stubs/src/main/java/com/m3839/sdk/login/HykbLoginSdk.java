// Stand-in for the platform SDK's facade (not available here): hands on to the SDK internals in app.init / app.login.
package com.m3839.sdk.login;

import android.app.Activity;

import app.init.InitCallbackAdapter;
import app.init.InitRequester;
import app.init.InitState;
import app.login.LoginManager;
import app.util.SdkUtils;

import com.m3839.sdk.initialize.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbLoginListener;

/**
 * Records the game id, context, activity and listener before requesting init; login and logout go
 * to LoginManager.
 */
public class HykbLoginSdk {

    public static void initSdk(Activity activity, String gameId, HykbInitListener listener) {
        SdkUtils.gameId = gameId;
        SdkUtils.context = activity.getApplicationContext();
        InitState state = InitState.SingletonHolder.INSTANCE;
        state.activity = activity;
        state.listener = listener;
        InitRequester.requestInit(gameId, new InitCallbackAdapter(state, activity, listener));
    }

    public static void login(Activity activity, HykbLoginListener listener) {
        LoginManager.InstanceHolder.INSTANCE.login(activity, listener);
    }

    public static void logout(Activity activity) {
        LoginManager.InstanceHolder.INSTANCE.logout(activity);
    }
}
