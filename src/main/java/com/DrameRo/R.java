package com.DrameRo;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837654;
    }

    public static final class raw {
        public static final int beep = 2131034112;
    }

    public static final class string {
        public static final int app_name = 2131099708;
        public static final int hello_world = 2131099827;
        public static final int menu_settings = 2131099897;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361794;
        public static final int AppTheme = 2131361816;
    }
}
