/*
 * Builds, uploads and caches batches of report records, each a JSON object held as a string. The
 * public a(Context, List) reads the stored upload mode and, unless the mode is -2, starts a
 * background task that collects a batch, uploads it and writes it back to the cache if the upload
 * fails. The cache is a single string kept through class c. It is passed through f.a with the key
 * from field b both when it is written and when it is read back. The overloads differ only by
 * parameter types: a List argument selects collecting, and a Queue argument selects uploading or
 * saving.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.c.f;
import com.mobile.auth.c.r_2;
import com.mobile.auth.c.s_2;
import com.mobile.auth.gatewayauth.ExceptionProcessor;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class d {
    private static final String a = "d";
    // Key used to encrypt cached and uploaded records; set the real value.
    private static final byte[] b = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Uploads the queued record strings as one batch and returns the raw response text. It returns
     * "" when no record parses and null on an error; the queue itself is not modified.
     */
    public static String a(final Context context, Queue recordQueue) {
        try {
            return b(context, recordQueue);
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
                return null;
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
                return null;
            }
        }
    }

    // Stored upload mode: 0 uploads all records, -1 only failed ones, -2 none.
    private static int b(Context context) {
        try {
            // An unset value defaults to 0, so every record is uploaded. A read error is printed
            // and also yields 0.
            return com.mobile.auth.c.d.b(context, "key_c_l_l_v", 0);
        } catch (Throwable th) {
            try {
                th.printStackTrace();
                return 0;
            } catch (Throwable th2) {
                try {
                    ExceptionProcessor.processException(th2);
                    return -1;
                } catch (Throwable th3) {
                    ExceptionProcessor.processException(th3);
                    return -1;
                }
            }
        }
    }

    /**
     * Builds the next batch: up to 11 cached records, followed by the new records the mode allows,
     * trimmed to the 10 newest. It is synchronized on the class, so two calls of this method never
     * interleave their reads and clears of the cache.
     */
    private static synchronized Queue<String> c(final Context context, final List<String> accessQueue, int uploadState) {
        try {
            ConcurrentLinkedQueue concurrentLinkedQueue = new ConcurrentLinkedQueue();
            String fetchStoredRecords = c.a(context);
            if (!TextUtils.isEmpty(fetchStoredRecords)) {
                // The stored text goes through f.a with the same key the save path uses, and then
                // it is parsed as a JSON array.
                String decrypted = f.a(fetchStoredRecords, s_2.a(b));
                try {
                    JSONArray jSONArray = new JSONArray(decrypted);
                    int length = jSONArray.length();
                    // The index <= 10 bound reads at most 11 entries (indexes 0 to 10), and null
                    // entries are skipped.
                    for (int index = 0; index < length && index <= 10; index++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(index);
                        if (jSONObject != null) {
                            concurrentLinkedQueue.add(jSONObject.toString());
                        }
                    }
                    // The cache is emptied only after the array has parsed. If parsing throws, the
                    // cached text stays and is read again on the next call.
                    c.a(context, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Mode 0 adds every new record. Mode -1 adds only records whose rt is not 0, and drops
            // records that fail to parse or lack rt. Any other mode adds none.
            if (uploadState != -1) {
                if (uploadState == 0) {
                    concurrentLinkedQueue.addAll(accessQueue);
                }
            } else {
                for (String str : accessQueue) {
                    try {
                        if (new JSONObject(str).getInt("rt") != 0) {
                            concurrentLinkedQueue.add(str);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Trimming starts at the head, which holds the cached records, so the oldest go first.
            // For example, 11 cached plus 5 new makes 16, and six polls leave five cached and all
            // five new.
            while (concurrentLinkedQueue.size() > 10) {
                concurrentLinkedQueue.poll();
            }
            return concurrentLinkedQueue;
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
                return null;
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
                return null;
            }
        }
    }

    /**
     * Public entry to the batch builder. Its List parameter keeps it apart from the Queue
     * overload, which saves records.
     */
    public static Queue a(final Context context, List list, int uploadState) {
        try {
            return c(context, list, uploadState);
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
                return null;
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
                return null;
            }
        }
    }

    /**
     * Posts the encoded payload through a_2.a to the fixed endpoint and returns the response text,
     * or null on an error.
     */
    private static String b(final Context context, final String payload) {
        try {
            return a_2.a(context, "https://api-e189.21cn.com/gw/client/accountMsg.do", payload);
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
                return null;
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
                return null;
            }
        }
    }

    private static void c(final Context context) {
        try {
            c.a(context, "");
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }

    /**
     * Called after a successful upload so that records already sent are not merged into a later
     * batch.
     */
    public static void a(final Context context) {
        try {
            c(context);
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }

    /**
     * Records that fail to parse are printed and left out. If none remain, nothing is posted and
     * "" is returned.
     */
    private static String b(final Context context, final Queue<String> queue) {
        try {
            JSONArray jSONArray = new JSONArray();
            // This captures the text of the still-empty array before any records are added. That
            // text is what gets posted if the f.a or c.a step below throws.
            String payload = jSONArray.toString();
            if (!queue.isEmpty()) {
                for (String record : queue) {
                    try {
                        jSONArray.put(new JSONObject(record));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (jSONArray.length() <= 0) {
                return "";
            }
            String json = jSONArray.toString();
            if (!TextUtils.isEmpty(json)) {
                try {
                    // The JSON goes through f.a with the key, its bytes go through
                    // com.mobile.auth.c.c.a, and the result is then URL-encoded as UTF-8.
                    payload = com.mobile.auth.c.c.a(f.a(json, s_2.a(b)).getBytes());
                    payload = URLEncoder.encode(payload, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return b(context, payload);
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
                return null;
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
                return null;
            }
        }
    }

    /**
     * Stores the mode that b(Context) reads back. A write failure is only printed.
     */
    private static void a(final Context context, final int uploadLevel) {
        try {
            try {
                com.mobile.auth.c.d.a(context, "key_c_l_l_v", uploadLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }

    /**
     * Runs collecting, uploading and saving off the caller's thread through r_2.a(). The three d.a
     * calls inside resolve by argument type: List for collecting, and Queue for uploading and
     * saving.
     */
    private static void b(final Context context, final List<String> list, final int uploadState) {
        try {
            r_2.a().a(new Runnable() {
                public void run() {
                    try {
                        Queue<String> collectRecords = d.a(context, list, uploadState);
                        if (!collectRecords.isEmpty()) {
                            String uploadRecords = d.a(context, collectRecords);
                            boolean success = false;
                            JSONObject jSONObject = null;
                            try {
                                if (!TextUtils.isEmpty(uploadRecords)) {
                                    jSONObject = new JSONObject(uploadRecords);
                                    // Success requires a response that parses as JSON with code 0.
                                    // An empty, unparsable or non-zero response counts as a
                                    // failure.
                                    if (jSONObject.getInt("code") == 0) {
                                        success = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jSONObject == null || !success) {
                                // On failure, the batch is written back to the cache, replacing
                                // what was there, so the next run includes it again.
                                d.a(context, collectRecords, uploadState);
                                return;
                            }
                            // On success, the cache is cleared and the in-memory batch is dropped.
                            d.a(context);
                            collectRecords.clear();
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
            });
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }

    /**
     * A null level throws inside the try and is passed to ExceptionProcessor, so no mode is
     * stored. The string match is case-sensitive.
     */
    public static void a(final Context context, final String uploadLevel) {
        try {
            // "ERROR" keeps only failed records, "OFF" disables upload, anything else uploads all.
            int level = 0;
            if (uploadLevel.equals("ERROR")) {
                level = -1;
            } else if (uploadLevel.equals("OFF")) {
                level = -2;
            }
            a(context, level);
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }

    /**
     * Writes the batch to the cache, replacing its contents. In mode -1, records with rt 0 are
     * skipped.
     */
    private static void b(final Context context, final Queue<String> queue, final int uploadState) {
        try {
            String str = "";
            JSONArray jSONArray = new JSONArray();
            int count = 0;
            if (queue != null) {
                if (!queue.isEmpty()) {
                    Iterator it = queue.iterator();
                    while (it.hasNext()) {
                        try {
                            JSONObject jSONObject = new JSONObject((String) it.next());
                            if (uploadState == -1 && jSONObject.getInt("rt") == 0) {
                                // The continue skips the counter, so skipped records do not use up
                                // the limit.
                                continue;
                            }
                            jSONArray.put(jSONObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both stored and unparsable records are counted. The check after the
                        // increment stops after the 11th, so at most 11 records are kept.
                        count++;
                        if (count > 10) {
                            break;
                        }
                    }
                }
            }
            if (jSONArray.length() > 0) {
                try {
                    str = f.a(jSONArray.toString(), s_2.a(b));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed encryption leaves null and an empty array leaves "". In either case
                    // the cache is not written and keeps its current content.
                    str = null;
                }
            }
            if (!TextUtils.isEmpty(str)) {
                c.a(context, str);
            }
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }

    /**
     * Entry point for a finished list of records. It reads the stored mode and, unless the mode is
     * -2, starts the background upload; the caller returns at once.
     */
    public static void a(final Context context, final List<String> list) {
        try {
            int uploadState = b(context);
            if (uploadState != -2) {
                b(context, list, uploadState);
            }
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }

    /**
     * Public wrapper around the save path, which is used after a failed upload.
     */
    public static void a(final Context context, final Queue queue, int uploadState) {
        try {
            b(context, queue, uploadState);
        } catch (Throwable th) {
            try {
                ExceptionProcessor.processException(th);
            } catch (Throwable th2) {
                ExceptionProcessor.processException(th2);
            }
        }
    }
}
