/*
 * Collects static helpers for a scale connection: a SHA-1 hex digest, registering a user and
 * pushing feature settings to a shared device, turning a device reading into a measured bean,
 * guarded reflection lookups, and a fixed table of localized widget strings. registerUser and
 * setDeviceConfig both act on the shared brivoLioDevice field, so it has to be assigned before
 * either is called, and both report CheckStatus.OK or ERROR_ILLEGAL_ARGUMENT with the library's
 * code and description appended. The four reflection helpers share one gate: once
 * FensaTix.isReported holds for ScaleUtils they return null without trying, and unexpected
 * throwables are recorded there. getLocalizedString reads a language code from FitnessSettings and
 * hands each key's five translations to selectByLanguage.
 */
package app.scale

import android.os.Parcel
import app.facebook.SecureStore
import app.auth.SdkUtils
import com.dravanex.qnble.utils.QNBleLogger
import com.dravanex.scale.config.ResistanceAdjust
import com.dravanex.scale.config.ResistanceAdjustManager
import com.dravanex.scale.config.WspUserDeleteConfig
import com.dravanex.scale.model.BleScaleData
import com.dravanex.scale.model.BleUser
import com.dravanex.scale.model.ScaleMeasuredBean
import com.dravanex.struct.blecenter.constant.Gender
import com.dravanex.struct.blecenter.exception.LibResponse
import com.dravanex.struct.brivolio.BrivoLioManager
import com.dravanex.struct.brivolio.constant.AlarmDay
import com.dravanex.struct.brivolio.constant.PromptToneSwitch
import com.dravanex.struct.brivolio.constant.PromptToneVolume
import com.dravanex.struct.brivolio.constant.SlimAlgorithm
import com.dravanex.struct.brivolio.constant.SlimUserType
import com.dravanex.struct.brivolio.constant.SlimWorkMode
import com.dravanex.struct.brivolio.model.BrivoLioData
import com.dravanex.struct.brivolio.model.BrivoLioDevice
import com.dravanex.struct.brivolio.model.BrivoLioFeatureConfig
import com.dravanex.struct.brivolio.model.BrivoLioUser
import com.qn.device.constant.CheckStatus
import com.qn.device.listener.QNResultCallback
import com.qn.device.out.QNSlimDeviceConfig
import fensatix.FensaTix
import fitnessdata.FitnessSettings
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Date

object ScaleUtils {

    /**
     * This is shared mutable state. registerUser does nothing until brivoLioDevice is set.
     */
    @JvmField var brivoLioDevice: BrivoLioDevice? = null
    @JvmField var bleUser: BleUser? = null
    @JvmField var slimDeviceConfig: QNSlimDeviceConfig? = null

    @JvmStatic
    fun sha1(s: String?): String? {
        try {
            if (SecureStore.isBlank(s))
                return null
            val digest = java.security.MessageDigest.getInstance("SHA-1")
            digest.update(s!!.toByteArray(charset("UTF-8")))
            val messageDigest = digest.digest()
            val hexString = java.lang.StringBuilder()
            for (aMessageDigest in messageDigest)
                // Masking with 0xFF undoes sign extension. For example, byte -1 becomes Int -1,
                // the mask makes it 255, and the output is "ff". Without the mask, %02x would
                // print "ffffffff" and the digest would no longer be fixed-length.
                hexString.append(java.lang.String.format("%02x", 0xFF and aMessageDigest.toInt()))
            return hexString.toString()
        } catch (e: Exception) {
            // any failure yields null
        }

        return null
    }

    @JvmStatic
    fun registerUser(user: BleUser?, callback: QNResultCallback?) {
        if (user == null) {
            QNBleLogger.e(*SdkUtils.prependSdkTag("QNBrivoLioManager", "bleUser is null"))
            return
        }
        if (brivoLioDevice == null) {
            QNBleLogger.e(*SdkUtils.prependSdkTag("QNBrivoLioManager", "brivoLioDevice is null"))
            return
        }
        val delUsers = WspUserDeleteConfig.getInstance().deleteUser
        // Every index in WspUserDeleteConfig's deleteUser list is deleted from the device in one
        // call before registering. That call's response is not read, and registration goes on
        // regardless. An empty or null list skips the delete.
        if (delUsers != null && !delUsers.isEmpty()) {
            val userIndices = ArrayList<Int>()
            for (deleteUser in delUsers) userIndices.add(deleteUser.userIndex)
            BrivoLioManager.getInstance().deleteUsers(userIndices, brivoLioDevice)
        }
        // Gender 0 maps to FEMALE and any other value maps to MALE. Only athleteType 1 gives true.
        // The eighth argument is true only for a non-visitor with userIndex 0 or below: index 0
        // gives true, while index 3 or visitor mode gives false.
        val slimUser = BrivoLioUser.buildUser(
            if (user.gender.toInt() == 0) Gender.FEMALE else Gender.MALE,
            user.calcAge(),
            user.height.toDouble(),
            SlimAlgorithm.createByInt(user.algorithm),
            user.userIndex,
            user.userKey,
            user.athleteType == 1,
            user.userIndex <= 0 && !user.isVisitorMode,
            user.isVisitorMode,
            user.fatGrade,
            0.0,
            SlimUserType.NORMAL,
            SlimWorkMode.NORMAL_MODE
        )
        // buildUser takes no userId, so it is copied onto the built user afterwards, before
        // registration sends it.
        slimUser.userId = user.userId
        // Targets the shared brivoLioDevice field, which the check above has confirmed is non-null
        // at this point.
        val response = BrivoLioManager.getInstance().registerOrVisitUser(slimUser, brivoLioDevice)
        // With a null callback the registration still happens, and its response is simply dropped.
        callback?.let {
            if (response.isSuccess) {
                val result: CheckStatus = CheckStatus.OK
                callback.onResult(result.getCode(), result.getMsg())
            } else {
                val result: CheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT
                // The failure text is the CheckStatus message, a space, then the library code, a
                // colon and its description.
                callback.onResult(result.getCode(), result.getMsg() + " " + response.getCode() + ":" + response.getDescription())
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    @JvmStatic
    fun loadClass(name: String): Class<*>? {
        if (FensaTix.isReported(ScaleUtils::class.java)) return null
        return try {
            Class.forName(name)
        } catch (ignored: ClassNotFoundException) {
            null
        } catch (t: Throwable) {
            FensaTix.recordCrash(t, ScaleUtils::class.java)
            null
        }
    }

    @Suppress("TooGenericExceptionCaught")
    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method? {
        if (FensaTix.isReported(ScaleUtils::class.java)) return null
        return try {
            clazz.getDeclaredMethod(name, *parameterTypes)
        } catch (ignored: NoSuchMethodException) {
            null
        } catch (t: Throwable) {
            FensaTix.recordCrash(t, ScaleUtils::class.java)
            null
        }
    }

    @Suppress("TooGenericExceptionCaught")
    @JvmStatic
    fun findMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method? {
        if (FensaTix.isReported(ScaleUtils::class.java)) return null
        return try {
            clazz.getMethod(name, *parameterTypes)
        } catch (ignored: NoSuchMethodException) {
            null
        } catch (t: Throwable) {
            FensaTix.recordCrash(t, ScaleUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun getLocalizedString(key: String, defaultValue: String): String? {
        // A missing or empty language code falls back to "zh".
        val lang = FitnessSettings.getInstance().getString("languageCode")?.takeIf { it.isNotEmpty() } ?: "zh"
        return when (key) {
            "fasting" -> selectByLanguage(lang, "断食", "Fasting", "断食", "斷食", "단식")
            "eating" -> selectByLanguage(lang, "进食", "Eating", "食事", "進食", "식사")
            "widget_fasting" -> selectByLanguage(lang, "断食器", "Fasting Timer", "断食タイマー", "斷食器", "단식 타이머")
            "widget_today_calorie" -> selectByLanguage(lang, "今日饮食热量", "Today's Calories", "今日のカロリー", "今日飲食熱量", "오늘의 칼로리")
            "widget_today_analysis" -> selectByLanguage(lang, "今日饮食分析", "Today's Analysis", "今日の分析", "今日飲食分析", "오늘의 분석")
            "widget_calorie_map" -> selectByLanguage(lang, "热量热力图", "Calorie Heatmap", "カロリーヒートマップ", "熱量熱力圖", "칼로리 히트맵")
            "widget_sport_map" -> selectByLanguage(lang, "运动热力图", "Exercise Heatmap", "運動ヒートマップ", "運動熱力圖", "운동 히트맵")
            "widget_quick_calorie" -> selectByLanguage(lang, "快捷饮食记录", "Quick Food Log", "簡易食事記録", "快捷飲食記錄", "빠른 음식 기록")
            "widget_quick_water" -> selectByLanguage(lang, "快捷喝水记录", "Quick Water Log", "簡易水分記録", "快捷喝水記錄", "빠른 물 기록")
            "calorie_record" -> selectByLanguage(lang, "热量记录", "Calorie", "カロリー", "熱量記錄", "칼로리")
            "today" -> selectByLanguage(lang, "今天", "Today", "今日", "今天", "오늘")
            "yesterday" -> selectByLanguage(lang, "昨天", "Yesterday", "昨日", "昨天", "어제")
            "protein" -> selectByLanguage(lang, "蛋白质", "Protein", "タンパク質", "蛋白質", "단백질")
            "protein_with_value" -> {
                // An empty value is shown as 0. For example, key protein_with_value with
                // defaultValue "12" and language "en" gives "Protein (12g)", and an empty
                // defaultValue gives "Protein (0g)".
                val num = defaultValue.takeIf { it.isNotEmpty() } ?: "0"
                selectByLanguage(lang, "蛋白质（${num}克）", "Protein (${num}g)", "タンパク質（${num}g）", "蛋白質（${num}克）", "단백질 (${num}g)")
            }
            "carbohydrate" -> selectByLanguage(lang, "碳水", "Carbs", "炭水", "碳水", "탄수화물")
            "carbohydrate_with_value" -> {
                val num = defaultValue.takeIf { it.isNotEmpty() } ?: "0"
                selectByLanguage(lang, "碳水（${num}克）", "Carbs (${num}g)", "炭水（${num}g）", "碳水（${num}克）", "탄수화물 (${num}g)")
            }
            "fat" -> selectByLanguage(lang, "脂肪", "Fat", "脂質", "脂肪", "지방")
            "fat_with_value" -> {
                val num = defaultValue.takeIf { it.isNotEmpty() } ?: "0"
                selectByLanguage(lang, "脂肪（${num}克）", "Fat (${num}g)", "脂質（${num}g）", "脂肪（${num}克）", "지방 (${num}g)")
            }
            "exercise_burn" -> selectByLanguage(lang, "运动消耗", "Burned", "消費", "運動消耗", "소모")
            "food_intake" -> selectByLanguage(lang, "热量摄入", "Intake", "摂取", "熱量攝入", "섭취")
            "can_still_eat" -> selectByLanguage(lang, "还可以吃", "Remaining", "残り", "還可以吃", "남음")
            "water" -> selectByLanguage(lang, "喝水", "Water", "水", "喝水", "물")
            "ml" -> selectByLanguage(lang, "毫升", "ml", "ml", "毫升", "ml")
            "sport_record" -> selectByLanguage(lang, "运动记录", "Exercise", "運動", "運動記錄", "운동")
            "state_empty_process" -> selectByLanguage(lang, "未开始", "Not Started", "未開始", "未開始", "시작 안 됨")
            "state_empty_title" -> selectByLanguage(lang, "点击↑，设置断食计划目标", "Tap to set fasting goal", "タップして断食目標を設定", "點擊↑，設置斷食計劃目標", "단식 목표 설정하려면 탭하세요")
            "state_eat_process" -> selectByLanguage(lang, "可进食状态", "Eating window", "食事可能", "可進食狀態", "식사 시간")
            "state_eat_title" -> selectByLanguage(lang, "现在可以吃东西啦", "You can eat now", "今は食事可能", "現在可以吃東西啦", "지금 식사 가능")
            "state_abrosia_ing_process" -> selectByLanguage(lang, "你正在断食", "You're fasting", "断食中です", "你正在斷食", "단식 중입니다")
            "state_abrosia_ing_title" -> selectByLanguage(lang, "正在断食过程中", "Fasting in progress", "断食中", "正在斷食過程中", "단식 중")
            "state_abrosia_finished_process" -> selectByLanguage(lang, "断食已结束，快切换进食状态吧", "Fasting ended, switch to eating", "断食終了、食事に切り替えましょう", "斷食已結束，快切換進食狀態吧", "단식 종료, 식사 전환하세요")
            "state_eat_finished_process" -> selectByLanguage(lang, "已超时", "Overtime", "時間超過", "已超時", "시간 초과")
            "should_start_fasting_time" -> selectByLanguage(lang, "应开始断食时间", "Should start fasting", "断食開始予定時刻", "應開始斷食時間", "단식 시작 예정 시간")
            "state_eat_finished_title" -> selectByLanguage(lang, "该开始断食了！", "Time to start fasting!", "断食を始めましょう！", "該開始斷食了！", "단식 시작 시간!")
            "state_abrosia_finished_title" -> selectByLanguage(lang, "断食结束，可以吃东西了", "Fasting complete, you can eat", "断食終了、食事可能", "斷食結束，可以吃東西了", "단식 완료, 식사 가능")
            "next_fasting_time" -> selectByLanguage(lang, "下次断食时间", "Next fasting time", "次回断食時刻", "下次斷食時間", "다음 단식 시간")
            "state_abrosia_ing_suffix_20_title" -> selectByLanguage(lang, "断食的最后关头", "Final stretch of fasting", "断食の最終段階", "斷食的最後關頭", "단식 마지막 단계")
            "fasting_module_closed" -> selectByLanguage(lang, "断食模块已关闭", "Fasting closed", "断食モジュール終了", "斷食模組已關閉", "단식 종료")
            "login_to_continue" -> selectByLanguage(lang, "请登录后查看", "Please login", "ログインしてください", "請登錄後查看", "로그인하세요")
            "fasting_start_time" -> selectByLanguage(lang, "开始断食时间", "Fasting start time", "断食開始時刻", "開始斷食時間", "단식 시작 시간")
            "eating_start_time" -> selectByLanguage(lang, "开始进食时间", "Eating start time", "食事開始時刻", "開始進食時間", "식사 시작 시간")
            "eating_available_time" -> selectByLanguage(lang, "可进食时间", "Eating time", "食事可能時間", "可進食時間", "식사 시간")
            else -> defaultValue
        }
    }

    @Suppress("TooGenericExceptionCaught")
    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, obj: Any?, vararg args: Any?): Any? {
        // After FensaTix holds a report for ScaleUtils, every reflection helper returns null
        // without trying.
        if (FensaTix.isReported(ScaleUtils::class.java)) return null
        return try {
            val objectInstance = obj?.let { clazz.cast(it) }
            method.invoke(objectInstance, *args)
        } catch (ignored: IllegalAccessException) {
            null
        } catch (ignored: InvocationTargetException) {
            null
        } catch (t: Throwable) {
            FensaTix.recordCrash(t, ScaleUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun convertToMeasuredBean(
        bleUser: BleUser,
        brivoLioData: BrivoLioData,
        brivoLioDevice: BrivoLioDevice
    ): ScaleMeasuredBean {
        val userIndex = brivoLioData.getUserIndex()
        val scaleData = BleScaleData()
        scaleData.setWeight(brivoLioData.getWeight())
        scaleData.setBmi(brivoLioData.getBmi())
        scaleData.setResistance50(brivoLioData.getResistance50())
        scaleData.setResistance500(brivoLioData.getResistance500())
        // The same 50 and 500 resistances fill both the plain and the true fields, so the two
        // start out equal before any adjustment.
        scaleData.setTrueResistance50(brivoLioData.getResistance50())
        scaleData.setTrueResistance500(brivoLioData.getResistance500())
        scaleData.setBodyfat(brivoLioData.getBodyFatRate())
        // The device time is in seconds and Date wants milliseconds, so 90 becomes 90000.
        // Multiplying by a Long literal keeps the product in Long.
        scaleData.setMeasureTime(Date(brivoLioData.getMeasureTime() * 1000L))
        scaleData.setLbPrecision(brivoLioDevice.getBrivoLioInfo().getLbPrecision())
        scaleData.setMac(brivoLioDevice.getMac())
        // The bean gets a copy of the caller's BleUser carrying the measurement's index; the
        // caller's user, the shared bound one, keeps its own index.
        val parcel = Parcel.obtain()
        bleUser.writeToParcel(parcel, 0)
        // The write leaves the position at the end, so it must be rewound for createFromParcel to
        // read from the start. recycle comes only after the copy has been read.
        parcel.setDataPosition(0)
        val measuredUser = BleUser.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        measuredUser.setUserIndex(userIndex)
        var scaleMeasuredBean = ScaleMeasuredBean()
        scaleMeasuredBean.setUser(measuredUser)
        scaleMeasuredBean.setData(scaleData)
        scaleMeasuredBean.setScaleProtocolType(4)
        if (!brivoLioData.isUnknownStorageData()) { //判断为未知离线数据的话，不处理
            val resistanceAdjust: ResistanceAdjust? = ResistanceAdjustManager.getInstance().getAdjustAdapter()
            // The adapter is optional. When present, the bean it returns replaces the local one,
            // and scaleData is later set on whichever bean is then held.
            resistanceAdjust?.let { scaleMeasuredBean = resistanceAdjust.adjustResistance(scaleMeasuredBean) }
            // BMI, weight and body fat are read before initWithSecAthlete and written back after
            // it, so these three keep their values from before the call.
            val bmi = scaleData.getBmi()
            val weight = scaleData.getWeight()
            val bodyfat = scaleData.getBodyfat()
            // The profile comes from the caller's bleUser, which matches the copied user except
            // for userIndex. athleteType 1 is passed as 1, and every other value as 0.
            scaleData.initWithSecAthlete(
                bleUser.algorithm,
                bleUser.height.toDouble(),
                bleUser.calcAge(),
                bleUser.gender,
                if (bleUser.athleteType == 1) 1 else 0,
                0
            )
            scaleData.setBmi(bmi)
            scaleData.setWeight(weight)
            scaleData.setBodyfat(bodyfat)
            scaleMeasuredBean.setData(scaleData)
        }
        return scaleMeasuredBean
    }

    @JvmStatic
    fun setDeviceConfig(config: QNSlimDeviceConfig, callback: QNResultCallback) {
        val alarmDays: ArrayList<AlarmDay> = config.generateBleAlarmDays()
        val alarmVoiceCfg = config.generateBleToneSet(config.getAlarmVoice())
        val measureStartVoiceCfg = config.generateBleToneSet(config.getMeasureStartVoice())
        val measureFinishVoiceCfg = config.generateBleToneSet(config.getMeasureFinishVoice())
        val completeGoalVoiceCfg = config.generateBleToneSet(config.getCompleteGoalVoice())
        val promptToneVolume: PromptToneVolume = config.generateBleToneVolume()
        val brivoLioFeatureConfig = BrivoLioFeatureConfig.build(
            alarmDays,
            config.getAlarmHour(),
            config.getAlarmMinute(),
            alarmVoiceCfg,
            measureStartVoiceCfg,
            measureFinishVoiceCfg,
            completeGoalVoiceCfg,
            promptToneVolume,
            PromptToneSwitch.NO_CHANGE,
            0xff
        )
        // The config is sent to the device held in brivoLioDevice, not to one passed in.
        val response: LibResponse = BrivoLioManager.getInstance().setScaleFeatureConfig(brivoLioFeatureConfig, brivoLioDevice)
        if (response.isSuccess) {
            val result: CheckStatus = CheckStatus.OK
            callback.onResult(result.getCode(), result.getMsg())
        } else {
            val result: CheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT
            // On failure, the message carries the library code and description after a space, in
            // the same format registerUser uses.
            callback.onResult(result.getCode(), result.getMsg() + " " + response.getCode() + ":" + response.getDescription())
        }
    }

    @JvmStatic
    fun selectByLanguage(languageCode: String, zh: String, en: String, ja: String, zhHant: String, ko: String): String {
        return when (languageCode) {
            "zh" -> zh
            "en" -> en
            "ja" -> ja
            "zh_Hant" -> zhHant
            "ko" -> ko
            else -> zh
        }
    }
}
