/*
 * Places home-screen widgets through Robolectric's widget manager, pushes data into them with
 * record_plugin calls from the recording Dart side built in MainActivityTest, and reads back the
 * texts, progress bars and drawables they show. startApp runs before each test, so every test gets
 * a new activity, engine and widget manager, and widget ids count from 1 in the order place is
 * called. Taps are checked both ways: recorded for Dart, and opening MainActivity with a link.
 */
package com.jk.fitness;

import static com.jk.fitness.MainActivityTest.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.jk.fitness.widget.AddCalorieProvider;
import com.jk.fitness.widget.AddWaterProvider;
import com.jk.fitness.widget.CalorieMapService;
import com.jk.fitness.widget.FastingWidgetSmallProvider;
import com.jk.fitness.widget.SportMapService;
import com.jk.fitness.widget.TodayWidgetMediumProvider;
import com.jk.fitness.widget.TodayWidgetSmallProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fitnessdata.FitnessSettings;
import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Used only for its start helper and for the toDart list it fills, which the last test reads.
     */
    final MainActivityTest host = new MainActivityTest();
    DartExecutor dart;
    ShadowAppWidgetManager widgets;

    @Before
    public void startApp() {
        FitnessSettings.instance = null; // the store of the previous test's application
        dart = host.start(Robolectric.buildActivity(MainActivity.class));
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * Builds a map from alternating keys and values, so args("a", 1, "b", 2) gives {a=1, b=2};
     * each key must be a String, and an odd count throws when the last key has no value.
     */
    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Returns the view the new widget shows but not its id, so tests fetch later views by the id
     * they expect.
     */
    View place(Class<? extends AppWidgetProvider> provider, int layout) {
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshCalorieShowsOnTodayAndAddCalorieWidgets() {
        place(TodayWidgetSmallProvider.class, R.layout.today_calorie_small);
        place(TodayWidgetMediumProvider.class, R.layout.today_calorie_medium);
        place(AddCalorieProvider.class, R.layout.add_calorie);

        assertEquals(Arrays.asList(true), call(dart, "record_plugin", "refreshCalorie", args(
                "planDiaryCalorie", 1800.0, "eat", 1200.5, "canEat", 600, "eatPercent", 0.66, "sport", 300,
                "carbohydrate", 150, "carbohydratePercent", 0.5, "protein", 60, "proteinPercent", 0.3,
                "fat", 40, "fatPercent", 0.2, "isLogin", true)));

        // The three widgets placed above got ids 1, 2 and 3 in that order.
        View small = widgets.getViewFor(1);
        View medium = widgets.getViewFor(2);
        View addCalorie = widgets.getViewFor(3);
        // 1200.5 is shown as 1200, so the fraction is dropped rather than rounded.
        assertEquals("1200", text(small, R.id.tvEat));
        assertEquals("600", text(small, R.id.tvCanEat));
        assertEquals("300", text(medium, R.id.tvSport));
        // A carbohydratePercent of 0.5 becomes a progress of 50, the fraction times 100.
        assertEquals(50, ((ProgressBar) medium.findViewById(R.id.pbCarbohydrate)).getProgress());
        assertEquals("600", text(addCalorie, R.id.tvCanEat));
    }

    static int cell(Class<? extends RemoteViewsService> service, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        // onDataSetChanged runs before getViewAt, as a widget host calls them, so the factory has
        // read the data pushed by refreshCalorieMap or refreshSportMap.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service, intent).create().get().onGetViewFactory(intent);
        factory.onDataSetChanged();
        // The cell's RemoteViews is inflated against the application, and the drawable's source
        // resource id tells which band it got.
        ImageView view = (ImageView) factory.getViewAt(position).apply(RuntimeEnvironment.getApplication(), null);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void heatMapsColourEachDayByItsBand() {
        // Only the sport call's reply is checked; each map is a string holding a JSON array with
        // one value per day, and the calorie map is sent with a plan of 1500.
        call(dart, "record_plugin", "refreshCalorieMap", args("mapCalorie", "[0,1000,1500,1800,2100]", "mapCaloriePlan", "1500"));
        assertEquals(Arrays.asList(true), call(dart, "record_plugin", "refreshSportMap", args("mapSport", "[50,150,350,600,800,1200]")));

        // Day 0, with 0, gets the empty cell, and each later day, rising from 1000 to 2100, gets a
        // different band drawable.
        int[] calorie = {R.drawable.shape_f5f4f5_r, R.drawable.shape_aee4ba_r, R.drawable.shape_86d799_r, R.drawable.shape_f7e86e_r, R.drawable.shape_f28a82_r};
        for (int i = 0; i < calorie.length; i++) {
            assertEquals("calorie day " + i, calorie[i], cell(CalorieMapService.class, i));
        }
        // Six values give six cells; even the 50 of day 0 maps to the empty cell.
        int[] sport = {R.drawable.shape_f5f4f5_r, R.drawable.shape_blue2_r, R.drawable.shape_blue3_r, R.drawable.shape_blue4_r, R.drawable.shape_blue5_r, R.drawable.shape_blue6_r};
        for (int i = 0; i < sport.length; i++) {
            assertEquals("sport day " + i, sport[i], cell(SportMapService.class, i));
        }
    }

    @Test
    public void fastingWidgetFollowsThePhaseAndItsLastFifth() {
        call(dart, "record_plugin", "refreshCalorie", args("isLogin", true));
        place(FastingWidgetSmallProvider.class, R.layout.fasting_small);
        long hour = 3600_000L;
        long now = System.currentTimeMillis();

        // 1 of 16 hours and 14 of 16 hours lie on either side of 12.8 hours, four fifths of the
        // plan, so these two calls show different titles.
        call(dart, "record_plugin", "refreshFasting", args("fastingStatus", 0, "fastingStartTime", now - hour, "fastingPlan", 16, "fastingShow", true));
        assertEquals("正在断食过程中", text(widgets.getViewFor(1), R.id.tv_title));
        call(dart, "record_plugin", "refreshFasting", args("fastingStatus", 0, "fastingStartTime", now - 14 * hour, "fastingPlan", 16));
        assertEquals("断食的最后关头", text(widgets.getViewFor(1), R.id.tv_title));
        // fastingStatus 1 gives a third title for the same 16-hour plan.
        call(dart, "record_plugin", "refreshFasting", args("fastingStatus", 1, "fastingStartTime", now - 9 * hour, "fastingPlan", 16));
        assertEquals("该开始断食了！", text(widgets.getViewFor(1), R.id.tv_title));
        // With the module turned off, the text is read from tvFastingShow rather than tv_title.
        call(dart, "record_plugin", "refreshFasting", args("fastingShow", false));
        assertEquals("断食模块已关闭", text(widgets.getViewFor(1), R.id.tvFastingShow));
    }

    @Test
    public void addWaterTapsAreRecordedUntilCleared() {
        // A plan of 2000 with 800 already drunk; after two taps the widget reads 1000ml, so each
        // tap adds 100.
        call(dart, "record_plugin", "refreshCalorie", args("isLogin", true, "planDrink", 2000, "todayDrink", 800));
        place(AddWaterProvider.class, R.layout.add_water);

        widgets.getViewFor(1).findViewById(R.id.iv_add_water).performClick();
        // The click's work only runs once the paused main looper is idled, so this happens before
        // the next click.
        shadowOf(Looper.getMainLooper()).idle();
        widgets.getViewFor(1).findViewById(R.id.iv_add_water).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The reply is a one-element list holding a comma-separated string with one entry per tap.
        String record = (String) ((List<?>) call(dart, "record_plugin", "getWaterRecordStr", null)).get(0);
        assertEquals(2, record.split(",").length);
        assertEquals("1000ml", text(widgets.getViewFor(1), R.id.tvWater));
        call(dart, "record_plugin", "clearWaterRecordStr", null);
        // After clearing, the stored string is empty, not absent.
        assertEquals(Arrays.asList(""), call(dart, "record_plugin", "getWaterRecordStr", null));
    }

    @Test
    public void setLanguageRedrawsWidgetTexts() {
        call(dart, "record_plugin", "refreshCalorie", args("isLogin", true));
        place(TodayWidgetSmallProvider.class, R.layout.today_calorie_small);
        assertEquals("热量摄入", text(widgets.getViewFor(1), R.id.tvFoodIntake));

        // Only a non-empty language code is accepted; an empty one or no arguments at all answer
        // false.
        assertEquals(Arrays.asList(true), call(dart, "record_plugin", "setLanguage", args("languageCode", "en")));
        assertEquals(Arrays.asList(false), call(dart, "record_plugin", "setLanguage", args("languageCode", "")));
        assertEquals(Arrays.asList(false), call(dart, "record_plugin", "setLanguage", null));

        // The widget placed before the valid call was redrawn without being placed again.
        assertEquals("Intake", text(widgets.getViewFor(1), R.id.tvFoodIntake));
    }

    @Test
    public void placedWidgetTellsDartAndItsTapOpensTheLink() {
        // Placing the widget alone sends widgetAdd with the widget's display name to Dart.
        View widget = place(FastingWidgetSmallProvider.class, R.layout.fasting_small);

        widget.findViewById(R.id.fasting_root).performClick();
        // The tap starts an activity, which Robolectric records on the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(Arrays.asList("record_plugin widgetAdd 断食器"), host.toDart);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("fitness://home/fasting", opened.getStringExtra("key_url"));
    }
}
