// Stand-in for the platform SDK's maintenance dialog (not available here): shows its "maintenance_content" argument.
package com.m3839.sdk.initialize.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class HykbMaintenanceDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("维护公告")
                .setMessage(getArguments().getString("maintenance_content"))
                .setPositiveButton("确定", null)
                .create();
    }
}
