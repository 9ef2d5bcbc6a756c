/*
 * Finds power_by_iv in the source view and stores it in the target's mPowerByIv, failing if the
 * view is missing or is not an ImageView. unbind clears the field and may only be called once,
 * because a second call throws.
 */
package com.torrera.ysmap;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mPowerByIv = Utils.findRequiredViewAsType(source, R.id.power_by_iv, "field 'mPowerByIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPowerByIv = null;
  }
}
