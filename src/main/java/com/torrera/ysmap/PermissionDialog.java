/*
 * Permission prompt dialog on PermissionDialogBase that declares an image and three text views,
 * which PermissionDialog_ViewBinding looks up and assigns.
 */
package com.torrera.ysmap;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.ui.listener.PermissionDialogBase;

public class PermissionDialog extends PermissionDialogBase {

    @BindView(R.id.iv)
    public ImageView iv;
    @BindView(R.id.floating_tv)
    public TextView floatingTv;
    @BindView(R.id.notify_tv)
    public TextView notifyTv;
    @BindView(R.id.tips_tv)
    public TextView tipsTv;

    public PermissionDialog(Activity activity) {
        super(activity);
    }
}
