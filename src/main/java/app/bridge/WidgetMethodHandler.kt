package app.bridge

import android.text.TextUtils
import app.data.AppContainer
import app.util.Command
import app.widget.AddCalorieWidgetViews
import app.widget.AddWaterWidgetViews
import app.widget.CalorieMapWidgetViews
import app.widget.FastingWidgetViews
import app.widget.SportMapWidgetViews
import app.widget.TodayMediumWidgetViews
import app.widget.TodaySmallWidgetViews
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
 * Bridges Flutter method calls to home-screen widgets by writing values into AppContainer storage
 * and redrawing the affected widgets. Failures are answered with success(false) rather than an
 * error, and unknown method names get the same reply.
 */
class WidgetMethodHandler : MethodChannel.MethodCallHandler, ActivityAware {

    var channel: MethodChannel? = null
    var pendingUrl: String? = null

    // Keeps the url until the channel is ready, then forwards it to Flutter
    fun handleLinkUrl(url: String) {
        // Only one url is held while the channel is null, so a later url replaces an earlier one
        // that has not been forwarded yet.
        if (channel == null) {
            pendingUrl = url
        } else {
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

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "clearWaterRecordStr" -> {
                AppContainer.getInstance().putString("drinkAddStr", "")
                result.success(true)
            }

            "refreshCalorie" -> {
                try {
                    // Null arguments skip every write and redraw but still answer true. A non-map
                    // argument throws inside the try and answers false.
                    val args = call.arguments as Map<String, Any>?
                    args?.let {
                        val planDiaryCalorie = Command.parseFloat(it["planDiaryCalorie"])
                        val eat = Command.parseFloat(it["eat"])
                        val canEat = Command.parseFloat(it["canEat"])
                        val eatPercent = Command.parseFloat(it["eatPercent"])
                        val sport = Command.parseFloat(it["sport"])
                        val carbohydrate = Command.parseFloat(it["carbohydrate"])
                        val carbohydratePercent = Command.parseFloat(it["carbohydratePercent"])
                        val protein = Command.parseFloat(it["protein"])
                        val proteinPercent = Command.parseFloat(it["proteinPercent"])
                        val fat = Command.parseFloat(it["fat"])
                        val fatPercent = Command.parseFloat(it["fatPercent"])
                        val planDrink = Command.parseFloat(it["planDrink"])
                        val drinkProgress = Command.parseFloat(it["drinkProgress"])
                        val todayDrink = Command.parseFloat(it["todayDrink"])
                        // A missing or non-Boolean isLogin is stored as false.
                        val isLogin = it["isLogin"] as? Boolean ?: false

                        AppContainer.getInstance().putFloat("planDiaryCalorie", planDiaryCalorie)
                        AppContainer.getInstance().putFloat("eat", eat)
                        AppContainer.getInstance().putFloat("canEat", canEat)
                        AppContainer.getInstance().putFloat("eatPercent", eatPercent)
                        AppContainer.getInstance().putFloat("sport", sport)
                        AppContainer.getInstance().putFloat("carbohydrate", carbohydrate)
                        AppContainer.getInstance().putFloat("carbohydratePercent", carbohydratePercent)
                        AppContainer.getInstance().putFloat("protein", protein)
                        AppContainer.getInstance().putFloat("proteinPercent", proteinPercent)
                        AppContainer.getInstance().putFloat("fat", fat)
                        AppContainer.getInstance().putFloat("fatPercent", fatPercent)

                        (AppContainer.getInstance().kv as MMKV).putLong("time", System.currentTimeMillis())
                        (AppContainer.getInstance().kv as MMKV).putBoolean("isLogin", isLogin)

                        AppContainer.getInstance().putFloat("planDrink", planDrink)
                        AppContainer.getInstance().putFloat("drinkProgress", drinkProgress)
                        AppContainer.getInstance().putFloat("todayDrink", todayDrink)

                        // Every value is stored before any widget is redrawn, so the redraws read
                        // the new data.
                        val todayWidgetSmallHelper = TodayWidgetSmallProvider.widgetCode
                        TodaySmallWidgetViews.updateWidget()
                        // 中卡
                        val todayWidgetMediumHelper = TodayWidgetMediumProvider.widgetCode
                        TodayMediumWidgetViews.updateWidget()
                        // 加餐
                        val addCalorieHelper = AddCalorieProvider.widgetCode
                        AddCalorieWidgetViews.updateWidget()
                        // 加水
                        val addWaterHelper = AddWaterProvider.widgetCode
                        AddWaterWidgetViews.updateWidget()
                    }
                    result.success(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.success(false)
                }
            }

            "refreshSportMap" -> {
                val args = call.arguments as Map<String, Any>?
                args?.let {
                    val mapSport = it["mapSport"] as String?
                    AppContainer.getInstance().putString("mapSport", mapSport)
                    val sportMapHelper = SportMapProvider.widgetCode
                    SportMapWidgetViews.updateWidget()
                }
                result.success(false)
            }

            "refreshCalorieMap" -> {
                try {
                    val args = call.arguments as Map<String, Any>?
                    args?.let {
                        // mapCalorie is written even when absent or null. mapCaloriePlan is
                        // written only when present, so the previously stored plan is kept
                        // otherwise.
                        val mapCalorie = it["mapCalorie"] as String?
                        AppContainer.getInstance().putString("mapCalorie", mapCalorie)
                        val mapCaloriePlan = it["mapCaloriePlan"] as String?
                        mapCaloriePlan?.let { value ->
                            AppContainer.getInstance().putString("mapCaloriePlan", value)
                        }
                        val calorieMapHelper = CalorieMapProvider.widgetCode
                        CalorieMapWidgetViews.updateWidget()
                    }
                    result.success(true)
                } catch (e: Exception) {
                    result.success(false)
                }
            }

            "getWaterRecordStr" -> {
                // Returns the stored string, which clearWaterRecordStr resets to "".
                val drink = AppContainer.getInstance().getString("drinkAddStr")
                result.success(drink)
            }

            "channelIsOk" -> {

                // Flutter calls channelIsOk once it can receive calls, and any url stored before
                // that is replayed here and then cleared. TextUtils.isEmpty treats null and "" the
                // same.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    handleLinkUrl(pendingUrl!!)
                    pendingUrl = null
                }
                result.success(true)
            }

            "setLanguage" -> {
                try {
                    val args = call.arguments as Map<String, Any>?
                    args?.let {
                        val languageCode = it["languageCode"] as? String
                        // A null or empty code stores nothing and answers false. A valid code
                        // redraws all seven widget kinds, not only the ones refreshCalorie
                        // touches.
                        if (!languageCode.isNullOrEmpty()) {
                            AppContainer.getInstance().putString("languageCode", languageCode)

                            val todayWidgetSmallHelper = TodayWidgetSmallProvider.widgetCode
                            TodaySmallWidgetViews.updateWidget()
                            // 中卡
                            val todayWidgetMediumHelper = TodayWidgetMediumProvider.widgetCode
                            TodayMediumWidgetViews.updateWidget()
                            // 加餐
                            val addCalorieHelper = AddCalorieProvider.widgetCode
                            AddCalorieWidgetViews.updateWidget()
                            // 加水
                            val addWaterHelper = AddWaterProvider.widgetCode
                            AddWaterWidgetViews.updateWidget()

                            // 热量图
                            val calorieMapHelper = CalorieMapProvider.widgetCode
                            CalorieMapWidgetViews.updateWidget()
                            // 运动
                            val sportMapHelper = SportMapProvider.widgetCode
                            SportMapWidgetViews.updateWidget()
                            // 断食
                            val fastingWidgetSmallHelper = FastingWidgetSmallProvider.widgetCode
                            FastingWidgetViews.updateWidget()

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
                    val args = call.arguments
                    // Null arguments reset fasting to status 0, start time 0, plan 0 and shown
                    // true.
                    if (args == null) {
                        (AppContainer.getInstance().kv as MMKV).putInt("fastingStatus", 0)
                        (AppContainer.getInstance().kv as MMKV).putLong("fastingStartTime", 0L)
                        (AppContainer.getInstance().kv as MMKV).putInt("fastingPlan", 0)
                        (AppContainer.getInstance().kv as MMKV).putBoolean("fastingShow", true)
                    } else {
                        // A non-map argument throws here and answers false, and nothing is
                        // written.
                        val map = args as Map<String, Any>
                        val fastingStatus = Command.parseInt(map["fastingStatus"])
                        val fastingStartTime = Command.parseLong(map["fastingStartTime"])
                        val fastingPlan = Command.parseInt(map["fastingPlan"])
                        // A missing or non-Boolean fastingShow defaults to true, the same as the
                        // reset branch.
                        val fastingShow = map["fastingShow"] as? Boolean ?: true

                        (AppContainer.getInstance().kv as MMKV).putInt("fastingStatus", fastingStatus)
                        (AppContainer.getInstance().kv as MMKV).putLong("fastingStartTime", fastingStartTime)
                        (AppContainer.getInstance().kv as MMKV).putInt("fastingPlan", fastingPlan)
                        (AppContainer.getInstance().kv as MMKV).putBoolean("fastingShow", fastingShow)
                    }

                    val fastingWidgetSmallHelper = FastingWidgetSmallProvider.widgetCode
                    // The fasting widget is redrawn after either branch has stored its values.
                    FastingWidgetViews.updateWidget()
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
