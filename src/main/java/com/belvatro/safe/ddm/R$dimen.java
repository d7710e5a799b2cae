package com.belvatro.safe.ddm;

/**
 * Dimension IDs use type byte 0x07. The 66 entries run from 0x00 to 0x41 with no gap. Each value
 * must stay unique within this type, or two names would fetch the same dimension.
 */
public final class R$dimen {
        /**
         * These are IDs, not sizes. The pixel value is read from Resources at run time, for
         * example through getDimensionPixelSize.
         */
        public static final int app_icon_size=0x7f07003e;
        public static final int app_info_font_size=0x7f07003d;
        public static final int app_name_font_size=0x7f07003c;
        public static final int app_processbar_size=0x7f07003f;
        public static final int bottom_button_height=0x7f07003a;
        public static final int dial_height_big=0x7f070008;
        public static final int dial_height_big_linear=0x7f07000a;
        public static final int dial_height_small=0x7f070009;
        public static final int dial_title=0x7f07000b;
        public static final int filter_second_title_height=0x7f070039;
        public static final int item_bottom_space=0x7f070006;
        public static final int item_divide_height=0x7f070033;
        public static final int item_divide_height_2=0x7f070034;
        public static final int item_divide_height_3=0x7f070035;
        public static final int item_divide_height_4=0x7f070036;
        public static final int item_left_space=0x7f070003;
        public static final int item_right_space=0x7f070004;
        public static final int item_top_space=0x7f070005;
        public static final int item_two_text_space=0x7f070002;
        public static final int main_title_height=0x7f070037;
        public static final int menu_bar_frame_height=0x7f070001;
        /**
         * Entry 0 of the type, so its full ID is 0x7f070000.
         */
        public static final int menu_bar_height=0x7f070000;
        public static final int menu_font_size=0x7f07003b;
        public static final int mng_item_bottom_off=0x7f070040;
        public static final int mng_market_right_off=0x7f070041;
        public static final int second_title_height=0x7f070038;
        public static final int second_tltle_left_space=0x7f070007;
        public static final int soft_icon_bg_big=0x7f07000d;
        public static final int soft_icon_big=0x7f07000c;
        public static final int soft_icon_mid=0x7f07000e;
        public static final int soft_icon_small=0x7f07000f;
        /**
         * Name order and entry order differ here: ur_text_size_10 is entry 0x17, while
         * ur_text_size_4 below is entry 0x10.
         */
        public static final int ur_text_size_10=0x7f070017;
        public static final int ur_text_size_11=0x7f070018;
        public static final int ur_text_size_11_5=0x7f070019;
        public static final int ur_text_size_14=0x7f07001a;
        public static final int ur_text_size_4=0x7f070010;
        public static final int ur_text_size_4_5=0x7f070011;
        public static final int ur_text_size_5=0x7f070012;
        public static final int ur_text_size_5_5=0x7f070013;
        public static final int ur_text_size_6=0x7f070014;
        public static final int ur_text_size_7=0x7f070015;
        public static final int ur_text_size_8=0x7f070016;
        public static final int ur_view_margin_1=0x7f07001b;
        public static final int ur_view_margin_10=0x7f070022;
        public static final int ur_view_margin_12=0x7f070023;
        public static final int ur_view_margin_15=0x7f070024;
        public static final int ur_view_margin_2=0x7f07001c;
        public static final int ur_view_margin_20=0x7f070025;
        public static final int ur_view_margin_25=0x7f070026;
        public static final int ur_view_margin_3=0x7f07001d;
        public static final int ur_view_margin_32=0x7f070027;
        public static final int ur_view_margin_4=0x7f07001e;
        public static final int ur_view_margin_5=0x7f07001f;
        public static final int ur_view_margin_7=0x7f070020;
        public static final int ur_view_margin_8=0x7f070021;
        public static final int ur_view_padding_1=0x7f070028;
        public static final int ur_view_padding_10=0x7f07002d;
        public static final int ur_view_padding_12=0x7f07002e;
        public static final int ur_view_padding_14=0x7f07002f;
        public static final int ur_view_padding_18=0x7f070030;
        public static final int ur_view_padding_2=0x7f070029;
        public static final int ur_view_padding_22=0x7f070031;
        public static final int ur_view_padding_24=0x7f070032;
        public static final int ur_view_padding_4=0x7f07002a;
        public static final int ur_view_padding_6=0x7f07002b;
        public static final int ur_view_padding_8=0x7f07002c;
    }
