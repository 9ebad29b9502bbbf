/*
 * Singleton settings object that maps each fitness property to a fixed key in the FitnessPrefs
 * store. Numeric getters default to 0, string getters to "", isLogin to false and isFastingShow to
 * true. reset zeroes the daily intake, sport and drink figures, but leaves the plans, maps, login,
 * fasting fields and time untouched.
 */
package fitnessdata;

import com.jk.fitness.App;

public class FitnessSettings extends FitnessPrefs {

    /**
     * Reads App.instance, so the application instance must exist before the first getInstance
     * call.
     */
    public FitnessSettings() {
        super(App.instance);
    }

    public static FitnessSettings instance;

    /**
     * The first call creates the shared instance; later calls return the same object.
     */
    public static FitnessSettings getInstance() {
        if (instance == null) {
            synchronized (FitnessSettings.class) {
                instance = new FitnessSettings();
            }
        }
        return instance;
    }

    /**
     * 摄入的总热量
     */
    public void setEat(float value) {
        // Stored as given; nothing here derives eat from the macronutrient values or from sport.
        putFloat("eat", value);
    }

    public float getEat() {
        return getFloat("eat", 0);
    }

    /**
     * 总的可摄入热量
     */
    public void setCanEat(float value) {
        putFloat("canEat", value);
    }

    public float getCanEat() {
        return getFloat("canEat", 0);
    }

    /**
     * 摄入碳水
     */
    public void setCarbohydrate(float value) {
        putFloat("carbohydrate", value);
    }

    public float getCarbohydrate() {
        return getFloat("carbohydrate", 0);
    }

    /**
     * 碳水占比
     */
    public void setCarbohydratePercent(float value) {
        putFloat("carbohydratePercent", value);
    }

    public float getCarbohydratePercent() {
        return getFloat("carbohydratePercent", 0);
    }


    /**
     * 计划总饮水量
     */
    public void setPlanDrink(float value) {
        putFloat("planDrink", value);
    }

    public float getPlanDrink() {
        return getFloat("planDrink", 0);
    }

    /**
     * 摄入水的百分比
     */
    public void setDrinkProgress(float value) {
        // Stored as given; nothing here computes it from todayDrink and planDrink, so callers must
        // keep the three consistent.
        putFloat("drinkProgress", value);
    }

    public float getDrinkProgress() {
        return getFloat("drinkProgress", 0);
    }

    /**
     * 摄入蛋白质
     */
    public void setProtein(float value) {
        putFloat("protein", value);
    }

    public float getProtein() {
        return getFloat("protein", 0);
    }

    /**
     * 蛋白质占比
     */
    public void setProteinPercent(float value) {
        putFloat("proteinPercent", value);
    }

    public float getProteinPercent() {
        return getFloat("proteinPercent", 0);
    }

    /**
     * 摄入脂肪
     */
    public void setFat(float value) {
        putFloat("fat", value);
    }

    public float getFat() {
        return getFloat("fat", 0);
    }

    /**
     * 脂肪占比
     */
    public void setFatPercent(float value) {
        putFloat("fatPercent", value);
    }

    public float getFatPercent() {
        return getFloat("fatPercent", 0);
    }

    /**
     * 摄入的总热量百分比
     */
    public void setEatPercent(float percent) {
        // Stored independently of eat and canEat; reset sets it back to 0 along with them.
        putFloat("eatPercent", percent);
    }

    public float getEatPercent() {
        return getFloat("eatPercent", 0);
    }

    /**
     * 运动消耗的总热量
     */
    public void setSport(float value) {
        putFloat("sport", value);
    }

    public float getSport() {
        return getFloat("sport", 0);
    }

    /**
     * 运动计算的map
     */
    public void setMapSport(String mapSport) {
        // Held as an opaque string; getMapSport returns "" until something is written.
        putString("mapSport", mapSport);
    }

    public String getMapSport() {
        return getString("mapSport");
    }

    /**
     * 饮用水
     */
    public void setTodayDrink(float todayDrink) {
        putFloat("todayDrink", todayDrink);
    }

    public float getTodayDrink() {
        return getFloat("todayDrink", 0);
    }

    /**
     * 是否登陆
     */
    public void setLogin(boolean login) {
        // Stored under the key "isLogin", and reset does not clear it.
        putBoolean("isLogin", login);
    }

    public boolean isLogin() {
        return getBoolean("isLogin", false);
    }

    /**
     * 饭计算的map
     */
    public void setMapCalorie(String json) {
        // Held as a string; getMapCalorie returns "" until something is written, so callers
        // parsing JSON must handle the empty case.
        putString("mapCalorie", json);
    }

    public String getMapCalorie() {
        return getString("mapCalorie");
    }


    /**
     * 饮食计划热量
     */
    public void setPlanDiaryCalorie(float planDiaryCalorie) {
        putFloat("planDiaryCalorie", planDiaryCalorie);
    }

    public float getPlanDiaryCalorie() {
        return getFloat("planDiaryCalorie", 0);
    }

    /**
     * planDrink and planDiaryCalorie are left as they are, so the daily plan survives a reset
     * while the consumed amounts return to 0.
     */
    public void reset() {
        setEat(0);
        setCanEat(0);
        setSport(0);
        setEatPercent(0);
        setCarbohydrate(0);
        setCarbohydratePercent(0);
        setProtein(0);
        setProteinPercent(0);
        setFat(0);
        setFatPercent(0);
        setDrinkProgress(0);
        setTodayDrink(0);
    }

    /**
     * 是否显示轻断食工具
     */
    public void setFastingShow(boolean isFastingShow) {
        putBoolean("fastingShow", isFastingShow);
    }

    public boolean isFastingShow() {
        // Defaults to true, so the fasting tool is shown until it is explicitly hidden.
        return getBoolean("fastingShow", true);
    }

    /**
     * 轻断食开始时间
     */
    public void setFastingStartTime(long startTime) {
        putLong("fastingStartTime", startTime);
    }

    public long getFastingStartTime() {
        // Returns 0 when no fasting start time has been stored.
        return getLong("fastingStartTime", 0);
    }

    public void setFastingStatus(int status) {
        putInt("fastingStatus", status);
    }

    public int getFastingStatus() {
        // Returns 0 when no status has been stored; the meaning of each value is defined by
        // callers.
        return getInt("fastingStatus", 0);
    }

    public void setFastingPlan(int plan) {
        putInt("fastingPlan", plan);
    }

    public int getFastingPlan() {
        return getInt("fastingPlan", 0);
    }

    public void setTime(long time) {
        putLong("time", time);
    }

    public long getTime() {
        return getLong("time", 0);
    }

}
