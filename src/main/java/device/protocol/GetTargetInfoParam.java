/*
 * Encodes five bytes: the mask from ByteUtils.intToBytes in positions 0–3, then flags, which
 * starts at 0 and can be set before b() runs.
 */
package device.protocol;

import app.log.ByteUtils;
import device.base.BaseParam;

public final class GetTargetInfoParam extends BaseParam {

	public final int mask;
	public byte flags;

	public GetTargetInfoParam(int mask) {
		super(0, false);
		this.mask = mask;
		this.flags = 0;
	}

	public byte[] b() {
		byte[] result = new byte[5];
		System.arraycopy(ByteUtils.intToBytes(this.mask), 0, result, 0, 4);
		result[4] = this.flags;
		return result;
	}

	public String toString() {
		return "GetTargetInfoParam{mask=" + this.mask + "}";
	}
}
