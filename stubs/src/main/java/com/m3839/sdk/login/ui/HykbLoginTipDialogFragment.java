// Stand-in for the platform SDK's sign-in tip dialog (not available here): shows a TipInfo with its two buttons
// and acts on their codes (20001 close, 20002 download page, 20003 leave the game, 20004 log in again).
package com.m3839.sdk.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import a.a.a.d.d.TipInfo;
import app.init.InitState;
import app.login.LoginListenerAdapter;
import app.login.LoginManager;

/**
 * Reads the TipInfo from the "tip" argument in onCreate, so it must be set before onCreateDialog
 * builds the view in code and calls bindData, which reads it. Each button's listener passes that
 * button's code from tipInfo to onAction. onAction closes the dialog for every code except 20004,
 * which starts a new login and leaves the dialog open. Unknown codes only close it.
 */
public class HykbLoginTipDialogFragment extends DialogFragment {
    /** The platform's site, where the platform app is downloaded. */
    public static final String DOWNLOAD_URL = "https://m.gamebox.example";

    public TipInfo tipInfo;
    public TextView messageView;
    public View negativeButton;
    public View positiveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipInfo = getArguments().getParcelable("tip");
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (activity.getResources().getDisplayMetrics().density * 16);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(activity);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(activity);
        positiveButton = new Button(activity);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        bindData();
        negativeButton.setOnClickListener(new NegativeClickListener(this));
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(root);
        return dialog;
    }

    public void bindData() {
        messageView.setText(tipInfo.message);
        ((Button) negativeButton).setText(tipInfo.negativeText);
        ((Button) positiveButton).setText(tipInfo.positiveText);
    }

    public void onAction(int code) {
        Activity activity = getActivity();
        switch (code) {
            case 20001:
                dismissAllowingStateLoss();
                break;
            case 20002:
                dismissAllowingStateLoss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL)));
                break;
            case 20003:
                dismissAllowingStateLoss();
                activity.finish();
                break;
            case 20004:
                // The tip closes when the new login succeeds (LoginListenerAdapter).
                LoginManager manager = LoginManager.InstanceHolder.INSTANCE;
                manager.login(activity, new LoginListenerAdapter(manager, InitState.SingletonHolder.INSTANCE.listener));
                break;
            default:
                dismissAllowingStateLoss();
                break;
        }
    }

    public static class NegativeClickListener implements View.OnClickListener {
        public final HykbLoginTipDialogFragment fragment;

        public NegativeClickListener(HykbLoginTipDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.onAction(fragment.tipInfo.negativeCode);
        }
    }

    public static class PositiveClickListener implements View.OnClickListener {
        public final HykbLoginTipDialogFragment fragment;

        public PositiveClickListener(HykbLoginTipDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.onAction(fragment.tipInfo.positiveCode);
        }
    }
}
