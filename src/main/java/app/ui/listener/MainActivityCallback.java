/*
 * Login callback for the JavaScript login bridge that keeps the main activity it was created with.
 */
package app.ui.listener;

import com.torrera.ysmap.MainActivity;

import app.jsbridge.LoginBridge;

public class MainActivityCallback implements LoginBridge.LoginCallback {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
