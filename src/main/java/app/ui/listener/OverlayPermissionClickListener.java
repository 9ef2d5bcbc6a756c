/*
 * Opens the system overlay-permission screen for this app from the permission dialog and sets
 * MainActivity.pendingOpen.
 */
package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.PermissionDialog;

import app.util.text.StringUtils;

public class OverlayPermissionClickListener implements View.OnClickListener {
    public final PermissionDialog dialog;

    public OverlayPermissionClickListener(PermissionDialog permissionDialog) {
        this.dialog = permissionDialog;
    }

    @Override
    public void onClick(View view) {
        // A URI of the form package:<this app's package> targets this app's own entry on the
        // settings screen.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(StringUtils.newBuilder("package:").append(dialog.activity.getPackageName()).toString()));
        // Request code 4444 is what the activity's result callback receives when the user returns.
        dialog.activity.startActivityForResult(intent, 4444);
        MainActivity.pendingOpen = true;
    }
}
