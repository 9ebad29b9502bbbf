/*
 * Builds the sport-map widget, whose grid comes from SportMapService through a remote adapter, and
 * refreshes all SportMapProvider instances. A build first clears the FitnessSettings store and
 * records the current time when the last update was on an earlier day. It then shows the titled
 * grid or a login hint, under a cover that opens MainActivity. updateAll sets the new views on
 * each instance and then marks that instance's grid data as changed.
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
import com.jk.fitness.widget.SportMapProvider
import com.jk.fitness.widget.SportMapService
import com.tencent.mmkv.MMKV
import fitnessdata.FitnessSettings
import com.jk.fitness.App

@SuppressLint("RemoteViewLayout")
object SportMapWidgetViews {

    fun buildViews(context: Context?): RemoteViews {
        val lastTime = FitnessSettings.getInstance().getTime()
        val currentTime = System.currentTimeMillis()
        // As in the other widgets, a stored time of zero never triggers a reset.
        if (lastTime > 0 && !DayUtils.isSameDayMillis(lastTime, currentTime)) {
            FitnessSettings.getInstance().reset()
            (FitnessSettings.getInstance().store as MMKV).putLong("time", currentTime)
        }
        // context must be non-null, because the !! throws otherwise.
        val views = RemoteViews(context!!.packageName, R.layout.sport_map)
        val isLogin = FitnessSettings.getInstance().isLogin()
        if (isLogin) {
            views.setViewVisibility(R.id.content, View.VISIBLE)
            views.setViewVisibility(R.id.emptyContent, View.GONE)
            views.setTextViewText(R.id.tvTitle, LocalizedText.getString("sport_record", ""))

            // The service intent carries no widget id or data, so every instance binds the same
            // intent.
            val serviceIntent = Intent(context, SportMapService::class.java)
            views.setRemoteAdapter(R.id.gridView, serviceIntent)
        } else {
            views.setViewVisibility(R.id.content, View.GONE)
            views.setViewVisibility(R.id.emptyContent, View.VISIBLE)
            views.setTextViewText(
                R.id.tvLoginHint, LocalizedText.getString("login_to_continue", "")
            )
        }

        // 点击遮罩层打开APP
        val intent = Intent(context, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            context, SportMapProvider.widgetCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.cover, pendingIntent)

        return views
    }

    fun updateAll() {
        val appWidgetManager = AppWidgetManager.getInstance(App.instance)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(App.instance, SportMapProvider::class.java)
        )
        for (appWidgetId in appWidgetIds) {
            val views = buildViews(App.instance)
            appWidgetManager.updateAppWidget(appWidgetId, views)
            // This follows updateAppWidget so that the new views' grid reloads its items from
            // SportMapService.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridView)
        }
    }
}
