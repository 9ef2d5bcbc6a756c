package com.torrera.ysmap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.init.InitState;
import app.login.LoginManager;
import app.login.SignInTest;
import app.util.SdkUtils;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import stubserver.PlatformServer;

/** Set-up shared by the test classes, and a wait for the main looper. */
public class TestSupport {
    /** For @Before: both stand-in servers up, with the game initSdk names. */
    public static PlatformServer.Game setUp() {
        PlatformServer.ensureStarted();
        BackendServer.ensureStarted();
        return PlatformServer.addGame(SignInTest.GAME, "地图工具", "icon.png", 7);
    }

    /** For @Before of tests that sign in or tap: no user signed in, no login or ButterKnife click debounce pending. */
    public static void signedOut() throws Exception {
        LoginManager.InstanceHolder.INSTANCE.user = null;
        LoginManager.InstanceHolder.INSTANCE.userId = null;
        SdkUtils.lastClickTime = 0;
        // ButterKnife's click debounce is re-enabled by a main-looper post that a test ending right after a
        // click leaves unrun (the looper is reset between tests)
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** For @After: the platform forgets games, accounts and requests; the next start runs the SDK init again. */
    public static void tearDown() {
        PlatformServer.reset();
        InitState.SingletonHolder.INSTANCE.initializing.set(false);
    }

    /** Runs the main looper until a condition holds: work of the app's worker threads and servers arrives there. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
