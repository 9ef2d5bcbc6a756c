/*
 * Turns a parsed init response into its effects, run from MainHandler.handler. For code 1000 it
 * stores the game info in the shared InitState, then either opens a LoginManager session or clears
 * the login cache and reports success. For code 1102 it shows a maintenance dialog, and any other
 * code is reported as an error with the server's message. Every branch except 1000 sets
 * initializing to false. Nothing happens when the callback is null.
 */
package app.init;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.login.LoginManager;
import app.util.SdkUtils;

import com.m3839.sdk.initialize.ui.HykbMaintenanceDialogFragment;

import org.json.JSONObject;

public final class InitResultHandler implements Runnable {
   public final InitRequester.InitCallback callback;
   public final JSONObject data;
   public final String message;
   public final int code;

   public InitResultHandler(JSONObject data, int code, InitRequester.InitCallback callback, String message) {
      this.data = data;
      this.code = code;
      this.callback = callback;
      this.message = message;
   }

   @Override
   public void run() {
      // An answer without data reads as an empty one: its code still decides.
      JSONObject json = this.data != null ? this.data : new JSONObject();
      GameInitInfo info = new GameInitInfo();
      // Only the fields that the matching branch below reads are filled; for other codes info
      // stays empty.
      if(this.code == 1102) {
         json.optString("maintenanceStartTime");
         json.optString("maintenanceEndTime");
         info.maintenanceContent = json.optString("maintenanceContent");
      } else if(this.code == 1000) {
         info.gameName = json.optString("gameName");
         info.gameIcon = json.optString("gameIcon");
         info.validity = json.optInt("validity");
      }

      switch(this.code) {
         case 1000:
            if(this.callback != null) {
               InitCallbackAdapter adapter = (InitCallbackAdapter) callback;
               adapter.state.info = info;
               adapter.state.initializing.set(true);
               // A stored from_paid flag skips the validity check and opens a session at once,
               // using the adapter's listener rather than the state's.
               boolean fromPaid = adapter.activity.getSharedPreferences(SdkUtils.getPrefsName(), Context.MODE_PRIVATE).getBoolean("from_paid", false);
               Log.i("chenby", "fromPaid" + fromPaid);
               if(fromPaid) {
                  LoginManager.InstanceHolder.INSTANCE.initSession(adapter.state.activity, adapter.listener);
               } else {
                  InitState state = adapter.state;
                  // validity counts days and the stored timestamp counts seconds, checked against
                  // milliseconds. A timestamp of 1000000 with validity 7 gives an expiry of
                  // 1604800, so the session is reused while now lies between 1000000000 and
                  // 1604800000 ms.
                  if(state.info.validity > 0) {
                     long timestamp = state.activity.getSharedPreferences(SdkUtils.getPrefsName(), Context.MODE_PRIVATE).getLong("timestamp", 0L);
                     long expiry = timestamp + state.info.validity * 86400L;
                     long now = System.currentTimeMillis();
                     // A zero timestamp (none stored), an expired one and one later than now all
                     // fall through to clearing the cache.
                     if(timestamp > 0L && expiry * 1000L > now && timestamp * 1000L < now) {
                        LoginManager.InstanceHolder.INSTANCE.initSession(state.activity, state.listener);
                        return;
                     }

                     SdkUtils.clearLoginCache(state.activity.getApplication());
                     state.notifySuccess(null);
                     return;
                  }

                  // With no positive validity, no cached session is kept and success is reported
                  // directly.
                  SdkUtils.clearLoginCache(state.activity.getApplication());
                  adapter.state.notifySuccess(null);
                  return;
               }

               return;
            }
            break;
         case 1102:
            if(this.callback != null) {
               InitCallbackAdapter maintenanceAdapter = (InitCallbackAdapter) callback;
               maintenanceAdapter.state.initializing.set(false);
               InitState maintenanceState = maintenanceAdapter.state;
               // Without an activity no dialog is shown, and the listener is not told either.
               if(maintenanceState.activity != null) {
                  String content = info.maintenanceContent;
                  HykbMaintenanceDialogFragment fragment = new HykbMaintenanceDialogFragment();
                  Bundle arguments = new Bundle();
                  arguments.putString("maintenance_content", content);
                  fragment.setArguments(arguments);
                  fragment.show(maintenanceState.activity.getFragmentManager(), "com.torrera.sdk:initial.maintenance");
                  return;
               }

               return;
            }
            break;
         default:
            if(this.callback != null) {
               InitCallbackAdapter errorAdapter = (InitCallbackAdapter) callback;
               errorAdapter.state.initializing.set(false);
               // The server's code and msg pass through unchanged, so a missing code arrives as 0.
               errorAdapter.state.notifyError(this.code, this.message);
               return;
            }
      }

   }
}
