package callback;

import android.util.Log;

import com.qn.device.listener.QNResultCallback;

import config.ProxyConfig;

/**
 * The app's listener of the given kind; kind 14 hears the privacy proxy's log, kind 13 the result
 * of a slim scale's feature config.
 */
public final class Command implements ProxyConfig.Listener, QNResultCallback {
    public final int kind;

    public Command(int kind) {
        this.kind = kind;
    }

    @Override
    public void onLog(String tag, String message, String stack) {
        Log.i("PrivacyProxy", tag + " " + message + "\n" + stack);
    }

    @Override
    public void onResult(int code, String msg) {
        Log.i("QNResult", kind + " " + code + " " + msg);
    }
}
