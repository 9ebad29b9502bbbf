package listeners;

import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioDataListener;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioEventListener;

/**
 * Fallback listener used when none is registered (26 for data, 25 for events); it adds no
 * behaviour.
 */
public final class Command implements BrivoLioDataListener, BrivoLioEventListener {
    public final int kind;

    public Command(int kind) {
        this.kind = kind;
    }
}
