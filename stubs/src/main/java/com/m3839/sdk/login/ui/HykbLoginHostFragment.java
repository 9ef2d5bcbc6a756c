// Stand-in for the platform SDK's headless login fragment (not available here): asks the platform app for an
// authorization and hands its result to the SDK internals (LoginManager, GrantRequest, LoginResultHandler).
package com.m3839.sdk.login.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.login.LoginManager;
import app.login.LoginResultHandler;
import app.login.grant.GrantRequest;
import app.util.SdkUtils;

import com.m3839.sdk.login.bean.HykbUser;

import org.json.JSONException;

public class HykbLoginHostFragment extends Fragment {
    /** The platform app that signs the user in. */
    public static final String HOST_PACKAGE = "com.xmcy.hykb";
    /** The authorization intent the platform app answers; its result holds userId, nick, token, type. */
    public static final String ACTION_AUTHORIZE = "com.xmcy.hykb.action.SDK_AUTHORIZE";
    public static final int REQUEST_AUTHORIZE = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchAuthorize();
    }

    public void launchAuthorize() {
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(HOST_PACKAGE);
        intent.putExtra("gameId", SdkUtils.gameId);
        intent.putExtra("packageName", getActivity().getPackageName());
        startActivityForResult(intent, REQUEST_AUTHORIZE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZE) {
            return;
        }
        LoginManager manager = LoginManager.InstanceHolder.INSTANCE;
        String userId = data == null ? null : data.getStringExtra("userId");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(userId)) {
            manager.notifyLoginFinished(false, -1);
            return;
        }
        String nick = data.getStringExtra("nick");
        manager.user = new HykbUser(userId, nick, data.getStringExtra("token"), data.getStringExtra("type"));
        try {
            GrantRequest.grant(SdkUtils.gameId, manager.user, new LoginResultHandler(manager, nick));
        } catch (JSONException e) {
            manager.notifyLoginFinished(false, -1);
        }
    }
}
