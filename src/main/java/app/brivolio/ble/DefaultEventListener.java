/*
 * Declares no members; BrivoLioFlowControl falls back to it without a registered event listener.
 */
package app.brivolio.ble;

import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioEventListener;

public final class DefaultEventListener implements BrivoLioEventListener {
}
