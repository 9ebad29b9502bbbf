/*
 * Logs OTA messages to Android's log under tags prefixed with "ota:", at debug, error, info or
 * warn priority. After each write it calls writeLogEntry with a one-letter priority, the tag and
 * the content.
 */
package app.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * OTA 日志
 */
public abstract class OtaLogger {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.getDefault());

    public static String buildTag(String tag) {
        return "ota:" + tag;
    }

    public static void writeLogEntry(String priority, String tag, String content) {
        Calendar calendar = Calendar.getInstance();
        Date time = calendar.getTime();
        String logTime;
        // SimpleDateFormat is not thread-safe, so the shared instance is used only under its own
        // lock.
        synchronized (DATE_FORMAT) {
            logTime = DATE_FORMAT.format(time);
        }
    }

    public static void debug(String tag, String content) {
        tag = buildTag(tag);
        Log.d(tag, content);
        writeLogEntry("d", tag, content);
    }

    public static void error(String tag, String content) {
        tag = buildTag(tag);
        Log.e(tag, content);
        writeLogEntry("e", tag, content);
    }

    public static void info(String tag, String content) {
        tag = buildTag(tag);
        Log.i(tag, content);
        writeLogEntry("i", tag, content);
    }

    public static void warn(String tag, String content) {
        tag = buildTag(tag);
        Log.w(tag, content);
        writeLogEntry("w", tag, content);
    }
}
