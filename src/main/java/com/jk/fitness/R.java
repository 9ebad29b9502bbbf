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
        public static int ic_launcher = 2131230884;
        public static int icon_plus = 2131230889;
        public static int icon_run = 2131230890;
        public static int icon_silverware_fork_knife = 2131230891;
        public static int icon_water = 2131230892;
        public static int icon_whatshop = 2131230893;
        public static int jk_add = 2131230894;
        public static int jk_add_water = 2131230895;
        public static int jk_calorie_medium = 2131230896;
        public static int jk_calorie_small = 2131230897;
        public static int jk_fasting = 2131230898;
        public static int jk_map_calorie = 2131230899;
        public static int jk_map_sport = 2131230900;
        public static int launch_background = 2131230901;
        public static int progress_bar_calorie = 2131230939;
        public static int progress_bar_carbohydrate = 2131230940;
        public static int progress_bar_fasting = 2131230941;
        public static int progress_bar_fat = 2131230942;
        public static int progress_bar_protein = 2131230943;
        public static int progress_bar_water = 2131230944;
        public static int shape_49a6d7_circle = 2131230945;
        public static int shape_5cb370_circle = 2131230946;
        public static int shape_86d799_r = 2131230947;
        public static int shape_aee4ba_r = 2131230948;
        public static int shape_blue2_r = 2131230949;
        public static int shape_blue3_r = 2131230950;
        public static int shape_blue4_r = 2131230951;
        public static int shape_blue5_r = 2131230952;
        public static int shape_blue6_r = 2131230953;
        public static int shape_dbf3ff_circle = 2131230954;
        public static int shape_e7f9eb_circle = 2131230955;
        public static int shape_e9f2fc_circle = 2131230956;
        public static int shape_f28a82_r = 2131230957;
        public static int shape_f5f4f5_r = 2131230958;
        public static int shape_f7e86e_r = 2131230959;
        public static int shape_fff2f1_circle = 2131230960;
        public static int shape_green2_r = 2131230961;
        public static int shape_green3_r = 2131230962;
        public static int shape_green4_r = 2131230963;
        public static int shape_green5_r = 2131230964;
        public static int shape_green6_r = 2131230965;
        public static int shape_green7_r = 2131230966;
        public static int shape_white_20 = 2131230967;

        private drawable() {
        }
    }

    public static final class id {
        public static int add_root = 2131296325;
        public static int content = 2131296414;
        public static int cover = 2131296422;
        public static int emptyContent = 2131296459;
        public static int fasting_root = 2131296469;
        public static int gridView = 2131296491;
        public static int item = 2131296519;
        public static int iv_add_water = 2131296521;
        public static int pbCarbohydrate = 2131296626;
        public static int pbFat = 2131296627;
        public static int pbProtein = 2131296628;
        public static int progressBar = 2131296642;
        public static int root = 2131296656;
        public static int tvCanEat = 2131296805;
        public static int tvCanStillEat = 2131296806;
        public static int tvCarbohydrate = 2131296807;
        public static int tvEat = 2131296808;
        public static int tvExerciseConsumption = 2131296809;
        public static int tvFastingShow = 2131296810;
        public static int tvFat = 2131296811;
        public static int tvFoodIntake = 2131296812;
        public static int tvLoginHint = 2131296813;
        public static int tvProtein = 2131296814;
        public static int tvSport = 2131296815;
        public static int tvTitle = 2131296816;
        public static int tvWater = 2131296817;
        public static int tv_chronometer = 2131296818;
        public static int tv_time2 = 2131296819;
        public static int tv_time2Hint = 2131296820;
        public static int tv_title = 2131296821;

        private id() {
        }
    }

    public static final class layout {
        public static int add_calorie = 2131492894;
        public static int add_water = 2131492895;
        public static int calorie_map = 2131492900;
        public static int fasting_small = 2131492923;
        public static int map_item = 2131492930;
        public static int sport_map = 2131493008;
        public static int today_calorie_medium = 2131493026;
        public static int today_calorie_small = 2131493027;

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
        public static int calorie_map = 2131820584;
        public static int can_still_eat = 2131820585;
        public static int carbohydrate = 2131820586;
        public static int eating_time_available = 2131820637;
        public static int exercise_consumption = 2131820639;
        public static int facebook_app_id = 2131820653;
        public static int facebook_client_token = 2131820654;
        public static int fast_record = 2131820658;
        public static int fast_water = 2131820659;
        public static int fasting = 2131820660;
        public static int fasting_closed = 2131820661;
        public static int fat = 2131820662;
        public static int fb_login_protocol_scheme = 2131820663;
        public static int food_intake = 2131820671;
        public static int login_hint = 2131820680;
        public static int protein = 2131820743;
        public static int sport_map = 2131820745;
        public static int today_calorie = 2131820748;
        public static int you_are_eating = 2131820759;

        private string() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131886327;
        public static int NormalTheme = 2131886339;
        public static int Ucrop_CropTheme = 2131886655;

        private style() {
        }
    }

    public static final class xml {
        public static int add_calorie_config = 2132017152;
        public static int add_water_config = 2132017153;
        public static int calorie_map_config = 2132017154;
        public static int fasting_config_small = 2132017155;
        public static int sport_map_config = 2132017160;
        public static int today_calorie_config_medium = 2132017167;
        public static int today_calorie_config_small = 2132017168;

        private xml() {
        }
    }
}
