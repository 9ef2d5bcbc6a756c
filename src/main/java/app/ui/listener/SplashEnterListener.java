/*
 * Accept handler for the splash terms dialog. It records that the first launch is done, closes the
 * dialog, starts MainActivity and finishes the splash screen.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.SplashActivity;

import app.event.PrefsStore;
import app.terms.TermsDialog;

public class SplashEnterListener implements View.OnClickListener {

    public final SplashActivity activity;
    public final TermsDialog dialog;

    public SplashEnterListener(SplashActivity activity, TermsDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // commit() writes synchronously, so the flag is saved before the splash activity finishes.
        PrefsStore.editor.putBoolean("first_into_app", false).commit();
        dialog.dismiss();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
