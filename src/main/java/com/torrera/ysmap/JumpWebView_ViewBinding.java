/*
 * Fills each bound field of a JumpWebView from the inflated view by id, and a missing view or
 * wrong type makes the required lookup throw. unbind sets those fields back to null and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.torrera.ysmap;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class JumpWebView_ViewBinding implements Unbinder {
  public JumpWebView target;

  public JumpWebView_ViewBinding(JumpWebView target, View source) {
    this.target = target;

    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.web_rl, "field 'relativeLayout'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'closeIv'", ImageView.class);
    // The space view is looked up without a type argument because its field is a plain View.
    target.view = Utils.findRequiredView(source, R.id.space_view, "field 'view'");
    target.refreshIv = Utils.findRequiredViewAsType(source, R.id.refresh_iv, "field 'refreshIv'", ImageView.class);
    target.closeIv2 = Utils.findRequiredViewAsType(source, R.id.close2_iv, "field 'closeIv2'", ImageView.class);
  }

  @Override
  public void unbind() {
    JumpWebView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes any later unbind fail the null check above.
    this.target = null;

    target.relativeLayout = null;
    target.webView = null;
    target.closeIv = null;
    target.view = null;
    target.refreshIv = null;
    target.closeIv2 = null;
  }
}
