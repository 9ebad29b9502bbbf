// The Flutter host's part (see Console): Robolectric starts the app from its manifest; each line
// of standard input is a command; Dart's side of every channel is this console.
package com.jk.fitness.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.appwidget.AppWidgetProvider;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/**
 * Runs as a single Robolectric test, so the simulated Android framework, the app's resources and
 * its main looper are available to run(); the fields below are the state that every command shares
 * for the whole session.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {
    /**
     * A separate String object, compared by identity in run(), so only the reader thread's marker
     * ends the loop; a typed line with the same text is an ordinary, unknown command.
     */
    private static final String EOF = new String("end of input");
    private static final String HELP = String.join("\n",
            "commands:",
            "  call <channel> <method> [json]   Dart calls a method; prints the reply",
            "  listen <channel> [json]          Dart listens to an event channel; events print as they come",
            "  cancel <channel>                 Dart stops listening",
            "  intent <url>                     the launcher sends MainActivity a deep link (key_url)",
            "  broadcast <action> [class]       a broadcast, explicit to a receiver class if given",
            "  bluetooth on|off                 switch Bluetooth; the system's state-change broadcast follows",
            "  widget <provider>                place a home-screen widget (class name in com.jk.fitness.widget)",
            "  show                             what each placed widget shows: texts, progress, grid cells",
            "  tap <widget id> <view id>        tap a view of a placed widget",
            "  help | quit");

    /**
     * Namespace URI used to read the initialLayout attribute from the provider's meta-data XML in
     * place().
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Widget id to the provider's simple class name; a TreeMap so show lists widgets in ascending
     * id order. place() also checks the values to decide on the enabled broadcast, and cells()
     * derives the service class from them.
     */
    private final Map<Integer, String> widgets = new TreeMap<>();
    private Application app;
    /**
     * Null until the first cold start; launch() then hands later intents to this activity instead
     * of building a new one.
     */
    private ActivityController<? extends Activity> activity;
    /**
     * Replaced on each cold start; dart() and listenAsDart() always use the engine of the latest
     * activity.
     */
    private FlutterEngine engine;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        say("App started: " + app.getClass().getName());
        // The phone has Bluetooth LE, and its user allows what the app asks for at Flutter's
        // permission prompt.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Bluetooth starts off, so the first "bluetooth on" broadcasts a real change with
        // STATE_OFF as the previous state.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setState(BluetoothAdapter.STATE_OFF);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Without the console.assets property no Flutter assets are added.
        String assets = System.getProperty("console.assets");
        if (assets != null) {
            addFlutterAssets(app, new File(assets));
            say("Flutter assets: " + assets);
        }
        // ./console.sh <url>: the launcher starts MainActivity cold with that deep link.
        String link = System.getProperty("console.link");
        // An empty link counts as none: the launcher intent starts without a key_url extra.
        launch(link == null || link.isEmpty() ? null : new Intent(Intent.ACTION_VIEW).putExtra("key_url", link));
        // The queue separates the blocking readLine from this loop, so the main looper keeps
        // running while no input arrives.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.put(line);
                }
            } catch (Exception ignored) {
                // standard input closed
            }
            // Added after a normal end of input and after a read failure alike; the queue is
            // unbounded, so add cannot fail here.
            lines.add(EOF);
        }, "console-stdin");
        // A daemon thread, so a read still blocked on standard input does not keep the JVM alive
        // once run() returns.
        reader.setDaemon(true);
        reader.start();
        say(HELP);
        while (true) {
            // Waits at most 50 ms; with no line, the looper clock moves 50 ms on, so delayed and
            // posted work runs roughly in step with real time.
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                continue;
            }
            // The identity test comes first, on the untrimmed value; only then is the line trimmed
            // and reassigned for the quit check and the commands below.
            if (line == EOF || (line = line.trim()).equals("quit")) {
                break;
            }
            // Blank lines and lines starting with # are skipped without an echo, so a piped script
            // can carry comments.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The echo keeps the transcript readable when input is piped.
            say("> " + line);
            try {
                command(line);
            } catch (Exception e) {
                // Any failure of one command (a missing word, an unknown class, a bad cast) is
                // printed and the session goes on.
                say("! " + e);
            }
            // Runs what the command posted, so immediate replies print before the next line is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Work still running in the background gets two seconds to answer.
        for (int i = 0; i < 40; i++) {
            // Forty rounds of 50 ms: two seconds of wall time for background threads to post, and
            // two seconds of looper time for what they post.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The first word picks the command and the rest stays unsplit; "call a/b get {"x": 1}" gives
     * "call" and "a/b get {"x": 1}".
     */
    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "call": {
                // At most three parts, so JSON containing spaces stays whole in parts[2]; with
                // only a channel, parts[1] throws and run() prints the error.
                String[] parts = rest.split("\\s+", 3);
                Object args = parts.length > 2 ? json(parts[2]) : null;
                // The reply given to the callback is printed through envelope(), prefixed with the
                // channel and method.
                dart().dispatch(parts[0], new MethodCall(parts[1], args), reply -> say("< " + parts[0] + " " + parts[1] + ": " + envelope(reply)));
                break;
            }
            case "listen":
            case "cancel": {
                String[] parts = rest.split("\\s+", 2);
                Object args = parts.length > 1 ? json(parts[1]) : null;
                // Flutter's event channels use the method names listen and cancel, so the command
                // word itself is sent as the method.
                dart().dispatch(parts[0], new MethodCall(words[0], args), reply -> say("< " + parts[0] + " " + words[0] + ": " + envelope(reply)));
                break;
            }
            case "intent":
                launch(new Intent(Intent.ACTION_VIEW).putExtra("key_url", rest));
                break;
            case "broadcast": {
                String[] parts = rest.split("\\s+", 2);
                Intent intent = new Intent(parts[0]);
                if (parts.length > 1) {
                    // An explicit broadcast goes to the class named in the app's package; without
                    // a class the intent is implicit and reaches every matching receiver.
                    intent.setComponent(new ComponentName(app, parts[1]));
                }
                // Receivers run when run() idles the main looper after this command.
                app.sendBroadcast(intent);
                say("sent " + intent);
                break;
            }
            case "bluetooth": {
                BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
                // Read before the change, so the broadcast carries the true previous state as the
                // system's own does.
                int previous = adapter.getState();
                // Any word other than "on" switches Bluetooth off; "bluetooth x" prints "Bluetooth
                // x".
                int state = rest.equals("on") ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
                shadowOf(adapter).setState(state);
                // State and enabled flag are set together, so getState() and isEnabled() agree for
                // the app.
                shadowOf(adapter).setEnabled(state == BluetoothAdapter.STATE_ON);
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, state));
                say("Bluetooth " + rest);
                break;
            }
            case "widget":
                place(rest);
                break;
            case "show":
                for (int id : widgets.keySet()) {
                    say("widget " + id + " " + widgets.get(id) + ":");
                    show(appWidgets().getViewFor(id), widgets.get(id), "  ");
                }
                break;
            case "tap": {
                String[] parts = rest.split("\\s+", 2);
                // parts[0] is the widget id and parts[1] a view's resource entry name, resolved to
                // its id in the app's package.
                View root = appWidgets().getViewFor(Integer.parseInt(parts[0]));
                root.findViewById(app.getResources().getIdentifier(parts[1], "id", app.getPackageName())).performClick();
                // Lets the click's pending work run before the started-activity check below.
                shadowOf(Looper.getMainLooper()).idle();
                // Takes the started intent off Robolectric's list, so each tap reports only the
                // activity it opened.
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    say("tap opens " + started.getComponent().getShortClassName() + " " + started.getExtras());
                    // The activity already exists by now, so launch() delivers this intent to it
                    // with newIntent rather than building the tapped target.
                    launch(started);
                }
                break;
            }
            case "help":
                say(HELP);
                break;
            default:
                say("unknown command; type help");
        }
    }

    private ShadowAppWidgetManager appWidgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Places a widget as the launcher does: the first of its provider enables it, then it is updated. */
    private void place(String provider) throws Exception {
        // The provider is a simple class name in com.jk.fitness.widget; a class that is not an
        // AppWidgetProvider throws here.
        Class<? extends AppWidgetProvider> type = Class.forName("com.jk.fitness.widget." + provider).asSubclass(AppWidgetProvider.class);
        ComponentName component = new ComponentName(app, type);
        // Robolectric enables the very first widget itself.
        if (!widgets.isEmpty() && !widgets.containsValue(provider)) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The provider's appwidget-provider XML from its receiver's meta-data in the manifest.
        XmlResourceParser info = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
                .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (info.next() != XmlResourceParser.START_TAG) {
            // up to <appwidget-provider>
        }
        // initialLayout as a resource id, 0 when the attribute is missing; the returned widget id
        // keys widgets.
        int id = appWidgets().createWidget(type, info.getAttributeResourceValue(ANDROID, "initialLayout", 0));
        widgets.put(id, provider);
        say("placed widget " + id + " " + provider);
    }

    /** Prints the visible texts, progress and grid cells under {@code view}. */
    private void show(View view, String provider, String indent) throws Exception {
        // Both GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print with an empty name before the colon.
        String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
        // The order matters: AbsListView is itself a ViewGroup, so it must be tested before the
        // generic ViewGroup branch or the grid's children would be walked instead of asking its
        // factory.
        if (view instanceof TextView) {
            say(indent + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            // Prints "3/10", or "3/10 secondary 5" when a secondary progress above zero is set.
            say(indent + name + ": " + bar.getProgress() + "/" + bar.getMax() + (bar.getSecondaryProgress() > 0 ? " secondary " + bar.getSecondaryProgress() : ""));
        } else if (view instanceof AbsListView) {
            say(indent + name + ": " + cells(provider, (AbsListView) view));
        } else if (view instanceof ViewGroup) {
            // Children print with the same indent, so nested layouts come out as one flat list.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), provider, indent);
            }
        }
    }

    /**
     * The cells that the grid's RemoteViewsService (XService beside XProvider) gives, by drawable,
     * in rows of seven: the host binds that service as the launcher does.
     */
    private String cells(String provider, AbsListView grid) throws Exception {
        // Every "Provider" in the name becomes "Service", and the class must be a
        // RemoteViewsService.
        Class<? extends RemoteViewsService> type = Class.forName("com.jk.fitness.widget." + provider.replace("Provider", "Service")).asSubclass(RemoteViewsService.class);
        Intent intent = new Intent(app, type);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(type, intent).create().get().onGetViewFactory(intent);
        // onCreate, then onDataSetChanged, as a host calls them before asking the count.
        factory.onCreate();
        factory.onDataSetChanged();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < factory.getCount(); i++) {
            // Each cell is applied with the grid as parent; a cell whose root is not an ImageView
            // fails the cast and run() prints the error.
            ImageView cell = (ImageView) factory.getViewAt(i).apply(app, grid);
            // Index 0, 7, 14 and so on start a new indented row: ten cells give a row of seven,
            // then a row of three, each named by its drawable's resource entry name.
            text.append(i % 7 == 0 ? "\n    " : " ").append(app.getResources().getResourceEntryName(shadowOf(cell.getDrawable()).getCreatedFromResId()));
        }
        // The count leads the rows, as in "10 cells" followed by the rows on new lines.
        return factory.getCount() + " cells" + text;
    }

    /**
     * Gives the app the Flutter app's assets: each file under {@code dir}, named by its path there,
     * lies at "flutter_assets/<name>" among the app's Android assets, as Flutter's build packs them.
     * Robolectric reads assets from APKs only (not from a directory), so they go into one that the
     * app's AssetManager adds.
     */
    public static void addFlutterAssets(Application app, File dir) throws IOException {
        // Removed when the JVM exits.
        File apk = File.createTempFile("flutter_assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
             Stream<Path> files = Files.walk(dir.toPath())) {
            // The stream is iterated as an Iterable so that Files.copy's IOException can leave the
            // loop; a lambda could not throw it.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Names use "/" whatever the platform, so dir/fonts/a.ttf becomes the entry
                // assets/flutter_assets/fonts/a.ttf.
                String name = dir.toPath().relativize(file).toString().replace(File.separatorChar, '/');
                zip.putNextEntry(new ZipEntry("assets/flutter_assets/" + name));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        // Runs after the try block has closed the archive, so the AssetManager reads a complete
        // zip; a cookie of 0 means the path was not added.
        if (app.getAssets().addAssetPath(apk.getPath()) == 0) {
            throw new IOException("cannot add " + apk);
        }
    }

    /** Starts the launcher activity (cold, with the intent's extras), or hands the intent to it. */
    private void launch(Intent intent) throws ClassNotFoundException {
        // Once an activity exists, every non-null intent goes to it as a new intent; only the
        // first launch builds an activity.
        if (activity != null && intent != null) {
            activity.newIntent(intent);
            say("intent to the running " + activity.get().getClass().getSimpleName());
            return;
        }
        // The manifest's launcher activity is the one cold-started.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        if (intent != null) {
            // Only the extras are copied, so a deep link arrives as key_url on the launcher
            // intent, not as an ACTION_VIEW intent.
            launcher.putExtras(intent);
        }
        // setup() drives create, start, resume and makes the activity visible, so the engine
        // exists before it is read.
        activity = Robolectric.buildActivity(type, launcher).setup();
        // The launcher activity must be a FlutterFragmentActivity, or this cast throws.
        engine = ((FlutterFragmentActivity) activity.get()).getFlutterEngine();
        // Each cold start has a new engine, so the Dart side is set again on it.
        listenAsDart();
        say("started " + type.getSimpleName());
    }

    /**
     * launch() runs before the command loop, so the engine is set before any command calls this.
     */
    private DartExecutor dart() {
        return engine.getDartExecutor();
    }

    /** Prints what native code sends to Dart; a call from native code gets no answer from here. */
    private void listenAsDart() {
        engine.getDartExecutor().setDartSide((channel, message, reply) -> {
            if (message instanceof MethodCall) {
                MethodCall call = (MethodCall) message;
                say("dart <- " + channel + " " + call.method + " " + text(call.arguments));
            } else {
                // Anything that is not a method call, such as an event stream's success or error
                // list, is printed through envelope().
                say("event " + channel + ": " + envelope(message));
            }
            if (reply != null) {
                // Each message that comes with a reply callback is answered with null.
                reply.reply(null);
            }
        });
    }

    /**
     * A null reply prints as "not implemented"; a one-item list is a success value, and otherwise
     * items 0, 1 and 2 are code, message and details, as ["E1", "bad", null] prints "error E1 bad
     * null".
     */
    private static String envelope(Object reply) {
        if (reply == null) {
            return "not implemented";
        }
        List<?> list = (List<?>) reply;
        return list.size() == 1 ? "success " + text(list.get(0))
                : "error " + list.get(0) + " " + list.get(1) + " " + text(list.get(2));
    }

    private static String text(Object value) {
        // Strings are quoted so "5" and 5 print differently; maps and lists print as JSON and null
        // as null.
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
    }

    /** JSON as Flutter's standard codec hands it to native code: maps, lists, numbers, strings. */
    private static Object json(String text) throws Exception {
        // Only the first JSON value in the text is read.
        return plain(new JSONTokener(text).nextValue());
    }

    private static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            // A HashMap, so the keys' order in the typed JSON is not kept.
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).get(i)));
            }
            return list;
        }
        // JSON null becomes Java null; numbers, strings and booleans pass as parsed.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Synchronized so lines from different threads do not interleave; the flush lets a pipe see
     * each line at once.
     */
    private static synchronized void say(String text) {
        System.out.println(text);
        System.out.flush();
    }
}
