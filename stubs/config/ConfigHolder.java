// Small working replacement for the privacy-proxy library's holder (not served): the app
// context and the configuration that App hands it at start.
package config;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfigHolder {
    /** The holder's one instance. */
    public static final ConfigHolder instance = new ConfigHolder();
    public static volatile ProxyConfig proxyConfig;
    public static final AtomicBoolean enabled = new AtomicBoolean(false);
    private static volatile Context appContext;

    private ConfigHolder() {
    }

    public static void init(Context context, ProxyConfig config) {
        appContext = context.getApplicationContext();
        proxyConfig = config;
    }

    public static Context appContext() {
        return appContext;
    }
}
