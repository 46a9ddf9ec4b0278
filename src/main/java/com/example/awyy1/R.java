package com.example.awyy1;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int item_animation_fall_down = 2130771997;

    public static int layout_animation_fall_down = 2130771998;

    public static int shake = 2130772018;

    public static int shimmer_animation = 2130772019;

    public static int slide_in_bottom = 2130772020;

    public static int slide_out_bottom = 2130772021;
  }

  public static final class animator {
    private animator() {}

    public static int card_lift = 2130837504;
  }

  public static final class color {
    private color() {}

    public static int accent_cyan = 2131099673;

    public static int accent_cyan_dim = 2131099674;

    public static int accent_cyan_pressed = 2131099675;

    public static int accent_gold = 2131099676;

    public static int accent_gold_dim = 2131099677;

    public static int accent_primary = 2131099680;

    public static int accent_primary_dark = 2131099681;

    public static int accent_primary_dim = 2131099682;

    public static int accent_primary_light = 2131099683;

    public static int accent_secondary = 2131099684;

    public static int accent_secondary_dim = 2131099685;

    public static int accent_secondary_light = 2131099686;

    public static int accent_success = 2131099687;

    public static int accent_warning = 2131099688;

    public static int background = 2131099691;

    public static int background_dark = 2131099692;

    public static int black = 2131099697;

    public static int blue_500 = 2131099698;

    public static int border_medium = 2131099699;

    public static int border_subtle = 2131099700;

    public static int bottom_nav_bg = 2131099702;

    public static int bottom_nav_item_color = 2131099703;

    public static int button_disabled = 2131099710;

    public static int button_primary = 2131099713;

    public static int button_primary_pressed = 2131099714;

    public static int button_secondary = 2131099715;

    public static int button_text_disabled = 2131099716;

    public static int cardBackground = 2131099719;

    public static int chip_background = 2131099745;

    public static int chip_bg_normal = 2131099746;

    public static int chip_bg_selected = 2131099747;

    public static int chip_bg_selector = 2131099748;

    public static int chip_stroke_normal = 2131099749;

    public static int chip_stroke_selector = 2131099750;

    public static int chip_text_normal = 2131099751;

    public static int chip_text_selected = 2131099752;

    public static int chip_text_selector = 2131099753;

    public static int colorAccent = 2131099754;

    public static int colorBronze = 2131099755;

    public static int colorError = 2131099756;

    public static int colorGold = 2131099757;

    public static int colorInfo = 2131099758;

    public static int colorPending = 2131099759;

    public static int colorPrimary = 2131099760;

    public static int colorPrimaryDark = 2131099761;

    public static int colorSilver = 2131099762;

    public static int colorSuccess = 2131099763;

    public static int colorTextPrimary = 2131099764;

    public static int colorTextSecondary = 2131099765;

    public static int colorWarning = 2131099766;

    public static int counter_white_99 = 2131099778;

    public static int dialog_bg = 2131099817;

    public static int dialog_overlay = 2131099818;

    public static int dimgray = 2131099823;

    public static int divider = 2131099824;

    public static int episode_bg_black_80 = 2131099825;

    public static int episode_bg_current = 2131099826;

    public static int episode_bg_normal = 2131099827;

    public static int episode_bg_selected = 2131099828;

    public static int episode_cell_bg = 2131099829;

    public static int episode_chip_selected_bg = 2131099830;

    public static int episode_chip_stroke = 2131099831;

    public static int episode_stroke = 2131099832;

    public static int episode_text_color = 2131099833;

    public static int episode_text_dim = 2131099834;

    public static int episode_text_normal = 2131099835;

    public static int episode_text_selected = 2131099836;

    public static int episode_text_white = 2131099837;

    public static int gradient_end = 2131099849;

    public static int gradient_mid = 2131099850;

    public static int gradient_start = 2131099851;

    public static int gray_100 = 2131099852;

    public static int gray_200 = 2131099853;

    public static int gray_300 = 2131099854;

    public static int gray_400 = 2131099855;

    public static int gray_50 = 2131099856;

    public static int gray_500 = 2131099857;

    public static int gray_600 = 2131099858;

    public static int gray_66 = 2131099859;

    public static int gray_700 = 2131099860;

    public static int gray_800 = 2131099861;

    public static int gray_900 = 2131099862;

    public static int gray_border = 2131099863;

    public static int input_bg = 2131099866;

    public static int like_color = 2131099867;

    public static int like_heart = 2131099868;

    public static int nav_item_selected = 2131100540;

    public static int nav_item_text_selected = 2131100541;

    public static int nav_item_text_unselected = 2131100542;

    public static int nav_item_unselected = 2131100543;

    public static int nav_ripple = 2131100544;

    public static int navigationBar = 2131100545;

    public static int navigation_bar_color = 2131100546;

    public static int overlay_dark = 2131100550;

    public static int overlay_light = 2131100551;

    public static int overlay_medium = 2131100552;

    public static int primary_dark_blue = 2131100553;

    public static int primary_darker_blue = 2131100556;

    public static int purple_500 = 2131100563;

    public static int rating_color = 2131100564;

    public static int rating_star = 2131100565;

    public static int red_500 = 2131100566;

    public static int reply_hint_bg = 2131100567;

    public static int shimmer_base = 2131100574;

    public static int shimmer_highlight = 2131100575;

    public static int statusBar = 2131100576;

    public static int status_bar_color = 2131100577;

    public static int surface_dark = 2131100579;

    public static int surface_elevated = 2131100580;

    public static int surface_highest = 2131100581;

    public static int switch_track_color = 2131100588;

    public static int tab_indicator = 2131100589;

    public static int tab_ripple = 2131100590;

    public static int tab_text_selected = 2131100591;

    public static int tab_text_unselected = 2131100592;

    public static int textHint = 2131100593;

    public static int textPrimary = 2131100594;

    public static int textSecondary = 2131100595;

    public static int text_disabled = 2131100596;

    public static int text_disabled_white = 2131100597;

    public static int text_hint = 2131100598;

    public static int text_primary = 2131100599;

    public static int text_primary_white = 2131100600;

    public static int text_secondary = 2131100601;

    public static int text_secondary_white = 2131100602;

    public static int text_tertiary = 2131100603;

    public static int toggle_button_background = 2131100604;

    public static int toggle_button_icon = 2131100605;

    public static int toggle_button_stroke = 2131100606;

    public static int toggle_button_text = 2131100607;

    public static int toggle_text_checked = 2131100608;

    public static int toggle_text_unchecked = 2131100609;

    public static int transparent = 2131100612;

    public static int white = 2131100615;

    public static int xstatusBar = 2131100616;

    public static int yellow_500 = 2131100617;
  }

  public static final class dimen {
    private dimen() {}

    public static int banner_page_margin = 2131165266;

    public static int banner_side_peek = 2131165267;

    public static int grid_spacing = 2131165405;
  }

  public static final class drawable {
    private drawable() {}

    public static int address_bar_background = 2131230841;

    public static int address_bar_background_dark = 2131230842;

    public static int audio_player_background = 2131230843;

    public static int bg_action_button = 2131230846;

    public static int bg_action_buttons = 2131230847;

    public static int bg_back_button = 2131230848;

    public static int bg_badge_round = 2131230849;

    public static int bg_bottom_action_bar = 2131230850;

    public static int bg_bottom_nav = 2131230851;

    public static int bg_bottom_sheet = 2131230852;

    public static int bg_bottom_sheet_dark = 2131230853;

    public static int bg_bottom_sheet_improved = 2131230854;

    public static int bg_bottom_sheet_rounded = 2131230855;

    public static int bg_bottomsheet_round = 2131230856;

    public static int bg_button = 2131230857;

    public static int bg_button_cancel = 2131230858;

    public static int bg_button_danger = 2131230859;

    public static int bg_button_outline = 2131230860;

    public static int bg_button_primary = 2131230861;

    public static int bg_card = 2131230862;

    public static int bg_card_highlight = 2131230863;

    public static int bg_card_rounded = 2131230864;

    public static int bg_circle_blue_light = 2131230865;

    public static int bg_circle_light = 2131230866;

    public static int bg_circle_primary = 2131230867;

    public static int bg_circle_purple_light = 2131230868;

    public static int bg_circle_red = 2131230869;

    public static int bg_circle_red_light = 2131230870;

    public static int bg_close_button = 2131230871;

    public static int bg_comment_input = 2131230872;

    public static int bg_comment_input_improved = 2131230873;

    public static int bg_control_button = 2131230874;

    public static int bg_cover_glow = 2131230875;

    public static int bg_dashed_border = 2131230876;

    public static int bg_dialog = 2131230877;

    public static int bg_dialog_publish = 2131230878;

    public static int bg_dialog_rounded = 2131230879;

    public static int bg_download_item = 2131230880;

    public static int bg_drag_indicator = 2131230881;

    public static int bg_edittext = 2131230882;

    public static int bg_episode_item = 2131230883;

    public static int bg_episode_normal = 2131230884;

    public static int bg_episode_range = 2131230885;

    public static int bg_episode_selected = 2131230886;

    public static int bg_episode_selector = 2131230887;

    public static int bg_expand_replies = 2131230888;

    public static int bg_glow_ring = 2131230889;

    public static int bg_gradient = 2131230890;

    public static int bg_gradient_bottom = 2131230891;

    public static int bg_gradient_header = 2131230892;

    public static int bg_gradient_overlay = 2131230893;

    public static int bg_gradient_user = 2131230894;

    public static int bg_hot_tag = 2131230895;

    public static int bg_icon_container = 2131230896;

    public static int bg_icon_round = 2131230897;

    public static int bg_info_rounded = 2131230898;

    public static int bg_item_shadow = 2131230899;

    public static int bg_line_gradient = 2131230900;

    public static int bg_loading_card = 2131230901;

    public static int bg_login_header = 2131230902;

    public static int bg_logo_card = 2131230903;

    public static int bg_logo_card_fixed = 2131230904;

    public static int bg_logo_circle = 2131230905;

    public static int bg_nav_divider = 2131230906;

    public static int bg_page_indicator = 2131230907;

    public static int bg_page_indicator_new = 2131230908;

    public static int bg_play_button = 2131230909;

    public static int bg_player_divider = 2131230910;

    public static int bg_poster_gradient_bottom = 2131230911;

    public static int bg_poster_gradient_top = 2131230912;

    public static int bg_progress_bar = 2131230913;

    public static int bg_progress_bar_bookshelf = 2131230914;

    public static int bg_progress_divider = 2131230915;

    public static int bg_progress_track = 2131230916;

    public static int bg_progress_track_bookshelf = 2131230917;

    public static int bg_rank_first = 2131230918;

    public static int bg_rank_normal = 2131230919;

    public static int bg_rank_second = 2131230920;

    public static int bg_rank_third = 2131230921;

    public static int bg_rating = 2131230922;

    public static int bg_reader_bottom_bar = 2131230923;

    public static int bg_reader_control_bar = 2131230924;

    public static int bg_reader_divider = 2131230925;

    public static int bg_reader_top_bar = 2131230926;

    public static int bg_referral_code = 2131230927;

    public static int bg_remark_badge = 2131230928;

    public static int bg_remark_chip = 2131230929;

    public static int bg_reply_hint = 2131230930;

    public static int bg_rounded_outline = 2131230931;

    public static int bg_search_button = 2131230932;

    public static int bg_search_top_gradient = 2131230933;

    public static int bg_seek_preview = 2131230934;

    public static int bg_seekbar_thumb = 2131230935;

    public static int bg_seekbar_track = 2131230936;

    public static int bg_send_button = 2131230937;

    public static int bg_send_button_improved = 2131230938;

    public static int bg_sheet_indicator = 2131230939;

    public static int bg_small_tag = 2131230940;

    public static int bg_sort_button = 2131230941;

    public static int bg_source_badge = 2131230942;

    public static int bg_splash_gradient = 2131230943;

    public static int bg_status_cloud = 2131230944;

    public static int bg_status_invalid = 2131230945;

    public static int bg_status_local = 2131230946;

    public static int bg_status_pending = 2131230947;

    public static int bg_status_success = 2131230948;

    public static int bg_storage_card = 2131230949;

    public static int bg_tab_container = 2131230950;

    public static int bg_tablayout_gradient = 2131230951;

    public static int bg_tag = 2131230952;

    public static int bg_text_button = 2131230953;

    public static int bg_toolbar_gradient = 2131230954;

    public static int bg_video_info = 2131230955;

    public static int bg_warning_rounded = 2131230956;

    public static int bg_watermark_cover = 2131230957;

    public static int bottom_bar_background = 2131230958;

    public static int button_cancel_background = 2131230967;

    public static int button_go_background = 2131230968;

    public static int button_selector = 2131230969;

    public static int button_state_animator = 2131230970;

    public static int c_info = 2131230971;

    public static int card_lift = 2131230972;

    public static int chip_bg_selector = 2131231029;

    public static int chip_stroke_selector = 2131231030;

    public static int day_night_button_background = 2131231050;

    public static int dialog_background = 2131231056;

    public static int dialog_url_input = 2131231057;

    public static int edittext_background = 2131231058;

    public static int error_video = 2131231060;

    public static int g_bottom_sheet_rounded = 2131231142;

    public static int gradient_activation_header = 2131231145;

    public static int gradient_background = 2131231146;

    public static int gradient_black_transparent = 2131231147;

    public static int gradient_bottom = 2131231148;

    public static int gradient_bottom_overlay = 2131231149;

    public static int gradient_overlay = 2131231150;

    public static int gradient_top = 2131231151;

    public static int horizontal_progress = 2131231152;

    public static int ic_add = 2131231153;

    public static int ic_arrow_back_white_24 = 2131231155;

    public static int ic_arrow_back_white_24dp = 2131231156;

    public static int ic_arrow_down = 2131231157;

    public static int ic_arrow_right = 2131231158;

    public static int ic_audio_placeholder = 2131231159;

    public static int ic_author = 2131231162;

    public static int ic_auto_fix = 2131231163;

    public static int ic_avatar_placeholder = 2131231164;

    public static int ic_back = 2131231165;

    public static int ic_back_white = 2131231166;

    public static int ic_book = 2131231167;

    public static int ic_bookmark = 2131231168;

    public static int ic_cast = 2131231175;

    public static int ic_catalog = 2131231176;

    public static int ic_category = 2131231177;

    public static int ic_check = 2131231178;

    public static int ic_check_circle = 2131231179;

    public static int ic_chevron_down = 2131231181;

    public static int ic_chevron_right = 2131231182;

    public static int ic_chrome_globe = 2131231183;

    public static int ic_clear_list = 2131231185;

    public static int ic_close = 2131231187;

    public static int ic_close_black_24dp = 2131231188;

    public static int ic_close_circle = 2131231189;

    public static int ic_close_modern = 2131231190;

    public static int ic_comment = 2131231191;

    public static int ic_comment_outline = 2131231192;

    public static int ic_day = 2131231193;

    public static int ic_default_avatar = 2131231194;

    public static int ic_delete = 2131231195;

    public static int ic_delete_all = 2131231196;

    public static int ic_download = 2131231199;

    public static int ic_download_empty = 2131231200;

    public static int ic_edit = 2131231201;

    public static int ic_email = 2131231202;

    public static int ic_emoji = 2131231203;

    public static int ic_empty_box = 2131231204;

    public static int ic_empty_comments = 2131231205;

    public static int ic_empty_downloads = 2131231206;

    public static int ic_empty_history = 2131231207;

    public static int ic_empty_state = 2131231208;

    public static int ic_episode = 2131231209;

    public static int ic_error = 2131231210;

    public static int ic_error_light = 2131231211;

    public static int ic_error_state = 2131231212;

    public static int ic_expand_more = 2131231213;

    public static int ic_favorite = 2131231214;

    public static int ic_favorite_filled = 2131231215;

    public static int ic_feedback = 2131231216;

    public static int ic_folder = 2131231217;

    public static int ic_fullscreen = 2131231218;

    public static int ic_fullscreen_exit = 2131231219;

    public static int ic_gallery = 2131231220;

    public static int ic_gift = 2131231221;

    public static int ic_hand = 2131231254;

    public static int ic_heart = 2131231255;

    public static int ic_history = 2131231256;

    public static int ic_home = 2131231257;

    public static int ic_home_glow = 2131231258;

    public static int ic_image = 2131231259;

    public static int ic_info = 2131231260;

    public static int ic_key = 2131231261;

    public static int ic_landscape_fullscreen = 2131231263;

    public static int ic_launcher_background = 2131231264;

    public static int ic_launcher_background_gradient = 2131231265;

    public static int ic_like = 2131231266;

    public static int ic_like_outline = 2131231267;

    public static int ic_list = 2131231268;

    public static int ic_lock = 2131231269;

    public static int ic_logout = 2131231270;

    public static int ic_menu = 2131231280;

    public static int ic_menu_day = 2131231281;

    public static int ic_menu_night = 2131231282;

    public static int ic_moon = 2131231283;

    public static int ic_more = 2131231284;

    public static int ic_music_note = 2131231420;

    public static int ic_night = 2131231421;

    public static int ic_note = 2131231422;

    public static int ic_notification = 2131231423;

    public static int ic_page = 2131231424;

    public static int ic_paste = 2131231425;

    public static int ic_pause = 2131231426;

    public static int ic_phone = 2131231427;

    public static int ic_placeholder = 2131231428;

    public static int ic_play = 2131231429;

    public static int ic_play_arrow = 2131231430;

    public static int ic_play_circle = 2131231431;

    public static int ic_play_pause_big = 2131231432;

    public static int ic_portrait_fullscreen = 2131231433;

    public static int ic_progress = 2131231434;

    public static int ic_refresh = 2131231435;

    public static int ic_repeat_off = 2131231436;

    public static int ic_repeat_one = 2131231437;

    public static int ic_reply = 2131231438;

    public static int ic_retry = 2131231439;

    public static int ic_review = 2131231440;

    public static int ic_route = 2131231441;

    public static int ic_search_cyan = 2131231443;

    public static int ic_search_hint = 2131231444;

    public static int ic_search_white_24 = 2131231445;

    public static int ic_security = 2131231446;

    public static int ic_send = 2131231447;

    public static int ic_settings = 2131231448;

    public static int ic_settings_voice = 2131231449;

    public static int ic_share = 2131231450;

    public static int ic_skip_next = 2131231451;

    public static int ic_skip_previous = 2131231452;

    public static int ic_source = 2131231453;

    public static int ic_speed = 2131231454;

    public static int ic_storage = 2131231455;

    public static int ic_success = 2131231456;

    public static int ic_sun = 2131231457;

    public static int ic_thumb_up_filled = 2131231458;

    public static int ic_time = 2131231459;

    public static int ic_user = 2131231461;

    public static int ic_video = 2131231462;

    public static int ic_video_file = 2131231463;

    public static int ic_video_library = 2131231464;

    public static int ic_video_placeholder = 2131231465;

    public static int ic_visibility = 2131231466;

    public static int ic_wallet = 2131231475;

    public static int ic_warning = 2131231476;

    public static int ic_withdraw = 2131231477;

    public static int indicator_dot = 2131231479;

    public static int indicator_dot_unselected = 2131231480;

    public static int item_cover_gradient = 2131231481;

    public static int oggle_button_stroke = 2131231661;

    public static int placeholder = 2131231662;

    public static int placeholder_video = 2131231663;

    public static int placeholder_with_text = 2131231664;

    public static int progress_safari = 2131231665;

    public static int ripple_circle = 2131231707;

    public static int scrim_bottom = 2131231708;

    public static int seekbar_progress = 2131231709;

    public static int seekbar_progress_enhanced = 2131231710;

    public static int seekbar_thumb = 2131231711;

    public static int seekbar_thumb_dragging = 2131231712;

    public static int seekbar_thumb_enhanced = 2131231713;

    public static int seekbar_thumb_pressed = 2131231714;

    public static int seekbar_thumb_selector = 2131231715;

    public static int selector_day_night_button = 2131231716;

    public static int shimmer_placeholder_bg = 2131231717;

    public static int skeleton_circle = 2131231718;

    public static int skeleton_shimmer = 2131231719;

    public static int stars_pattern = 2131231720;

    public static int switch_track_color = 2131231721;

    public static int tab_background_selected = 2131231722;

    public static int tab_background_selector = 2131231723;

    public static int tab_indicator = 2131231724;

    public static int tab_indicator_rounded = 2131231725;

    public static int toggle_button_background = 2131231727;

    public static int toggle_button_icon = 2131231728;

    public static int toggle_button_text = 2131231729;

    public static int user_tx = 2131231733;

    public static int video_enlarge = 2131231742;

    public static int video_placeholder = 2131231751;

    public static int video_shrink = 2131231759;
  }

  public static final class id {
    private id() {}

    public static int action_approve = 2131361841;

    public static int action_catalog = 2131361849;

    public static int action_clear = 2131361850;

    public static int action_download = 2131361854;

    public static int action_menu = 2131361856;

    public static int action_reject = 2131361862;

    public static int address_bar_container = 2131361877;

    public static int appBarLayout = 2131361888;

    public static int appNameText = 2131361889;

    public static int authorLayout = 2131361897;

    public static int bannerContainer = 2131361906;

    public static int blurbCard = 2131361912;

    public static int bottomControlBar = 2131361915;

    public static int bottomControlPanel = 2131361916;

    public static int bottomGradient = 2131361917;

    public static int bottom_control_panel = 2131361918;

    public static int bottom_nav = 2131361919;

    public static int bottom_nav_container = 2131361920;

    public static int bottom_navigation = 2131361921;

    public static int btnActivate = 2131361925;

    public static int btnAddToBookshelf = 2131361926;

    public static int btnAw = 2131361927;

    public static int btnBack = 2131361928;

    public static int btnCancel = 2131361929;

    public static int btnCancelReply = 2131361930;

    public static int btnCatalog = 2131361931;

    public static int btnClear = 2131361932;

    public static int btnClearVideoCache = 2131361933;

    public static int btnCloseComments = 2131361934;

    public static int btnComment = 2131361935;

    public static int btnContinue = 2131361936;

    public static int btnCopyCode = 2131361937;

    public static int btnCreate = 2131361938;

    public static int btnDownload = 2131361939;

    public static int btnEmoji = 2131361940;

    public static int btnFavorite = 2131361941;

    public static int btnFavoriteContainer = 2131361942;

    public static int btnFontDecrease = 2131361943;

    public static int btnFontIncrease = 2131361944;

    public static int btnGetCode = 2131361945;

    public static int btnLike = 2131361946;

    public static int btnLogin = 2131361947;

    public static int btnMore = 2131361948;

    public static int btnNext = 2131361949;

    public static int btnNextChapter = 2131361950;

    public static int btnNo = 2131361951;

    public static int btnNoCode = 2131361952;

    public static int btnPaste = 2131361953;

    public static int btnPlay = 2131361954;

    public static int btnPlayMode = 2131361955;

    public static int btnPlayPause = 2131361956;

    public static int btnPlayWhileDownloading = 2131361957;

    public static int btnPrevChapter = 2131361958;

    public static int btnPrevious = 2131361959;

    public static int btnPublish = 2131361960;

    public static int btnRefresh = 2131361961;

    public static int btnRefreshCache = 2131361962;

    public static int btnRegister = 2131361963;

    public static int btnRemove = 2131361964;

    public static int btnRetry = 2131361965;

    public static int btnSave = 2131361966;

    public static int btnSearch = 2131361967;

    public static int btnSendComment = 2131361968;

    public static int btnSettings = 2131361969;

    public static int btnShare = 2131361970;

    public static int btnShareCode = 2131361971;

    public static int btnSmartDetect = 2131361972;

    public static int btnSort = 2131361973;

    public static int btnSpeak = 2131361974;

    public static int btnStartReading = 2131361975;

    public static int btnSubmit = 2131361976;

    public static int btnSx = 2131361977;

    public static int btnThemeSwitch = 2131361978;

    public static int btnUploadAudio = 2131361979;

    public static int btnUploadImage = 2131361980;

    public static int btnUploadVideo = 2131361981;

    public static int btnViewStatistics = 2131361982;

    public static int btnWithdraw = 2131361983;

    public static int btnYes = 2131361984;

    public static int btn_back = 2131361985;

    public static int btn_cancel = 2131361986;

    public static int btn_go = 2131361987;

    public static int btn_menu = 2131361988;

    public static int btn_refresh = 2131361989;

    public static int btn_test_filter = 2131361990;

    public static int cardContent = 2131362000;

    public static int cardCover = 2131362001;

    public static int cardDuration = 2131362002;

    public static int cardEpisodes = 2131362003;

    public static int cardImageBadge = 2131362004;

    public static int cardLogin = 2131362005;

    public static int cardLyrics = 2131362006;

    public static int cardMedia = 2131362007;

    public static int cardPlayButton = 2131362008;

    public static int cardPoster = 2131362009;

    public static int cardSources = 2131362010;

    public static int centerClickArea = 2131362026;

    public static int center_play_container = 2131362030;

    public static int chapterSeekBar = 2131362034;

    public static int checkDefault = 2131362035;

    public static int checkEyeCare = 2131362036;

    public static int checkNight = 2131362037;

    public static int checkParchment = 2131362038;

    public static int chip = 2131362041;

    public static int chipAudio = 2131362042;

    public static int chipBug = 2131362043;

    public static int chipContent = 2131362044;

    public static int chipFeature = 2131362045;

    public static int chipGroupArea = 2131362046;

    public static int chipGroupGenre = 2131362047;

    public static int chipGroupHotKeywords = 2131362048;

    public static int chipGroupOrder = 2131362049;

    public static int chipGroupPeriod = 2131362050;

    public static int chipGroupSources = 2131362051;

    public static int chipGroupTags = 2131362052;

    public static int chipGroupType = 2131362053;

    public static int chipGroupTypes = 2131362054;

    public static int chipGroupYear = 2131362055;

    public static int chipHot = 2131362056;

    public static int chipImage = 2131362057;

    public static int chipMonth = 2131362058;

    public static int chipOther = 2131362059;

    public static int chipStatus = 2131362060;

    public static int chipUpdate = 2131362061;

    public static int chipVideo = 2131362062;

    public static int chipWeek = 2131362063;

    public static int chipYear = 2131362064;

    public static int chip_group_sources = 2131362065;

    public static int clear_ad_up = 2131362068;

    public static int clickOverlay = 2131362070;

    public static int collapsingToolbar = 2131362075;

    public static int contentContainer = 2131362084;

    public static int coverContainer = 2131362091;

    public static int cvAttemptsHint = 2131362097;

    public static int cvSendButton = 2131362098;

    public static int cvVerifyCode = 2131362099;

    public static int empty = 2131362137;

    public static int emptyContainer = 2131362138;

    public static int emptyLayout = 2131362139;

    public static int emptyStateView = 2131362140;

    public static int emptyView = 2131362141;

    public static int episodeRecyclerView = 2131362149;

    public static int errorLayout = 2131362150;

    public static int errorText = 2131362151;

    public static int etActivationCode = 2131362153;

    public static int etCommentInput = 2131362154;

    public static int etContent = 2131362155;

    public static int etCoverUrl = 2131362156;

    public static int etDescription = 2131362157;

    public static int etDownloadTitle = 2131362158;

    public static int etDownloadUrl = 2131362159;

    public static int etEmail = 2131362160;

    public static int etEndChapter = 2131362161;

    public static int etEpisodeName = 2131362162;

    public static int etKeyword = 2131362163;

    public static int etNote = 2131362164;

    public static int etPassword = 2131362165;

    public static int etPhone = 2131362166;

    public static int etReferralCode = 2131362167;

    public static int etSearch = 2131362168;

    public static int etSourceName = 2131362169;

    public static int etStartChapter = 2131362170;

    public static int etTags = 2131362171;

    public static int etTitle = 2131362172;

    public static int etUrl = 2131362173;

    public static int etUsername = 2131362174;

    public static int etVerifyCode = 2131362175;

    public static int et_url = 2131362176;

    public static int feedShimmerLayout = 2131362232;

    public static int fixed_watermark_mask_view = 2131362245;

    public static int galleryFragment = 2131362254;

    public static int gestureHintCard = 2131362255;

    public static int glowRing1 = 2131362259;

    public static int glowRing2 = 2131362260;

    public static int gsy_layout_id = 2131362266;

    public static int gsy_video_player_test = 2131362267;

    public static int homeFragment = 2131362274;

    public static int homeImageView = 2131362275;

    public static int homeRating = 2131362276;

    public static int homeTitle = 2131362277;

    public static int home_root = 2131362278;

    public static int i_Like = 2131362280;

    public static int im_ite_cover = 2131362288;

    public static int imgLogo = 2131362290;

    public static int infoTagsLayout = 2131362293;

    public static int ivAvatar = 2131362300;

    public static int ivBack = 2131362301;

    public static int ivBackgroundBlur = 2131362302;

    public static int ivBannerCover = 2131362303;

    public static int ivCast = 2131362304;

    public static int ivCategoryFilter = 2131362305;

    public static int ivClose = 2131362306;

    public static int ivComment = 2131362307;

    public static int ivCover = 2131362308;

    public static int ivDownloadMark = 2131362309;

    public static int ivEmptyIcon = 2131362310;

    public static int ivEpisode = 2131362311;

    public static int ivErrorIcon = 2131362312;

    public static int ivExpandIcon = 2131362313;

    public static int ivLike = 2131362314;

    public static int ivPlaceholder = 2131362315;

    public static int ivPlayIcon = 2131362316;

    public static int ivPoster = 2131362317;

    public static int ivPreview = 2131362318;

    public static int ivRefreshCode = 2131362319;

    public static int ivSearch = 2131362320;

    public static int ivStackCover = 2131362321;

    public static int ivThemeIcon = 2131362322;

    public static int ivThumbnail = 2131362323;

    public static int ivTypeIcon = 2131362324;

    public static int ivVerifyCode = 2131362325;

    public static int iv_back = 2131362326;

    public static int iv_cast = 2131362327;

    public static int iv_center_toggle = 2131362328;

    public static int iv_collect = 2131362329;

    public static int iv_download = 2131362330;

    public static int iv_fullscreen = 2131362331;

    public static int iv_landscape_fullscreen = 2131362332;

    public static int iv_play_pause = 2131362333;

    public static int iv_portrait_fullscreen = 2131362334;

    public static int layoutActions = 2131362340;

    public static int layoutControls = 2131362341;

    public static int layoutCoverUrl = 2131362342;

    public static int layoutEmpty = 2131362343;

    public static int layoutEmptyLeaderboard = 2131362344;

    public static int layoutEmptyRecords = 2131362345;

    public static int layoutHotKeywords = 2131362346;

    public static int layoutLoadingMore = 2131362347;

    public static int layoutProgress = 2131362348;

    public static int layoutReferralCode = 2131362349;

    public static int layoutRegister = 2131362350;

    public static int layoutUserInfo = 2131362351;

    public static int layout_root = 2131362353;

    public static int layout_search_bar = 2131362354;

    public static int leftClickArea = 2131362357;

    public static int llBottomInfo = 2131362370;

    public static int llExpandReplies = 2131362371;

    public static int llLike = 2131362372;

    public static int llMovieInfo = 2131362373;

    public static int llRepliesContainer = 2131362374;

    public static int llReply = 2131362375;

    public static int llReplyHint = 2131362376;

    public static int llTopLeftBar = 2131362377;

    public static int llTopTags = 2131362378;

    public static int ll_actions = 2131362379;

    public static int ll_bottom_bar = 2131362380;

    public static int ll_info = 2131362381;

    public static int ll_mask_controls = 2131362382;

    public static int ll_page_indicator = 2131362383;

    public static int ll_progress_bar = 2131362384;

    public static int ll_top_bar = 2131362385;

    public static int loadingContainer = 2131362387;

    public static int loadingProgress = 2131362388;

    public static int loadingText = 2131362389;

    public static int loadingView = 2131362390;

    public static int loading_container = 2131362391;

    public static int lock_icon = 2131362394;

    public static int logoCard = 2131362396;

    public static int mainContainer = 2131362399;

    public static int menuClearAll = 2131362426;

    public static int menuClearList = 2131362427;

    public static int menuNewTask = 2131362428;

    public static int menuViewDirectory = 2131362429;

    public static int menu_clear_cache = 2131362430;

    public static int menu_exit = 2131362431;

    public static int menu_night_mode = 2131362432;

    public static int menu_web_home = 2131362433;

    public static int nav_graph = 2131362530;

    public static int nav_host = 2131362531;

    public static int nestedScrollView = 2131362540;

    public static int nonePic = 2131362544;

    public static int novelFragment = 2131362549;

    public static int pageIndicator = 2131362572;

    public static int pageIndicatorContainer = 2131362573;

    public static int photoView = 2131362584;

    public static int player = 2131362586;

    public static int playerView = 2131362587;

    public static int progress = 2131362593;

    public static int progressBar = 2131362594;

    public static int progressBarContainer = 2131362595;

    public static int progressBarLin = 2131362596;

    public static int progressLayout = 2131362597;

    public static int progressText = 2131362598;

    public static int progress_bar = 2131362599;

    public static int radioFemale = 2131362604;

    public static int radioGroupVoice = 2131362605;

    public static int radioMale = 2131362606;

    public static int readView = 2131362608;

    public static int readerContainer = 2131362609;

    public static int recyclerMediaPreview = 2131362611;

    public static int recyclerView = 2131362612;

    public static int recyclerViewLeaderboard = 2131362613;

    public static int recyclerViewRecords = 2131362614;

    public static int recyclerViewUserVideos = 2131362615;

    public static int retry = 2131362618;

    public static int retryButton = 2131362619;

    public static int rightActionButtons = 2131362623;

    public static int rightClickArea = 2131362624;

    public static int rowClearCache = 2131362630;

    public static int rowDownloads = 2131362631;

    public static int rowFavorites = 2131362632;

    public static int rowFeedback = 2131362633;

    public static int rowHistory = 2131362634;

    public static int rowLikes = 2131362635;

    public static int rowLogout = 2131362636;

    public static int rowSettings = 2131362637;

    public static int row_data_source = 2131362638;

    public static int row_referral = 2131362640;

    public static int row_share_to_friends = 2131362641;

    public static int row_version = 2131362642;

    public static int rvComments = 2131362644;

    public static int rvImages = 2131362645;

    public static int scrollView = 2131362654;

    public static int scrollViewLyrics = 2131362655;

    public static int searchView = 2131362657;

    public static int seekBar = 2131362668;

    public static int seek_progress = 2131362671;

    public static int shimmerLayout = 2131362675;

    public static int shortVideoFragment = 2131362676;

    public static int skeletonImage = 2131362682;

    public static int skeletonLayout = 2131362683;

    public static int sliderBrightness = 2131362686;

    public static int sliderFontSize = 2131362687;

    public static int sliderLineSpacing = 2131362688;

    public static int sliderSpeed = 2131362689;

    public static int stackCardView = 2131362709;

    public static int sub = 2131362723;

    public static int subtitleText = 2131362726;

    public static int surface_container = 2131362728;

    public static int swipeRefresh = 2131362730;

    public static int swipeRefreshLayout = 2131362731;

    public static int switchAutoPage = 2131362732;

    public static int switchM3u8 = 2131362733;

    public static int switchUserContent = 2131362734;

    public static int switch_night_mode = 2131362735;

    public static int tabLayout = 2131362736;

    public static int tgAdSite = 2131362772;

    public static int tgSite = 2131362773;

    public static int themeContainer = 2131362774;

    public static int themeDefault = 2131362775;

    public static int themeEyeCare = 2131362776;

    public static int themeNight = 2131362777;

    public static int themeParchment = 2131362778;

    public static int tilEpisodeName = 2131362780;

    public static int tilSourceName = 2131362781;

    public static int tilTitle = 2131362782;

    public static int tilUrl = 2131362783;

    public static int toolbar = 2131362790;

    public static int topBackground = 2131362794;

    public static int topControlBar = 2131362795;

    public static int topGradient = 2131362796;

    public static int topProgressBar = 2131362798;

    public static int tvActors = 2131362813;

    public static int tvArtist = 2131362814;

    public static int tvAttemptsHint = 2131362815;

    public static int tvAuthor = 2131362816;

    public static int tvBannerDesc = 2131362817;

    public static int tvBannerTitle = 2131362818;

    public static int tvBannerYear = 2131362819;

    public static int tvBlurb = 2131362820;

    public static int tvBlurbLabel = 2131362821;

    public static int tvCacheSize = 2131362822;

    public static int tvCacheStatus = 2131362823;

    public static int tvCategory = 2131362824;

    public static int tvChapterCount = 2131362825;

    public static int tvChapterInfo = 2131362826;

    public static int tvChapterProgress = 2131362827;

    public static int tvChapterTitle = 2131362828;

    public static int tvCharCount = 2131362829;

    public static int tvChartData = 2131362830;

    public static int tvCommentCount = 2131362831;

    public static int tvCommentTitle = 2131362832;

    public static int tvContent = 2131362833;

    public static int tvConversionRate = 2131362834;

    public static int tvCopyright = 2131362835;

    public static int tvCreateTime = 2131362836;

    public static int tvCurrentBalance = 2131362837;

    public static int tvCurrentTime = 2131362838;

    public static int tvDate = 2131362839;

    public static int tvDescription = 2131362840;

    public static int tvDeviceId = 2131362841;

    public static int tvDirector = 2131362842;

    public static int tvDismissHint = 2131362843;

    public static int tvDownloadsCount = 2131362844;

    public static int tvDuration = 2131362845;

    public static int tvEarnings = 2131362846;

    public static int tvEmpty = 2131362847;

    public static int tvEmptyHint = 2131362848;

    public static int tvEmptySub = 2131362849;

    public static int tvEpisode = 2131362850;

    public static int tvEpisodeInfo = 2131362851;

    public static int tvEpisodeRange = 2131362852;

    public static int tvErrorMessage = 2131362853;

    public static int tvExpandReplies = 2131362854;

    public static int tvFavoritesCount = 2131362855;

    public static int tvFileSize = 2131362856;

    public static int tvFontSizeValue = 2131362857;

    public static int tvGenre = 2131362858;

    public static int tvHotTag = 2131362859;

    public static int tvImageCount = 2131362860;

    public static int tvLanguage = 2131362861;

    public static int tvLastReadTime = 2131362862;

    public static int tvLatestChapter = 2131362863;

    public static int tvLikeCount = 2131362864;

    public static int tvLikesCount = 2131362865;

    public static int tvLoadingText = 2131362866;

    public static int tvLyrics = 2131362867;

    public static int tvM3u8Hint = 2131362868;

    public static int tvName = 2131362869;

    public static int tvNoMoreData = 2131362870;

    public static int tvNovelName = 2131362871;

    public static int tvNovelTitle = 2131362872;

    public static int tvOtherLogin = 2131362873;

    public static int tvPageContent = 2131362874;

    public static int tvPageIndicator = 2131362875;

    public static int tvPageTitle = 2131362876;

    public static int tvPendingRewards = 2131362877;

    public static int tvPercentage = 2131362878;

    public static int tvProgress = 2131362879;

    public static int tvProgressPercent = 2131362880;

    public static int tvRank = 2131362881;

    public static int tvRating = 2131362882;

    public static int tvReadingProgress = 2131362883;

    public static int tvReadingTime = 2131362884;

    public static int tvReferralCode = 2131362885;

    public static int tvReferrals = 2131362886;

    public static int tvReleaseDate = 2131362887;

    public static int tvRemark = 2131362888;

    public static int tvReplyContent = 2131362889;

    public static int tvReplyHint = 2131362890;

    public static int tvReplyTime = 2131362891;

    public static int tvRewardAmount = 2131362892;

    public static int tvScore = 2131362893;

    public static int tvScrollContent = 2131362894;

    public static int tvSectionTitle = 2131362895;

    public static int tvShareCount = 2131362896;

    public static int tvSize = 2131362897;

    public static int tvStackDesc = 2131362898;

    public static int tvStackRating = 2131362899;

    public static int tvStackTitle = 2131362900;

    public static int tvStackYear = 2131362901;

    public static int tvStatus = 2131362902;

    public static int tvStorageInfo = 2131362903;

    public static int tvSubtitle = 2131362904;

    public static int tvSwitchMode = 2131362905;

    public static int tvThemeName = 2131362906;

    public static int tvTime = 2131362907;

    public static int tvTitle = 2131362908;

    public static int tvTotalEarnings = 2131362909;

    public static int tvTotalReferrals = 2131362910;

    public static int tvTotalTime = 2131362911;

    public static int tvUrlHint = 2131362912;

    public static int tvUserInput = 2131362913;

    public static int tvUserLevel = 2131362914;

    public static int tvUserName = 2131362915;

    public static int tvUsername = 2131362916;

    public static int tvViewAllRecords = 2131362917;

    public static int tvViewCount = 2131362918;

    public static int tvViews = 2131362919;

    public static int tvWatchHistoryCount = 2131362920;

    public static int tvWatchTime = 2131362921;

    public static int tvYearType = 2131362922;

    public static int tv_cache_size = 2131362923;

    public static int tv_close_episode = 2131362924;

    public static int tv_desc = 2131362926;

    public static int tv_episode = 2131362928;

    public static int tv_episode_badge = 2131362929;

    public static int tv_episode_badge_text = 2131362930;

    public static int tv_episode_range = 2131362931;

    public static int tv_ite_title = 2131362932;

    public static int tv_loading_text = 2131362933;

    public static int tv_network_speed = 2131362934;

    public static int tv_network_speed_badge = 2131362935;

    public static int tv_network_speed_text = 2131362936;

    public static int tv_referral_hint = 2131362937;

    public static int tv_result = 2131362938;

    public static int tv_tag_optional = 2131362939;

    public static int tv_time_current = 2131362940;

    public static int tv_time_total = 2131362941;

    public static int tv_title = 2131362942;

    public static int tv_version = 2131362943;

    public static int tv_watermark_cover = 2131362944;

    public static int url_text = 2131362949;

    public static int userCenterFragment = 2131362951;

    public static int userSearch = 2131362952;

    public static int vGradient = 2131362953;

    public static int videoPlayer = 2131362954;

    public static int video_water_player = 2131362956;

    public static int viewGradient = 2131362957;

    public static int viewPager = 2131362958;

    public static int view_pager_episodes = 2131362960;

    public static int webViewStart = 2131362969;

    public static int webview = 2131362970;
  }

  public static final class layout {
    private layout() {}

    public static int activity_activation = 2131558428;

    public static int activity_audio_player = 2131558429;

    public static int activity_download_records = 2131558430;

    public static int activity_feedback = 2131558431;

    public static int activity_gallery_detail = 2131558432;

    public static int activity_gsy_video_player = 2131558433;

    public static int activity_login = 2131558434;

    public static int activity_main = 2131558435;

    public static int activity_movie_detail = 2131558436;

    public static int activity_novel_detail = 2131558437;

    public static int activity_novel_reader = 2131558438;

    public static int activity_novel_reader_enhanced = 2131558439;

    public static int activity_player = 2131558440;

    public static int activity_referral = 2131558441;

    public static int activity_referral_statistics = 2131558442;

    public static int activity_search = 2131558443;

    public static int activity_search_user_content = 2131558444;

    public static int activity_settings = 2131558445;

    public static int activity_simple_note = 2131558446;

    public static int activity_splash = 2131558447;

    public static int activity_test_main = 2131558448;

    public static int activity_user_data = 2131558449;

    public static int activity_video_feed = 2131558450;

    public static int activity_watermark_video = 2131558451;

    public static int activity_webview = 2131558452;

    public static int bottom_sheet_episode = 2131558453;

    public static int bottom_sheet_menu = 2131558454;

    public static int dialog_add_download = 2131558477;

    public static int dialog_comments = 2131558478;

    public static int dialog_download_chapters = 2131558479;

    public static int dialog_download_menu = 2131558480;

    public static int dialog_download_progress = 2131558481;

    public static int dialog_new_download_task = 2131558482;

    public static int dialog_publish_content = 2131558483;

    public static int dialog_reader_settings = 2131558484;

    public static int dialog_url_input = 2131558485;

    public static int fragment_cache_settings = 2131558496;

    public static int fragment_download_list = 2131558497;

    public static int fragment_gallery = 2131558498;

    public static int fragment_home = 2131558499;

    public static int fragment_home_category = 2131558500;

    public static int fragment_home_recommend = 2131558501;

    public static int fragment_novel = 2131558502;

    public static int fragment_profile = 2131558503;

    public static int fragment_short_video = 2131558504;

    public static int fragment_user_center = 2131558505;

    public static int item_banner = 2131558508;

    public static int item_banner_page = 2131558509;

    public static int item_comment = 2131558510;

    public static int item_download_record = 2131558511;

    public static int item_episode = 2131558512;

    public static int item_episode_button = 2131558513;

    public static int item_episode_grid = 2131558514;

    public static int item_episode_page = 2131558515;

    public static int item_favorite = 2131558516;

    public static int item_gallery = 2131558517;

    public static int item_gallery_staggered = 2131558518;

    public static int item_home_vod = 2131558519;

    public static int item_image_pager = 2131558520;

    public static int item_image_preview = 2131558521;

    public static int item_like = 2131558522;

    public static int item_media_preview = 2131558523;

    public static int item_novel_bookshelf = 2131558524;

    public static int item_novel_list = 2131558525;

    public static int item_recommend_video = 2131558526;

    public static int item_referral_record = 2131558527;

    public static int item_reply = 2131558528;

    public static int item_serch_vod = 2131558529;

    public static int item_short_video = 2131558530;

    public static int item_source_chip = 2131558531;

    public static int item_stack_banner_card = 2131558532;

    public static int item_top_performer = 2131558533;

    public static int item_user_content = 2131558534;

    public static int item_video = 2131558535;

    public static int item_video_feed = 2131558536;

    public static int item_watch_history = 2131558537;

    public static int layout_douyin_player = 2131558538;

    public static int layout_watermark_player = 2131558539;

    public static int shimmer_grid_item = 2131558632;

    public static int shimmer_grid_row = 2131558633;

    public static int skeleton_gallery = 2131558634;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 2131689472;

    public static int menu_clear = 2131689473;

    public static int menu_content_review = 2131689474;

    public static int menu_download = 2131689475;

    public static int menu_novel_reader = 2131689476;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131755008;

    public static int ic_launcher_foreground = 2131755009;

    public static int ic_launcher_round = 2131755010;
  }

  public static final class navigation {
    private navigation() {}

    public static int nav_graph = 2131820544;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131951644;

    public static int cover_image = 2131951728;

    public static int todo = 2131951986;

    public static int user_tx = 2131951987;

    public static int views = 2131951988;
  }

  public static final class style {
    private style() {}

    public static int BottomNavTextActive = 2132017439;

    public static int BottomNavTextInactive = 2132017440;

    public static int BottomSheetDialogTheme = 2132017441;

    public static int BottomSheetDivider = 2132017442;

    public static int BottomSheetMenuItem = 2132017443;

    public static int BottomSheetStyle = 2132017444;

    public static int BottomSheetStyle_Improved = 2132017445;

    public static int CardViewStyle = 2132017449;

    public static int CircleImageView = 2132017453;

    public static int DayNightButton = 2132017455;

    public static int DialogAnimation = 2132017456;

    public static int DownloadTheme = 2132017458;

    public static int EpChipShape = 2132017459;

    public static int EpisodeBottomSheetStyle = 2132017460;

    public static int EpisodeBottomSheetTheme = 2132017461;

    public static int EpisodeSheet_Dark = 2132017462;

    public static int EpisodeSourceChipStyle = 2132017463;

    public static int FullScreenDialogStyle = 2132017498;

    public static int ModernCardStyle = 2132017519;

    public static int PlayerDescText = 2132017534;

    public static int PlayerTimeText = 2132017535;

    public static int PlayerTitleText = 2132017536;

    public static int PrimaryButtonStyle = 2132017537;

    public static int RoundedCornerImageView = 2132017538;

    public static int RoundedImageView = 2132017539;

    public static int SecondaryButtonStyle = 2132017557;

    public static int SectionTitleStyle = 2132017558;

    public static int ShapeAppearanceOverlay_Episode_RoundTop = 2132017602;

    public static int StatsLabelStyle = 2132017622;

    public static int StatsNumberStyle = 2132017623;

    public static int SubtitleStyle = 2132017624;

    public static int TabTextStyle = 2132017625;

    public static int TabTextStyleLarge = 2132017626;

    public static int Theme_MaccmsDemo = 2132017795;

    public static int ToolbarTitleStyle = 2132017993;

    public static int TransparentBottomSheetDialog = 2132017994;

    public static int TransparentBottomSheetDialog_Dark = 2132017995;

    public static int TransparentBottomSheetDialog_Improved = 2132017996;

    public static int TransparentDialog = 2132017997;

    public static int Widget_App_Chip_Filter = 2132017998;

    public static int Widget_Episode_BottomSheet = 2132018085;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2132148224;

    public static int network_security_config = 2132148225;
  }
}
