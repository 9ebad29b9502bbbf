/*
 * Reuses the block-request type but b() sends blockData as-is instead of offset and length, and
 * toString prints it as hex.
 */
package device.protocol;

import app.log.ByteUtils;

public final class FirmwareUpdateBlockResponseParam extends FirmwareUpdateBlockParam {
	
	public byte[] blockData;

	public FirmwareUpdateBlockResponseParam(int id, boolean flag) {
		super(id, flag);
	}

	public byte[] b() {
		return this.blockData;
	}

	public String toString() {
		return "FirmwareUpdateBlockResponseParam{blockData=" + ByteUtils.toHexString(this.blockData) + "}";
	}
}
