/*
 * Draws a link in the colour, underline and weight given by its LinkItem. On click, it casts the
 * item's callback to PermissionDialogCallback and opens this app's details page in the system
 * settings from that dialog's activity. MainActivity.pendingOpen is then set.
 */
package app.text.link.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torrera.ysmap.MainActivity;

import app.ui.listener.PermissionDialogCallback;
import app.util.text.StringUtils;

public class LinkSpan extends ClickableSpan {
    public final Context context;
    public final LinkItem link;

    public LinkSpan(Context context, LinkItem link) {
        this.context = context;
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        // A link without a callback draws as a link but does nothing when clicked.
        if (link.clickListener != null) {
            // The permission dialog's link opens this app's page in the system settings.
            PermissionDialogCallback callback = (PermissionDialogCallback) link.clickListener;
            Activity activity = callback.dialog.activity;
            // The URI has the form "package:" followed by the package name, the form the
            // app-details settings screen expects.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse(StringUtils.newBuilder("package:").append(activity.getPackageName()).toString()));
            activity.startActivity(intent);
            // Records on MainActivity that the settings screen was opened.
            MainActivity.pendingOpen = true;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This sets the look for every draw, so a LinkItem's textColor of 0 draws the text fully
        // transparent.
        ds.setColor(link.textColor);
        ds.setUnderlineText(link.underlined);
        ds.setFakeBoldText(link.bold);
    }
}
