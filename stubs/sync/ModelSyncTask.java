// Stand-in for the Alipay SDK's cached, time-limited fetch of the device's Alibaba id (utdid),
// whose library is not served: a device with no such id, so every fetch gives null.
package sync;

import java.util.concurrent.TimeUnit;

import event.EventSink;

public final class ModelSyncTask {
    private ModelSyncTask() {
    }

    public static Object fetch(int size, long keepTime, TimeUnit keepUnit, CacheTask cache,
            ContextSinkFetcher fetcher, boolean cached, long timeout, TimeUnit timeoutUnit,
            EventSink sink, boolean report) {
        return null;
    }
}
