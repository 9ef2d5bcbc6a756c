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
    public void onLoginFinished(boolean b, int i, HykbUser hykbUser) {
        Log.i("MainActivity", " b:" + b + " i:" + i + " hykb:" + (hykbUser == null ? null : hykbUser.type));
        if (b) {
            activity.user = hykbUser;
            MainActivity.fetchCookieInfo(activity, hykbUser.userId, hykbUser.token, hykbUser.type);
        } else {
            // The toast shows the raw failure code i.
            Toast.makeText(activity, "登录失败:" + i, Toast.LENGTH_LONG).show();
        }

    }
}
