/*
 * Receives calls from Flutter on a MethodChannel, writes the values they carry into
 * FitnessSettings storage, and then redraws the home-screen widgets that read those keys. Some
 * keys go through FitnessSettings' typed setters. Others are written directly to its backing store
 * cast to MMKV. A second path runs the other way: handleLinkUrl forwards a link to Flutter as
 * "handleLinkClick" and holds it in pendingUrl while channel is null. Flutter's "channelIsOk" call
 * then flushes the held link, so that call is expected once the Dart side is listening.
 */
package app.bridge

import android.text.TextUtils
import fitnessdata.FitnessSettings
import plugin.RecordPlugin
import app.widget.AddCalorieWidgetViews
import app.widget.AddWaterWidgetViews
import app.widget.CalorieMapWidgetViews
import app.widget.FastingWidgetViews
import app.widget.SportMapWidgetViews
import app.widget.TodayWidgetViews
import app.widget.TodayWidgetHelper
import com.jk.fitness.widget.AddCalorieProvider
import com.jk.fitness.widget.AddWaterProvider
import com.jk.fitness.widget.CalorieMapProvider
import com.jk.fitness.widget.FastingWidgetSmallProvider
import com.jk.fitness.widget.SportMapProvider
import com.jk.fitness.widget.TodayWidgetMediumProvider
import com.jk.fitness.widget.TodayWidgetSmallProvider
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges Flutter method calls to home-screen widgets by writing values into FitnessSettings storage
 * and redrawing the affected widgets. Failures are answered with success(false) rather than an
 * error, and unknown method names get the same reply.
 */
class WidgetMethodHandler : MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Nothing in this class assigns the channel, so the owner of the handler must set it. While it
     * is null, outgoing links are queued rather than sent.
     */
    var channel: MethodChannel? = null
    /**
     * Holds at most one link. A second handleLinkUrl before the channel exists overwrites the
     * first, so only the latest link is delivered.
     */
    var pendingUrl: String? = null

    // Keeps the url until the channel is ready, then forwards it to Flutter
    fun handleLinkUrl(url: String) {
        if (channel == null) {
            pendingUrl = url
        } else {
            // The call passes no result callback, so Flutter's answer to handleLinkClick is
            // ignored.
            channel?.invokeMethod("handleLinkClick", url)
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        binding.activity
    }

    override fun onDetachedFromActivity() {

    }

    /**
     * Every branch replies through result.success, with a Boolean status for writes and the stored
     * string for getWaterRecordStr.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "clearWaterRecordStr" -> {
                // This clears the same drinkAddStr key that getWaterRecordStr reads.
                FitnessSettings.getInstance().putString("drinkAddStr", "")
                result.success(true)
            }

            "refreshCalorie" -> {
                try {
                    // A null argument map skips every write and redraw but still replies true
                    // below. A non-map argument throws here and is answered false by the catch.
                    val args = call.arguments as Map<String, Any>?
                    args?.let {
                        // All fourteen values are converted before any write, so an exception from
                        // a conversion replies false and leaves storage unchanged.
                        val planDiaryCalorie = RecordPlugin.ValueConverter().toFloat(it["planDiaryCalorie"])
                        val eat = RecordPlugin.ValueConverter().toFloat(it["eat"])
                        val canEat = RecordPlugin.ValueConverter().toFloat(it["canEat"])
                        val eatPercent = RecordPlugin.ValueConverter().toFloat(it["eatPercent"])
                        val sport = RecordPlugin.ValueConverter().toFloat(it["sport"])
                        val carbohydrate = RecordPlugin.ValueConverter().toFloat(it["carbohydrate"])
                        val carbohydratePercent = RecordPlugin.ValueConverter().toFloat(it["carbohydratePercent"])
                        val protein = RecordPlugin.ValueConverter().toFloat(it["protein"])
                        val proteinPercent = RecordPlugin.ValueConverter().toFloat(it["proteinPercent"])
                        val fat = RecordPlugin.ValueConverter().toFloat(it["fat"])
                        val fatPercent = RecordPlugin.ValueConverter().toFloat(it["fatPercent"])
                        val planDrink = RecordPlugin.ValueConverter().toFloat(it["planDrink"])
                        val drinkProgress = RecordPlugin.ValueConverter().toFloat(it["drinkProgress"])
                        val todayDrink = RecordPlugin.ValueConverter().toFloat(it["todayDrink"])
                        // A missing or non-Boolean isLogin is stored as false.
                        val isLogin = it["isLogin"] as? Boolean ?: false

                        // Storage is written before the widgets are redrawn, so the redraws below
                        // read these new values.
                        FitnessSettings.getInstance().putFloat("planDiaryCalorie", planDiaryCalorie)
                        FitnessSettings.getInstance().putFloat("eat", eat)
                        FitnessSettings.getInstance().putFloat("canEat", canEat)
                        FitnessSettings.getInstance().putFloat("eatPercent", eatPercent)
                        FitnessSettings.getInstance().putFloat("sport", sport)
                        FitnessSettings.getInstance().putFloat("carbohydrate", carbohydrate)
                        FitnessSettings.getInstance().putFloat("carbohydratePercent", carbohydratePercent)
                        FitnessSettings.getInstance().putFloat("protein", protein)
                        FitnessSettings.getInstance().putFloat("proteinPercent", proteinPercent)
                        FitnessSettings.getInstance().putFloat("fat", fat)
                        FitnessSettings.getInstance().putFloat("fatPercent", fatPercent)

                        (FitnessSettings.getInstance().store as MMKV).putLong("time", System.currentTimeMillis())
                        (FitnessSettings.getInstance().store as MMKV).putBoolean("isLogin", isLogin)

                        // Drink figures are stored in the same call, so the water widget redrawn
                        // below shows them together with the calorie figures.
                        FitnessSettings.getInstance().putFloat("planDrink", planDrink)
                        FitnessSettings.getInstance().putFloat("drinkProgress", drinkProgress)
                        FitnessSettings.getInstance().putFloat("todayDrink", todayDrink)

                        // Only the four widgets below are redrawn: small and medium today,
                        // add-meal and add-water. The calorie map, sport map and fasting widgets
                        // keep their current content here.
                        val todayWidgetSmallHelper = TodayWidgetSmallProvider.widgetCode
                        TodayWidgetHelper.updateWidgets()
                        // 中卡
                        val todayWidgetMediumHelper = TodayWidgetMediumProvider.widgetCode
                        TodayWidgetViews.updateAll()
                        // 加餐
                        val addCalorieHelper = AddCalorieProvider.widgetCode
                        AddCalorieWidgetViews.updateAll()
                        // 加水
                        val addWaterHelper = AddWaterProvider.widgetCode
                        AddWaterWidgetViews.updateAll()
                    }
                    // Also reached when the argument map is null, in which case nothing was
                    // written.
                    result.success(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.success(false)
                }
            }

            "refreshSportMap" -> {
                val args = call.arguments as Map<String, Any>?
                args?.let {
                    // A missing mapSport is passed to putString as null.
                    val mapSport = it["mapSport"] as String?
                    FitnessSettings.getInstance().putString("mapSport", mapSport)
                    val sportMapHelper = SportMapProvider.widgetCode
                    SportMapWidgetViews.updateAll()
                }
                // This branch has no try block, so it replies true whenever the code above
                // completes.
                result.success(true)
            }

            "refreshCalorieMap" -> {
                try {
                    val args = call.arguments as Map<String, Any>?
                    args?.let {
                        // mapCalorie is written even when it is null.
                        val mapCalorie = it["mapCalorie"] as String?
                        FitnessSettings.getInstance().putString("mapCalorie", mapCalorie)
                        // The plan is written only when present. A call carrying just mapCalorie
                        // therefore keeps the previously stored plan.
                        val mapCaloriePlan = it["mapCaloriePlan"] as String?
                        mapCaloriePlan?.let { value ->
                            FitnessSettings.getInstance().putString("mapCaloriePlan", value)
                        }
                        val calorieMapHelper = CalorieMapProvider.widgetCode
                        CalorieMapWidgetViews.updateAll()
                    }
                    result.success(true)
                } catch (e: Exception) {
                    // Unlike the other branches, the exception is not printed here.
                    result.success(false)
                }
            }

            "getWaterRecordStr" -> {
                // Returns the value as stored, including whatever clearWaterRecordStr last wrote.
                val drink = FitnessSettings.getInstance().getString("drinkAddStr")
                result.success(drink)
            }

            "channelIsOk" -> {

                // TextUtils.isEmpty treats null and "" alike, so only a real queued link is
                // forwarded.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    handleLinkUrl(pendingUrl!!)
                    // Clearing the link after forwarding means a repeated channelIsOk does not
                    // send it twice.
                    pendingUrl = null
                }
                result.success(true)
            }

            "setLanguage" -> {
                try {
                    val args = call.arguments as Map<String, Any>?
                    if (args == null) result.success(false)
                    args?.let {
                        val languageCode = it["languageCode"] as? String
                        // A missing, non-String or empty languageCode replies false and redraws
                        // nothing.
                        if (!languageCode.isNullOrEmpty()) {
                            FitnessSettings.getInstance().putString("languageCode", languageCode)

                            // The language affects text on every widget kind, so all seven are
                            // redrawn: small today, medium today, add-meal, add-water, calorie
                            // map, sport map and fasting.
                            val todayWidgetSmallHelper = TodayWidgetSmallProvider.widgetCode
                            TodayWidgetHelper.updateWidgets()
                            // 中卡
                            val todayWidgetMediumHelper = TodayWidgetMediumProvider.widgetCode
                            TodayWidgetViews.updateAll()
                            // 加餐
                            val addCalorieHelper = AddCalorieProvider.widgetCode
                            AddCalorieWidgetViews.updateAll()
                            // 加水
                            val addWaterHelper = AddWaterProvider.widgetCode
                            AddWaterWidgetViews.updateAll()

                            // 热量图
                            val calorieMapHelper = CalorieMapProvider.widgetCode
                            CalorieMapWidgetViews.updateAll()
                            // 运动
                            val sportMapHelper = SportMapProvider.widgetCode
                            SportMapWidgetViews.updateAll()
                            // 断食
                            val fastingWidgetSmallHelper = FastingWidgetSmallProvider.widgetCode
                            FastingWidgetViews.updateAll()

                            result.success(true)
                        } else {
                            result.success(false)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.success(false)
                }
            }

            "refreshFasting" -> {
                try {
                    // Null arguments reset fasting to defaults: status 0, start time 0, plan 0,
                    // and shown true.
                    val args = call.arguments
                    if (args == null) {
                        (FitnessSettings.getInstance().store as MMKV).putInt("fastingStatus", 0)
                        (FitnessSettings.getInstance().store as MMKV).putLong("fastingStartTime", 0L)
                        (FitnessSettings.getInstance().store as MMKV).putInt("fastingPlan", 0)
                        (FitnessSettings.getInstance().store as MMKV).putBoolean("fastingShow", true)
                    } else {
                        // A non-map argument fails this cast and is answered false by the catch.
                        val map = args as Map<String, Any>
                        val fastingStatus = RecordPlugin.ValueConverter().toInt(map["fastingStatus"])
                        val fastingStartTime = RecordPlugin.ValueConverter().toLong(map["fastingStartTime"])
                        val fastingPlan = RecordPlugin.ValueConverter().toInt(map["fastingPlan"])
                        // When fastingShow is absent, it defaults to true, matching the reset
                        // branch above.
                        val fastingShow = map["fastingShow"] as? Boolean ?: true

                        (FitnessSettings.getInstance().store as MMKV).putInt("fastingStatus", fastingStatus)
                        (FitnessSettings.getInstance().store as MMKV).putLong("fastingStartTime", fastingStartTime)
                        (FitnessSettings.getInstance().store as MMKV).putInt("fastingPlan", fastingPlan)
                        (FitnessSettings.getInstance().store as MMKV).putBoolean("fastingShow", fastingShow)
                    }

                    // The fasting widget is redrawn after either branch, so a reset is displayed
                    // immediately.
                    val fastingWidgetSmallHelper = FastingWidgetSmallProvider.widgetCode
                    FastingWidgetViews.updateAll()
                    result.success(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.success(false)
                }
            }

            else -> result.success(false)
        }
    }
}
