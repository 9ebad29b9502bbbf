/*
 * Builds the medium today widget and refreshes every TodayWidgetMediumProvider instance with it.
 * The widget shows eaten, still-edible and burned calories, with an overall bar and three
 * macronutrient bars. All numbers are read as floats from the FitnessSettings MMKV store, where
 * the percentages are stored as fractions of 1. buildViews can first clear the store when its last
 * update was on an earlier day; updateAll passes false, so its refreshes only redraw stored
 * values. Tapping anywhere opens MainActivity with the home route.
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
import com.jk.fitness.widget.TodayWidgetMediumProvider
import com.tencent.mmkv.MMKV
import fitnessdata.FitnessSettings
import com.jk.fitness.App

@SuppressLint("RemoteViewLayout")
object TodayWidgetViews {

    fun buildViews(context: Context?, isResetCalorieWhenLastUpdateSameDay: Boolean): RemoteViews {
        // Set when the stored data was reset because the last update was on another day
        var isReset = false
        // The reset runs only with the flag set. A stored time of zero, or one on today's date,
        // leaves the data alone.
        if (isResetCalorieWhenLastUpdateSameDay) {
            val lastTime = FitnessSettings.getInstance().getTime()
            val currentTime = System.currentTimeMillis()
            if (lastTime > 0 && !DayUtils.isSameDayMillis(lastTime, currentTime)) {
                FitnessSettings.getInstance().reset()
                isReset = true
            }
        }
        // These reads come after the possible reset, so they see whatever reset() left in the
        // store.
        val planDiaryCalorie = (FitnessSettings.getInstance().store as MMKV).getFloat("planDiaryCalorie", 0f)
        val eat = (FitnessSettings.getInstance().store as MMKV).getFloat("eat", 0f)
        val canEat = (FitnessSettings.getInstance().store as MMKV).getFloat("canEat", 0f)
        val eatPercent = (FitnessSettings.getInstance().store as MMKV).getFloat("eatPercent", 0f)

        val sport = (FitnessSettings.getInstance().store as MMKV).getFloat("sport", 0f)

        val carbohydrate = (FitnessSettings.getInstance().store as MMKV).getFloat("carbohydrate", 0f)
        val carbohydratePercent = (FitnessSettings.getInstance().store as MMKV).getFloat("carbohydratePercent", 0f)

        val protein = (FitnessSettings.getInstance().store as MMKV).getFloat("protein", 0f);
        val proteinPercent = (FitnessSettings.getInstance().store as MMKV).getFloat("proteinPercent", 0f);

        val fat = (FitnessSettings.getInstance().store as MMKV).getFloat("fat", 0f);
        val fatPercent = (FitnessSettings.getInstance().store as MMKV).getFloat("fatPercent", 0f);

        val isLogin = FitnessSettings.getInstance().isLogin()
        val views = RemoteViews(context!!.packageName, R.layout.today_calorie_medium)
        if (isLogin) {
            views.setViewVisibility(R.id.content, View.VISIBLE)
            views.setViewVisibility(R.id.emptyContent, View.GONE)

            views.setTextViewText(
                R.id.tvFoodIntake, LocalizedText.getString("food_intake", "")
            )
            views.setTextViewText(
                R.id.tvCanStillEat, LocalizedText.getString("can_still_eat", "")
            )
            views.setTextViewText(
                R.id.tvExerciseConsumption, LocalizedText.getString("exercise_burn", "")
            )

            // All calorie figures are truncated to whole numbers, so 1234.9 shows as 1234.
            views.setTextViewText(R.id.tvEat, eat.toInt().toString())
            // After a reset, the plan itself is shown as what can still be eaten.
            views.setTextViewText(
                R.id.tvCanEat, (if (isReset) planDiaryCalorie.toInt() else canEat.toInt()).toString()
            )
            views.setTextViewText(R.id.tvSport, sport.toInt().toString())
            // eatPercent is a fraction, so 0.42 draws 42 of 100. ProgressBar clamps a value above
            // the max to 100.
            views.setProgressBar(R.id.progressBar, 100, (eatPercent * 100).toInt(), false)

            // The gram value is passed as LocalizedText's second argument, as Float.toString text
            // such as 45.0 or 12.5.
            views.setTextViewText(
                R.id.tvCarbohydrate, LocalizedText.getString(
                    "carbohydrate_with_value", carbohydrate.toString()
                )
            )
            views.setTextViewText(
                R.id.tvProtein, LocalizedText.getString(
                    "protein_with_value", protein.toString()
                )
            )
            views.setTextViewText(
                R.id.tvFat, LocalizedText.getString(
                    "fat_with_value", fat.toString()
                )
            )
            // These use the same scaling as the calorie bar: each stored fraction times 100,
            // truncated.
            views.setProgressBar(R.id.pbCarbohydrate, 100, (carbohydratePercent * 100).toInt(), false)
            views.setProgressBar(R.id.pbProtein, 100, (proteinPercent * 100).toInt(), false)
            views.setProgressBar(R.id.pbFat, 100, (fatPercent * 100).toInt(), false)
        } else {
            // Both visibility calls run here too, so a widget that was logged in switches fully to
            // the login hint.
            views.setViewVisibility(R.id.content, View.GONE)
            views.setViewVisibility(R.id.emptyContent, View.VISIBLE)
            views.setTextViewText(
                R.id.tvLoginHint, LocalizedText.getString("login_to_continue", "")
            )
        }

        // 打开APP 主页
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("key_url", "fitness://home")
        // The request code is fixed, so with FLAG_UPDATE_CURRENT each rebuild updates the same
        // PendingIntent's extras instead of adding another one.
        val pendingIntent = PendingIntent.getActivity(
            context, -1994163307, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.root, pendingIntent)
        return views
    }

    fun updateAll() {
        val appWidgetManager = AppWidgetManager.getInstance(App.instance)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(App.instance, TodayWidgetMediumProvider::class.java)
        )
        for (appWidgetId in appWidgetIds) {
            val views = buildViews(App.instance, false)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
