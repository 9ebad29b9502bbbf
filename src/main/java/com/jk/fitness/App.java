/*
 * Application subclass that keeps itself in the static instance, calls UMConfigure.preInit, and
 * registers a ProxyConfig through ConfigHolder.init when the app starts.
 */
package com.jk.fitness;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

import config.ConfigHolder;
import config.ProxyConfig;
import callback.Command;

public final class App extends Application {

    // 全局 Application 实例
    public static Application instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "");

        // Failures while building or registering the config are only printed, so app startup
        // continues without it.
        try {
            ProxyConfig proxyConfig = new ProxyConfig();
            proxyConfig.name = "buyer_privacy";
            proxyConfig.debug = false;
            proxyConfig.cacheTime = 30 * 60 * 1000L;
            proxyConfig.listeners.add(new Command(14));
            ConfigHolder.init(this, proxyConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
