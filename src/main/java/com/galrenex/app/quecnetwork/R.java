package com.galrenex.app.quecnetwork;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130903091;
        public static int coordinatorLayoutStyle = 2130903337;
        public static int font = 2130903513;
        public static int fontProviderAuthority = 2130903515;
        public static int fontProviderCerts = 2130903516;
        public static int fontProviderFetchStrategy = 2130903518;
        public static int fontProviderFetchTimeout = 2130903519;
        public static int fontProviderPackage = 2130903520;
        public static int fontProviderQuery = 2130903521;
        public static int fontStyle = 2130903523;
        public static int fontVariationSettings = 2130903524;
        public static int fontWeight = 2130903525;
        public static int keylines = 2130903618;
        public static int layout_anchor = 2130903651;
        public static int layout_anchorGravity = 2130903652;
        public static int layout_behavior = 2130903653;
        public static int layout_dodgeInsetEdges = 2130903702;
        public static int layout_insetEdge = 2130903712;
        public static int layout_keyline = 2130903713;
        public static int statusBarBackground = 2130904181;
        public static int ttcIndex = 2130904409;

        private attr() {
        }
    }


    public static final class drawable {
        public static int notification_action_background = 2131165353;
        public static int notification_bg = 2131165354;
        public static int notification_bg_low = 2131165355;
        public static int notification_bg_low_normal = 2131165356;
        public static int notification_bg_low_pressed = 2131165357;
        public static int notification_bg_normal = 2131165358;
        public static int notification_bg_normal_pressed = 2131165359;
        public static int notification_icon_background = 2131165360;
        public static int notification_template_icon_bg = 2131165362;
        public static int notification_template_icon_low_bg = 2131165363;
        public static int notification_tile_bg = 2131165364;
        public static int notify_panel_notification_icon_bg = 2131165365;
        public static int toast_frame = 2131165472;

        private drawable() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131034727;
        public static int notification_icon_bg_color = 2131034728;
        public static int ripple_material_light = 2131034808;
        public static int secondary_text_default_material_light = 2131034810;

        private color() {
        }
    }

    public static final class id {
        public static int action_container = 2131230788;
        public static int action_divider = 2131230790;
        public static int action_image = 2131230791;
        public static int action_text = 2131230797;
        public static int actions = 2131230798;
        public static int async = 2131230816;
        public static int blocking = 2131230829;
        public static int bottom = 2131230830;
        public static int chronometer = 2131230876;
        public static int end = 2131230950;
        public static int forever = 2131230972;
        public static int glide_custom_view_target_tag = 2131230979;
        public static int icon = 2131231001;
        public static int icon_group = 2131231003;
        public static int info = 2131231016;
        public static int italic = 2131231019;
        public static int left = 2131231045;
        public static int line1 = 2131231051;
        public static int line3 = 2131231052;
        public static int message = 2131231093;
        public static int none = 2131231148;
        public static int normal = 2131231149;
        public static int notification_background = 2131231151;
        public static int notification_main_column = 2131231152;
        public static int notification_main_column_container = 2131231153;
        public static int right = 2131231224;
        public static int right_icon = 2131231230;
        public static int right_side = 2131231231;
        public static int start = 2131231308;
        public static int tag_transition_group = 2131231337;
        public static int tag_unhandled_key_event_manager = 2131231338;
        public static int tag_unhandled_key_listeners = 2131231339;
        public static int text = 2131231345;
        public static int text2 = 2131231346;
        public static int time = 2131231365;
        public static int title = 2131231367;
        public static int top = 2131231376;

        private id() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099823;
        public static int compat_button_inset_vertical_material = 2131099824;
        public static int compat_button_padding_horizontal_material = 2131099825;
        public static int compat_button_padding_vertical_material = 2131099826;
        public static int compat_control_corner_material = 2131099827;
        public static int compat_notification_large_icon_max_height = 2131099828;
        public static int compat_notification_large_icon_max_width = 2131099829;
        public static int notification_action_icon_size = 2131100704;
        public static int notification_action_text_size = 2131100705;
        public static int notification_big_circle_margin = 2131100706;
        public static int notification_content_margin_start = 2131100707;
        public static int notification_large_icon_height = 2131100708;
        public static int notification_large_icon_width = 2131100709;
        public static int notification_main_column_padding_top = 2131100710;
        public static int notification_media_narrow_margin = 2131100711;
        public static int notification_right_icon_size = 2131100712;
        public static int notification_right_side_padding_top = 2131100713;
        public static int notification_small_icon_background_padding = 2131100714;
        public static int notification_small_icon_size_as_large = 2131100715;
        public static int notification_subtext_size = 2131100716;
        public static int notification_top_pad = 2131100717;
        public static int notification_top_pad_large_text = 2131100718;

        private dimen() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131296311;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131427443;
        public static int notification_action_tombstone = 2131427444;
        public static int notification_template_custom_big = 2131427445;
        public static int notification_template_icon_group = 2131427446;
        public static int notification_template_part_chronometer = 2131427447;
        public static int notification_template_part_time = 2131427448;
        public static int quec_toast = 2131427502;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131756606;

        private string() {
        }
    }


    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131821029;
        public static int TextAppearance_Compat_Notification_Info = 2131821030;
        public static int TextAppearance_Compat_Notification_Line2 = 2131821031;
        public static int TextAppearance_Compat_Notification_Time = 2131821032;
        public static int TextAppearance_Compat_Notification_Title = 2131821033;
        public static int Widget_Compat_NotificationActionContainer = 2131821382;
        public static int Widget_Compat_NotificationActionText = 2131821383;
        public static int Widget_Support_CoordinatorLayout = 2131821656;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903091, 2130903641};
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_lStar = 4;

        public static int[] CoordinatorLayout = {2130903618, 2130904181};
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout_Layout = {16842931, 2130903651, 2130903652, 2130903653, 2130903702, 2130903712, 2130903713};
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int[] FontFamily = {2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522};
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903513, 2130903523, 2130903524, 2130903525, 2130904409};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_type = 2;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;

        private styleable() {
        }
    }
}
