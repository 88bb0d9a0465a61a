package com.cyvivel.imagecycleview;

public final class R {

    public static final class id {
        public static final int pager_banner = 0x7f080110;
        public static final int viewGroup = 0x7f0801fb;
        public static final int ad_rl = 0x7f08001b;
        public static final int ad_view = 0x7f08001c;
        public static final int ad_view2 = 0x7f08001d;
    }

    public static final class drawable {
        public static final int icon_point = 0x7f0700d2;
        public static final int icon_point_pre = 0x7f0700d3;
        public static final int icon_empty = 0x7f0700d0;
        public static final int icon_error = 0x7f0700d1;
        public static final int icon_stub = 0x7f0700da;
        public static final int dot_sel = 0x7f07009b;
        public static final int dot_unsel = 0x7f07009c;
    }

    public static final class layout {
        public static final int activity_ad_cycle = 0x7f0a001c;
        public static final int view_banner_content = 0x7f0a00a9;
    }

    public static final class string {

        public static final int action_settings = 0x7f0d0021;

        public static final int app_name = 0x7f0d0037;
    }

    public static final class style {

        public static final int AppBaseTheme = 0x7f0e0006;
        public static final int AppTheme = 0x7f0e0007;
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f06004e;
        public static final int activity_vertical_margin = 0x7f06004f;
    }

}
