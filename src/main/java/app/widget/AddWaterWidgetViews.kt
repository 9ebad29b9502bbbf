/*
 * Builds the add-water widget's RemoteViews and refreshes every AddWaterProvider instance with
 * them. Each build first clears the FitnessSettings store when its saved time lies on an earlier
 * day, and stamps the current time. It then reads the drink plan, progress and total. Logged-in
 * users see the day's water with a progress bar and an add button that broadcasts to
 * AddWaterProvider, while others see a login hint. The whole widget opens MainActivity in either
 * case.
 */
package app.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import app.i18n.LocalizedText
import com.jk.fitness.DayUtils
import com.jk.fitness.MainActivity
import com.jk.fitness.R
import com.jk.fitness.widget.AddWaterProvider
import com.tencent.mmkv.MMKV
import fitnessdata.FitnessSettings
import com.jk.fitness.App

@SuppressLint("RemoteViewLayout")
object AddWaterWidgetViews {
    @SuppressLint("RemoteViewLayout")
    fun buildViews(context: Context): RemoteViews {
        val lastTime = FitnessSettings.getInstance().getTime()
        val currentTime = System.currentTimeMillis()
        // Writing the current time after the reset means later builds on the same day skip this
        // block.
        if (lastTime > 0 && !DayUtils.isSameDayMillis(lastTime, currentTime)) {
            FitnessSettings.getInstance().reset()
            (FitnessSettings.getInstance().store as MMKV).putLong("time", currentTime)
        }
        val planDrink = (FitnessSettings.getInstance().store as MMKV).getFloat("planDrink", 0f)
        var drinkProgress = (FitnessSettings.getInstance().store as MMKV).getFloat("drinkProgress", 0f)
        var todayDrink = (FitnessSettings.getInstance().store as MMKV).getFloat("todayDrink", 0f)

        val isLogin = FitnessSettings.getInstance().isLogin()
        val views = RemoteViews(context.packageName, R.layout.add_water)
        if (isLogin) {
            // drinkAddStr holds comma-separated millisecond timestamps, and each one on today's
            // date adds 100 to the total. Entries that do not parse become 0 and are skipped.
            // Example: a stored todayDrink of 500 with two of three entries dated today gives 700,
            // and with planDrink 2000 the progress becomes 0.35, drawn as 35.
            val drinkAddStringRecord = FitnessSettings.getInstance().getString("drinkAddStr")
            if (drinkAddStringRecord.isNotEmpty()) {
                val split = drinkAddStringRecord.split(",")
                val now = System.currentTimeMillis()
                val todayDrinkCount = split.count {
                    val drinkTime = it.toLongOrNull() ?: 0L
                    drinkTime > 0 && DayUtils.isSameDayMillis(drinkTime, now)
                }
                todayDrink += (todayDrinkCount * 100).toFloat()
                // With no positive plan, the stored drinkProgress is kept rather than dividing by
                // zero.
                if (planDrink > 0) {
                    drinkProgress = todayDrink / planDrink
                }
            }

            views.setViewVisibility(R.id.content, View.VISIBLE)
            views.setViewVisibility(R.id.emptyContent, View.GONE)
            views.setTextViewText(R.id.tvWater, "${todayDrink.toInt()}ml")
            views.setProgressBar(R.id.progressBar, 100, (drinkProgress * 100).toInt(), false)

            // 按钮服务
            val intent = Intent(context, AddWaterProvider::class.java)
            intent.action = "add_water" // 自定义 Action
            // The request code is the current time truncated to Int, so builds made in different
            // milliseconds produce distinct broadcast PendingIntents.
            val pendingIntent = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            views.setOnClickPendingIntent(R.id.iv_add_water, pendingIntent)
        } else {
            views.setViewVisibility(R.id.content, View.GONE)
            views.setViewVisibility(R.id.emptyContent, View.VISIBLE)
            views.setTextViewText(
                R.id.tvLoginHint, LocalizedText.getString("login_to_continue", "")
            )
        }

        // 打开APP
        val intent = Intent(context, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            context, 994767143, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.add_root, pendingIntent)
        return views
    }

    fun updateAll() {
        val appWidgetManager = AppWidgetManager.getInstance(App.instance)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(App.instance, AddWaterProvider::class.java)
        )
        for (appWidgetId in appWidgetIds) {
            val views = buildViews(App.instance)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
