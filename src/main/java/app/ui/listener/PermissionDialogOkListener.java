package app.ui.listener;

import android.view.View;

import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.PermissionDialog;

import common.base.util.app.tools.AnalyticsLogger;

public class PermissionDialogOkListener implements View.OnClickListener {
    public final PermissionDialog dialog;

    public PermissionDialogOkListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.openPermissionSettings(dialog.activity);
        // The same flag the overlay button sets, raised after the settings screen is launched.
        MainActivity.pendingOpen = true;
    }
}
