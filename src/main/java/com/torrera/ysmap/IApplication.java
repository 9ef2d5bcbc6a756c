/*
 * Keeps the application context in a static field, which stays null until onCreate runs.
 */
package com.torrera.ysmap;

import android.app.Application;
import android.content.Context;

public class IApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
