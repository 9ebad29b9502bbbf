/*
 * Encodes value through ByteUtils.intToShortBytes; value is mutable, so it can change before
 * encoding.
 */
package device.protocol;

import app.log.ByteUtils;
import device.base.BaseParam;

public final class IntValueParam extends BaseParam {
	
	public int value;

	public IntValueParam(int value) {
		super(0, false);
		this.value = value;
	}

	public byte[] b() {
		return ByteUtils.intToShortBytes(this.value);
	}
}
