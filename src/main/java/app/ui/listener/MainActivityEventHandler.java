/*
 * Reacts to session events delivered as an RxJava action: it either logs the user out, or stores
 * the signed-in user and requests cookie info for them.
 */
package app.ui.listener;

import com.torrera.ysmap.MainActivity;
import com.m3839.sdk.login.bean.HykbUser;

import app.session.SessionInfo;

import rx.functions.Action1;

public class MainActivityEventHandler implements Action1 {
    public final MainActivity activity;

    public MainActivityEventHandler(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void call(Object o) {
        // The cast throws ClassCastException if anything other than a SessionInfo is emitted.
        SessionInfo sessionInfo = (SessionInfo) o;
        // Status 12 leads to logout and 10 to the cookie fetch; any other status is ignored.
        if (sessionInfo.status == 12) {
            MainActivity.logout(activity);
        } else if (sessionInfo.status == 10) {
            HykbUser hykb = sessionInfo.user;
            activity.user = hykb;
            MainActivity.fetchCookieInfo(activity, hykb.userId, hykb.token, hykb.type);
        }
    }
}
