// Stand-in for the Alipay SDK's device-id (utdid) reader that its fetch runs (see ModelSyncTask).
package sync;

import android.content.Context;

import event.EventSink;

public final class ContextSinkFetcher {
    public final Context context;
    public final EventSink sink;

    public ContextSinkFetcher(Context context, EventSink sink) {
        this.context = context;
        this.sink = sink;
    }
}
