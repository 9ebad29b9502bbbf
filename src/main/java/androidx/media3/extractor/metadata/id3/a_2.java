/*
 * Groups many small callbacks in one class, with an int tag set at construction choosing which
 * behavior each switching method runs. The version extractor b turns a Context into a string such
 * as the target or minimum SDK, a form-factor label, or an installer-derived value. The Facebook
 * hook e registers either three report listeners or a RegisteredCallback, and evaluate forwards
 * five ints to one of two frame predicates. The remaining interface methods delegate straight to
 * Firebase, Facebook or uCrop code, and a few static helpers cast or inspect platform objects.
 */
package androidx.media3.extractor.metadata.id3;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Build;
import android.view.SurfaceControl;
import android.view.View;
import android.view.autofill.AutofillManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.extractor.mp3.Mp3Extractor;

import app.ota.OtaHandler;

import callbacks.InsetsListener;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.internal.o_2;
import com.facebook.internal.p_2;
import com.facebook.internal.r_2;
import com.facebook.internal.y_2;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.inject.Deferred;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.yalantis.ucrop.UCropActivity;

import fensatix.FensaTix;

import java.util.List;

import org.json.JSONObject;

import registration.CallbackRegistrar;
import registration.RegisteredCallback;

public final class a_2 implements Id3Decoder.FramePredicate, LibraryVersionComponent.VersionExtractor, ComponentRegistrarProcessor, Deferred.DeferredHandler, OtaHandler, OnApplyWindowInsetsListener, ActivityResultCallback, FacebookSdk.GraphRequestCreator, o_2 {

    /**
     * Tag that selects the branch in b, e and evaluate; every other method ignores it.
     */
    public final int a;

    public a_2(int i) {
        this.a = i;
    }

    /**
     * These static helpers take no tag; the cast helpers d, f and g throw ClassCastException for
     * an object of another type, and i can check for AnimatedImageDrawable before calling d.
     */
    public static ComponentName c(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo.topActivity;
    }

    public static AnimatedImageDrawable d(Object obj) {
        return (AnimatedImageDrawable) obj;
    }

    public static SurfaceControl.Transaction f(Object obj) {
        return (SurfaceControl.Transaction) obj;
    }

    public static AutofillManager g(Object obj) {
        return (AutofillManager) obj;
    }

    public static Class h() {
        return AutofillManager.class;
    }

    public static boolean i(Object obj) {
        return obj instanceof AnimatedImageDrawable;
    }

    @Override // com.google.firebase.components.ComponentRegistrarProcessor
    public final List a(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    @Override // com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor
    public final String b(Context context) {
        // Tags 11, 12 and 13 have their own branches; any other tag, including 0, falls through to
        // the installer lookup.
        switch (this.a) {
            case 11:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                // A null ApplicationInfo yields an empty string rather than throwing.
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            case 12:
                ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                return applicationInfo2 != null ? String.valueOf(applicationInfo2.minSdkVersion) : "";
            case 13:
                int i = Build.VERSION.SDK_INT;
                // Checks run in a fixed order, so a device reporting both television and watch
                // features gets "tv"; the embedded feature is only queried on API 26 or higher,
                // and a device matching none of the four yields "".
                return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : (i >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "embedded" : "";
            default:
                // When the package manager reports no installer the result is "", otherwise the
                // name is passed through FirebaseCommonRegistrar.a.
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
        }
    }

    @Override // com.facebook.FacebookSdk.GraphRequestCreator
    public final GraphRequest createPostRequest(AccessToken accessToken, String str, JSONObject jSONObject, GraphRequest.Callback callback) {
        FacebookSdk facebookSdk = FacebookSdk.INSTANCE;
        return GraphRequest.Companion.newPostRequest(accessToken, str, jSONObject, callback);
    }

    @Override // com.facebook.internal.o_2
    public final void e(boolean enabled) {
        // Tag 28 acts only when enabled and auto-logging of app events is on, registering
        // InsetsListener tags 3, 4 and 5 for crash, error and ANR reports; the disabled path
        // registers nothing.
        switch (this.a) {
            case 28:
                if (enabled) {
                    if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                        r_2 instance = r_2.a;
                        r_2.a(new InsetsListener(3), p_2.CrashReport);
                        r_2.a(new InsetsListener(4), p_2.ErrorReport);
                        r_2.a(new InsetsListener(5), p_2.AnrReport);
                    }
                } else {
                    FacebookSdk sdk = FacebookSdk.INSTANCE;
                }
                return;
            default:
                FacebookSdk facebookSdk = FacebookSdk.INSTANCE;
                // Every other tag acts only when enabled is true; false returns without
                // registering.
                if (enabled) {
                    // Registration is skipped once FensaTix has reported CallbackRegistrar.
                    if (FensaTix.isReported(CallbackRegistrar.class)) {
                        return;
                    }
                    // The new callback is added to y_2.e before y_2.d is called, and any Throwable
                    // from these steps is recorded with FensaTix instead of reaching the caller of
                    // e.
                    try {
                        RegisteredCallback registeredCallback = new RegisteredCallback();
                        y_2.e.add(registeredCallback);
                        y_2.d();
                    } catch (Throwable th) {
                        FensaTix.recordCrash(th, CallbackRegistrar.class);
                    }
                }
                return;
        }
    }

    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public final boolean evaluate(int first, int second, int third, int fourth, int fifth) {
        switch (this.a) {
            case 0:
                return Id3Decoder.a(first, second, third, fourth, fifth);
            default:
                return Mp3Extractor.c(first, second, third, fourth, fifth);
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        CallbackManager.ActivityResultParameters activityResultParameters = (CallbackManager.ActivityResultParameters) obj;
        int i = LoginButton.y;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return UCropActivity.k(view, windowInsetsCompat);
    }
}
