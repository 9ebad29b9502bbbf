package com.jalvelin.audio_reco;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jk.fitness.console.ConsoleSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.GeneratedPluginRegistrant;

@RunWith(RobolectricTestRunner.class)
public class JalveLinPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] model = new byte[1536 * 1024];
    private FlutterEngine engine;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Flutter app's assets, here one model of more than one read buffer.
        File assets = folder.newFolder("flutter_app");
        Arrays.fill(model, 1024 * 1024, model.length, (byte) 7);
        File asset = new File(assets, "assets/models/model.onnx");
        asset.getParentFile().mkdirs();
        Files.write(asset.toPath(), model);
        ConsoleSession.addFlutterAssets(app, assets);
        engine = new FlutterEngine(app);
        GeneratedPluginRegistrant.registerWith(engine);
    }

    @Test
    public void prepareAssetCopiesTheAssetToTheTargetPath() throws Exception {
        File target = new File(folder.getRoot(), "sense_voice/model.onnx");

        assertEquals(List.of(target.getPath()), prepareAsset("assets/models/model.onnx", target.getPath()));
        assertArrayEquals(model, Files.readAllBytes(target.toPath()));
        assertFalse(new File(target.getPath() + ".part").exists());
    }

    @Test
    public void prepareAssetRefusesAMissingAssetNameAndFailsOnAMissingAsset() throws Exception {
        File target = new File(folder.getRoot(), "sense_voice/missing.onnx");

        assertEquals("INVALID_ARGS", prepareAsset(null, target.getPath()).get(0));
        List<?> missing = prepareAsset("assets/models/missing.onnx", target.getPath());
        assertEquals("INIT_FAILED", missing.get(0));
        assertEquals("flutter_assets/assets/models/missing.onnx", missing.get(2));
        assertFalse(target.exists());
        assertFalse(new File(target.getPath() + ".part").exists());
    }

    /** Calls prepareAsset as Dart does and waits for the reply the worker posts to the main thread. */
    private List<?> prepareAsset(String asset, String targetPath) throws InterruptedException {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("asset", asset);
        arguments.put("targetPath", targetPath);
        AtomicReference<Object> reply = new AtomicReference<>();
        engine.getDartExecutor().dispatch("audio_reco", new MethodCall("prepareAsset", arguments), reply::set);
        for (int i = 0; i < 1000 && reply.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (List<?>) reply.get();
    }
}
