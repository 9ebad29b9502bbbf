/*
 * Looks up user-facing text for fasting, water, food and exercise features in one of five
 * languages. getString reads the stored language code through getLanguageCode on every call,
 * matches the key against a fixed set, and passes five translations to pick, which returns the one
 * for that code. Unknown keys return defaultValue unchanged, while the three keys ending in
 * "_with_value" insert defaultValue as a gram amount. No state is kept between calls.
 */
package app.i18n

import fitnessdata.FitnessSettings

object LocalizedText {

    /**
     * Reads the "languageCode" setting on each call without caching, so a change to that setting
     * applies to the very next lookup.
     */
    fun getLanguageCode(): String {
        val languageCode = FitnessSettings.getInstance().getString(
            "languageCode"
        )
        // A null or empty stored value falls back to "zh", which pick also treats as its default
        // branch.
        return if (languageCode.isNullOrEmpty()) "zh" else languageCode
    }

    /**
     * defaultValue has two roles: it is the result for any unrecognized key, and it is the amount
     * shown by the "_with_value" keys, where an empty value becomes "0". For example,
     * "protein_with_value" with defaultValue "" and code "en" gives "Protein (0g)", while "12"
     * gives "Protein (12g)".
     */
    fun getString(
        key: String,
        defaultValue: String
    ): String {
        // The code is resolved once, so every branch below chooses its translation from the same
        // setting value.
        val code = getLanguageCode()
        // Each branch passes its translations in the order zh, en, ja, zhHant, ko to match pick's
        // parameters. Swapping two arguments would show the wrong language without any error.
        // Adding a language means extending pick and every branch here.
        return when (key) {
            "state_eat_process" -> pick(code, "可进食状态", "Eating window", "食事可能", "可進食狀態", "식사 시간")
            "state_eat_finished_process" -> pick(code, "已超时", "Overtime", "時間超過", "已超時", "시간 초과")
            "state_abrosia_ing_process" -> pick(code, "你正在断食", "You're fasting", "断食中です", "你正在斷食", "단식 중입니다")
            "state_abrosia_finished_process" -> pick(code, "断食已结束，快切换进食状态吧", "Fasting ended, switch to eating", "断食終了、食事に切り替えましょう", "斷食已結束，快切換進食狀態吧", "단식 종료, 식사 전환하세요")
            "state_empty_process" -> pick(code, "未开始", "Not Started", "未開始", "未開始", "시작 안 됨")

            "state_empty_title" -> pick(code, "点击↑，设置断食计划目标", "Tap to set fasting goal", "タップして断食目標を設定", "點擊↑，設置斷食計劃目標", "단식 목표 설정하려면 탭하세요")
            "state_eat_title" -> pick(code, "现在可以吃东西啦", "You can eat now", "今は食事可能", "現在可以吃東西啦", "지금 식사 가능")
            "state_eat_finished_title" -> pick(code, "该开始断食了！", "Time to start fasting!", "断食を始めましょう！", "該開始斷食了！", "단식 시작 시간!")
            "state_abrosia_ing_title" -> pick(code, "正在断食过程中", "Fasting in progress", "断食中", "正在斷食過程中", "단식 중")
            "state_abrosia_finished_title" -> pick(code, "断食结束，可以吃东西了", "Fasting complete, you can eat", "断食終了、食事可能", "斷食結束，可以吃東西了", "단식 완료, 식사 가능")
            "state_abrosia_ing_suffix_20_title" -> pick(code, "断食的最后关头", "Final stretch of fasting", "断食の最終段階", "斷食的最後關頭", "단식 마지막 단계")

            "eating_start_time" -> pick(code, "开始进食时间", "Eating start time", "食事開始時刻", "開始進食時間", "식사 시작 시간")
            "fasting_start_time" -> pick(code, "开始断食时间", "Fasting start time", "断食開始時刻", "開始斷食時間", "단식 시작 시간")
            "should_start_fasting_time" -> pick(code, "应开始断食时间", "Should start fasting", "断食開始予定時刻", "應開始斷食時間", "단식 시작 예정 시간")
            "next_fasting_time" -> pick(code, "下次断食时间", "Next fasting time", "次回断食時刻", "下次斷食時間", "다음 단식 시간")
            "eating_available_time" -> pick(code, "可进食时间", "Eating time", "食事可能時間", "可進食時間", "식사 시간")

            "today" -> pick(code, "今天", "Today", "今日", "今天", "오늘")
            "yesterday" -> pick(code, "昨天", "Yesterday", "昨日", "昨天", "어제")
            "ml" -> pick(code, "毫升", "ml", "ml", "毫升", "ml")
            "protein" -> pick(code, "蛋白质", "Protein", "タンパク質", "蛋白質", "단백질")
            "carbohydrate" -> pick(code, "碳水", "Carbs", "炭水", "碳水", "탄수화물")
            "fat" -> pick(code, "脂肪", "Fat", "脂質", "脂肪", "지방")
            "protein_with_value" -> pick(code, "蛋白质（${defaultValue.ifEmpty { "0" }}克）", "Protein (${defaultValue.ifEmpty { "0" }}g)", "タンパク質（${defaultValue.ifEmpty { "0" }}g）", "蛋白質（${defaultValue.ifEmpty { "0" }}克）", "단백질 (${defaultValue.ifEmpty { "0" }}g)")
            "carbohydrate_with_value" -> pick(code, "碳水（${defaultValue.ifEmpty { "0" }}克）", "Carbs (${defaultValue.ifEmpty { "0" }}g)", "炭水（${defaultValue.ifEmpty { "0" }}g）", "碳水（${defaultValue.ifEmpty { "0" }}克）", "탄수화물 (${defaultValue.ifEmpty { "0" }}g)")
            "fat_with_value" -> pick(code, "脂肪（${defaultValue.ifEmpty { "0" }}克）", "Fat (${defaultValue.ifEmpty { "0" }}g)", "脂質（${defaultValue.ifEmpty { "0" }}g）", "脂肪（${defaultValue.ifEmpty { "0" }}克）", "지방 (${defaultValue.ifEmpty { "0" }}g)")
            "can_still_eat" -> pick(code, "还可以吃", "Remaining", "残り", "還可以吃", "남음")
            "eating" -> pick(code, "进食", "Eating", "食事", "進食", "식사")
            "fasting" -> pick(code, "断食", "Fasting", "断食", "斷食", "단식")
            "water" -> pick(code, "喝水", "Water", "水", "喝水", "물")
            "sport_record" -> pick(code, "运动记录", "Exercise", "運動", "運動記錄", "운동")
            "calorie_record" -> pick(code, "热量记录", "Calorie", "カロリー", "熱量記錄", "칼로리")
            "exercise_burn" -> pick(code, "运动消耗", "Burned", "消費", "運動消耗", "소모")
            "login_to_continue" -> pick(code, "请登录后查看", "Please login", "ログインしてください", "請登錄後查看", "로그인하세요")

            "widget_calorie_map" -> pick(code, "热量热力图", "Calorie Heatmap", "カロリーヒートマップ", "熱量熱力圖", "칼로리 히트맵")
            "widget_sport_map" -> pick(code, "运动热力图", "Exercise Heatmap", "運動ヒートマップ", "運動熱力圖", "운동 히트맵")
            "widget_fasting" -> pick(code, "断食器", "Fasting Timer", "断食タイマー", "斷食器", "단식 타이머")
            "widget_quick_water" -> pick(code, "快捷喝水记录", "Quick Water Log", "簡易水分記録", "快捷喝水記錄", "빠른 물 기록")
            "widget_quick_calorie" -> pick(code, "快捷饮食记录", "Quick Food Log", "簡易食事記録", "快捷飲食記錄", "빠른 음식 기록")
            "widget_today_analysis" -> pick(code, "今日饮食分析", "Today's Analysis", "今日の分析", "今日飲食分析", "오늘의 분석")
            "widget_today_calorie" -> pick(code, "今日饮食热量", "Today's Calories", "今日のカロリー", "今日飲食熱量", "오늘의 칼로리")
            "food_intake" -> pick(code, "热量摄入", "Intake", "摂取", "熱量攝入", "섭취")
            "fasting_module_closed" -> pick(code, "断食模块已关闭", "Fasting closed", "断食モジュール終了", "斷食模組已關閉", "단식 종료")
            else -> defaultValue
        }
    }

    /**
     * Returns one of the five given strings based on the language code, with simplified Chinese as
     * the fallback.
     */
    fun pick(
        languageCode: String,
        zh: String,
        en: String,
        ja: String,
        zhHant: String,
        ko: String
    ): String {
        // Matching is exact and case-sensitive. Any code other than "en", "ja", "ko" or "zh_Hant"
        // returns the zh argument, including "en_US", "fr" or "zh-Hant" written with a hyphen.
        return when (languageCode) {
            "en" -> en
            "ja" -> ja
            "ko" -> ko
            "zh_Hant" -> zhHant
            else -> zh
        }
    }
}
