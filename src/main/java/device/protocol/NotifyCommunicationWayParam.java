/*
 * Two-byte parameter: way, then reconnect, each cast to a byte so only the low 8 bits survive; way
 * 257 is sent as 1.
 */
package device.protocol;

import device.base.BaseParam;

public final class NotifyCommunicationWayParam extends BaseParam {

    public final int way;
    public final int reconnect;

    public NotifyCommunicationWayParam(int way, int reconnect) {
        super(0, false);
        this.way = way;
        this.reconnect = reconnect;
    }

    @Override
    public byte[] b() {
        return new byte[]{(byte) way, (byte) reconnect};
    }

    @Override
    public String toString() {
        return "NotifyCommunicationWayParam{" +
                "way=" + way + "reconnect=" + reconnect +
                '}';
    }
}
