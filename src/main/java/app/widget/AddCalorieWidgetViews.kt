/*
 * Builds the add-calorie widget's RemoteViews from values kept in the FitnessSettings MMKV store,
 * and pushes them to every placed instance. buildViews can first reset the store when its last
 * update time falls on an earlier day. It then reads the planned, eaten, burned and can-eat
 * calories and fills either the logged-in content or the login hint. updateAll looks up all
 * AddCalorieProvider ids and rebuilds each one without the day reset, so only callers passing true
 * can trigger a reset.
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
import com.jk.fitness.widget.AddCalorieProvider
import com.tencent.mmkv.MMKV
import fitnessdata.FitnessSettings
import com.jk.fitness.App

@SuppressLint("RemoteViewLayout")
object AddCalorieWidgetViews {

    fun buildViews(context: Context, isResetCalorieWhenLastUpdateSameDay: Boolean): RemoteViews {
        // Set when the stored data was reset because the last update was on another day
        var isReset = false
        // The reset runs only when the caller asks for it. A stored time of zero skips it, and a
        // time on today's date keeps today's values.
        if (isResetCalorieWhenLastUpdateSameDay) {
            val lastTime = FitnessSettings.getInstance().getTime()
            val currentTime = System.currentTimeMillis()
            if (lastTime > 0 && !DayUtils.isSameDayMillis(lastTime, currentTime)) {
                FitnessSettings.getInstance().reset()
                isReset = true
            }
        }
        val planDiaryCalorie = (FitnessSettings.getInstance().store as MMKV).getFloat("planDiaryCalorie", 0f)
        val eat = (FitnessSettings.getInstance().store as MMKV).getFloat("eat", 0f)
        val sport = (FitnessSettings.getInstance().store as MMKV).getFloat("sport", 0f)
        // The bar falls to 0 when sport reaches or passes eat. Example: eat 1500, sport 300 and
        // plan 2000 give 0.6, which is drawn as 60 of 100. canEat is what Dart stored, as on the
        // today widgets.
        val sportPercent = if (eat > sport) (eat - sport) / planDiaryCalorie else 0f
        val canEat = (FitnessSettings.getInstance().store as MMKV).getFloat("canEat", 0f)
        val isLogin = FitnessSettings.getInstance().isLogin()
        val views = RemoteViews(context.packageName, R.layout.add_calorie)
        // Each branch sets both content and emptyContent, so exactly one of them is visible
        // whatever state the previous update left.
        if (isLogin) {
            views.setViewVisibility(R.id.content, View.VISIBLE)
            views.setViewVisibility(R.id.emptyContent, View.GONE)
            // After a reset the whole plan is shown as what can still be eaten; otherwise the
            // stored canEat is shown. toInt truncates, so 812.7 shows as 812.
            views.setTextViewText(R.id.tvCanEat, (if (isReset) planDiaryCalorie else canEat).toInt().toString())
            views.setProgressBar(R.id.progressBar, 100, (sportPercent * 100).toInt(), false)
        } else {
            views.setViewVisibility(R.id.content, View.GONE)
            views.setViewVisibility(R.id.emptyContent, View.VISIBLE)
            views.setTextViewText(
                R.id.tvLoginHint, LocalizedText.getString("login_to_continue", "")
            )
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("key_url", "fitness://home/addRecord")
        // If a PendingIntent with this request code and an equal intent already exists,
        // FLAG_UPDATE_CURRENT keeps it and replaces its extras with the new key_url.
        // FLAG_IMMUTABLE stops the receiving side from filling in or altering the intent.
        val pendingIntent = PendingIntent.getActivity(
            context, 1595451741, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.add_root, pendingIntent)
        return views
    }

    fun updateAll() {
        val appWidgetManager = AppWidgetManager.getInstance(App.instance)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(App.instance, AddCalorieProvider::class.java)
        )
        for (appWidgetId in appWidgetIds) {
            // Passing false means these refreshes never clear the store; they only redraw what is
            // already stored.
            val views = buildViews(App.instance, false)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
