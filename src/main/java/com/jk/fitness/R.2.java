package com.jk.fitness;

public final class R {
    private R() {
    }

    public static final class color {
        public static int color_303030 = 2131099702;
        public static int color_49A6D7 = 2131099703;
        public static int color_5cb370 = 2131099704;
        public static int color_6CAAF2 = 2131099705;
        public static int color_797979 = 2131099706;
        public static int color_86D799 = 2131099707;
        public static int color_97D6A5 = 2131099708;
        public static int color_AEE4BA = 2131099709;
        public static int color_DBF3FF = 2131099710;
        public static int color_E7F9EB = 2131099711;
        public static int color_E9F2FC = 2131099712;
        public static int color_F28A82 = 2131099713;
        public static int color_F5F4F5 = 2131099714;
        public static int color_F7E86E = 2131099715;
        public static int color_F9F9F9 = 2131099716;
        public static int color_FFF2F1 = 2131099717;
        public static int color_a0a0a0 = 2131099718;
        public static int color_blue2 = 2131099719;
        public static int color_blue3 = 2131099720;
        public static int color_blue4 = 2131099721;
        public static int color_blue5 = 2131099722;
        public static int color_blue6 = 2131099723;
        public static int color_carbohydrate = 2131099724;
        public static int color_fat = 2131099725;
        public static int color_green2 = 2131099726;
        public static int color_green3 = 2131099727;
        public static int color_green4 = 2131099728;
        public static int color_green6 = 2131099729;
        public static int color_green7 = 2131099730;
        public static int color_protein = 2131099731;
        public static int color_white = 2131099732;

        private color() {
        }
    }

    public static final class dimen {
        public static int grid_spacing = 2131165350;
        public static int item_radius = 2131165359;
        public static int minHeight = 2131165399;
        public static int minWidth = 2131165400;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 2131230872;
        public static int icon_plus = 2131230877;
        public static int icon_run = 2131230878;
        public static int icon_silverware_fork_knife = 2131230879;
        public static int icon_water = 2131230880;
        public static int icon_whatshop = 2131230881;
        public static int jk_add = 2131230882;
        public static int jk_add_water = 2131230883;
        public static int jk_calorie_medium = 2131230884;
        public static int jk_calorie_small = 2131230885;
        public static int jk_fasting = 2131230886;
        public static int jk_map_calorie = 2131230887;
        public static int jk_map_sport = 2131230888;
        public static int launch_background = 2131230889;
        public static int progress_bar_calorie = 2131230927;
        public static int progress_bar_carbohydrate = 2131230928;
        public static int progress_bar_fasting = 2131230929;
        public static int progress_bar_fat = 2131230930;
        public static int progress_bar_protein = 2131230931;
        public static int progress_bar_water = 2131230932;
        public static int shape_49a6d7_circle = 2131230933;
        public static int shape_5cb370_circle = 2131230934;
        public static int shape_86d799_r = 2131230935;
        public static int shape_aee4ba_r = 2131230936;
        public static int shape_blue2_r = 2131230937;
        public static int shape_blue3_r = 2131230938;
        public static int shape_blue4_r = 2131230939;
        public static int shape_blue5_r = 2131230940;
        public static int shape_blue6_r = 2131230941;
        public static int shape_dbf3ff_circle = 2131230942;
        public static int shape_e7f9eb_circle = 2131230943;
        public static int shape_e9f2fc_circle = 2131230944;
        public static int shape_f28a82_r = 2131230945;
        public static int shape_f5f4f5_r = 2131230946;
        public static int shape_f7e86e_r = 2131230947;
        public static int shape_fff2f1_circle = 2131230948;
        public static int shape_green2_r = 2131230949;
        public static int shape_green3_r = 2131230950;
        public static int shape_green4_r = 2131230951;
        public static int shape_green5_r = 2131230952;
        public static int shape_green6_r = 2131230953;
        public static int shape_green7_r = 2131230954;
        public static int shape_white_20 = 2131230955;

        private drawable() {
        }
    }

    public static final class id {
        public static int add_root = 2131296325;
        public static int content = 2131296396;
        public static int cover = 2131296404;
        public static int emptyContent = 2131296441;
        public static int fasting_root = 2131296451;
        public static int gridView = 2131296473;
        public static int item = 2131296501;
        public static int iv_add_water = 2131296503;
        public static int pbCarbohydrate = 2131296608;
        public static int pbFat = 2131296609;
        public static int pbProtein = 2131296610;
        public static int progressBar = 2131296619;
        public static int root = 2131296633;
        public static int tvCanEat = 2131296782;
        public static int tvCanStillEat = 2131296783;
        public static int tvCarbohydrate = 2131296784;
        public static int tvEat = 2131296785;
        public static int tvExerciseConsumption = 2131296786;
        public static int tvFastingShow = 2131296787;
        public static int tvFat = 2131296788;
        public static int tvFoodIntake = 2131296789;
        public static int tvLoginHint = 2131296790;
        public static int tvProtein = 2131296791;
        public static int tvSport = 2131296792;
        public static int tvTitle = 2131296793;
        public static int tvWater = 2131296794;
        public static int tv_chronometer = 2131296795;
        public static int tv_time2 = 2131296796;
        public static int tv_time2Hint = 2131296797;
        public static int tv_title = 2131296798;

        private id() {
        }
    }

    public static final class layout {
        public static int add_calorie = 2131492893;
        public static int add_water = 2131492894;
        public static int calorie_map = 2131492897;
        public static int fasting_small = 2131492920;
        public static int map_item = 2131492927;
        public static int sport_map = 2131493005;
        public static int today_calorie_medium = 2131493023;
        public static int today_calorie_small = 2131493024;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;
        public static int calorie_map = 2131820583;
        public static int can_still_eat = 2131820584;
        public static int carbohydrate = 2131820585;
        public static int eating_time_available = 2131820636;
        public static int exercise_consumption = 2131820638;
        public static int facebook_app_id = 2131820652;
        public static int facebook_client_token = 2131820653;
        public static int fast_record = 2131820657;
        public static int fast_water = 2131820658;
        public static int fasting = 2131820659;
        public static int fasting_closed = 2131820660;
        public static int fat = 2131820661;
        public static int fb_login_protocol_scheme = 2131820662;
        public static int food_intake = 2131820670;
        public static int login_hint = 2131820679;
        public static int protein = 2131820742;
        public static int sport_map = 2131820744;
        public static int today_calorie = 2131820747;
        public static int you_are_eating = 2131820758;

        private string() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131886327;
        public static int NormalTheme = 2131886339;
        public static int Ucrop_CropTheme = 2131886653;

        private style() {
        }
    }

    public static final class xml {
        public static int add_calorie_config = 2132017152;
        public static int add_water_config = 2132017153;
        public static int calorie_map_config = 2132017154;
        public static int fasting_config_small = 2132017155;
        public static int sport_map_config = 2132017159;
        public static int today_calorie_config_medium = 2132017166;
        public static int today_calorie_config_small = 2132017167;

        private xml() {
        }
    }
}
