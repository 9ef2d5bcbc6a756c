// Stand-in for the platform SDK's signed-in user bean (not available here).
package com.m3839.sdk.login.bean;

public class HykbUser {
    public String userId;
    public String nick;
    public String token;
    public String type;

    public HykbUser(String userId, String nick, String token, String type) {
        this.userId = userId;
        this.nick = nick;
        this.token = token;
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getType() {
        return type;
    }
}
