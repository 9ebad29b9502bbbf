/*
 * Parameter asking for the next firmware update block by offset and length, encoded by b() into a
 * six-byte array. The (id, flag) constructor leaves both fields zero and passes its arguments to
 * BaseParam, as the response subclass does.
 */
package device.protocol;

import app.log.ByteUtils;
import device.base.BaseParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FirmwareUpdateBlockParam extends BaseParam {

	public int nextBlockOffsetAddr;

	public int nextBlockLen;

	public FirmwareUpdateBlockParam(int nextUpdateBlockOffsetAddr, int nextUpdateBlockLen) {
		super(0, false);
		this.nextBlockOffsetAddr = nextUpdateBlockOffsetAddr;
		this.nextBlockLen = nextUpdateBlockLen;
	}
	@Override
	public byte[] b() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(6);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		// ByteBuffer.order does not apply to put(byte[]), so byte order comes from ByteUtils; the
		// offset bytes come first, then the length bytes.
		byteBuffer.put(ByteUtils.intToBytes(nextBlockOffsetAddr));
		byteBuffer.put(ByteUtils.intToShortBytes(nextBlockLen));
		return byteBuffer.array();
	}

	@Override
	public String toString() {
		return "FirmwareUpdateBlockParam{" +
				"nextUpdateBlockOffsetAddr=" + nextBlockOffsetAddr +
				", nextUpdateBlockLen=" + nextBlockLen +
				'}';
	}

	public FirmwareUpdateBlockParam(int id, boolean flag) {
		super(id, flag);
	}
}
