// Stand-in for the platform SDK's init listener (not available here).
package com.m3839.sdk.initialize.listener;

import com.m3839.sdk.login.bean.HykbUser;

public interface HykbInitListener {
    void onInitSuccess(HykbUser user);

    void onInitError(int code, String message);

    void onSwitchUser(boolean isLogin, int code, HykbUser user);
}
