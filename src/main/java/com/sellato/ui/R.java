package com.sellato.ui;

public final class R {
    public static final class attr {
        /**
         * 显示阴影
         * @attr name com.sellato.ui:shadowEnabled
         */
        public static final int shadowEnabled = 0x7f01002a;
        /**
         * 按钮颜色
         * @attr name com.sellato.ui:buttonColor
         */
        public static final int buttonColor = 0x7f01002b;
        /**
         * 阴影区域颜色
         * @attr name com.sellato.ui:shadowColor
         */
        public static final int shadowColor = 0x7f01002c;
        /**
         * 阴影区域高度
         * @attr name com.sellato.ui:shadowHeight
         */
        public static final int shadowHeight = 0x7f01002d;
        /**
         * 四个角的共同半径
         * @attr name com.sellato.ui:cornerRadius
         */
        public static final int cornerRadius = 0x7f010032;
        /**
         * 边框颜色
         * @attr name com.sellato.ui:btnStrokeColor
         */
        public static final int btnStrokeColor = 0x7f010033;
        /**
         * 边框宽度
         * @attr name com.sellato.ui:btnStrokeWidth
         */
        public static final int btnStrokeWidth = 0x7f010034;
        /**
         * @attr name com.sellato.ui:cornerRadiusBottomLeft
         */
        public static final int cornerRadiusBottomLeft = 0x7f01002e;
        /**
         * @attr name com.sellato.ui:cornerRadiusBottomRight
         */
        public static final int cornerRadiusBottomRight = 0x7f01002f;
        /**
         * @attr name com.sellato.ui:cornerRadiusTopLeft
         */
        public static final int cornerRadiusTopLeft = 0x7f010030;
        /**
         * @attr name com.sellato.ui:cornerRadiusTopRight
         */
        public static final int cornerRadiusTopRight = 0x7f010031;
        /**
         * the thickness of the dividers
         * @attr name com.sellato.ui:dividerThickness
         */
        public static final int dividerThickness = 0x7f010041;
    }
    public static final class color {
        public static final int ldrawer_color = 0x7f0c0057;
        /**
         * alizarin
         */
        public static final int fbutton_color_alizarin = 0x7f0c0034;
        /**
         * amethyst 紫晶
         */
        public static final int fbutton_color_amethyst = 0x7f0c0035;
        /**
         * asbestos 石棉
         */
        public static final int fbutton_color_asbestos = 0x7f0c0036;
        /**
         * belize_hole 伯里兹洞
         */
        public static final int fbutton_color_belize_hole = 0x7f0c0037;
        /**
         * carrot
         */
        public static final int fbutton_color_carrot = 0x7f0c0038;
        /**
         * clouds 云
         */
        public static final int fbutton_color_clouds = 0x7f0c0039;
        /**
         * concrete 混凝土
         */
        public static final int fbutton_color_concrete = 0x7f0c003a;
        /**
         * emerald 翠绿
         */
        public static final int fbutton_color_emerald = 0x7f0c003b;
        /**
         * green_sea 绿海
         */
        public static final int fbutton_color_green_sea = 0x7f0c003c;
        /**
         * midnight_blue 深郁蓝
         */
        public static final int fbutton_color_midnight_blue = 0x7f0c003d;
        /**
         * nephritis 肾炎
         */
        public static final int fbutton_color_nephritis = 0x7f0c003e;
        /**
         * orange
         */
        public static final int fbutton_color_orange = 0x7f0c003f;
        /**
         * peter_river 彼得河
         */
        public static final int fbutton_color_peter_river = 0x7f0c0040;
        /**
         * pomegranate 石榴
         */
        public static final int fbutton_color_pomegranate = 0x7f0c0041;
        /**
         * pumpkin 南瓜
         */
        public static final int fbutton_color_pumpkin = 0x7f0c0042;
        /**
         * silver 银白
         */
        public static final int fbutton_color_silver = 0x7f0c0043;
        /**
         * sun_flower 向日葵
         */
        public static final int fbutton_color_sun_flower = 0x7f0c0044;
        /**
         * transparent 透明
         */
        public static final int fbutton_color_transparent = 0x7f0c0045;
        /**
         * turquoise 青绿
         */
        public static final int fbutton_color_turquoise = 0x7f0c0046;
        /**
         * wet_asphalt 湿沥青
         */
        public static final int fbutton_color_wet_asphalt = 0x7f0c0047;
        /**
         * wisteria 紫藤
         */
        public static final int fbutton_color_wisteria = 0x7f0c0048;
        /**
         * 按钮默认的颜色
         */
        public static final int fbutton_default_color = 0x7f0c0049;
        /**
         * 默认阴影颜色
         */
        public static final int fbutton_default_shadow_color = 0x7f0c004a;
        public static final int window_bg = 0x7f0c0099;
        public static final int actionbar_bg = 0x7f0c0006;
        public static final int actionbar_bg_shadow = 0x7f0c0007;
    }
    public static final class drawable {
        public static final int chaxun = 0x7f020059;
        public static final int dialog_bg = 0x7f020067;
        public static final int dialog_btn_text_selector = 0x7f020068;
        public static final int processbar = 0x7f020124;
        public static final int register_processbar = 0x7f020141;
        public static final int split_line1 = 0x7f020172;
    }
    public static final class dimen {
        /**
         * 默认间距
         */
        public static final int fbutton_default_padding_left = 0x7f070038;
        /**
         * 默认间距
         */
        public static final int fbutton_default_padding_right = 0x7f070039;
        /**
         * 默认间距
         */
        public static final int fbutton_default_padding_top = 0x7f07003a;
        /**
         * 默认间距
         */
        public static final int fbutton_default_padding_bottom = 0x7f070037;
        /**
         * 按钮默认的圆角半径
         */
        public static final int fbutton_default_conner_radius = 0x7f070036;
        /**
         * 按钮底部默认的阴影高度
         */
        public static final int fbutton_default_shadow_height = 0x7f07003b;
        public static final int loading_view_margin_layout = 0x7f07004b;
        public static final int loading_view_margin_right = 0x7f07004c;
        public static final int loading_view_progress_size = 0x7f07004d;
        /**
         * Size of the bar in full arrow state.
         */
        public static final int ldrawer_barSize = 0x7f070044;
        /**
         * Size of the entire drawable.
         */
        public static final int ldrawer_drawableSize = 0x7f070045;
        /**
         * Gap between the bars.
         */
        public static final int ldrawer_gapBetweenBars = 0x7f070046;
        /**
         * size of the middle bar in arrow state.
         */
        public static final int ldrawer_middleBarArrowSize = 0x7f070047;
        /**
         * Thickness of the bars.
         */
        public static final int ldrawer_thickness = 0x7f070048;
        /**
         * size of the top and bottom bars in arrow state
         */
        public static final int ldrawer_topBottomBarArrowSize = 0x7f070049;
    }
    public static final class id {
        public static final int video_item_image = 0x7f0d0233;
        public static final int video_item_label = 0x7f0d0234;
        public static final int back_icon = 0x7f0d0052;
        public static final int stub = 0x7f0d0053;
        public static final int right_btn = 0x7f0d0054;
        public static final int line = 0x7f0d0113;
        public static final int icon = 0x7f0d0036;
        public static final int left_btn_control = 0x7f0d0051;
        public static final int bar = 0x7f0d01b6;
        public static final int top_line = 0x7f0d01b2;
        public static final int center_line = 0x7f0d01b4;
        public static final int default_view = 0x7f0d01c3;
        public static final int view_panel = 0x7f0d01c2;
        public static final int title_panel = 0x7f0d01c1;
        public static final int btn_negative = 0x7f0d01b3;
        public static final int bottomPanel = 0x7f0d01b5;
        public static final int btn_positive = 0x7f0d01b1;
        public static final int btn_panel = 0x7f0d0140;
        public static final int message_img = 0x7f0d01c4;
        public static final int title = 0x7f0d0037;
        public static final int message_text = 0x7f0d01c5;
    }
    public static final class layout {
        public static final int loading_view = 0x7f03008d;
        public static final int activity_main = 0x7f030035;
        public static final int bottombar_btn = 0x7f030067;
        public static final int bottom_two_btn = 0x7f030065;
        public static final int common_dialog_layout = 0x7f03006b;
        public static final int bottom_one_btn = 0x7f030064;
        public static final int bottombar = 0x7f030066;
        public static final int actionbar_fbutton = 0x7f030019;
        public static final int actionbar_custom_view = 0x7f030018;
    }
    public static final class string {
        public static final int app_name = 0x7f06003c;
        public static final int loading = 0x7f0600e0;
    }
    public static final class style {
        public static final int AppTheme = 0x7f0a0018;
        public static final int AppBaseTheme = 0x7f0a0002;
        public static final int dialog = 0x7f0a00fd;
    }
    public static final class styleable {
        public static final int FButton_shadowHeight = 3;
        public static final int FButton_cornerRadiusBottomLeft = 4;
        public static final int FButton_cornerRadiusBottomRight = 5;
        public static final int FButton_cornerRadiusTopLeft = 6;
        public static final int FButton_cornerRadiusTopRight = 7;
        public static final int FButton_cornerRadius = 8;
        public static final int FButton_btnStrokeColor = 9;
        public static final int FButton_btnStrokeWidth = 10;
        /**
         * Attributes that can be used with a FButton.
         * @see #FButton_shadowHeight
         * @see #FButton_cornerRadiusBottomLeft
         * @see #FButton_cornerRadiusBottomRight
         * @see #FButton_cornerRadiusTopLeft
         * @see #FButton_cornerRadiusTopRight
         * @see #FButton_cornerRadius
         * @see #FButton_btnStrokeColor
         * @see #FButton_btnStrokeWidth
         * @see #FButton_shadowEnabled
         * @see #FButton_buttonColor
         * @see #FButton_shadowColor
         */
        public static final int[] FButton = new int[] {
            0x7f01002a,0x7f01002b,0x7f01002c,0x7f01002d,
            0x7f01002e,0x7f01002f,0x7f010030,0x7f010031,
            0x7f010032,0x7f010033,0x7f010034
        };
        public static final int FButton_shadowColor = 2;
        public static final int FButton_shadowEnabled = 0;
        public static final int FButton_buttonColor = 1;
        /**
         * Attributes that can be used with a LinearListView.
         * @see #LinearListView_android_entries
         * @see #LinearListView_dividerThickness
         */
        public static final int[] LinearListView = new int[] {
            0x10100b2,0x7f010041
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#entries}
         * attribute's value can be found in the {@link #LinearListView} array.
         * @attr name android:entries
         */
        public static final int LinearListView_android_entries = 0;
        public static final int LinearListView_dividerThickness = 1;
    };
}
