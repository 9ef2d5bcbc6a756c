/*
 * Settings screen that shows the account state, switches between login and logout through
 * HykbLoginSdk, and opens permission pages and web pages. The launching intent's is_login and
 * user_name extras set the first display. After login or logout the activity writes the new state
 * back into its own intent, so the next tap on the login row chooses the right action. Both
 * outcomes are also published as SessionInfo events on EventBus.
 */
package com.torrera.ysmap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m3839.sdk.login.HykbLoginSdk;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbLoginListener;

import lib.core.tools.device.helper.DeviceUtils;
import app.event.EventBus;
import app.session.SessionInfo;
import app.util.text.StringUtils;

public class SettingActivity extends AppCompatActivity {
    @BindView(R.id.iv_navigate_icon)
    public ImageView mIvNavigateIcon;
    @BindView(R.id.tv_center_title)
    public TextView mTvCenterTitle;
    @BindView(R.id.account_tv)
    public TextView mAccountTv;
    @BindView(R.id.login_des_tv)
    public TextView mLoginDesTv;
    @BindView(R.id.power_by_iv)
    public ImageView mPowerByIv;

    /**
     * ButterKnife.bind must follow setContentView so the bound views exist before the title and
     * login row are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        mTvCenterTitle.setText("设置");
        boolean login = getIntent().getBooleanExtra("is_login", false);
        if (login) {
            String userName = getIntent().getStringExtra("user_name");
            showLoggedIn(userName);
        } else {
            showLoggedOut();
        }

        // Opens the site in a browser, or shows a toast when no app handles the link; checking
        // resolveActivity first keeps startActivity from throwing ActivityNotFoundException.
        mPowerByIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://m.gamebox.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, "请先安装浏览器~", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Launches this screen with the caller's login state; userName is only read when isLogin is
     * true.
     */
    public static void start(Context context, boolean isLogin, String userName) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("is_login", isLogin);
        intent.putExtra("user_name", userName);
        context.startActivity(intent);
    }

    /**
     * Turns the login row into a green login prompt.
     */
    public void showLoggedOut() {
        mAccountTv.setText("账号");
        mLoginDesTv.setText("点击登录");
        mLoginDesTv.setTextColor(SettingActivity.this.getResources().getColor(R.color.font_green));
    }

    /**
     * Shows the user name as the account label and turns the login row into a red logout action.
     */
    public void showLoggedIn(String userName) {
        mAccountTv.setText(userName);
        mLoginDesTv.setText("退出登录");
        mLoginDesTv.setTextColor(SettingActivity.this.getResources().getColor(R.color.font_red));
    }

    /**
     * Every row listed here reaches this method through the binding's debounced listeners; the
     * navigate icon is handled separately and just finishes.
     */
    @OnClick({R.id.conceal_permission_rl, R.id.login_des_tv, R.id.notify_permission_rl, R.id.pop_window_permission_rl, R.id.service_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.conceal_permission_rl: {
                Uri uri = Uri.parse("https://m.gamebox.example/html/page-212.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, "请先安装浏览器~", Toast.LENGTH_LONG).show();
                }
            }

            break;

            case R.id.login_des_tv:
                // Reads the login state kept in this activity's intent, which login and logout
                // update.
                if (!getIntent().getBooleanExtra("is_login", false)) {
                    login();
                } else {
                    logout();
                }

                break;

            case R.id.notify_permission_rl: {
                //打开通知权限
                DeviceUtils.openNotificationSettings(this);
            }

            break;

            // Opens the system overlay permission page for this package, asking for a result.
            case R.id.pop_window_permission_rl: {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse(StringUtils.newBuilder("package:").append(this.getPackageName()).toString()));
                startActivityForResult(intent, 4444);
            }
            break;

            case R.id.service_rl: {
                Uri uri = Uri.parse("https://m.gamebox.example/html/page-211.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, "请先安装浏览器~", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Signs out of the SDK, publishes the logout event, resets the row, then clears is_login so
     * the next tap starts a login.
     */
    private void logout() {
        HykbLoginSdk.logout(SettingActivity.this);
        EventBus.getInstance().subject.onNext(new SessionInfo(12));
        showLoggedOut();
        getIntent().putExtra("is_login", false);
    }

    /**
     * Asynchronous: nothing changes until onLoginFinished reports success, and a failed or
     * cancelled login leaves the screen and intent unchanged. On success the event is published,
     * and the user's nick becomes the account label and is stored with is_login for later taps.
     */
    private void login() {
        HykbLoginSdk.login(SettingActivity.this, new HykbLoginListener() {
            @Override
            public void onLoginFinished(boolean isSuccess, int code, HykbUser hykbUser) {
                if (isSuccess) {
                    EventBus.getInstance().subject.onNext(new SessionInfo(10, hykbUser));
                    showLoggedIn(hykbUser.nick);
                    getIntent().putExtra("is_login", true);
                    getIntent().putExtra("user_name", hykbUser.nick);
                }
            }
        });
    }
}
