/*
 * Base for the permission dialog. The constructor builds and shows an AlertDialog, gives it a
 * transparent background and the permission_dialog layout, and then binds the subclass's
 * ButterKnife views to it.
 */
package app.ui.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Window;

import butterknife.ButterKnife;

import com.torrera.ysmap.R;

public abstract class PermissionDialogBase {
    public AlertDialog dialog;
    public Activity activity;

    public PermissionDialogBase(Activity activity) {
        LayoutInflater.from(activity);
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity).create();
        // show() comes before setContentView because an AlertDialog installs its own content when
        // first shown, and that would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        }
        dialog.setContentView(R.layout.permission_dialog);
        dialog.setCancelable(true);
        // Binding comes last so that the layout's views exist when they are injected.
        ButterKnife.bind(this, dialog);
    }
}
