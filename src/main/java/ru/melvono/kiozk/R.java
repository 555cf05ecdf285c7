package ru.melvono.kiozk;

public final class R {
  private R() {}

  public static final class array {
    public static final int subscription_statuses = 0x7f030001;

    private array() {}
  }

  public static final class bool {
    public static final int landTablet = 0x7f050006;

    public static final int tablet = 0x7f050008;

    private bool() {}
  }

  public static final class color {
    public static final int black = 0x7f060021;

    public static final int main_theme_color = 0x7f0601ba;

    public static final int purple_200 = 0x7f060261;

    public static final int purple_500 = 0x7f060262;

    public static final int purple_700 = 0x7f060263;

    public static final int teal_200 = 0x7f060271;

    public static final int teal_700 = 0x7f060272;

    public static final int white = 0x7f06027b;

    private color() {}
  }

  public static final class drawable {
    public static final int exo_notification_fastforward = 0x7f0800ff;

    public static final int exo_notification_rewind = 0x7f080104;

    public static final int ic_beeline_logo_sub = 0x7f080123;

    public static final int ic_logo_gray = 0x7f080137;

    public static final int ic_logo_preload = 0x7f080138;

    public static final int login_bg = 0x7f08016a;

    private drawable() {}
  }

  public static final class id {
    public static final int composeView = 0x7f0a0085;

    public static final int imageView = 0x7f0a013a;

    public static final int imageView2 = 0x7f0a013b;

    public static final int root = 0x7f0a01c8;

    public static final int story_list_compose_item = 0x7f0a0209;

    public static final int textView = 0x7f0a0227;

    public static final int titleView = 0x7f0a0236;

    private id() {}
  }

  public static final class integer {
    public static final int ms_to_day = 0x7f0b002c;

    public static final int ms_to_hour = 0x7f0b002d;

    public static final int ms_to_min = 0x7f0b002e;

    public static final int ms_to_sec = 0x7f0b002f;

    private integer() {}
  }

  public static final class layout {
    public static final int big_notification_layout = 0x7f0d001c;

    public static final int default_splash_view = 0x7f0d0032;

    public static final int pager_compose_fragment = 0x7f0d0090;

    public static final int small_notification_layout = 0x7f0d0094;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0e0000;

    public static final int ic_launcher_adaptive_back = 0x7f0e0001;

    public static final int ic_launcher_adaptive_fore = 0x7f0e0002;

    public static final int ic_launcher_round = 0x7f0e0003;

    public static final int ic_launcher_round_adaptive_back = 0x7f0e0004;

    public static final int ic_launcher_round_adaptive_fore = 0x7f0e0005;

    public static final int ic_notification_logo = 0x7f0e0006;

    private mipmap() {}
  }

  public static final class plurals {
    public static final int subscription_active_days_plurals = 0x7f0f0003;

    public static final int tracks_plurals = 0x7f0f0004;

    private plurals() {}
  }

  public static final class string {
    public static final int about = 0x7f11001b;

    public static final int about_book = 0x7f11001c;

    public static final int activate_button = 0x7f11001d;

    public static final int add_to_favorite = 0x7f11001e;

    public static final int all_button_text = 0x7f11001f;

    public static final int all_categories = 0x7f110020;

    public static final int all_category = 0x7f110021;

    public static final int all_issues = 0x7f110022;

    public static final int always = 0x7f110023;

    public static final int app_name = 0x7f110025;

    public static final int app_version = 0x7f110026;

    public static final int articles = 0x7f110028;

    public static final int audio = 0x7f110029;

    public static final int audio_block_header = 0x7f11002a;

    public static final int audio_move_time = 0x7f11002b;

    public static final int back = 0x7f11002d;

    public static final int birthday = 0x7f11002e;

    public static final int bonuses = 0x7f11002f;

    public static final int cancel_button = 0x7f110032;

    public static final int cancel_downloading = 0x7f110033;

    public static final int captcha = 0x7f110034;

    public static final int categories = 0x7f110035;

    public static final int categories_full_title = 0x7f110036;

    public static final int categories_starter_subtitle = 0x7f110037;

    public static final int categories_starter_title = 0x7f110038;

    public static final int change_avatar = 0x7f110039;

    public static final int change_password = 0x7f11003a;

    public static final int choose_interests = 0x7f11003f;

    public static final int clear_cache = 0x7f110040;

    public static final int clear_downloads = 0x7f110041;

    public static final int close = 0x7f110043;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f110046;

    public static final int content_access_without_sub = 0x7f110059;

    public static final int continue_button = 0x7f11005a;

    public static final int default_notification_channel_id = 0x7f11005d;

    public static final int default_notification_channel_name = 0x7f11005e;

    public static final int default_web_client_id = 0x7f110060;

    public static final int dislike = 0x7f110061;

    public static final int dot_scr = 0x7f110062;

    public static final int download_article = 0x7f110063;

    public static final int download_issue = 0x7f110064;

    public static final int download_podcast = 0x7f110065;

    public static final int downloads = 0x7f110066;

    public static final int economy_mode = 0x7f110068;

    public static final int editors_choice = 0x7f110069;

    public static final int empty_string = 0x7f11006a;

    public static final int enter_as_a_guest = 0x7f11006b;

    public static final int enter_captcha = 0x7f11006c;

    public static final int enter_first_last_name = 0x7f11006d;

    public static final int exit_approve_message = 0x7f11006f;

    public static final int favorites = 0x7f1100ab;

    public static final int feedback_error = 0x7f1100ad;

    public static final int feedback_subject = 0x7f1100ae;

    public static final int feedback_template = 0x7f1100af;

    public static final int female = 0x7f1100b0;

    public static final int first_name = 0x7f1100b1;

    public static final int first_rus = 0x7f1100b2;

    public static final int font_size = 0x7f1100b3;

    public static final int forgot_password = 0x7f1100b4;

    public static final int fresh_issues_placeholder = 0x7f1100b5;

    public static final int gallery = 0x7f1100b6;

    public static final int gcm_defaultSenderId = 0x7f1100b7;

    public static final int gender = 0x7f1100b8;

    public static final int get_subscription = 0x7f1100b9;

    public static final int google_api_key = 0x7f1100ba;

    public static final int google_app_id = 0x7f1100bb;

    public static final int google_crash_reporting_api_key = 0x7f1100bc;

    public static final int google_storage_bucket = 0x7f1100bd;

    public static final int has_articles = 0x7f1100be;

    public static final int hint_first_name = 0x7f1100c0;

    public static final int hint_last_name = 0x7f1100c1;

    public static final int history = 0x7f1100c2;

    public static final int home = 0x7f1100c3;

    public static final int hours_pattern = 0x7f1100c4;

    public static final int how_to_manage = 0x7f1100c5;

    public static final int in_app_sub_is_bought = 0x7f1100c7;

    public static final int in_app_sub_time = 0x7f1100c8;

    public static final int info_page_about_title = 0x7f1100cb;

    public static final int info_page_offer_title = 0x7f1100cc;

    public static final int issues = 0x7f1100cd;

    public static final int just_this_time = 0x7f1100cf;

    public static final int language = 0x7f1100d1;

    public static final int last_name = 0x7f1100d2;

    public static final int lectures_block_header = 0x7f1100d3;

    public static final int left_time = 0x7f1100d4;

    public static final int like = 0x7f1100d5;

    public static final int listen = 0x7f1100d6;

    public static final int listen_with = 0x7f1100d7;

    public static final int listened = 0x7f1100d8;

    public static final int load_wifi_only = 0x7f1100d9;

    public static final int login_reader = 0x7f1100da;

    public static final int logout = 0x7f1100db;

    public static final int mail = 0x7f1100eb;

    public static final int make_photo = 0x7f1100ec;

    public static final int male = 0x7f1100ed;

    public static final int menu = 0x7f110108;

    public static final int min_left = 0x7f110109;

    public static final int minutes_pattern = 0x7f11010a;

    public static final int more = 0x7f11010b;

    public static final int my_phone_number = 0x7f110130;

    public static final int my_shelf = 0x7f110131;

    public static final int my_shelf_nav_title = 0x7f110132;

    public static final int my_shelf_tab = 0x7f110133;

    public static final int new_issues = 0x7f110135;

    public static final int new_password = 0x7f110136;

    public static final int no_connection_downloads = 0x7f110137;

    public static final int no_connection_skipped = 0x7f110138;

    public static final int no_connection_text = 0x7f110139;

    public static final int no_connection_title = 0x7f11013a;

    public static final int no_subscription_description = 0x7f11013b;

    public static final int no_subscription_title = 0x7f11013c;

    public static final int offer_about = 0x7f11013f;

    public static final int offer_main = 0x7f110140;

    public static final int offer_title = 0x7f110141;

    public static final int old_password = 0x7f110142;

    public static final int operator_name_beeline_kiozk = 0x7f110144;

    public static final int operator_sub_button_text = 0x7f110145;

    public static final int operator_sub_footer = 0x7f110146;

    public static final int operator_sub_price_button = 0x7f110147;

    public static final int operator_sub_text_ads = 0x7f110148;

    public static final int operator_sub_text_lectures = 0x7f110149;

    public static final int operator_sub_text_magazines = 0x7f11014a;

    public static final int operator_sub_text_sum_lec = 0x7f11014b;

    public static final int operator_sub_text_summaries = 0x7f11014c;

    public static final int operator_sub_text_traffic = 0x7f11014d;

    public static final int operator_sub_with_tnb = 0x7f11014e;

    public static final int operator_sub_without_tnb = 0x7f11014f;

    public static final int phone_number = 0x7f110155;

    public static final int player_notification_channel_desc = 0x7f110157;

    public static final int player_notification_channel_name = 0x7f110158;

    public static final int player_speed_menu_title = 0x7f110159;

    public static final int playlist = 0x7f11015a;

    public static final int podcasts = 0x7f11015b;

    public static final int profile = 0x7f11015c;

    public static final int project_id = 0x7f11015d;

    public static final int promo_code_description = 0x7f11015e;

    public static final int promo_code_title = 0x7f11015f;

    public static final int push_notifications = 0x7f110160;

    public static final int rate_book_review = 0x7f110163;

    public static final int rate_book_score = 0x7f110164;

    public static final int read = 0x7f110165;

    public static final int read_article = 0x7f110166;

    public static final int read_mode = 0x7f110167;

    public static final int read_with = 0x7f110168;

    public static final int recommend_category = 0x7f110169;

    public static final int refresh = 0x7f11016a;

    public static final int remove = 0x7f11016b;

    public static final int remove_from_favorite = 0x7f11016c;

    public static final int repeat_password = 0x7f11016d;

    public static final int resend_code_timer = 0x7f11016e;

    public static final int resend_sms_code = 0x7f11016f;

    public static final int reviews = 0x7f110170;

    public static final int save = 0x7f110171;

    public static final int search = 0x7f110172;

    public static final int seconds_pattern = 0x7f110174;

    public static final int send = 0x7f110176;

    public static final int set_birthday = 0x7f110177;

    public static final int set_interests = 0x7f110178;

    public static final int set_mail = 0x7f110179;

    public static final int set_password = 0x7f11017a;

    public static final int set_phone = 0x7f11017b;

    public static final int set_phone_number = 0x7f11017c;

    public static final int settings = 0x7f11017d;

    public static final int share = 0x7f11017e;

    public static final int shelf_articles_downloads = 0x7f11017f;

    public static final int shelf_articles_favorites = 0x7f110180;

    public static final int shelf_articles_history = 0x7f110181;

    public static final int shelf_audio_downloads = 0x7f110182;

    public static final int shelf_audio_favorites = 0x7f110183;

    public static final int shelf_audio_history = 0x7f110184;

    public static final int shelf_issues_downloads = 0x7f110185;

    public static final int shelf_issues_favorites = 0x7f110186;

    public static final int shelf_issues_history = 0x7f110187;

    public static final int show_in_issue_reader = 0x7f110188;

    public static final int sms_code = 0x7f110189;

    public static final int sms_enter = 0x7f11018a;

    public static final int sources = 0x7f11018b;

    public static final int splash_subtitle = 0x7f11018c;

    public static final int stories_block_header = 0x7f11018e;

    public static final int stories_favorite_title = 0x7f11018f;

    public static final int sub_short_content_action = 0x7f110190;

    public static final int subscribe = 0x7f110191;

    public static final int subscribe_after_short_content = 0x7f110192;

    public static final int subscribe_reader = 0x7f110193;

    public static final int subscription_error = 0x7f110194;

    public static final int subscription_in_process = 0x7f110195;

    public static final int subscription_not_paid = 0x7f110196;

    public static final int subscription_status_title = 0x7f110197;

    public static final int subscription_title = 0x7f110198;

    public static final int summary_block_header = 0x7f110199;

    public static final int terms_of_usage = 0x7f11019d;

    public static final int terms_of_usage_header = 0x7f11019e;

    public static final int title_activity_main_compose = 0x7f1101a0;

    public static final int toc = 0x7f1101a1;

    public static final int try_button = 0x7f1101a2;

    public static final int unsubscribe = 0x7f1101a4;

    public static final int unsubscribe_alert = 0x7f1101a5;

    public static final int unsubscribe_alert_positive_button = 0x7f1101a6;

    public static final int unsubscribe_error = 0x7f1101a7;

    public static final int unsubscribe_in_process = 0x7f1101a8;

    public static final int upload_image = 0x7f1101a9;

    public static final int verify_phone_number = 0x7f1101aa;

    public static final int waiting = 0x7f1101ab;

    public static final int wifi_alert = 0x7f1101ac;

    public static final int write_review_hint = 0x7f1101ad;

    public static final int write_us = 0x7f1101ae;

    public static final int wrong_promocode = 0x7f1101af;

    public static final int your_code = 0x7f1101b0;

    public static final int your_login = 0x7f1101b1;

    public static final int your_score = 0x7f1101b2;

    public static final int zero_bytes = 0x7f1101b3;

    private string() {}
  }

  public static final class style {
    public static final int Theme_App_Starting = 0x7f120230;

    public static final int Theme_KiozkVM = 0x7f12024e;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f140000;

    public static final int data_extraction_rules = 0x7f140001;

    public static final int provider_path = 0x7f140003;

    private xml() {}
  }
}
