/*
 * Renders the small today-calorie home-screen widget from values cached in the MMKV store of
 * FitnessSettings, and pushes it to every placed instance. buildRemoteViews reads the cached
 * totals and shows either the calorie panel or a login hint, depending on login state. A tap on
 * the widget opens MainActivity with a home deep link. updateWidgets asks AppWidgetManager for all
 * TodayWidgetSmallProvider IDs and gives each one a fresh build. Only a build with divideDay true
 * checks whether the cached record belongs to another day, and resets the settings when it does.
 */
package app.widget

import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import app.i18n.LocalizedText
import app.weight.AppHelper
import com.jk.fitness.App
import com.jk.fitness.DayUtils
import com.jk.fitness.MainActivity
import com.jk.fitness.R
import com.jk.fitness.widget.TodayWidgetSmallProvider
import com.tencent.mmkv.MMKV
import fitnessdata.FitnessSettings

object TodayWidgetHelper {
    fun buildRemoteViews(context: Context, divideDay: Boolean): RemoteViews {
        var isToday = true
        // With divideDay false the time stays 0, so the day check below is skipped and isToday
        // stays true.
        var todayTime = if (divideDay) FitnessSettings.getInstance().getTime() else 0L
        // A stored time of 0 or less also skips the check, so an unset record counts as today.
        if (divideDay && todayTime > 0 && !DayUtils.isSameDayMillis(todayTime, System.currentTimeMillis())) {
            // The stored record is from another day
            isToday = false
            FitnessSettings.getInstance().reset()
        }

        // These reads come after the possible reset, so they see the store as it stands once reset
        // has run.
        val planDiaryCalorie = (FitnessSettings.getInstance().store as MMKV).getFloat("planDiaryCalorie", 0f)
        val eatDiaryCalorie = (FitnessSettings.getInstance().store as MMKV).getFloat("eat", 0f)
        val canEatDiaryCalorie = (FitnessSettings.getInstance().store as MMKV).getFloat("canEat", 0f)
        val eatDiaryCaloriePercent = (FitnessSettings.getInstance().store as MMKV).getFloat("eatPercent", 0f)
        val isLogin = FitnessSettings.getInstance().isLogin()
        val sportCalorie = (FitnessSettings.getInstance().store as MMKV).getFloat("sport", 0f)

        val remoteViews = RemoteViews(context.packageName, R.layout.today_calorie_small)
        if (isLogin) {
            remoteViews.setViewVisibility(R.id.content, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.emptyContent, View.GONE)

            remoteViews.setTextViewText(
                R.id.tvFoodIntake,
                LocalizedText.getString("food_intake", "")
            )
            remoteViews.setTextViewText(
                R.id.tvCanStillEat,
                LocalizedText.getString("can_still_eat", "")
            )

            remoteViews.setTextViewText(R.id.tvEat, eatDiaryCalorie.toInt().toString())
            // When the stored record is from another day, the planned calorie is shown in place of
            // the remaining allowance.
            remoteViews.setTextViewText(R.id.tvCanEat, (if (isToday) {
                canEatDiaryCalorie.toInt()
            } else {
                planDiaryCalorie.toInt()
            }).toString())

            // eatPercent is stored as a fraction, so 0.42 becomes 42 on a 0–100 bar. The cast
            // truncates, so 0.425 also shows 42.
            remoteViews.setProgressBar(
                R.id.progressBar,
                100,
                (eatDiaryCaloriePercent * 100).toInt(),
                false
            )

        } else {
            remoteViews.setViewVisibility(R.id.content, View.GONE)
            remoteViews.setViewVisibility(R.id.emptyContent, View.VISIBLE)
            remoteViews.setTextViewText(
                R.id.tvLoginHint,
                LocalizedText.getString("login_to_continue", "")
            )
        }

        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "key_url",
            "fitness://home"
        )
        val widgetCode = TodayWidgetSmallProvider.widgetCode
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds and
        // refreshes its extras. FLAG_IMMUTABLE stops the widget host from altering the intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            79996135,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)
        return remoteViews
    }

    fun updateWidgets() {
        val app: Application = App.instance
        val appWidgetManager = AppWidgetManager.getInstance(AppHelper.getApp())
        val ids = appWidgetManager.getAppWidgetIds(
            ComponentName(
                AppHelper.getApp(),
                TodayWidgetSmallProvider::class.java
            )
        )
        // When no widgets are placed, the array is empty and nothing happens. Otherwise each
        // instance gets its own freshly built views with divideDay false, so no day reset happens
        // here.
        for (id in ids) {
            val widgetCode = TodayWidgetSmallProvider.widgetCode
            val currentApp: Application = App.instance
            val remoteViews: RemoteViews = buildRemoteViews(AppHelper.getApp(), false)
            val appWidgetManager = AppWidgetManager.getInstance(AppHelper.getApp())
            appWidgetManager.updateAppWidget(id, remoteViews)
        }
    }
}
