package com.zalvotec.app;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_dir_arrow     = 0x7f04000a;
        public static int ic_train         = 0x7f040011;
        public static int ic_launcher_background = 0x7f04000b;
        public static int ic_launcher_foreground = 0x7f04000c;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher       = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f090003;
        private string() {}
    }

    public static final class style {
        public static int Theme_ZalvoTec = 0x7f0a000a;
        private style() {}
    }
}
