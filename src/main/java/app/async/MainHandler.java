package app.async;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's handler on the main looper.
 */
public class MainHandler {
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
