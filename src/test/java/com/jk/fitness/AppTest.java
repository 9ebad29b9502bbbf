/*
 * Checks what starting the application leaves behind under Robolectric: the App singleton, the
 * analytics key, the context and privacy proxy settings in ConfigHolder, and the launcher label.
 */
package com.jk.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callback.Command;
import config.ConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startPreInitsAnalyticsAndConfiguresThePrivacyProxy() {
        App app = (App) RuntimeEnvironment.getApplication();

        assertSame(app, App.instance);
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.appKey);
        assertSame(app, ConfigHolder.appContext());
        assertEquals("buyer_privacy", ConfigHolder.proxyConfig.name);
        // 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes.
        assertEquals(30 * 60 * 1000L, ConfigHolder.proxyConfig.cacheTime);
        assertTrue(ConfigHolder.proxyConfig.listeners.get(0) instanceof Command);
        // The label the package manager reports must equal the app_name string resource.
        assertEquals(app.getString(R.string.app_name), app.getPackageManager()
                .getApplicationLabel(app.getApplicationInfo()).toString());
    }
}
