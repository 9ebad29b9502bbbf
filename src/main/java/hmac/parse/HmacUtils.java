/*
 * Converts scale measurements to and from a packed JSON string. buildHmacJson takes the scanned
 * device, the measurement, an optional user and the previous 50/500 resistance adjustments, writes
 * top-level measurement keys plus a nested other_params object, and passes the JSON text to
 * YLPacker.a. parseHmacData passes its input to YLPacker.b, reads the JSON it gets back into an
 * HmacData with a nested OtherParams, and accepts both the nested layout and a flat one. Apart
 * from reading BleScanManager.NOW_APP_ID and FileDataCache flags while building, no state is
 * shared.
 */
package hmac.parse;

import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.model.BleScaleData;
import com.qn.device.bean.HmacData;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;
import com.yl.pack.YLPacker;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.auth.SdkUtils;
import util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc HMAC 数据工具类
 */
public abstract class HmacUtils {
    /**
     * 解析 JSON 格式的 HMAC 数据。
     *
     * @param jsonStr 待解析的打包字符串
     * @return 返回解析后的 {@link HmacData} 对象
     * @throws JSONException JSON 解析异常
     */
    public static HmacData parseHmacData(String jsonStr) throws JSONException {
        // 解包得到 JSON
        jsonStr = YLPacker.b(jsonStr);

        // A JSONException from malformed text is not caught here and reaches the caller, as the
        // throws clause declares; only the measure_time step below has its own fallback.
        JSONObject json = new JSONObject(jsonStr);

        // 基础字段
        String mac = json.optString("mac");
        String bleName = json.optString("ble_name");
        String modelId = json.optString("model_id");
        int eightFlag = json.optInt("eight_flag");
        int category = json.optInt("category");
        int userScaleFlag = json.optInt("user_scale_flag");
        // The second argument makes a missing or non-numeric weight read as 0. The other numeric
        // keys below use the same default, given explicitly for doubles and implied for optInt and
        // optLong.
        double weight = json.optDouble("weight", 0);

        // 测量时间
        long measureTime;
        try {
            // The presence of other_params selects the layout. With it, measure_time is read as
            // epoch seconds, the form buildHmacJson writes; without it, measure_time is date text.
            if (json.has("other_params")) {
                measureTime = json.getLong("measure_time");
            } else {
                String tempTime = json.getString("measure_time");
                // No time zone is set, so the text is read in the JVM default zone and the same
                // text gives different seconds on devices in different zones.
                SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date measureDate = sdfTime.parse(tempTime);
                // Milliseconds are divided by 1000 to match the seconds of the nested layout; for
                // example 1500 ms becomes 1 s, the fraction being truncated.
                measureTime = measureDate.getTime() / 1000;
            }
        } catch (Exception e) {
            QNBleLogger.d(SdkUtils.prependSdkTag("QNHmacUtils", "measure_time Exception: " + e.toString()));
            // A missing key, a value of the wrong type or unparseable date text leaves measureTime
            // at 0 instead of aborting the parse.
            measureTime = 0;
        }

        String measureTimeFormat = json.optString("measure_time_format");
        int heartRate = json.optInt("heart_rate");
        double stature = json.optDouble("stature", 0);
        double bmi = json.optDouble("bmi", 0);
        double bodyFatRate = json.optDouble("body_fat_rate", 0);
        int method = json.optInt("method");
        int resistance50 = json.optInt("resistance_50");
        int resistance500 = json.optInt("resistance_500");

        // 阻抗相关
        double res20LeftArm = json.optDouble("res20_left_arm", 0);
        double res20LeftLeg = json.optDouble("res20_left_leg", 0);
        double res20RightArm = json.optDouble("res20_right_arm", 0);
        double res20RightLeg = json.optDouble("res20_right_leg", 0);
        double res20Trunk = json.optDouble("res20_trunk", 0);
        double res100LeftArm = json.optDouble("res100_left_arm", 0);
        double res100LeftLeg = json.optDouble("res100_left_leg", 0);
        double res100RightArm = json.optDouble("res100_right_arm", 0);
        double res100RightLeg = json.optDouble("res100_right_leg", 0);
        double res100Trunk = json.optDouble("res100_trunk", 0);

        int resistance50Adjust = json.optInt("resistance_50_adjust");
        int resistance500Adjust = json.optInt("resistance_500_adjust");
        int lastResistance50Adjust = json.optInt("last_resistance_50_adjust");
        int lastResistance500Adjust = json.optInt("last_resistance_500_adjust");
        String originResistances = json.optString("origin_resistances");
        String kalman = json.optString("kalman");

        // 其他参数
        JSONObject otherJson = json.optJSONObject("other_params");
        // In the flat layout the user and SDK fields are read from the top-level object, so both
        // layouts fill OtherParams from the same key names.
        if (otherJson == null) {
            otherJson = json;
        }
        int platform = otherJson.optInt("platform");
        String sdkVersion = otherJson.optString("sdk_version");
        String appId = otherJson.optString("app_id");
        String ruleVersion = otherJson.optString("rule_version");
        long bodyIndexFlag = otherJson.optLong("body_index_flag");
        int addedIndexFlag = otherJson.optInt("added_index_flag");
        String gender = otherJson.optString("gender");
        int age = otherJson.optInt("age");
        double userHeight = otherJson.optDouble("user_height", 0);
        int sportMode = otherJson.optInt("sport_mode");
        String algorithmVersion = otherJson.optString("algorithm_version");

        // 其他参数实例化
        HmacData.OtherParams other = new HmacData.OtherParams(
                platform, sdkVersion, appId, ruleVersion, bodyIndexFlag, addedIndexFlag,
                gender, age, userHeight, sportMode, algorithmVersion
        );

        // 返回最终 HmacData
        return new HmacData(
                mac, bleName, modelId, eightFlag, category, userScaleFlag, weight, measureTime,
                measureTimeFormat, heartRate, stature, bmi, bodyFatRate, method,
                resistance50, resistance500, res20LeftArm, res20LeftLeg, res20RightArm,
                res20RightLeg, res20Trunk, res100LeftArm, res100LeftLeg, res100RightArm,
                res100RightLeg, res100Trunk, resistance50Adjust, resistance500Adjust,
                lastResistance50Adjust, lastResistance500Adjust, originResistances, kalman, other
        );
    }

    /**
     * 将扫描到的设备信息和 BLE 数据转换为 JSON 后打包为字符串。
     *
     * @param scanDevice    当前扫描到的设备
     * @param scanData      当前扫描到的 BLE 数据
     * @param user          当前用户信息（此参数可为空）
     * @param adjust50      上次的阻抗 50 调整值
     * @param adjust500     上次的阻抗 500 调整值
     * @return 打包后的字符串，出错时为空字符串
     */
    public static String buildHmacJson(QNBleDevice scanDevice, BleScaleData scanData,
                                       QNUser user, int adjust50, int adjust500) {
        // Computed once up front: eight-electrode data decides eight_flag and the ten segment
        // resistances, and a positive height decides whether bmi is written.
        boolean isEightData = scanData.isEightData();
        boolean isBodyData = scanData.getHeight() > 0;

        JSONObject json = new JSONObject();
        try {
            json.put("mac", scanData.getMac()); // 设备的 MAC 地址
            json.put("ble_name", scanDevice.getBluetoothName()); // 设备蓝牙名称
            json.put("model_id", scanDevice.getModeId()); // 设备型号
            json.put("category", scanDevice.isSupportWifi() ? 0 : 1); // 是否为 Wi-Fi 设备

            // 判断是否是用户设备
            json.put("user_scale_flag", scanDevice.isUserScale() ? 1 : 0);

            // 判断是否有八电极数据
            if (isEightData) {
                // eight_flag takes three values: 0 without eight-electrode data, 1 with it, and 2
                // when the device is also a Kalman scale, where the second put overwrites the
                // first.
                json.put("eight_flag", 1); // 八电极数据的标志
                if (scanDevice.isKalmanScale()) {
                    json.put("eight_flag", 2); // 卡尔曼秤
                }
            } else {
                json.put("eight_flag", 0); // 非八电极数据
            }

            json.put("weight", scanData.getWeight()); // 体重数据
            // Date.getTime is in milliseconds, so dividing by 1000 stores whole seconds;
            // parseHmacData reads this number back with getLong when other_params is present.
            json.put("measure_time", scanData.getMeasureTime().getTime() / 1000); // 测量时间（秒）
            json.put("measure_time_format", DateUtil.formatDate(scanData.getMeasureTime())); // 格式化后的测量时间
            json.put("heart_rate", scanData.getHeartRate()); // 心率数据

            // 身高和BMI数据
            json.put("stature", scanData.getHeight()); // 身高
            // bmi is written only when a positive height was measured; otherwise the key is absent
            // and the parser's default of 0 applies on reading.
            if (isBodyData) {
                json.put("bmi", scanData.getBmi()); // BMI
            }
            json.put("body_fat_rate", scanData.getBodyfat()); // 体脂率

            json.put("method", scanData.getMethod()); // 使用的方法
            // The true resistances and the adjusted ones go under separate keys, and the previous
            // adjustments supplied by the caller go under the last_ keys.
            json.put("resistance_50", scanData.getTrueResistance50()); // 阻抗 50 数据
            json.put("resistance_500", scanData.getTrueResistance500()); // 阻抗 500 数据
            json.put("resistance_50_adjust", scanData.getResistance50()); // 阻抗 50 调整
            json.put("resistance_500_adjust", scanData.getResistance500()); // 阻抗 500 调整
            json.put("last_resistance_50_adjust", adjust50); // 上次阻抗 50 调整
            json.put("last_resistance_500_adjust", adjust500); // 上次阻抗 500 调整

            // 如果是八电极数据，增加相关阻抗数据
            if (isEightData) {
                // The per-segment keys exist only for eight-electrode data; for other data they
                // are left out and read back as 0.
                json.put("res20_left_arm", scanData.getResistanceLH20());
                json.put("res20_left_leg", scanData.getResistanceLF20());
                json.put("res20_right_arm", scanData.getResistanceRH20());
                json.put("res20_right_leg", scanData.getResistanceRF20());
                json.put("res20_trunk", scanData.getResistanceT20());

                json.put("res100_left_arm", scanData.getResistanceLH100());
                json.put("res100_left_leg", scanData.getResistanceLF100());
                json.put("res100_right_arm", scanData.getResistanceRH100());
                json.put("res100_right_leg", scanData.getResistanceRF100());
                json.put("res100_trunk", scanData.getResistanceT100());

                // 原始阻抗数据与体重
                String statisticalData = scanData.getOriginResistances() + "," + scanData.getWeight();
                // origin_resistances is the scale's original resistance string with the weight
                // appended after one more comma.
                json.put("origin_resistances", statisticalData); // 原始阻抗数据
                json.put("kalman", scanData.getKalman());
            }

            // 其他参数
            JSONObject otherParams = new JSONObject();
            // platform, sdk_version and rule_version are fixed constants written into every
            // record; only app_id and the index flags come from shared state.
            int platform = 2; // 平台标识
            otherParams.put("platform", platform); // 平台标识
            String sdkVersion = "qnsdkX-2.33.0"; // SDK版本号
            otherParams.put("sdk_version", sdkVersion); // SDK版本
            String appId = BleScanManager.NOW_APP_ID; // 应用ID
            otherParams.put("app_id", appId); // 应用ID
            String ruleVersion = "1.0.1"; // 规则版本号
            otherParams.put("rule_version", ruleVersion); // 规则版本
            // The index flags come from FileDataCache's current defaults, so they reflect whatever
            // FileDataCache.loadFileData last stored, not the flags of a matched model.
            otherParams.put("body_index_flag", FileDataCache.defaultIndexFlag); // 身体指数标志
            otherParams.put("added_index_flag", FileDataCache.defaultAddedFlag); // 附加指数标志

            // 如果提供了用户信息，添加性别、年龄、身高等用户数据
            if (user != null) {
                otherParams.put("gender", user.getGender()); // 用户性别
                otherParams.put("age", DateUtil.getAge(user.getBirthDay())); // 用户年龄
                otherParams.put("user_height", user.getHeight()); // 用户身高
                otherParams.put("sport_mode", user.getAthleteType()); // 用户运动模式
            }

            // 算法版本
            otherParams.put("algorithm_version", scanData.getVersion()); // 算法版本
            json.put("other_params", otherParams);
        } catch (JSONException e) {
            e.printStackTrace();
            QNBleLogger.d(SdkUtils.prependSdkTag("QNHmacUtils", "hmac generate exception: " + e.toString()));
            // Returning early here means YLPacker.a runs only on a fully built object.
            return "";
        }

        String originJson = json.toString(); // 将 JSON 对象转为字符串
        return YLPacker.a(originJson); // 打包 JSON 字符串
    }
}
