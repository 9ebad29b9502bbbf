package com.dravanex.scale.decoder;

import com.dravanex.struct.blecenter.utils.ConvertUtils;

/**
 * Commands to a scale, framed by ConvertUtils.cmdWithCntCheckSumOld (the frame of cmdWithCntCheckSum,
 * as bytes): command byte, frame length, the arguments' bytes, checksum.
 */
public class CmdBuilder {

    public static byte[] buildCmd(int cmd, Object... args) {
        Object[] cmdAndArgs = new Object[args.length + 1];
        cmdAndArgs[0] = cmd;
        System.arraycopy(args, 0, cmdAndArgs, 1, args.length);
        return ConvertUtils.cmdWithCntCheckSumOld(cmdAndArgs);
    }

    /**
     * Framed as buildCmd: the tree shows no other framing for the encryption key it sends.
     */
    public static byte[] buildCmdOther(int cmd, Object... args) {
        return buildCmd(cmd, args);
    }

    /**
     * The end-of-measurement answer 0x1F, as the decoder answers a finished 0x1B frame:
     * scale type, then the flag given.
     */
    public static byte[] buildOverCmd(int scaleType, int flag) {
        return buildCmd(0x1F, scaleType, flag);
    }
}
