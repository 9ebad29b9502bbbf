/*
 * Builds the small fasting widget from the fasting values in the FitnessSettings store and
 * refreshes every FastingWidgetSmallProvider instance. From the status, start time and planned
 * hours it picks a FastingState, which supplies the title and end-time label keys. That state then
 * drives a self-running chronometer, an end-time line and a progress bar. Status 0 counts
 * fastingPlan hours and any other status counts the remaining 24 minus fastingPlan hours, shown on
 * the bar's primary and secondary progress respectively. No day-change reset happens here.
 */
package app.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews
import app.i18n.LocalizedText
import com.jk.fitness.DayUtils
import com.jk.fitness.MainActivity
import com.jk.fitness.R
import com.jk.fitness.widget.FastingWidgetSmallProvider
import com.tencent.mmkv.MMKV
import app.fasting.FastingState
import fitnessdata.FitnessSettings
import com.jk.fitness.App
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@SuppressLint("RemoteViewLayout")
object FastingWidgetViews {

    fun buildViews(context: Context?): RemoteViews {
        val fastingStatus = (FitnessSettings.getInstance().store as MMKV).getInt("fastingStatus", 0)
        val fastingStartTime = (FitnessSettings.getInstance().store as MMKV).getLong("fastingStartTime", 0L)
        val fastingPlan = (FitnessSettings.getInstance().store as MMKV).getInt("fastingPlan", 0)
        val isLogin = FitnessSettings.getInstance().isLogin()
        // fastingShow defaults to true, so the content shows unless it was stored as false.
        val fastingShow = (FitnessSettings.getInstance().store as MMKV).getBoolean("fastingShow", true)
        val views = RemoteViews(context!!.packageName, R.layout.fasting_small)
        if (isLogin) {
            views.setViewVisibility(R.id.emptyContent, View.GONE)
            if (fastingShow) {
                views.setViewVisibility(R.id.tvFastingShow, View.GONE)
                views.setViewVisibility(R.id.content, View.VISIBLE)

                var currentState = FastingState.STATE_EMPTY
                // A missing start time or plan leaves STATE_EMPTY, which shows the zeroed timer
                // and an empty bar.
                if (fastingStartTime > 0 && fastingPlan > 0) {
                    // Example: plan 16 with status 0 gives 57,600,000 ms (16 h), with the 80% mark
                    // 12.8 h after the start. With any other status the window is 8 h and the mark
                    // falls 6.4 h in.
                    val planDuration = if (fastingStatus == 0) fastingPlan * 3600000L else (24 - fastingPlan) * 3600000L
                    val endTime = fastingStartTime + planDuration
                    // 80% 阈值
                    val suffix20Time = (planDuration * 0.8 + fastingStartTime).toLong()
                    val now = System.currentTimeMillis()
                    val isOver = now >= endTime
                    // isOver takes precedence over the 80% check, so a finished window never
                    // reports the late stage.
                    val isSuffix20 = !isOver && now >= suffix20Time

                    currentState = if (fastingStatus == 0) {
                        when {
                            isOver -> FastingState.STATE_ABROSIA_FINISHED_AND_OVER
                            isSuffix20 -> FastingState.STATE_ABROSIA_ING_SUFFIX_20
                            else -> FastingState.STATE_ABROSIA_ING
                        }
                    } else {
                        when {
                            isOver -> FastingState.STATE_EAT_FINISHED_AND_OVE
                            isSuffix20 -> FastingState.STATE_EAT_SUFFIX_20
                            else -> FastingState.STATE_EAT
                        }
                    }
                }
                views.setTextViewText(R.id.tv_title, LocalizedText.getString(currentState.titleKey, ""))

                // du is the time since the start. A start in the future makes it negative and
                // sends even a non-empty state to the stopped branch.
                val du = System.currentTimeMillis() - fastingStartTime
                if (currentState != FastingState.STATE_EMPTY && du >= 0) {
                    // Chronometer bases are on the elapsedRealtime clock, so subtracting du makes
                    // the host count up from the time already elapsed without further updates.
                    // Example: 3 h elapsed gives a base 3 h before now, so the display starts at
                    // about three hours and keeps counting.
                    views.setChronometer(
                        R.id.tv_chronometer,
                        SystemClock.elapsedRealtime() - du,
                        "%s",
                        true
                    ) // 自动更新
                    views.setViewVisibility(R.id.tv_time2Hint, View.VISIBLE)
                    views.setTextViewText(R.id.tv_time2Hint, LocalizedText.getString(currentState.endTimeKey, ""))
                    views.setViewVisibility(R.id.tv_time2, View.VISIBLE)
                    // This is the same end instant as in the state check above, computed here with
                    // Int hours times milliseconds.
                    val endDate = Date(
                        fastingStartTime + (if (fastingStatus == 0) fastingPlan * 3600000 else (24 - fastingPlan) * 3600000)
                    )
                    val endCalendar = Calendar.getInstance()
                    endCalendar.time = endDate
                    val nowCalendar = Calendar.getInstance()
                    // Each reference day comes from its own startOfDay call on the current time
                    // and is then shifted by whole days.
                    val today = DayUtils.startOfDay(nowCalendar)
                    val yesterday = DayUtils.startOfDay(nowCalendar)
                    yesterday.add(Calendar.DATE, -1)
                    val dayBeforeYesterday = DayUtils.startOfDay(nowCalendar)
                    dayBeforeYesterday.add(Calendar.DATE, -2)
                    val tomorrow = DayUtils.startOfDay(nowCalendar)
                    tomorrow.add(Calendar.DATE, 1)
                    val dayAfterTomorrow = DayUtils.startOfDay(nowCalendar)
                    dayAfterTomorrow.add(Calendar.DATE, 2)
                    val timeFormat: DateFormat = SimpleDateFormat("HH:mm")
                    val monthDayFormat: DateFormat = SimpleDateFormat("M\u6708d\u65e5 HH:mm")
                    val otherYearFormat: DateFormat = SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5 HH:mm")
                    // An end within two days either side of today gets a relative day label plus
                    // HH:mm. Any other end is shown with month, day and time, and with the year when
                    // it falls in another year. The formats use the default locale and time zone.
                    views.setTextViewText(
                        R.id.tv_time2,
                        when {
                            // The relative labels are tried before the year check, so an end two
                            // days ahead that crosses into a new year still gets a relative label.
                            DayUtils.isSameDay(endCalendar, today) -> "\u4eca\u5929 " + timeFormat.format(endDate)
                            DayUtils.isSameDay(endCalendar, yesterday) -> "\u6628\u5929 " + timeFormat.format(endDate)
                            DayUtils.isSameDay(endCalendar, dayBeforeYesterday) -> "\u524d\u5929 " + timeFormat.format(endDate)
                            DayUtils.isSameDay(endCalendar, tomorrow) -> "\u660e\u5929 " + timeFormat.format(endDate)
                            DayUtils.isSameDay(endCalendar, dayAfterTomorrow) -> "\u540e\u5929 " + timeFormat.format(endDate)
                            endCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR) -> otherYearFormat.format(endDate)
                            else -> monthDayFormat.format(endDate)
                        }
                    )
                } else {
                    // The chronometer is stopped with its base at now, then its text is
                    // overwritten with a fixed zero reading and both end-time views are hidden.
                    views.setChronometer(
                        R.id.tv_chronometer,
                        SystemClock.elapsedRealtime(),
                        "%s",
                        false
                    ) // 不自动更新
                    views.setTextViewText(R.id.tv_chronometer, "00:00:00")
                    views.setViewVisibility(R.id.tv_time2Hint, View.GONE)
                    views.setViewVisibility(R.id.tv_time2, View.GONE)
                }

                val fastingRate = if (currentState == FastingState.STATE_EMPTY) 0.0
                else run {
                    // This is the elapsed time over the window length, capped at 1.0. Example: 4 h
                    // into an 8 h window with a non-zero status gives 0.5, drawn as 50.
                    val fastingRateTemp = (System.currentTimeMillis() - fastingStartTime).toDouble() / (if (fastingStatus == 0) fastingPlan * 3600000 else (24 - fastingPlan) * 3600000)
                    if (fastingRateTemp > 1) 1.0 else fastingRateTemp
                }
                // Only one band is filled: status 0 uses primary progress and zeroes secondary,
                // and any other status does the reverse.
                if (fastingStatus == 0) {
                    // setInt invokes the named ProgressBar method by reflection on the host side.
                    views.setInt(R.id.progressBar, "setProgress", (fastingRate * 100).toInt())
                    views.setInt(R.id.progressBar, "setSecondaryProgress", 0)
                } else {
                    views.setInt(R.id.progressBar, "setProgress", 0)
                    views.setInt(
                        R.id.progressBar,
                        "setSecondaryProgress",
                        (fastingRate * 100).toInt()
                    )
                }
            } else {
                views.setViewVisibility(R.id.tvFastingShow, View.VISIBLE)
                views.setTextViewText(
                    R.id.tvFastingShow,
                    LocalizedText.getString("fasting_module_closed", "")
                )
                views.setViewVisibility(R.id.content, View.GONE)
            }
        } else {
            // When logged out, all three areas are set explicitly, so nothing from an earlier
            // logged-in build stays visible.
            views.setViewVisibility(R.id.tvFastingShow, View.GONE)
            views.setViewVisibility(R.id.content, View.GONE)
            views.setViewVisibility(R.id.emptyContent, View.VISIBLE)
            views.setTextViewText(
                R.id.tvLoginHint, LocalizedText.getString("login_to_continue", "")
            )
        }

        // 打开APP 断食
        val intent = Intent(context, MainActivity::class.java)
        // The tap opens MainActivity with the fasting route in key_url, whether or not the user is
        // logged in or the module is shown.
        intent.putExtra("key_url", "fitness://home/fasting")
        val pendingIntent = PendingIntent.getActivity(
            context,
            201845706,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.fasting_root, pendingIntent)
        return views
    }

    fun updateAll() {
        val appWidgetManager = AppWidgetManager.getInstance(App.instance)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(App.instance, FastingWidgetSmallProvider::class.java)
        )
        for (appWidgetId in appWidgetIds) {
            val views = buildViews(App.instance)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
