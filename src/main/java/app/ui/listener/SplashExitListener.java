/*
 * Decline handler for the splash terms dialog. It dismisses the dialog, finishes the splash
 * activity and ends the process.
 */
package app.ui.listener;

import android.view.View;

import com.torrera.ysmap.SplashActivity;

import app.terms.TermsDialog;

public class SplashExitListener implements View.OnClickListener {
    public final TermsDialog dialog;
    public final SplashActivity activity;

    public SplashExitListener(SplashActivity activity, TermsDialog termsDialog) {
        this.activity = activity;
        this.dialog = termsDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
        // This path never writes the first_into_app flag, so the terms dialog logic sees an
        // unchanged value on the next launch.
        System.exit(0);
    }
}
