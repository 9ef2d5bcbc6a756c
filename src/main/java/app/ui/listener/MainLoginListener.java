/*
 * Handles the result of the Hykb SDK login. On success the user is stored on the activity and its
 * cookie info is fetched; otherwise a long toast reports the failure.
 */
package app.ui.listener;

import android.util.Log;
import android.widget.Toast;

import com.torrera.ysmap.MainActivity;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbLoginListener;

public class MainLoginListener implements HykbLoginListener {
    public final MainActivity activity;

    public MainLoginListener(MainActivity activity) {
        this.activity = activity;

    }


    @Override
    public void onLoginFinished(boolean isSuccess, int code, HykbUser hykbUser) {
        // Reads the user type only when the user is non-null, since a failed login may report no
        // user.
        Log.i("MainActivity", " b:" + isSuccess + " i:" + code + " hykb:" + (hykbUser == null ? null : hykbUser.type));
        if (isSuccess) {
            activity.user = hykbUser;
            // Passes the SDK's id, token and type straight to the cookie request, the same call
            // the session-event handler makes for status 10.
            MainActivity.fetchCookieInfo(activity, hykbUser.userId, hykbUser.token, hykbUser.type);
        } else {
            // The toast shows the raw failure code.
            Toast.makeText(activity, "登录失败:" + code, Toast.LENGTH_LONG).show();
        }

    }
}
