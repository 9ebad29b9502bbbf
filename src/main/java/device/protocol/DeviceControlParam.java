/*
 * One-byte parameter whose variant only changes the toString label: 0 RebootDeviceParam, 1
 * RequestAdvOpParam, anything else SetDeviceNotifyAdvInfoParam. b() encodes value identically for
 * every variant.
 */
package device.protocol;

import app.log.ByteUtils;
import device.base.BaseParam;

public final class DeviceControlParam extends BaseParam {

	public final int variant;

	public final int value;

	public DeviceControlParam(int value, int variant) {
		super(0, false);
		this.variant = variant;
		this.value = value;
	}

	public byte[] b() {
		int value = this.value;
		switch (this.variant) {
			case 0:
				// The cast keeps the low 8 bits; value 300 becomes 44.
				return new byte[]{(byte) value};
			case 1:
				char[] hexDigits = ByteUtils.HEX_DIGITS;
				return new byte[]{(byte) value};
			default:
				return new byte[]{(byte) value};
		}
	}

	public final String toString() {
		switch (this.variant) {
			case 0:
				return "RebootDeviceParam{param=" + this.value + '}';
			case 1:
				return "RequestAdvOpParam{op=" + this.value + "} " + super.toString();
			default:
				return "SetDeviceNotifyAdvInfoParam{op=" + this.value + "} " + super.toString();
		}
	}
}
