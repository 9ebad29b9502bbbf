/*
 * Drives the phone_one_click_login plugin as Dart would, inside a Robolectric Flutter engine.
 * Before each test the generated registrant adds the plugins and an activity is attached. The Dart
 * side is replaced by a handler that keeps the first element of every message it receives in
 * events. call dispatches a method call on the plugin's channel and returns whatever reply arrived
 * during dispatch. listen subscribes to the events channel, and idling the main looper delivers
 * work the plugin posted there.
 */
package com.aliyun.pnvs.phone_one_click_login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.GeneratedPluginRegistrant;

/** The plugin as Dart reaches it: an engine with the generated plugins and an activity. */
@RunWith(RobolectricTestRunner.class)
public class PhoneOneClickLoginPluginTest {
    private FlutterEngine engine;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void startEngine() {
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        GeneratedPluginRegistrant.registerWith(engine);
        engine.getPlugins().attachToActivity(Robolectric.buildActivity(Activity.class).setup().get());
        engine.getDartExecutor().setDartSide((channel, message, reply) -> events.add(((List<?>) message).get(0)));
    }

    private Object call(String method, Object arguments) {
        // The sentinel stays when dispatch returns without replying, which keeps a missing reply
        // apart from a null result.
        Object[] reply = {"no reply"};
        engine.getDartExecutor().dispatch("phone_one_click_login", new MethodCall(method, arguments), r -> reply[0] = r);
        return reply[0];
    }

    private void listen() {
        engine.getDartExecutor().dispatch("phone_one_click_login/events", new MethodCall("listen", null), r -> { });
    }

    @Test
    public void tokenRequestEndsInTheFailureEvent() {
        listen();
        call("setAuthSDKInfo", Map.of("secretInfo", "key"));

        // The token request replies at once with a one-element list holding null. Its outcome
        // comes later as an event, which needs the main looper to run.
        assertEquals(Collections.singletonList(null), call("getLoginToken", Map.of("timeoutMs", 5000)));
        shadowOf(getMainLooper()).idle();

        assertEquals(1, events.size());
        // The failure code arrives as the string 600011.
        assertEquals("600011", ((Map<?, ?>) events.get(0)).get("code"));
    }

    @Test
    public void blankSecretIsRejected() {
        // A secret of only spaces counts as blank, giving invalid_argument with a message and null
        // details.
        assertEquals(Arrays.asList("invalid_argument", "secretInfo 不能为空", null),
                call("setAuthSDKInfo", Map.of("secretInfo", "  ")));
    }

    @Test
    public void uiConfigReadsColoursAndNamedUrls() {
        call("setAuthUIConfig", Map.of(
                "navColor", "#FF6A00",
                "sloganColor", "not a colour",
                "privacyLinkColor", "#80112233",
                "privacyItems", Arrays.asList(
                        Map.of("name", "Terms", "url", "https://example.com/terms"),
                        Map.of("name", "No address"),
                        Map.of("name", "Privacy", "url", "https://example.com/privacy"))));
        call("getLoginToken", null);

        AuthUIConfig config = PhoneNumberAuthHelper.instance.authUIConfig;
        // A six-digit colour gets full alpha, #FF6A00 becoming 0xFFFF6A00, and it is reused for
        // webNavColor; the unparsable slogan colour leaves its key unset.
        assertEquals(0xFFFF6A00, config.get("navColor"));
        assertEquals(0xFFFF6A00, config.get("webNavColor"));
        assertNull(config.get("sloganTextColor"));
        assertEquals(Arrays.asList(0xFF999999, 0x80112233), config.get("appPrivacyColor"));
        assertEquals(Arrays.asList("Terms", "https://example.com/terms"), config.get("appPrivacyOne"));
        // The item without a url leaves slot two empty rather than moving Privacy up.
        assertNull(config.get("appPrivacyTwo"));
        assertEquals(Arrays.asList("Privacy", "https://example.com/privacy"), config.get("appPrivacyThree"));
    }

    @Test
    public void atMostSixteenEventsWaitForAListener() {
        for (int i = 0; i < 20; i++) {
            call("getLoginToken", null);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(events.isEmpty());

        listen();

        // Twenty events were queued with no listener; subscribing delivers only sixteen.
        assertEquals(16, events.size());
    }

    @Test
    public void aSecondEnvCheckEndsTheFirstCaller() {
        Object[] first = {"no reply"};
        engine.getDartExecutor().dispatch("phone_one_click_login", new MethodCall("checkEnvAvailable", Map.of("type", 2)), r -> first[0] = r);
        call("checkEnvAvailable", Map.of("type", 2));

        assertEquals(Arrays.asList("superseded", "checkEnvAvailable 被新的调用取代", null), first[0]);
    }
}
