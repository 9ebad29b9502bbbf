/*
 * Supplies a widget collection with one image cell per stored day of sport values.
 * onDataSetChanged reparses them with CalorieMapFactory.parseDays, and getViewAt places them seven
 * to a row for DayUtils.getBarDrawable, with the flag true and a goal of 0.
 */
package factory;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.jk.fitness.DayUtils;
import com.jk.fitness.R;

import fitnessdata.FitnessSettings;

/**
 * Cells of the sport heat-map: one per day of "mapSport" (a JSON array of kcal burnt, in rows of
 * seven), in the fixed blue bands.
 */
public class ConfigSource implements RemoteViewsService.RemoteViewsFactory {
    public Context context;
    /**
     * Starts empty, so getCount is 0 until the first onDataSetChanged; a failed parse also gives
     * zero cells.
     */
    private float[] sportArr = new float[0];

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        sportArr = CalorieMapFactory.parseDays(FitnessSettings.getInstance().getMapSport());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return sportArr.length;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.map_item);
        // Position 15 gives column 1, row 2.
        views.setImageViewResource(R.id.item, DayUtils.getBarDrawable(sportArr, position % 7, position / 7, true, 0));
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
