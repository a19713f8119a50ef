package com.rennotia.blueparrottsdk;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int silence750msmed = 2131820549;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886150;
        public static final int parrott_button_caption_launch_an_application = 2131887015;
        public static final int parrott_button_caption_mute = 2131887016;
        public static final int parrott_button_caption_speed_dial = 2131887017;
        public static final int parrott_button_caption_third_party_application = 2131887018;
        public static final int parrott_menu_option_apps = 2131887019;
        public static final int parrott_menu_option_rennotia_app = 2131887020;
        public static final int parrott_menu_option_rennotia_more_features = 2131887021;
        public static final int parrott_menu_option_description_apps = 2131887022;
        public static final int parrott_menu_option_description_rennotia_app = 2131887023;
        public static final int parrott_menu_option_description_more_features = 2131887024;
        public static final int parrott_menu_option_description_mute = 2131887025;
        public static final int parrott_menu_option_description_speed_dial = 2131887026;
        public static final int parrott_menu_option_mute = 2131887027;
        public static final int parrott_menu_option_selected_app = 2131887028;
        public static final int parrott_menu_option_selected_rennotia_app = 2131887029;
        public static final int parrott_menu_option_selected_more_features = 2131887030;
        public static final int parrott_menu_option_selected_mute = 2131887031;
        public static final int parrott_menu_option_selected_speed_dial = 2131887032;
        public static final int parrott_menu_option_speed_dial = 2131887033;

        private string() {
        }
    }
}
