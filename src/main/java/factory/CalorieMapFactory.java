/*
 * Supplies a widget collection with one image cell per stored day of calorie values.
 * onDataSetChanged reloads the days and the goal from FitnessSettings. getCount and getViewAt then
 * read that state, splitting a position into column position % 7 and row position / 7 for
 * DayUtils.getBarDrawable. Item ids are the positions and are reported as stable.
 */
package factory;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.jk.fitness.DayUtils;
import com.jk.fitness.R;

import org.json.JSONArray;
import org.json.JSONException;

import fitnessdata.FitnessSettings;

/**
 * Cells of the calorie heat-map: one per day of "mapCalorie" (a JSON array of kcal, in rows of
 * seven), coloured against the plan "mapCaloriePlan".
 */
public class CalorieMapFactory implements RemoteViewsService.RemoteViewsFactory {
    public float[] intakeArr;
    public float[] consumeArr;
    public float calorieGoal;
    public Context context;

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        FitnessSettings settings = FitnessSettings.getInstance();
        intakeArr = parseDays(settings.getMapCalorie());
        String plan = settings.getString("mapCaloriePlan");
        // An empty plan keeps the previous calorieGoal, which starts at 0.
        if (!plan.isEmpty()) {
            calorieGoal = Float.parseFloat(plan);
        }
    }

    /** A JSON array of numbers; "" gives no days. */
    static float[] parseDays(String json) {
        // Null, empty and unparsable text all give an empty array, so the map has zero cells.
        if (json == null || json.isEmpty()) {
            return new float[0];
        }
        try {
            JSONArray array = new JSONArray(json);
            float[] days = new float[array.length()];
            for (int i = 0; i < days.length; i++) {
                // optDouble turns an entry that is not a number into 0: [120, "x", 300.5] gives
                // {120, 0, 300.5}.
                days[i] = (float) array.optDouble(i, 0);
            }
            return days;
        } catch (JSONException e) {
            return new float[0];
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return intakeArr.length;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.map_item);
        // Position 9 gives column 2, row 1; the sport map passes true here, with a goal of 0.
        views.setImageViewResource(R.id.item, DayUtils.getBarDrawable(intakeArr, position % 7, position / 7, false, calorieGoal));
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
