/*
 * State shared by DialogTask runs for one activity: the lazily created dialog, the message text,
 * and a handler on the main looper that is given this holder.
 */
package app.webui;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.m.x.a$d;
import com.facebook.internal.t0_2;

public final class DialogHolder {

    public a$d dialog;
    public final t0_2 handler = new t0_2(this, Looper.getMainLooper());
    public final Activity activity;
    public final String message;

    public DialogHolder(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
}
