package app.report;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the scale vendor's event report: the vendor's server hears which step of a slim
 * scale's measuring a device reached (kind) and the device's address. The server is not had here;
 * the event is only logged.
 */
public class DataReporter {

    public static void report(Context context, int kind, String mac) {
        Log.d("DataReporter", kind + " " + mac);
    }
}
