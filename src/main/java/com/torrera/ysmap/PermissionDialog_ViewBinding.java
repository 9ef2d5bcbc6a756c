/*
 * Butter Knife binder that finds the dialog's views inside a source view, assigns them to the
 * PermissionDialog, and clears the text views again on unbind.
 */
package com.torrera.ysmap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PermissionDialog_ViewBinding implements Unbinder {
    public PermissionDialog target;

    /**
     * Each lookup throws if the id is missing or the view has the wrong type, naming the field in
     * the message, so a layout mismatch fails at bind time.
     */
    public PermissionDialog_ViewBinding(PermissionDialog target, View source) {
        this.target = target;

        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
        ImageView iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", ImageView.class);
        target.floatingTv = Utils.findRequiredViewAsType(source, R.id.floating_tv, "field 'floatingTv'", TextView.class);
        target.notifyTv = Utils.findRequiredViewAsType(source, R.id.notify_tv, "field 'notifyTv'", TextView.class);
        target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PermissionDialog target = this.target;
        // unbind may run only once; clearing target first makes a second call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.floatingTv = null;
        target.notifyTv = null;
        target.tipsTv = null;
    }
}
