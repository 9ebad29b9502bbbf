package com.dravanex.scale.decoder.ble;

import com.dravanex.scale.config.DoubleDecoderAdapter;
import com.dravanex.scale.decoder.CmdBuilder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.struct.blecenter.utils.ConvertUtils;

/**
 * Decoder of a dual-mode (Bluetooth and Wi-Fi) scale: it measures as QNDecoderImpl does and
 * can be sent the Wi-Fi network to join. The tree holds no layout for that, so the plainest is
 * taken, framed as the other commands:
 * <pre>
 * 0x60 Wi-Fi    60 LL AA BB SL ssid... PL password... CS
 *               AA, BB the two values the caller passes; SL, PL the lengths of the ASCII
 *               SSID and password that follow them
 * </pre>
 */
public class DoubleDecoderImpl extends QNDecoderImpl implements DoubleDecoderAdapter {

    public DoubleDecoderImpl(BleScale scale, BleUser user, QNDecoderCallback callback) {
        super(scale, user, callback);
    }

    @Override
    public void sendWIFIInfo(String ssid, String pwd, int a, int b) {
        byte[] ssidBytes = ConvertUtils.strToAscii(ssid);
        byte[] pwdBytes = ConvertUtils.strToAscii(pwd == null ? "" : pwd);
        byte[] cmd = CmdBuilder.buildCmd(0x60, a, b, ssidBytes.length, ssidBytes, pwdBytes.length, pwdBytes);
        callback.onWriteBleData(null, cmd);
    }
}
