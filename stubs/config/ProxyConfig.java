// Small working replacement for the privacy-proxy library's configuration (not served).
package config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProxyConfig {
    public String name;
    public boolean debug;
    /** How long a proxied value may be served from the cache, in milliseconds. */
    public long cacheTime;
    /** Told of each privacy-sensitive call that goes through the proxy. */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onLog(String tag, String message, String stack);
    }
}
