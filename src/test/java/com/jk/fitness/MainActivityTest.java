/*
 * Drives MainActivity's Flutter engine with no Dart code. start puts a recording handler in place
 * of the Dart side, and call dispatches a method call on a channel as Dart would, then returns
 * whatever reply came back during that dispatch. The tests check which channels answer. They also
 * check that a deep link in the launch intent is held until Dart calls channelIsOk, after which
 * later links go straight through.
 */
package com.jk.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** What native code sent to Dart, as "channel method arguments". */
    final List<String> toDart = new ArrayList<>();

    /**
     * setup() takes the activity through create, start and resume, so the engine and its plugins
     * exist before the handler is installed.
     */
    DartExecutor start(ActivityController<MainActivity> controller) {
        DartExecutor dart = controller.setup().get().getFlutterEngine().getDartExecutor();
        dart.setDartSide((channel, message, reply) -> {
            MethodCall call = (MethodCall) message;
            toDart.add(channel + " " + call.method + " " + call.arguments);
        });
        return dart;
    }

    static Object call(DartExecutor dart, String channel, String method, Object arguments) {
        // Starts as the string "no reply" so a channel that never replies, or replies only later,
        // is told apart from one replying null; the lambda only changes it if the reply comes
        // during dispatch.
        Object[] reply = {"no reply"};
        dart.dispatch(channel, new MethodCall(method, arguments), r -> reply[0] = r);
        return reply[0];
    }

    @Test
    public void channelsAnswer() {
        DartExecutor dart = start(Robolectric.buildActivity(MainActivity.class));

        assertNull(call(dart, "flutter_to_native", "anything", null));
        assertEquals(Collections.singletonList(true), call(dart, "record_plugin", "channelIsOk", null));
        assertEquals(Collections.singletonList(false), call(dart, "record_plugin", "noSuchMethod", null));
        // The generated registrant attached the three plugins to this engine.
        for (String plugin : new String[]{"qn_sdk", "phone_one_click_login", "audio_reco"}) {
            assertNotNull(plugin, call(dart, plugin, "getPlatformVersion", null));
        }
    }

    @Test
    public void deepLinkWaitsForChannelIsOkThenArrivesDirectly() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("key_url", "fitness://home/fasting"));
        DartExecutor dart = start(controller);
        // The link from the launch intent has not been sent yet, because Dart has not called
        // channelIsOk.
        assertEquals(Collections.emptyList(), toDart);

        call(dart, "record_plugin", "channelIsOk", null);
        controller.newIntent(new Intent().putExtra("key_url", "fitness://home/addRecord"));

        assertEquals(Arrays.asList("record_plugin handleLinkClick fitness://home/fasting",
                "record_plugin handleLinkClick fitness://home/addRecord"), toDart);
    }
}
