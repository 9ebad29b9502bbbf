/*
 * Connects a Flutter method channel named record_plugin to values kept in FitnessSettings and to
 * the app.widget view classes. attachToEngine must run first: it creates the channel and registers
 * this object as its handler, so Dart calls reach onMethodCall. Each branch there saves arguments
 * through the FitnessSettings singleton and then asks the affected widget classes to update.
 * Numeric arguments pass through the nested ValueConverter, using one shared instance held in the
 * companion object. In the other direction, link clicks and widget-add events are invoked on the
 * channel, and a link that arrives before the channel exists waits in pendingUrl until Dart sends
 * channelIsOk.
 */
package plugin

import android.app.Activity
import android.text.TextUtils
import app.widget.AddCalorieWidgetViews
import app.widget.AddWaterWidgetViews
import app.widget.CalorieMapWidgetViews
import app.widget.FastingWidgetViews
import app.widget.SportMapWidgetViews
import app.widget.TodayWidgetHelper
import app.widget.TodayWidgetViews
import fitnessdata.FitnessSettings
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Implements MethodCallHandler and ActivityAware but no engine-attachment interface, so the
 * channel is only set up when attachToEngine is called explicitly.
 */
class RecordPlugin : MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Set on attach and on reattach to an activity. Neither detach callback clears it, so it keeps
     * the last bound Activity until another one replaces it.
     */
    @JvmField
    var activity: Activity? = null

    /**
     * Stays null until attachToEngine runs; sendLinkClick and notifyWidgetAdd check it to decide
     * whether anything can be sent.
     */
    @JvmField
    var channel: MethodChannel? = null

    fun attachToEngine(binaryMessenger: BinaryMessenger) {
        Logger.info("RecordPlugin", "onAttachedToEngine")
        // The Dart side must open a MethodChannel with this same name, or its calls never reach
        // this handler.
        channel = MethodChannel(binaryMessenger, "record_plugin")
        channel!!.setMethodCallHandler(this)
    }

    /**
     * Holds at most one link, so a second sendLinkClick before the channel exists overwrites the
     * first.
     */
    @JvmField
    var pendingUrl: String? = null

    /**
     * 发送链接点击事件到 Flutter，如果通道未初始化，暂存
     */
    fun sendLinkClick(url: String) {
        // Before attachToEngine runs, the link cannot be sent, so it waits until Dart sends
        // channelIsOk, which replays it.
        if (channel == null) {
            // 通道未准备好，暂存链接
            pendingUrl = url
        } else {
            Logger.info("RecordPlugin", "直接发Flutter => $url")
            channel!!.invokeMethod("handleLinkClick", url)
        }
    }

    /**
     * Uses a safe call, so with no channel the event is dropped rather than held back the way
     * links are.
     */
    fun notifyWidgetAdd(type: String) {
        channel?.invokeMethod("widgetAdd", type)
    }

    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        activity = activityPluginBinding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(activityPluginBinding: ActivityPluginBinding) {
        activity = activityPluginBinding.activity
    }

    override fun onDetachedFromActivity() {

    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        Logger.info("RecordPlugin", "onMethodCall => " + methodCall.method + ", args => " + methodCall.arguments)
        // Results go back only through success: false covers a missing or bad argument, a caught
        // exception, or an unknown method name in the else branch, and no branch calls error or
        // notImplemented.
        when (methodCall.method) {
            "channelIsOk" -> {
                // TextUtils.isEmpty treats null and an empty string alike. This call came in over
                // the channel, so channel is set and sendLinkClick invokes handleLinkClick
                // directly. pendingUrl is then cleared so the link is delivered only once.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    sendLinkClick(pendingUrl!!)
                    pendingUrl = null
                }
                result.success(true)
            }

            "setLanguage" -> {
                try {
                    // The cast only checks that arguments is a Map or null. Any other type throws
                    // ClassCastException, which the catch below turns into false.
                    val args = methodCall.arguments as Map<String?, Any?>?
                    if (args != null) {
                        val languageCode = args["languageCode"] as? String

                        // The return leaves onMethodCall right after answering, so a missing or
                        // empty code saves nothing and updates no widget.
                        if (languageCode == null || languageCode.isEmpty()) {
                            result.success(false)
                            return
                        }
                        Logger.info("RecordPlugin", "设置语言: $languageCode")

                        FitnessSettings.getInstance().putString("languageCode", languageCode)

                        // A language change updates all seven widget classes, while refreshCalorie
                        // updates only four of them.
                        TodayWidgetHelper.updateWidgets()
                        TodayWidgetViews.updateAll()
                        AddCalorieWidgetViews.updateAll()
                        AddWaterWidgetViews.updateAll()
                        CalorieMapWidgetViews.updateAll()
                        SportMapWidgetViews.updateAll()
                        FastingWidgetViews.updateAll()

                        result.success(true)
                    } else {
                        result.success(false)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    result.success(false)
                }
            }

            "getWaterRecordStr" -> {
                // Returns whatever is stored under drinkAddStr; clearWaterRecordStr below sets it
                // back to an empty string.
                result.success(FitnessSettings.getInstance().getString("drinkAddStr"))
            }

            "clearWaterRecordStr" -> {
                FitnessSettings.getInstance().putString("drinkAddStr", "")
                result.success(true)
            }

            "refreshCalorie" -> {
                try {
                    val args = methodCall.arguments as Map<String?, Any?>?
                    if (args != null) {
                        // A missing key or non-numeric value becomes 0f. For example, a Dart int
                        // 1800 arrives as Int and becomes 1800.0f, while the String "1800" becomes
                        // 0f.
                        val planDiaryCalorie = ValueConverter.convertFloat(
                            converter,
                            args["planDiaryCalorie"]
                        )
                        val eat = ValueConverter.convertFloat(converter, args["eat"])
                        val canEat = ValueConverter.convertFloat(converter, args["canEat"])
                        val eatPercent = ValueConverter.convertFloat(converter, args["eatPercent"])
                        val sport = ValueConverter.convertFloat(converter, args["sport"])
                        val carbohydrate =
                            ValueConverter.convertFloat(converter, args["carbohydrate"])
                        val carbohydratePercent = ValueConverter.convertFloat(
                            converter,
                            args["carbohydratePercent"]
                        )
                        val protein = ValueConverter.convertFloat(converter, args["protein"])
                        val proteinPercent =
                            ValueConverter.convertFloat(converter, args["proteinPercent"])
                        val fat = ValueConverter.convertFloat(converter, args["fat"])
                        val fatPercent = ValueConverter.convertFloat(converter, args["fatPercent"])
                        val planDrink = ValueConverter.convertFloat(converter, args["planDrink"])
                        val drinkProgress =
                            ValueConverter.convertFloat(converter, args["drinkProgress"])
                        val todayDrink = ValueConverter.convertFloat(converter, args["todayDrink"])
                        // Anything other than a Boolean, including a missing key, counts as not
                        // logged in.
                        val isLogin = args["isLogin"] as? Boolean ?: false

                        FitnessSettings.getInstance().setPlanDiaryCalorie(planDiaryCalorie) // 保存今日热量需求
                        FitnessSettings.getInstance().setEat(eat) // 保存已吃的热量
                        FitnessSettings.getInstance().setCanEat(canEat) // 保存今日可吃
                        FitnessSettings.getInstance().setEatPercent(eatPercent) // 保存进度
                        FitnessSettings.getInstance().setSport(sport) // 保存运动
                        FitnessSettings.getInstance().setCarbohydrate(carbohydrate) // 保存碳水
                        FitnessSettings.getInstance().setCarbohydratePercent(carbohydratePercent) // 保存碳水百分比
                        FitnessSettings.getInstance().setProtein(protein) // 保存蛋白质
                        FitnessSettings.getInstance().setProteinPercent(proteinPercent) // 保存蛋白质百分比
                        FitnessSettings.getInstance().setFat(fat) // 保存脂肪
                        FitnessSettings.getInstance().setFatPercent(fatPercent) // 保存脂肪百分比
                        // Records the current wall-clock time in milliseconds on this device, not
                        // a time sent from Dart.
                        FitnessSettings.getInstance().setTime(System.currentTimeMillis()) // 保存时间
                        FitnessSettings.getInstance().setLogin(isLogin)
                        FitnessSettings.getInstance().setPlanDrink(planDrink) // 保存喝水的需求
                        FitnessSettings.getInstance().setDrinkProgress(drinkProgress) // 保存喝水进度
                        FitnessSettings.getInstance().setTodayDrink(todayDrink) // 保存今日喝水

                        // Only these four widget classes are updated here; the calorie map, sport
                        // map and fasting widgets are updated by their own methods.
                        TodayWidgetHelper.updateWidgets()
                        TodayWidgetViews.updateAll()
                        AddCalorieWidgetViews.updateAll()
                        AddWaterWidgetViews.updateAll()
                    }
                    // Answers true even when args is null, in which case nothing is saved.
                    result.success(true)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    result.success(false)
                }
            }

            "refreshCalorieMap" -> try {
                val args = methodCall.arguments as Map<String?, Any?>?
                if (args != null) {
                    // A value that is neither a String nor null throws here, and the catch answers
                    // false without printing a stack trace.
                    val mapCalorie = args["mapCalorie"] as String?
                    FitnessSettings.getInstance().setMapCalorie(mapCalorie)
                    CalorieMapWidgetViews.updateAll()
                }
                result.success(true)
            } catch (ex: Exception) {
                result.success(false)
            }

            "refreshFasting" -> try {
                // A null argument map means reset rather than do nothing: status, start time and
                // plan are set to 0 and show is set to true.
                val args = methodCall.arguments as Map<String?, Any?>?
                if (args == null) {
                    // 无数据时重置为默认值
                    FitnessSettings.getInstance().setFastingStatus(0)
                    FitnessSettings.getInstance().setFastingStartTime(0)
                    FitnessSettings.getInstance().setFastingPlan(0)
                    FitnessSettings.getInstance().setFastingShow(true)
                } else {
                    val fastingStatus = ValueConverter.convertInt(
                        converter,
                        args["fastingStatus"]
                    )
                    val fastingStartTime = ValueConverter.convertLong(
                        converter, args["fastingStartTime"]
                    )
                    val fastingPlan = ValueConverter.convertInt(
                        converter, args["fastingPlan"]
                    )
                    // A missing or non-Boolean fastingShow defaults to true, the same value the
                    // reset branch uses.
                    val fastingShow = args["fastingShow"] as? Boolean ?: true
                    FitnessSettings.getInstance().setFastingStatus(fastingStatus)
                    FitnessSettings.getInstance().setFastingStartTime(fastingStartTime)
                    FitnessSettings.getInstance().setFastingPlan(fastingPlan)
                    FitnessSettings.getInstance().setFastingShow(fastingShow)
                }

                // Runs after both the reset branch and the update branch.
                FastingWidgetViews.updateAll()
                result.success(true)
            } catch (ex: Exception) {
                ex.printStackTrace()
                result.success(false)
            }

            "refreshSportMap" -> {
                // Saves mapSport and updates only SportMapWidgetViews; it answers true whether or
                // not args is null.
                val args = methodCall.arguments as Map<String?, Any?>?
                if (args != null) {
                    val mapSport = args["mapSport"] as String?
                    FitnessSettings.getInstance().setMapSport(mapSport)
                    SportMapWidgetViews.updateAll()
                }
                result.success(true)
            }

            else -> result.success(false)
        }
    }

    // 用于类型转换的辅助类
    internal class ValueConverter {
        /**
         * Double, Int, Long and Float are checked before the general Number case. Any other value,
         * including null or a numeric String, gives 0f.
         */
        fun toFloat(value: Any?): Float {
            return when (value) {
                is Double -> value.toFloat()
                is Int -> value.toFloat()
                is Long -> value.toFloat()
                is Float -> value
                is Number -> value.toFloat()
                else -> 0f
            }
        }

        /**
         * Fractions are cut toward zero, so 2.9 becomes 2 and -2.9 becomes -2; null or a
         * non-number gives 0L.
         */
        fun toLong(value: Any?): Long {
            return when (value) {
                is Long -> value
                is Int -> value.toLong()
                is Double -> value.toLong()
                is Float -> value.toLong()
                is Number -> value.toLong()
                else -> 0L
            }
        }

        /**
         * A Long outside the Int range keeps only its low 32 bits, so 4294967297L becomes 1.
         * Doubles are cut toward zero, and NaN becomes 0.
         */
        fun toInt(value: Any?): Int {
            return when (value) {
                is Int -> value
                is Long -> value.toInt()
                is Double -> value.toInt()
                is Float -> value.toInt()
                is Number -> value.toInt()
                else -> 0
            }
        }

        companion object {
            /**
             * These companion functions take the converter as an argument and pass the value to
             * its instance methods, adding no conversion of their own.
             */
            fun convertFloat(converter: ValueConverter, value: Any?): Float {
                return converter.toFloat(value)
            }

            fun convertLong(converter: ValueConverter, value: Any?): Long {
                return converter.toLong(value)
            }

            fun convertInt(converter: ValueConverter, value: Any?): Int {
                return converter.toInt(value)
            }
        }
    }

    /**
     * Holds the single ValueConverter that every numeric branch of onMethodCall uses; the class
     * has no fields, so one instance serves all calls.
     */
    companion object {
        // 创建一个实例用于类型转换
        private val converter: ValueConverter = ValueConverter()
    }
}
