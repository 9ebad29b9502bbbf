/*
 * Keeps one reporter object per partner key and gathers finished reports into timed upload
 * batches. a(String) creates or returns the partner's b_2, and a(String, String, String) applies a
 * parsed response to it. a(Context, String) moves the reporter's text into a pending list and
 * starts at most one 8-second timer. When the timer fires, the whole list is handed to
 * d.a(Context, List) as one batch. The map, the pending list and the flag b are shared static
 * state, each read and changed under the class lock.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ExceptionProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class e {
    private static final String a = "e";
    private static Map<String, b_2> c = new HashMap();
    /**
     * Set to 1 while an upload timer is pending and reset to 0 when the pending list is flushed;
     * it keeps a second timer from being scheduled.
     */
    private static int b = 0;
    private static List<String> d_3 = new ArrayList();

    /**
     * Get-or-create under the class lock, so each partner has a single reporter until a(Context,
     * String) removes it. If this step throws, a new reporter is returned that is not stored in
     * the map.
     */
    public static synchronized b_2 a(String partner) {
        b_2 reporter;
        try {
            if (c.containsKey(partner)) {
                reporter = c.get(partner);
            } else {
                reporter = null;
            }
            if (reporter == null) {
                b_2 newReporter = new b_2(partner);
                c.put(partner, newReporter);
                reporter = newReporter;
            }
            return reporter;
        } catch (Throwable th) {
            try {
                th.printStackTrace();
                return new b_2(partner);
            } catch (Throwable th2) {
                try {
                    ExceptionProcessor.processException(th2);
                    return null;
                } catch (Throwable th3) {
                    ExceptionProcessor.processException(th3);
                    return null;
                }
            }
        }
    }

    private static void b(final Context context) {
        // With a null context nothing happens, so the pending list and the flag are left as they
        // are.
        if (context != null) {
            try {
                ArrayList arrayList = new ArrayList();
                // The list is copied and cleared, and the flag is reset, in one locked step.
                // Records added afterwards start the next batch and schedule a new timer.
                synchronized (e.class) {
                    arrayList.addAll(d_3);
                    b = 0;
                    d_3.clear();
                }
                if (!arrayList.isEmpty()) {
                    d.a(context, arrayList);
                }
            } catch (Throwable th) {
                try {
                    th.printStackTrace();
                } catch (Throwable th2) {
                    try {
                        ExceptionProcessor.processException(th2);
                    } catch (Throwable th3) {
                        ExceptionProcessor.processException(th3);
                    }
                }
            }
        }
    }

    public static void a(Context context) {
        try {
            b(context);
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }

    public static void b(final Context context, final String level) {
        try {
            d.a(context, level);
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }

    // Moves the finished record to the pending list and schedules an upload after 8 seconds.
    public static void a(final Context context, String partner) {
        try {
            synchronized (e.class) {
                if (c.containsKey(partner)) {
                    // The reporter's toString text is what gets queued. Removing the reporter
                    // means the next report for this partner starts with a fresh one.
                    d_3.add(c.get(partner).toString());
                    c.remove(partner);
                }
                // Only the first record after a flush schedules a timer. Records added during the
                // 8 seconds join the same batch.
                if (b == 1 || d_3.isEmpty()) {
                    return;
                }
                b = 1;
            }
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    // Each scheduled upload gets its own Timer, and it is cancelled as the task
                    // starts so its thread does not linger.
                    timer.cancel();
                    try {
                        e.a(context);
                    } catch (Throwable th) {
                        try {
                            ExceptionProcessor.processException(th);
                        } catch (Throwable th2) {
                            ExceptionProcessor.processException(th2);
                        }
                    }
                }
            };
            timer.schedule(task, 8000);
        } catch (Throwable th) {
            try {
                th.printStackTrace();
            } catch (Throwable th2) {
                try {
                    ExceptionProcessor.processException(th2);
                } catch (Throwable th3) {
                    ExceptionProcessor.processException(th3);
                }
            }
        }
    }

    public static void a(String partner, String response, String errorDetail) {
        try {
            String msg = "";
            // result stays -1 when the response is empty or not valid JSON, and it is then handled
            // as an error.
            int result = -1;
            try {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jSONObject = new JSONObject(response);
                    result = jSONObject.getInt("result");
                    msg = jSONObject.optString("msg");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // errorDetail is attached only when result is not 0.
            if (result == 0) {
                a(partner).a(result).f(msg);
            } else {
                a(partner).a(result).f(msg).e(errorDetail);
            }
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }
}
