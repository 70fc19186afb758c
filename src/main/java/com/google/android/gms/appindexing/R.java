package com.google.android.gms.appindexing;

public final class R {

    public static final class styleable {

        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        static {
            LoadingImageView = (new int[]{
                    0x7f010188, 0x7f010189, 0x7f01018a, 0x7f01018b, 0x7f01018c
            });
            SignInButton = (new int[]{
                    0x7f0101e3, 0x7f0101e4, 0x7f0101e5
            });
        }
    }

    public static final class style {
    }

    public static final class string {

        public static final int auth_google_play_services_client_facebook_display_name = 0x7f090062;
        public static final int auth_google_play_services_client_google_display_name = 0x7f090063;
        public static final int common_google_play_services_api_unavailable_text = 0x7f090011;
        public static final int common_google_play_services_enable_button = 0x7f090012;
        public static final int common_google_play_services_enable_text = 0x7f090013;
        public static final int common_google_play_services_enable_title = 0x7f090014;
        public static final int common_google_play_services_install_button = 0x7f090015;
        public static final int common_google_play_services_install_text_phone = 0x7f090016;
        public static final int common_google_play_services_install_text_tablet = 0x7f090017;
        public static final int common_google_play_services_install_title = 0x7f090018;
        public static final int common_google_play_services_invalid_account_text = 0x7f090019;
        public static final int common_google_play_services_invalid_account_title = 0x7f09001a;
        public static final int common_google_play_services_network_error_text = 0x7f09001b;
        public static final int common_google_play_services_network_error_title = 0x7f09001c;
        public static final int common_google_play_services_notification_ticker = 0x7f09001d;
        public static final int common_google_play_services_restricted_profile_text = 0x7f09001e;
        public static final int common_google_play_services_restricted_profile_title = 0x7f09001f;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f090020;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f090021;
        public static final int common_google_play_services_unknown_issue = 0x7f090022;
        public static final int common_google_play_services_unsupported_text = 0x7f090023;
        public static final int common_google_play_services_unsupported_title = 0x7f090024;
        public static final int common_google_play_services_update_button = 0x7f090025;
        public static final int common_google_play_services_update_text = 0x7f090026;
        public static final int common_google_play_services_update_title = 0x7f090027;
        public static final int common_google_play_services_updating_text = 0x7f090028;
        public static final int common_google_play_services_updating_title = 0x7f090029;
        public static final int common_google_play_services_wear_update_text = 0x7f09002a;
        public static final int common_open_on_phone = 0x7f09002b;
        public static final int common_signin_button_text = 0x7f09002c;
        public static final int common_signin_button_text_long = 0x7f09002d;
    }

    public static final class raw {
    }

    public static final class layout {
    }

    public static final class integer {

        public static final int google_play_services_version = 0x7f0d0009;
    }

    public static final class id {

        public static final int adjust_height = 0x7f1004b4;
        public static final int adjust_width = 0x7f1004b5;
        public static final int auto = 0x7f100494;
        public static final int dark = 0x7f1004c4;
        public static final int icon_only = 0x7f1004c1;
        public static final int light = 0x7f1004c5;
        public static final int none = 0x7f100311;
        public static final int normal = 0x7f10046a;
        public static final int standard = 0x7f1004c2;
        public static final int wide = 0x7f1004c3;
        public static final int wrap_content = 0x7f10047e;
    }

    public static final class drawable {

        public static final int common_full_open_on_phone = 0x7f0200eb;
        public static final int common_google_signin_btn_icon_dark = 0x7f0200ec;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200ed;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200ee;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200ef;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200f0;
        public static final int common_google_signin_btn_icon_light = 0x7f0200f1;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200f2;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0200f3;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0200f4;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200f5;
        public static final int common_google_signin_btn_text_dark = 0x7f0200f6;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200f7;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0200f8;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200f9;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200fa;
        public static final int common_google_signin_btn_text_light = 0x7f0200fb;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0200fc;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0200fd;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0200fe;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0200ff;
        public static final int common_ic_googleplayservices = 0x7f020100;
        public static final int common_plus_signin_btn_icon_dark = 0x7f020102;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f020103;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f020104;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f020105;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f020106;
        public static final int common_plus_signin_btn_icon_light = 0x7f020107;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f020108;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f020109;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f02010a;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f02010b;
        public static final int common_plus_signin_btn_text_dark = 0x7f02010c;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f02010d;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f02010e;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f02010f;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f020110;
        public static final int common_plus_signin_btn_text_light = 0x7f020111;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f020112;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f020113;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f020114;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f020115;
    }

    public static final class dimen {
    }

    public static final class color {

        public static final int common_action_bar_splitter = 0x7f0e0056;
        public static final int common_google_signin_btn_text_dark = 0x7f0e0164;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0e0057;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0e0058;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0e0059;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0e005a;
        public static final int common_google_signin_btn_text_light = 0x7f0e0165;
        public static final int common_google_signin_btn_text_light_default = 0x7f0e005b;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0e005c;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0e005d;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0e005e;
        public static final int common_plus_signin_btn_text_dark = 0x7f0e0166;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0e005f;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0e0060;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0e0061;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0e0062;
        public static final int common_plus_signin_btn_text_light = 0x7f0e0167;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0e0063;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0e0064;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0e0065;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0e0066;
    }

    public static final class attr {

        public static final int buttonSize = 0x7f0101e3;
        public static final int circleCrop = 0x7f01018a;
        public static final int colorScheme = 0x7f0101e4;
        public static final int imageAspectRatio = 0x7f010189;
        public static final int imageAspectRatioAdjust = 0x7f010188;
        public static final int scopeUris = 0x7f0101e5;
    }
}
