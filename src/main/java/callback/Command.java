package callback;

import android.util.Log;

import config.ProxyConfig;

/**
 * The app's listener of the given kind; kind 14 hears the privacy proxy's log.
 */
public final class Command implements ProxyConfig.Listener {
    public final int kind;

    public Command(int kind) {
        this.kind = kind;
    }

    @Override
    public void onLog(String tag, String message, String stack) {
        Log.i("PrivacyProxy", tag + " " + message + "\n" + stack);
    }
}
