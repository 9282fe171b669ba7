package com.jalretro.ads.sxsigmob;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int btn_bg_creative = 2131165368;
        public static int draw_follow_bg = 2131165397;
        public static int spinner_bg = 2131165709;
        public static int tt_dislike = 2131165840;
    }

    public static final class id {
        private id() {}

        public static int ad_info_container = 2131296334;
        public static int btn_cta = 2131296403;
        public static int channel_ad_choice = 2131296415;
        public static int channel_ad_logo = 2131296416;
        public static int custom_container = 2131296442;
        public static int img_1 = 2131296522;
        public static int img_2 = 2131296523;
        public static int img_3 = 2131296524;
        public static int img_logo = 2131296525;
        public static int img_poster = 2131296526;
        public static int iv_dislike = 2131296543;
        public static int media_layout = 2131297319;
        public static int native_3img_ad_container = 2131297327;
        public static int text_desc = 2131297636;
        public static int text_title = 2131297637;
    }

    public static final class layout {
        private layout() {}
        public static int native_ad_item_normal = 2131493111;
        public static int native_ad_item_small = 2131493112;
    }

    public static final class xml {

        private xml() {}

        public static int file_paths = 2131886081;
        public static int gdt_file_path = 2131886082;
        public static int mb_provider_paths = 2131886084;
        public static int network_security_config = 2131886085;
        public static int sigmob_provider_paths = 2131886086;
    }
}
