/*
 * Runnable that, once its gate checks pass and an identifier is found, asks the Graph API path
 * "app" for auto_event_setup_enabled. It stores the answer, with the constructor's timestamp, into
 * the shared SettingState held by UserSettingsManager. Any Throwable is passed to
 * FensaTix.recordCrash instead of escaping run().
 */
package app.settings;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.UserSettingsManager;
import com.facebook.internal.v_2;
import com.facebook.internal.y_2;

import fensatix.FensaTix;

import org.json.JSONObject;

public final class AutoEventSetupTask implements Runnable {
   /**
    * Stored as lastChecked when a response arrives, rather than the time the request finished.
    */
   public final long timestamp;

   public AutoEventSetupTask(long timestamp) {
      this.timestamp = timestamp;
   }

   public final void run() {
      long timestamp = this.timestamp;
      UserSettingsManager manager = UserSettingsManager.INSTANCE;
      if (FensaTix.isReported(UserSettingsManager.class)) {
         return;
      }

      try {
         if (UserSettingsManager.e.a()) {
            y_2 helper = y_2.a;
            // Null settings skip the identifier lookup and the request entirely.
            v_2 appSettings = y_2.h(FacebookSdk.getApplicationId(), false);
            if (appSettings != null && appSettings.i) {
               com.facebook.internal.d adIdInfo = com.facebook.internal.a_2.a(FacebookSdk.getApplicationContext());
               String advertiserId;
               // A null holder or a null a() result leaves advertiserId null, so no request is
               // sent.
               if (adIdInfo != null && adIdInfo.a() != null) {
                  advertiserId = adIdInfo.a();
               } else {
                  advertiserId = null;
               }

               // Ask the server for the auto event setup flag and cache the answer
               if (advertiserId != null) {
                  Bundle bundle = new Bundle();
                  bundle.putString("advertiser_id", advertiserId);
                  bundle.putString("fields", "auto_event_setup_enabled");
                  GraphRequest request = GraphRequest.Companion.newGraphPathRequest(null, "app", null);
                  request.setParameters(bundle);
                  // executeAndWait blocks the calling thread until the server replies; a null JSON
                  // body leaves the cached state untouched.
                  JSONObject jsonObject = request.executeAndWait().getJSONObject();
                  if (jsonObject != null) {
                     SettingState settingState = UserSettingsManager.f;
                     // A response without the field caches false rather than leaving cachedValue
                     // null.
                     settingState.cachedValue = jsonObject.optBoolean("auto_event_setup_enabled", false);
                     settingState.lastChecked = timestamp;
                     UserSettingsManager.INSTANCE.k(settingState);
                  }
               }
            }
         }

         UserSettingsManager.b.set(false);
      } catch (Throwable error) {
         FensaTix.recordCrash(error, UserSettingsManager.class);
      }
   }
}
