package com.torrera.ysmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.terms.TermsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.PlatformServer;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric with the stand-in servers
 * running, and prints what the first screen shows. Not a test: surefire runs it only when named with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        PlatformServer.ensureStarted();
        BackendServer.ensureStarted();
        PlatformServer.addGame("YOUR_GAME_ID", "原神地图工具", "", 30);
        BackendServer.setCopyright("1");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> launch = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launch, launcher).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof TermsDialog && dialog.isShowing()) {
            TermsDialog terms = (TermsDialog) dialog;
            System.out.println("Dialog: " + terms.titleView.getText());
            System.out.println(terms.messageView.getText());
            System.out.println(terms.termsTextView.getText());
            System.out.println("[" + terms.cancelButton.getText() + "]  [" + terms.okButton.getText() + "]");
        }
    }
}
