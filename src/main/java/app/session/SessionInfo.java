/*
 * Carries a login status code and, when present, the user it belongs to.
 */
package app.session;

import com.m3839.sdk.login.bean.HykbUser;

/**
 * <des>
 * Session
 * </>
 */
public class SessionInfo {
    public int status;
    public HykbUser user;

    public SessionInfo(int status, HykbUser user) {
        this.status = status;
        this.user = user;
    }

    /**
     * Leaves user null, for statuses that have no user attached.
     */
    public SessionInfo(int status) {
        this.status = status;
    }
}
