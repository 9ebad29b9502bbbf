/*
 * Wraps a raw byte array as a protocol parameter, with kind picking behavior. b() returns the
 * array itself, and only kind 0 replaces null with an empty array. toString prints kind 0 as hex,
 * kind 2 as decimal bytes, and defers to BaseParam otherwise.
 */
package device.protocol;

import app.log.ByteUtils;
import device.base.BaseParam;

import java.util.Arrays;

public final class DataParam extends BaseParam {
	
	public final int kind;
	public final byte[] data;

	public DataParam(byte[] data, int kind) {
		super(0, false);
		this.kind = kind;
		this.data = data;
	}

	@Override
	public byte[] b() {
		switch (this.kind) {
			case 0:
				return this.data == null ? new byte[0] : this.data;
			case 1:
				return this.data;
			default:
				return this.data;
		}
	}

	@Override
	public String toString() {
		switch (this.kind) {
			case 0:
				return "CustomParam{data=" + ByteUtils.toHexString(data) + "}";
			case 2:
				return "InquireUpdateParam{updateFileFlagData=" + Arrays.toString(data) + "}";
			default:
				return super.toString();
		}
	}
}
