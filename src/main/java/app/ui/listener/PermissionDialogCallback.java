/*
 * LinkBuilder callback tied to a permission dialog, which keeps the dialog it was created with in
 * a final field.
 */
package app.ui.listener;

import com.torrera.ysmap.PermissionDialog;

import app.linkbuilder.core.api.LinkBuilder;

public class PermissionDialogCallback implements LinkBuilder.Callback {

    public final PermissionDialog dialog;

    public PermissionDialogCallback(PermissionDialog permissionDialog) {
        this.dialog = permissionDialog;
    }
}
