/*
 * OK-button handler for the permission dialog. It opens the app's notification settings and sets
 * MainActivity.pendingOpen, as the overlay-permission handler does.
 */
package app.ui.listener;

import android.view.View;

import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.PermissionDialog;

import lib.core.tools.device.helper.DeviceUtils;

public class PermissionDialogOkListener implements View.OnClickListener {
    public final PermissionDialog dialog;

    public PermissionDialogOkListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DeviceUtils.openNotificationSettings(dialog.activity);
        MainActivity.pendingOpen = true;
    }
}
