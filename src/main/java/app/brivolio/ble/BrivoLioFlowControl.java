/*
 * Supplies slim-scale flow controllers with their listeners and device manager, all taken from the
 * BrivoLioManager singleton. The constructor hands the executor, decoder, device and operation to
 * FlowControl and builds one default listener of each kind. Each getter asks the manager first.
 * When none is registered, it logs an error and returns the matching default, so callers always
 * receive a non-null listener.
 */
package app.brivolio.ble;

import android.content.Context;

import com.dravanex.struct.blecenter.abstraction.DeviceManager;
import com.dravanex.struct.blecenter.abstraction.FlowControl;
import com.dravanex.struct.blecenter.base.QNLogger;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.brivolio.BrivoLioManager;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioDataListener;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioEventListener;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioUser;

/**
 * Base flow control for slim scales. Listeners are looked up from BrivoLioManager on every call,
 * not cached.
 */
public abstract class BrivoLioFlowControl extends FlowControl {
    /**
     * Fallback returned by getDataListener; it is created once per instance and never replaced.
     */
    public final DefaultDataListener dataListener;
    public final DefaultEventListener eventListener;
    /**
     * Starts null; nothing in this class assigns it.
     */
    public BrivoLioUser user;

    public BrivoLioFlowControl(Context context, BrivoLioProfileExecutor brivoLioProfileExecutor, BrivoLioDecoder brivoLioDecoder, BrivoLioDevice brivoLioDevice, Operation operation) {
        super(context, brivoLioProfileExecutor, brivoLioDecoder, brivoLioDevice, operation);
        this.dataListener = new DefaultDataListener();
        this.eventListener = new DefaultEventListener();
    }

    public final BrivoLioEventListener getEventListener() {
        BrivoLioEventListener brivoLioEventListener = BrivoLioManager.getInstance().getBrivoLioEventListener();
        if (brivoLioEventListener == null) {
            QNLogger logger = BrivoLioLogger.getInstance();
            logger.logE("brivoLioEventListener 为 null");
            // Returning the default spares callers their own null checks, but events then go to a
            // listener that declares no members of its own.
            return this.eventListener;
        }
        return brivoLioEventListener;
    }

    public final BrivoLioDataListener getDataListener() {
        BrivoLioDataListener brivoLioDataListener = BrivoLioManager.getInstance().getBrivoLioDataListener();
        if (brivoLioDataListener == null) {
            QNLogger logger = BrivoLioLogger.getInstance();
            logger.logE("brivoLioDataListener 为 null");
            return this.dataListener;
        }
        return brivoLioDataListener;
    }

    @Override // com.dravanex.struct.blecenter.abstraction.FlowControl
    public final DeviceManager getDeviceManager() {
        // Each call returns the manager singleton as it is at that moment, not a stored reference.
        return BrivoLioManager.getInstance();
    }
}
