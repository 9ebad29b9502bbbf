/*
 * Turns a share code into a QNShareData that holds a serial string and computed body data; the
 * code is either a bare 24-hex-digit string or a link whose query carries it. decodeShareData
 * checks the SDK state, the user and the valid time, then asks extractShareCode to pull out the
 * code and check its expiry. parseScaleFrame splits the code into three 32-bit words and rotates
 * and reorders their bytes into a serial, a weight and two resistances. buildScaleData then runs
 * the body calculation for the user. When a callback is given, each outcome is reported through
 * it, and null is returned on any failure; getIntMaybeBoolean is a separate JSON helper.
 */
package com.qn.device.out;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.utils.ConvertUtils;
import com.qn.device.listener.QNResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import measure.MeasureMethod;
import app.auth.SdkUtils;

import static com.qn.device.constant.CheckStatus.ERROR_CODER;
import static com.qn.device.constant.CheckStatus.ERROR_CODER_INVALID;
import static com.qn.device.constant.CheckStatus.ERROR_ILLEGAL_ARGUMENT;
import static com.qn.device.constant.CheckStatus.OK;

/**
 * 工具类.
 */
public class QNUtils {

    /**
     * The class has only static helpers, and the private constructor keeps it from being
     * instantiated.
     */
    private QNUtils() {
    }

    /**
     * 根据分享码获取数据
     *
     * @param shareCode 扫描的二维码或分享码
     * @param validTime 有效时间（秒），需要和分享码中的时间戳相加一起判断是否过了有效期
     * @param user      用户信息
     * @return 获取的数据，如果解析出错，则返回null
     */
    public static QNShareData decodeShareData(String shareCode, long validTime, QNUser user, QNResultCallback callback) {
        // A null callback has nowhere to report to, so the failure is only logged and null is
        // returned; every later failure goes through the callback.
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNUtils", "decodeShareData:callback为null"));
            return null;
        }
        // Before the SDK is initialized, the status stored in QNBleApi is passed on as it is
        // rather than a generic error.
        if (!QNBleApi.sdkInitialized) {
            callback.onResult(QNBleApi.lastStatus.getCode(), QNBleApi.lastStatus.getMsg());
            return null;
        }
        if (user == null) {
            callback.onResult(ERROR_ILLEGAL_ARGUMENT.getCode(), ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }
        // convertToBleUser may reject the user's fields; a null result is reported as an illegal argument
        // and never reaches the calculation.
        BleUser mUser = new QNUser().convertToBleUser(user, false);
        if (mUser == null) {
            callback.onResult(ERROR_ILLEGAL_ARGUMENT.getCode(), ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }
        // A validTime of 0 is allowed and turns off the expiry check in extractShareCode; only
        // negative values are rejected.
        if (validTime < 0) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNUtils", "传递的有效时间异常"));
            callback.onResult(ERROR_ILLEGAL_ARGUMENT.getCode(), ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }
        try {
            // When extractShareCode returns null it has already reported its own error, so this
            // path returns without a second callback.
            String code = extractShareCode(shareCode, validTime, callback);
            if (code == null) {
                return null;
            }

            // This check is still needed because the link form without a query returns whatever
            // follows the prefix, which need not be 24 characters.
            if (code.length() != 24) {
                callback.onResult(ERROR_CODER.getCode(), ERROR_CODER.getMsg());
                return null;
            }
            //code解析
            //判断code的有效性
            Pair<String, BleScaleData> pair = parseScaleFrame(code, mUser, user.getClothesWeight());
            // Missing calculated data is reported as an illegal argument.
            if (pair.second == null) {
                callback.onResult(ERROR_ILLEGAL_ARGUMENT.getCode(), ERROR_ILLEGAL_ARGUMENT.getMsg());
                return null;
            }
            QNScaleData data = new QNScaleData();
            data.convertData(null, pair.second, user);
            QNShareData result = new QNShareData();
            result.setSn(pair.first);
            result.setQNScaleData(data);
            callback.onResult(OK.getCode(), OK.getMsg());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(ERROR_ILLEGAL_ARGUMENT.getCode(), ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }
    }

    /**
     * 循环左移15个位
     */
    private static long lshift15(long value) {
        // Within the low 32 bits this equals a 32-bit rotate left by 15, and the spilled bits sit
        // above bit 31. For example, 0x00020000 gives 1 from the right shift and 0x100000000 from
        // the left shift, so its low 32 bits are 0x00000001.
        return value << 15 | value >> 17;
    }

    /**
     * Expects exactly 24 hex characters, read as three 32-bit words; each word is rotated with
     * lshift15, turned into 4 bytes and reordered before any field is read. The serial comes from
     * word 0, the weight and the 50 kHz value from word 1, and the 500 kHz value from word 2.
     */
    private static Pair<String, BleScaleData> parseScaleFrame(String frame, BleUser user, double clothesWeight) {

        // Each 8-digit group fits in a long without sign trouble; "FFFFFFFF" parses to 4294967295.
        long src_data0 = Long.parseLong(frame.substring(0, 8), 16);
        long src_data1 = Long.parseLong(frame.substring(8, 16), 16);
        long src_data2 = Long.parseLong(frame.substring(16, 24), 16);

        byte[] data_0 = ConvertUtils.long2Bytes(lshift15(src_data0), 4);
        byte[] data_1 = ConvertUtils.long2Bytes(lshift15(src_data1), 4);
        byte[] data_2 = ConvertUtils.long2Bytes(lshift15(src_data2), 4);

        int[] xor1 = new int[]{0x00, 0x00, 0x00, 0x00};
        int[] xor2 = new int[]{0x00, 0x00, 0x00, 0x00};
        int[] xor3 = new int[]{0x00, 0x00, 0x00, 0x00};
        for (int i = 0; i < 4; i++) {
            data_0[i] = (byte) (data_0[i] ^ xor1[i]);
            data_1[i] = (byte) (data_1[i] ^ xor2[i]);
            data_2[i] = (byte) (data_2[i] ^ xor3[i]);
        }
        byte csB1_temp, csB2_temp, csB3_temp, csB4_temp;
        csB1_temp = data_0[1];
        csB2_temp = data_0[3];
        csB3_temp = data_0[0];
        csB4_temp = data_0[2];

        byte[] data0_tmp_1 = new byte[]{csB1_temp, csB2_temp, csB3_temp, csB4_temp};
        byte[] data0_tmp_2 = new byte[]{data_1[1], data_1[2], data_1[3], data_1[0]};
        byte[] data0_tmp_3 = new byte[]{data_2[1], data_2[3], data_2[0], data_2[2]};
        // Only bytes 1 to 3 of the reordered first word form the six-character upper-case hex
        // serial, and byte 0 is dropped; bytes 0x12, 0xAB and 0x03 give "12AB03".
        String csB = String.format("%02X%02X%02X", data0_tmp_1[1], data0_tmp_1[2], data0_tmp_1[3]);

        //中
        int htmp_0 =
                (com.dravanex.struct.blecenter.utils.ConvertUtils.byte2Int(data0_tmp_2[0]) << 8) + com.dravanex.struct.blecenter.utils.ConvertUtils.byte2Int(data0_tmp_2[1]);
        // Holds the weight in hundredths of a kilogram, built high byte first from the first two
        // reordered bytes of word 1. Bytes 0x17 and 0x70 give 6000, which the call below divides
        // by 100 to get 60.0 kg.
        int ci_htmp = htmp_0;

        //50KHZ欧姆值
        int htmp_2 = data0_tmp_2[2];
        int htmp_2_0 = com.dravanex.struct.blecenter.utils.ConvertUtils.byte2Int(data0_tmp_2[3]);
        // The 50 kHz value is built from the last two reordered bytes of word 1, high byte first;
        // 0x01 and 0xF4 give 500.
        int r50k_temp = (htmp_2 << 8) + htmp_2_0;
        double wet_r50K = r50k_temp;

        //500KHZ欧姆值
        int htmp_3_0 = data0_tmp_3[1];
        int htmp_3_1 = com.dravanex.struct.blecenter.utils.ConvertUtils.byte2Int(data0_tmp_3[2]);
        // The 500 kHz value comes from bytes 1 and 2 of the reordered word 2, in the same way;
        // 0x01 and 0xC2 give 450.
        int r500k_temp = (htmp_3_0 << 8) + htmp_3_1;
        double wet_r500K = r500k_temp;
        // Blends the two raw values. With 500 and 450, ci_muscle = (1350 + 1000) / 13 ≈ 180.8 and
        // ci_beeffat = (4500 − 2700) / 39 ≈ 46.2.
        double ci_muscle = ((wet_r500K * 3) + (wet_r50K * 2)) / 13.0;
        double ci_beeffat = ((wet_r50K * 9) - (wet_r500K * 6)) / 39.0;

        // The two blends are truncated to int (180 and 46 in the example above) and passed in as
        // the 50 kHz and 500 kHz resistances.
        BleScaleData data = buildScaleData(user, ci_htmp / 100.0, (int) ci_muscle, (int) ci_beeffat);
        return new Pair<>(csB, data);
    }

    /**
     * Stores the weight and uses the same two values as both the true and the plain resistances.
     * ScaleMeasuredBean.generate then computes the body metrics for the user, and the data read
     * back from the bean is what gets returned.
     */
    private static BleScaleData buildScaleData(BleUser user, double kgWeight, int wet_r50K, int wet_r500K) {
        BleScaleData bleScaleData = new BleScaleData();
        bleScaleData.setWeight(kgWeight);
        bleScaleData.setTrueResistance50(wet_r50K);
        bleScaleData.setTrueResistance500(wet_r500K);
        bleScaleData.setResistance50(wet_r50K);
        bleScaleData.setResistance500(wet_r500K);
        bleScaleData.setMethod(MeasureMethod.defaultMethod);
        ScaleMeasuredBean scaleMeasuredBean = new ScaleMeasuredBean();
        scaleMeasuredBean.setData(bleScaleData);
        scaleMeasuredBean.setUser(user);
        scaleMeasuredBean.generate();
        bleScaleData = scaleMeasuredBean.getData();
        return bleScaleData;
    }


    /**
     * 提取code
     */
    private static String extractShareCode(String shareCode, long validTime, QNResultCallback callback) {
        // Returns the 24-character code, or null after reporting an error. Input of exactly 24
        // characters is returned unchanged with no expiry check; longer input is parsed as a URI
        // and the code is taken from a c= or code= parameter.
        try {
            // Input that is empty or shorter than 24 characters cannot hold a code, so it is
            // reported as an invalid code.
            if (TextUtils.isEmpty(shareCode) || shareCode.length() < 24) {
                callback.onResult(ERROR_CODER_INVALID.getCode(), ERROR_CODER_INVALID.getMsg());
                return null;
            }
            if (shareCode.length() == 24) {
                return shareCode;
            }
            Uri uri = Uri.parse(shareCode);
            // A link that has no query parameters and starts with this fixed prefix carries the
            // code directly after the prefix.
            if (uri.getQueryParameterNames().isEmpty() && shareCode.startsWith("http://t.vendor.example/")) {
                //NOTE:这种情况特殊处理
                shareCode = shareCode.replace("http://t.vendor.example/", "").trim();
                return shareCode;
            }
            String query = uri.getEncodedQuery();
            if (TextUtils.isEmpty(query)) {
                callback.onResult(ERROR_ILLEGAL_ARGUMENT.getCode(), ERROR_ILLEGAL_ARGUMENT.getMsg());
                return null;
            }
            // index2 marks where the code ends: either the end of the query, or one character
            // before timestamp= so that the '&' separating them is skipped.
            int index2 = query.length();
            String code = "";

            int timeStampIndex = query.indexOf("timestamp=");
            long timeStamp = -1;
            if (timeStampIndex != -1) {
                index2 = timeStampIndex - 1;
                // The timestamp runs to the end of the query, so any parameter after it makes
                // parseLong throw, and the call ends with ERROR_CODER.
                timeStamp = Long.parseLong(query.substring(timeStampIndex + "timestamp=".length()));
            }
            //有效期
            if (validTime != 0 && timeStamp != -1 && timeStamp < 0) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNUtils", "解析的时间戳异常"));
                callback.onResult(ERROR_ILLEGAL_ARGUMENT.getCode(), ERROR_ILLEGAL_ARGUMENT.getMsg());
                return null;
            }
            //时间过期
            if (validTime != 0 && timeStamp != -1 && (validTime + timeStamp < (System.currentTimeMillis() / 1000))) {
                callback.onResult(ERROR_CODER_INVALID.getCode(), ERROR_CODER_INVALID.getMsg());
                return null;
            }
            // c= is tried before code=. The code must come before timestamp=, otherwise substring
            // gets a start index past its end index and throws.
            int index = query.indexOf("c=");
            if (index == -1) {
                index = query.indexOf("code=");
                if (index != -1) {
                    code = query.substring(index + "code=".length(), index2).trim();
                }
            } else {
                code = query.substring(index + "c=".length(), index2).trim();
            }
            // Neither c= nor code= was found in the query.
            if (index == -1) {
                callback.onResult(ERROR_CODER.getCode(), ERROR_CODER.getMsg());
                return null;
            }
            if (TextUtils.isEmpty(code) || code.length() != 24) {
                callback.onResult(ERROR_CODER.getCode(), ERROR_CODER.getMsg());
                return null;
            }
            return code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, which is reported as ERROR_CODER.
        callback.onResult(ERROR_CODER.getCode(), ERROR_CODER.getMsg());
        return null;
    }

    /**
     * 根据分享码获取数据
     *
     * @param shareCode 扫描的二维码或分享码
     * @param user      用户信息
     * @return 获取的数据，如果解析出错，则返回null
     */
    public static QNShareData decodeShareData(String shareCode, QNUser user, QNResultCallback callback) {
        // Passing 0 as validTime turns off the expiry check.
        return decodeShareData(shareCode, 0, user, callback);
    }

    /**
     * Reads a key whose value may be an int or a boolean, mapping true to 1 and false to 0. If the
     * value is neither, the JSONException from getBoolean reaches the caller.
     */
    public static int getIntMaybeBoolean(JSONObject jsonObject, String key) throws JSONException {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return jsonObject.getBoolean(key) ? 1 : 0;
        }
    }

}
