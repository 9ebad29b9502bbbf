/*
 * Declares no members; BrivoLioFlowControl falls back to it without a registered data listener.
 */
package app.brivolio.ble;

import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioDataListener;

public final class DefaultDataListener implements BrivoLioDataListener {
}
