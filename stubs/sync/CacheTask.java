// Stand-in for the Alipay SDK's cache check that its device-id fetch takes (see ModelSyncTask).
package sync;

public final class CacheTask {
    public final int kind;

    public CacheTask(int kind) {
        this.kind = kind;
    }
}
