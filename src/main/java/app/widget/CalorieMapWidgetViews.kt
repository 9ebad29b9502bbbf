/*
 * Builds the calorie-map widget, whose grid is filled by CalorieMapService through a remote
 * adapter, and refreshes all CalorieMapProvider instances. buildViews clears the FitnessSettings
 * store and stamps the time when the last update was on an earlier day. It then shows either the
 * titled grid or a login hint, under a cover view that opens MainActivity. updateAll rebuilds each
 * instance and then tells the host that the grid's data changed, so the service reloads it.
 */
package app.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import app.i18n.LocalizedText
import com.jk.fitness.DayUtils
import com.jk.fitness.MainActivity
import com.jk.fitness.R
import com.jk.fitness.widget.CalorieMapProvider
import com.jk.fitness.widget.CalorieMapService
import com.tencent.mmkv.MMKV
import fitnessdata.FitnessSettings
import com.jk.fitness.App

@SuppressLint("RemoteViewLayout")
object CalorieMapWidgetViews {

    fun buildViews(context: Context?, appWidgetId: Int): RemoteViews {
        val lastTime = FitnessSettings.getInstance().getTime()
        val currentTime = System.currentTimeMillis()
        if (lastTime > 0 && !DayUtils.isSameDayMillis(lastTime, currentTime)) {
            FitnessSettings.getInstance().reset()
            (FitnessSettings.getInstance().store as MMKV).putLong("time", currentTime)
        }
        // context must not be null: the !! throws NullPointerException before any view is built.
        val views = RemoteViews(context!!.packageName, R.layout.calorie_map)
        val isLogin = FitnessSettings.getInstance().isLogin()
        if (isLogin) {
            views.setViewVisibility(R.id.content, View.VISIBLE)
            views.setViewVisibility(R.id.emptyContent, View.GONE)
            views.setTextViewText(R.id.tvTitle, LocalizedText.getString("calorie_record", ""))

            val serviceIntent = Intent(context, CalorieMapService::class.java)
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Intent.filterEquals ignores extras, so the intent is turned into a URI and set as
            // its own data. This keeps the intent for each widget id distinct.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)))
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
            context, CalorieMapProvider.widgetCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.cover, pendingIntent)

        return views
    }

    fun updateAll() {
        val appWidgetManager = AppWidgetManager.getInstance(App.instance)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(App.instance, CalorieMapProvider::class.java)
        )
        for (appWidgetId in appWidgetIds) {
            val views = buildViews(App.instance, appWidgetId)
            appWidgetManager.updateAppWidget(appWidgetId, views)
            // This is called after updateAppWidget so that the grid in the freshly set views
            // re-queries its adapter.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridView)
        }
    }
}
