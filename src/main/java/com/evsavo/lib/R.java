package com.evsavo.lib;

public final class R {

    public static final class anim {
        public static final int slide_in_from_bottom = 2130968578;
        public static final int slide_in_from_top = 2130968579;
        public static final int slide_out_to_bottom = 2130968580;
        public static final int slide_out_to_top = 2130968581;
    }

    public static final class attr {
        public static final int actualImageScaleType = 2130771982;
        public static final int auto_play = 2130771970;
        public static final int backgroundImage = 2130771983;
        public static final int fadeDuration = 2130771971;
        public static final int failureImage = 2130771977;
        public static final int failureImageScaleType = 2130771978;
        public static final int icon = 2130771969;
        public static final int overlayImage = 2130771984;
        public static final int placeholderImage = 2130771973;
        public static final int placeholderImageScaleType = 2130771974;
        public static final int pressedStateOverlayImage = 2130771985;
        public static final int progressBarAutoRotateInterval = 2130771981;
        public static final int progressBarImage = 2130771979;
        public static final int progressBarImageScaleType = 2130771980;
        public static final int ptrAdapterViewBackground = 2130772011;
        public static final int ptrAnimationStyle = 2130772007;
        public static final int ptrDrawable = 2130772001;
        public static final int ptrDrawableBottom = 2130772013;
        public static final int ptrDrawableEnd = 2130772003;
        public static final int ptrDrawableStart = 2130772002;
        public static final int ptrDrawableTop = 2130772012;
        public static final int ptrHeaderBackground = 2130771996;
        public static final int ptrHeaderSubTextColor = 2130771998;
        public static final int ptrHeaderTextAppearance = 2130772005;
        public static final int ptrHeaderTextColor = 2130771997;
        public static final int ptrListViewExtrasEnabled = 2130772009;
        public static final int ptrMode = 2130771999;
        public static final int ptrOverScroll = 2130772004;
        public static final int ptrRefreshableViewBackground = 2130771995;
        public static final int ptrRotateDrawableWhilePulling = 2130772010;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772008;
        public static final int ptrShowIndicator = 2130772000;
        public static final int ptrSubHeaderTextAppearance = 2130772006;
        public static final int retryImage = 2130771975;
        public static final int retryImageScaleType = 2130771976;
        public static final int roundAsCircle = 2130771986;
        public static final int roundBottomLeft = 2130771991;
        public static final int roundBottomRight = 2130771990;
        public static final int roundTopLeft = 2130771988;
        public static final int roundTopRight = 2130771989;
        public static final int roundWithOverlayColor = 2130771992;
        public static final int roundedCornerRadius = 2130771987;
        public static final int roundingBorderColor = 2130771994;
        public static final int roundingBorderWidth = 2130771993;
        public static final int text = 2130771968;
        public static final int viewAspectRatio = 2130771972;
    }

    public static final class color {
        public static final int black = 2131099663;
        public static final int blue = 2131099669;
        public static final int btn_blue = 2131099654;
        public static final int btn_disable = 2131099652;
        public static final int btn_pressed = 2131099653;
        public static final int gray = 2131099665;
        public static final int green = 2131099668;
        public static final int light_gray = 2131099666;
        public static final int pub_button_white_color = 2131099701;
        public static final int pub_tab_name_text_color = 2131099704;
        public static final int red = 2131099667;
        public static final int sys_bg = 2131099649;
        public static final int sys_bg_black_a = 2131099651;
        public static final int sys_bg_white = 2131099650;
        public static final int sys_style = 2131099648;
        public static final int text_black = 2131099655;
        public static final int text_blue = 2131099658;
        public static final int text_gray = 2131099656;
        public static final int text_gray_hint = 2131099657;
        public static final int text_red = 2131099660;
        public static final int text_sys = 2131099659;
        public static final int text_white = 2131099661;
        public static final int transparent = 2131099664;
        public static final int white = 2131099662;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 2131361795;
        public static final int header_footer_top_bottom_padding = 2131361796;
        public static final int indicator_corner_radius = 2131361793;
        public static final int indicator_internal_padding = 2131361794;
        public static final int indicator_right_padding = 2131361792;
    }

    public static final class drawable {

        public static final int default_ptr_flip = 2130837508;
        public static final int default_ptr_rotate = 2130837509;
        public static final int indicator_arrow = 2130837546;
        public static final int indicator_bg_bottom = 2130837547;
        public static final int indicator_bg_top = 2130837548;
        public static final int pub_app_logo = 2130837653;
        public static final int pub_bottom_bar = 2130837665;
        public static final int pub_confirm_dialog_bg2 = 2130837673;
        public static final int pub_new_num = 2130837718;
        public static final int pub_page_view_dot = 2130837722;
        public static final int pub_sild_shadow = 2130837733;
        public static final int pub_slide_menu_shade_bg = 2130837734;
        public static final int wheel_bg = 2130837881;
        public static final int wheel_val = 2130837882;
    }

    public static final class id {
        public static final int alertTitle = 2131296483;
        public static final int base_activity_progress = 2131296256;
        public static final int base_img_tag_key = 2131296257;
        public static final int both = 2131296293;
        public static final int button1 = 2131296492;
        public static final int button2 = 2131296490;
        public static final int button3 = 2131296491;
        public static final int buttonPanel = 2131296489;
        public static final int center_frame = 2131296526;
        public static final int contentPanel = 2131296485;
        public static final int customPanel = 2131296488;
        public static final int disabled = 2131296294;
        public static final int drawer_layout = 2131296525;
        public static final int fl_inner = 2131296590;
        public static final int flip = 2131296300;
        public static final int gridview = 2131296265;
        public static final int icon = 2131296482;
        public static final int left_frame = 2131296527;
        public static final int manualOnly = 2131296295;
        public static final int message = 2131296487;
        public static final int parentPanel = 2131296479;
        public static final int pub_badge = 2131296264;
        public static final int pub_dialog_button_layout = 2131296478;
        public static final int pub_dialog_cancel = 2131296261;
        public static final int pub_dialog_confirm = 2131296260;
        public static final int pub_dialog_content_layout = 2131296476;
        public static final int pub_dialog_content_messge = 2131296477;
        public static final int pub_dialog_no = 2131296259;
        public static final int pub_dialog_title = 2131296475;
        public static final int pub_dialog_yes = 2131296258;
        public static final int pub_guide_dot = 2131296494;
        public static final int pub_guide_page = 2131296493;
        public static final int pub_iconbutton_image = 2131296263;
        public static final int pub_iconbutton_text = 2131296262;
        public static final int pub_img_tab_now = 2131296528;
        public static final int pub_tab = 2131296495;
        public static final int pub_tab_indicator_icon = 2131296496;
        public static final int pub_tab_indicator_text = 2131296497;
        public static final int pub_tab_new_icon = 2131296530;
        public static final int pub_tab_new_text = 2131296529;
        public static final int pub_tip_panel = 2131296474;
        public static final int pullDownFromTop = 2131296296;
        public static final int pullFromEnd = 2131296297;
        public static final int pullFromStart = 2131296298;
        public static final int pullUpFromBottom = 2131296299;
        public static final int pull_to_refresh_image = 2131296591;
        public static final int pull_to_refresh_progress = 2131296592;
        public static final int pull_to_refresh_sub_text = 2131296594;
        public static final int pull_to_refresh_text = 2131296593;
        public static final int rotate = 2131296301;
        public static final int scrollView = 2131296486;
        public static final int scrollview = 2131296267;
        public static final int titleDivider = 2131296484;
        public static final int title_template = 2131296481;
        public static final int topPanel = 2131296480;
        public static final int viewpager = 2131296268;
        public static final int webview = 2131296266;


    }

    public static final class integer {
        public static final int db_version = 2131165184;
    }

    public static final class layout {
        public static final int pub_dialog = 2130903097;
        public static final int pub_dialog_layout = 2130903098;
        public static final int pub_guide_activity = 2130903099;
        public static final int pub_page_view_dot = 2130903111;
        public static final int pub_slid_activity = 2130903113;
        public static final int pub_table = 2130903116;
        public static final int pub_table_indicator = 2130903117;
        public static final int pull_to_refresh_header_horizontal = 2130903138;
        public static final int pull_to_refresh_header_vertical = 2130903139;
    }

    public static final class string {
        public static final int app_name = 2131230729;
        public static final int db_name = 2131230720;
        public static final int db_path = 2131230721;
        public static final int notify_receiver_action = 2131230722;
        public static final int pub_dialog_cancel = 2131230733;
        public static final int pub_dialog_confirm = 2131230732;
        public static final int pub_dialog_no = 2131230731;
        public static final int pub_dialog_yes = 2131230730;
        public static final int pub_progress_tip = 2131230734;
        public static final int pub_xlist_footer_hint_normal = 2131230739;
        public static final int pub_xlist_footer_hint_ready = 2131230740;
        public static final int pub_xlist_header_hint_loading = 2131230737;
        public static final int pub_xlist_header_hint_normal = 2131230735;
        public static final int pub_xlist_header_hint_ready = 2131230736;
        public static final int pub_xlist_header_last_time = 2131230738;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131230726;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230728;
        public static final int pull_to_refresh_from_bottom_release_label = 2131230727;
        public static final int pull_to_refresh_pull_label = 2131230723;
        public static final int pull_to_refresh_refreshing_label = 2131230725;
        public static final int pull_to_refresh_release_label = 2131230724;
        public static final int shared_dir_def = 2131230741;
        public static final int shared_dir_user = 2131230742;
        public static final int shared_key_sys_data = 2131230750;
        public static final int shared_key_user_auto = 2131230746;
        public static final int shared_key_user_first_run = 2131230749;
        public static final int shared_key_user_id = 2131230743;
        public static final int shared_key_user_name = 2131230744;
        public static final int shared_key_user_pwd = 2131230745;
        public static final int shared_key_user_type = 2131230747;
        public static final int shared_key_user_uuid = 2131230748;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427329;
        public static final int AppTheme = 2131427330;
        public static final int DialogTheme = 2131427328;
    }

    public static final class styleable {
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;
        public static final int IconButton_icon = 1;
        public static final int IconButton_text = 0;
        public static final int[] GenericDraweeView = new int[]{2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994};
        public static final int[] IconButton = new int[]{2130771968, 2130771969};
        public static final int[] PowerImageView = new int[]{2130771970};
        public static final int PowerImageView_auto_play = 0;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] PullToRefresh = new int[]{2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013};
    }
}
