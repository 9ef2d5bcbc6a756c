/*
 * Bundles the shared InitState, the Activity and the listener, so that code holding only an
 * InitRequester.InitCallback can cast it back and reach all three.
 */
package app.init;

import android.app.Activity;

import com.m3839.sdk.initialize.listener.HykbInitListener;

public class InitCallbackAdapter implements InitRequester.InitCallback {
   public final HykbInitListener listener;
   public final Activity activity;
   public final InitState state;

   public InitCallbackAdapter(InitState state, Activity activity, HykbInitListener listener) {
      this.state = state;
      this.activity = activity;
      this.listener = listener;
   }
}
