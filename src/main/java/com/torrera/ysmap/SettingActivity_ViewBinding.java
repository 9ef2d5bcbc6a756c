/*
 * Butter Knife binder for SettingActivity. It finds the title, account, login and footer views,
 * and attaches debounced click listeners to the navigate icon, which finishes the activity, and to
 * the login text and four setting rows, which all call onViewClicked. The clickable views are kept
 * in fields so unbind can remove their listeners and drop the references.
 */
package com.torrera.ysmap;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
    public SettingActivity target;

    /**
     * Views that carry click listeners, kept so unbind can detach them.
     */
    public View ivNavigateIconView;
    public View loginDesView;
    public View popWindowPermissionView;
    public View notifyPermissionView;
    public View serviceView;
    public View concealPermissionView;

    /**
     * Each required lookup throws, naming the field in its message, if the id is missing or the
     * cast fails, so a layout without any of these views fails as soon as binding runs.
     */
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_navigate_icon, "field 'mIvNavigateIcon' and method 'onViewClicked'");
        target.mIvNavigateIcon = Utils.castView(view, R.id.iv_navigate_icon, "field 'mIvNavigateIcon'", ImageView.class);
        ivNavigateIconView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap finishes or acts only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finish();
            }
        });
        target.mTvCenterTitle = Utils.findRequiredViewAsType(source, R.id.tv_center_title, "field 'mTvCenterTitle'", TextView.class);
        target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'mAccountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.login_des_tv, "field 'mLoginDesTv' and method 'onViewClicked'");
        target.mLoginDesTv = Utils.castView(view, R.id.login_des_tv, "field 'mLoginDesTv'", TextView.class);
        loginDesView = view;
        // The login text, like the four rows below, passes the clicked view on, and onViewClicked
        // picks the action from its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pop_window_permission_rl, "field 'mPopWindowPermissionRl' and method 'onViewClicked'");
        RelativeLayout popWindowPermissionRl = Utils.castView(view, R.id.pop_window_permission_rl, "field 'mPopWindowPermissionRl'", RelativeLayout.class);
        popWindowPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.notify_permission_rl, "field 'mNotifyPermissionRl' and method 'onViewClicked'");
        RelativeLayout notifyPermissionRl = Utils.castView(view, R.id.notify_permission_rl, "field 'mNotifyPermissionRl'", RelativeLayout.class);
        notifyPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.service_rl, "field 'mServiceRl' and method 'onViewClicked'");
        RelativeLayout serviceRl = Utils.castView(view, R.id.service_rl, "field 'mServiceRl'", RelativeLayout.class);
        serviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.conceal_permission_rl, "field 'mConcealPermissionRl' and method 'onViewClicked'");
        RelativeLayout concealPermissionRl = Utils.castView(view, R.id.conceal_permission_rl, "field 'mConcealPermissionRl'", RelativeLayout.class);
        concealPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mPowerByIv = Utils.findRequiredViewAsType(source, R.id.power_by_iv, "field 'mPowerByIv'", ImageView.class);
    }

    /**
     * Can run only once, because target is cleared first and a second call throws. It then nulls
     * the activity's bound text and footer fields and detaches each of the six click listeners set
     * in the constructor.
     */
    @Override
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCenterTitle = null;
        target.mAccountTv = null;
        target.mLoginDesTv = null;
        target.mPowerByIv = null;

        ivNavigateIconView.setOnClickListener(null);
        ivNavigateIconView = null;

        loginDesView.setOnClickListener(null);
        loginDesView = null;

        popWindowPermissionView.setOnClickListener(null);
        popWindowPermissionView = null;

        notifyPermissionView.setOnClickListener(null);
        notifyPermissionView = null;

        serviceView.setOnClickListener(null);
        serviceView = null;

        concealPermissionView.setOnClickListener(null);
        concealPermissionView = null;
    }
}
