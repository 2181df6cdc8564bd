package com.welvanor.salavatzekr;

public final class R {

    private R() {}

    public static final class color {
        public static final int colorAccent = 2131034161;
        public static final int colorChooseLanguageActive = 2131034162;
        public static final int colorChooseLanguageDeActive = 2131034163;
        public static final int colorDigitalFade = 2131034164;
        public static final int colorDigitalText = 2131034165;
        public static final int colorMain = 2131034166;
        public static final int colorPrimary = 2131034167;
        public static final int colorPrimaryDark = 2131034168;
        public static final int colorTextChooseLanguageDeActive = 2131034169;
        public static final int colorTextFade = 2131034170;
        public static final int colorToolbar = 2131034171;
        public static final int colorWhite = 2131034172;
        public static final int colorZekr = 2131034173;
        public static final int color_date = 2131034174;

        private color() {}
    }

    public static final class dimen {
        public static final int count_button_height = 2131099743;
        public static final int count_button_width = 2131099744;
        public static final int count_height = 2131099745;
        public static final int count_width = 2131099746;
        public static final int counter_button_height = 2131099747;
        public static final int counter_button_width = 2131099748;
        public static final int counter_height = 2131099749;
        public static final int counter_width = 2131099750;
        public static final int height_save_language_button = 2131099805;
        public static final int margin_bottom_list = 2131100178;
        public static final int margin_status_bar = 2131100179;
        public static final int margin_top_list = 2131100180;
        public static final int reset_button_height = 2131100429;
        public static final int reset_button_width = 2131100430;
        public static final int resett_button_height = 2131100431;
        public static final int resett_button_width = 2131100432;
        public static final int text_size_add_zekr = 2131100433;
        public static final int text_size_app_name = 2131100434;
        public static final int text_size_choose_language_title = 2131100435;
        public static final int text_size_choose_zekr = 2131100436;
        public static final int text_size_date = 2131100437;
        public static final int text_size_day = 2131100438;
        public static final int text_size_start_symbol = 2131100439;
        public static final int text_size_zekr_count = 2131100440;
        public static final int text_size_zekr_mean = 2131100441;
        public static final int text_size_zekr_name = 2131100442;

        private dimen() {}
    }

    public static final class drawable {
        public static final int ads_logo = 2131165307;
        public static final int background_1 = 2131165310;
        public static final int bg_dialoge = 2131165311;
        public static final int bg_target = 2131165312;
        public static final int body_1 = 2131165313;
        public static final int btn_ad = 2131165314;
        public static final int btn_arrow = 2131165315;
        public static final int btn_arrow_2 = 2131165316;
        public static final int btn_back = 2131165317;
        public static final int btn_bg = 2131165318;
        public static final int btn_delete = 2131165323;
        public static final int btn_dialoge = 2131165324;
        public static final int btn_play = 2131165325;
        public static final int btn_premium = 2131165326;
        public static final int btn_purple = 2131165327;
        public static final int btn_purple2 = 2131165328;
        public static final int btn_rate = 2131165333;
        public static final int btn_rst = 2131165334;
        public static final int btn_settings = 2131165335;
        public static final int btn_slv = 2131165336;
        public static final int btn_soff = 2131165337;
        public static final int btn_son = 2131165338;
        public static final int btn_theme = 2131165339;
        public static final int btn_voff = 2131165340;
        public static final int btn_von = 2131165341;
        public static final int button_shape = 2131165342;
        public static final int flag_ar = 2131165367;
        public static final int flag_en = 2131165368;
        public static final int flag_fa = 2131165369;
        public static final int ic_close = 2131165375;
        public static final int ic_closee = 2131165376;
        public static final int ic_launcher = 2131165378;
        public static final int ic_launcher_background = 2131165379;
        public static final int ic_launcher_foreground = 2131165380;
        public static final int ic_person = 2131165388;
        public static final int ico_hardware = 2131165390;
        public static final int ico_light = 2131165391;
        public static final int ico_policy = 2131165392;
        public static final int ico_trash = 2131165393;
        public static final int ico_vibrate = 2131165394;
        public static final int splash = 2131165468;

        private drawable() {}
    }

    public static final class font {
        public static final int digital = 2131230720;
        public static final int iran = 2131230721;
        public static final int irbold = 2131230722;
        public static final int sharp = 2131230723;

        private font() {}
    }

    public static final class id {
        public static final int adView = 2131296326;
        public static final int adView_rate = 2131296327;
        public static final int banner = 2131296347;
        public static final int btn_prem = 2131296364;
        public static final int btn_purchase = 2131296365;
        public static final int btn_submit = 2131296366;
        public static final int btn_text = 2131296367;
        public static final int counter_container = 2131296401;
        public static final int dlg_title = 2131296429;
        public static final int edtCountOfZekr = 2131296445;
        public static final int guide_65 = 2131296481;
        public static final int ic_close = 2131296488;
        public static final int layoutApplyCount = 2131296508;
        public static final int layoutCancelCount = 2131296509;
        public static final int layout_ad_type = 2131296510;
        public static final int layout_contents = 2131296511;
        public static final int layout_purchase = 2131296512;
        public static final int layout_splash_act = 2131296513;
        public static final int layout_target = 2131296514;
        public static final int layout_vpn_snack = 2131296515;
        public static final int mAd_image = 2131296526;
        public static final int mAdd_text = 2131296527;
        public static final int mAdd_zekr = 2131296528;
        public static final int mApp_name = 2131296529;
        public static final int mCalender_text = 2131296530;
        public static final int mChoose_zekr = 2131296531;
        public static final int mCounter_body = 2131296532;
        public static final int mCounter_text = 2131296533;
        public static final int mCounter_text_fade = 2131296534;
        public static final int mDay_text = 2131296535;
        public static final int mFa_txt = 2131296536;
        public static final int mFlag_icon = 2131296537;
        public static final int mLanguage_text = 2131296538;
        public static final int mLayout_ad = 2131296539;
        public static final int mLayout_ar = 2131296540;
        public static final int mLayout_back = 2131296541;
        public static final int mLayout_banner = 2131296542;
        public static final int mLayout_choose_zekr = 2131296543;
        public static final int mLayout_container = 2131296544;
        public static final int mLayout_counter = 2131296545;
        public static final int mLayout_delete = 2131296546;
        public static final int mLayout_en = 2131296547;
        public static final int mLayout_fa = 2131296548;
        public static final int mLayout_home_act = 2131296549;
        public static final int mLayout_language = 2131296550;
        public static final int mLayout_play = 2131296551;
        public static final int mLayout_policy = 2131296552;
        public static final int mLayout_rate = 2131296553;
        public static final int mLayout_reset = 2131296554;
        public static final int mLayout_setting = 2131296555;
        public static final int mLayout_setting_act = 2131296556;
        public static final int mLayout_sound = 2131296557;
        public static final int mLayout_start = 2131296558;
        public static final int mLayout_theme = 2131296559;
        public static final int mLayout_today = 2131296560;
        public static final int mLayout_toolbar = 2131296561;
        public static final int mLayout_vibration = 2131296562;
        public static final int mLayout_zekr_act = 2131296563;
        public static final int mLayout_zekr_list_act = 2131296564;
        public static final int mPlay_icon = 2131296565;
        public static final int mProgress = 2131296566;
        public static final int mRadio_ar = 2131296567;
        public static final int mRadio_en = 2131296568;
        public static final int mRadio_fa = 2131296569;
        public static final int mRate = 2131296570;
        public static final int mRecycler_zekr = 2131296571;
        public static final int mSelect_txt = 2131296572;
        public static final int mSetting = 2131296573;
        public static final int mSound_icon = 2131296574;
        public static final int mSwitch_display_on = 2131296575;
        public static final int mSwitch_hardware = 2131296576;
        public static final int mSwitch_sound = 2131296577;
        public static final int mSwitch_vibration = 2131296578;
        public static final int mText_desc = 2131296579;
        public static final int mTheme = 2131296580;
        public static final int mTitle = 2131296581;
        public static final int mVibration_icon = 2131296582;
        public static final int mZekr_meaning = 2131296583;
        public static final int mZekr_name = 2131296584;
        public static final int mZekr_text = 2131296585;
        public static final int price_unit = 2131296687;
        public static final int progress = 2131296688;
        public static final int progress_bar = 2131296689;
        public static final int ratingbar = 2131296693;
        public static final int save_button = 2131296703;
        public static final int seprator = 2131296741;
        public static final int snackbar_text = 2131296760;
        public static final int txtLoading_progress_dlg = 2131296826;
        public static final int txtTarget = 2131296827;
        public static final int txt_desc = 2131296828;
        public static final int txt_price = 2131296829;
        public static final int txt_warning = 2131296830;
        public static final int username_ly = 2131296836;
        public static final int username_tv = 2131296837;

        private id() {}
    }

    public static final class integer {
        public static final int locale_mirror_flip = 2131361802;

        private integer() {}
    }

    public static final class layout {
        public static final int activity_home = 2131492892;
        public static final int activity_setting = 2131492893;
        public static final int activity_splash = 2131492894;
        public static final int activity_zekr = 2131492895;
        public static final int activity_zekr_list = 2131492896;
        public static final int add_zekr_dialog_view = 2131492897;
        public static final int bottom_menu_home_activity = 2131492899;
        public static final int dialog_exit = 2131492918;
        public static final int dialog_purchase = 2131492919;
        public static final int exit_target_dialog = 2131492920;
        public static final int first_install_dialog = 2131492921;
        public static final int fragment_progress_dialog = 2131492922;
        public static final int layout_target_dialog = 2131492923;
        public static final int list_row_zekr = 2131492924;
        public static final int loading_payment_dialog = 2131492925;
        public static final int main_layout_home_activity = 2131492931;
        public static final int main_layout_setting_activity = 2131492932;
        public static final int main_layout_zekr_activity = 2131492933;
        public static final int main_layout_zekr_list_activity = 2131492934;
        public static final int reset_dhikr_dialog = 2131492988;
        public static final int select_language_dialog = 2131492992;
        public static final int toolbar_home_activity = 2131492994;
        public static final int toolbar_setting_activity = 2131492995;
        public static final int toolbar_zekr_activity = 2131492996;
        public static final int toolbar_zekr_list_activity = 2131492997;
        public static final int vpn_snackbar = 2131492998;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class raw {
        public static final int sound_click = 2131689472;

        private raw() {}
    }

    public static final class string {
        public static final int abnt = 2131755035;
        public static final int ad_attribution = 2131755036;
        public static final int add_dialog_desc = 2131755037;
        public static final int add_zekr = 2131755038;
        public static final int ain = 2131755039;
        public static final int ant = 2131755041;
        public static final int aoa = 2131755042;
        public static final int app_link = 2131755043;
        public static final int app_name = 2131755044;
        public static final int app_name_ = 2131755045;
        public static final int apply = 2131755047;
        public static final int ar = 2131755048;
        public static final int arbnt = 2131755049;
        public static final int cancel = 2131755056;
        public static final int choose_dialog_desc = 2131755060;
        public static final int choose_language = 2131755061;
        public static final int choose_zekr = 2131755062;
        public static final int count = 2131755083;
        public static final int cr = 2131755084;
        public static final int delete = 2131755085;
        public static final int delete_all_dialog = 2131755086;
        public static final int delete_dialog_desc = 2131755087;
        public static final int delete_zekr = 2131755088;
        public static final int desc_target_dialog = 2131755089;
        public static final int empty_zekr = 2131755090;
        public static final int en = 2131755091;
        public static final int enter_target = 2131755092;
        public static final int error = 2131755093;
        public static final int error_check_connection = 2131755095;
        public static final int error_choose_language = 2131755096;
        public static final int error_connection = 2131755097;
        public static final int error_delete_zekr = 2131755098;
        public static final int exit_app = 2131755100;
        public static final int exit_dialog_desc = 2131755101;
        public static final int exit_target_dialog_desc = 2131755102;
        public static final int fa = 2131755104;
        public static final int force_update = 2131755110;
        public static final int frist_install_dialog = 2131755111;
        public static final int hardware_buttons = 2131755112;
        public static final int hint_desc = 2131755114;
        public static final int install = 2131755116;
        public static final int keep_on_display = 2131755118;
        public static final int later = 2131755119;
        public static final int loading_ads = 2131755120;
        public static final int loading_payment = 2131755121;
        public static final int my_url = 2131755221;
        public static final int no = 2131755225;
        public static final int ok = 2131755237;
        public static final int pay_price = 2131755243;
        public static final int pay_toast_message = 2131755244;
        public static final int payment_failed = 2131755245;
        public static final int ppm = 2131755246;
        public static final int premium_desc = 2131755247;
        public static final int premium_title = 2131755248;
        public static final int privacy = 2131755249;
        public static final int rate_dialog_desc = 2131755250;
        public static final int rate_submitted = 2131755251;
        public static final int rate_title = 2131755252;
        public static final int rating_bar = 2131755253;
        public static final int reset = 2131755254;
        public static final int reset_dialog_desc = 2131755255;
        public static final int save_language = 2131755263;
        public static final int setting = 2131755268;
        public static final int setup_myket_failed = 2131755269;
        public static final int sound = 2131755272;
        public static final int start = 2131755273;
        public static final int start_symbol = 2131755274;
        public static final int submit_rate = 2131755276;
        public static final int target = 2131755277;
        public static final int timeout = 2131755278;
        public static final int title_target = 2131755279;
        public static final int today_zekr = 2131755280;
        public static final int update_done = 2131755281;
        public static final int update_now = 2131755282;
        public static final int update_title = 2131755283;
        public static final int vibration = 2131755284;
        public static final int yes = 2131755286;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131820553;
        public static final int AppTheme_Custom = 2131820554;
        public static final int EdtCursorColor = 2131820830;
        public static final int MyRadioButton = 2131820851;
        public static final int ProgressDownload = 2131820866;
        public static final int Theme_Transparent = 2131821167;

        private style() {}
    }
}
