package com.belvatro.safe.ddm;

/**
 * Color IDs split as package 0x7f, type 0x06 and a 16-bit entry. For example, white=0x7f060002 is
 * entry 2. The 67 entries run from 0x00 to 0x42 with no gap. Lines are sorted by name, not by
 * entry, so a neighbour's value says nothing about the next ID.
 */
public final class R$color {
        /**
         * Drawable bg shares this name, but the type byte keeps the IDs apart: 0x7f060001 here,
         * 0x7f020009 there. They are not interchangeable.
         */
        public static final int bg=0x7f060001;
        public static final int black=0x7f060007;
        public static final int button_selected=0x7f06000a;
        public static final int button_unselected=0x7f060009;
        public static final int chat_title_name=0x7f06000c;
        public static final int default_bule=0x7f06002a;
        public static final int down_bg_color=0x7f060032;
        public static final int down_item_bg_color_d=0x7f060030;
        public static final int down_item_bg_color_n=0x7f06002f;
        public static final int down_list_div_color=0x7f060033;
        public static final int down_progressbar_bg=0x7f060031;
        public static final int font_blue=0x7f060034;
        public static final int gray=0x7f060004;
        public static final int gray_light=0x7f060003;
        public static final int info_panel_bg=0x7f06000b;
        public static final int item_bg=0x7f06001a;
        public static final int item_divide_color=0x7f060019;
        public static final int list_bg=0x7f060036;
        public static final int list_select_bg=0x7f060000;
        public static final int lockset_gray_color=0x7f060028;
        public static final int market_title_default=0x7f060029;
        public static final int perms_dangerous_perm_color=0x7f060020;
        /**
         * Drawable select is a separate ID, 0x7f0200bf; only this one names a color.
         */
        public static final int select=0x7f060011;
        public static final int text_bg=0x7f060040;
        public static final int text_color_white=0x7f06002b;
        public static final int text_dark_gray_color=0x7f06001c;
        public static final int text_light_gray_color=0x7f060021;
        public static final int title_bg=0x7f060008;
        public static final int title_select=0x7f06002c;
        public static final int traffic_bg=0x7f06000d;
        public static final int traffic_data=0x7f06000f;
        public static final int traffic_txt=0x7f06000e;
        /**
         * Drawable transparent is 0x7f0200c2, a distinct ID from this color's 0x7f060006.
         */
        public static final int transparent=0x7f060006;
        public static final int ui_font_ver_color=0x7f06002e;
        public static final int ui_menu_color=0x7f06002d;
        public static final int ur_blue_1=0x7f060037;
        public static final int ur_color_1F1F1F=0x7f060022;
        public static final int ur_color_333333=0x7f06001d;
        public static final int ur_color_3691b3=0x7f06001e;
        public static final int ur_color_454e51=0x7f060042;
        public static final int ur_color_4c4c4c=0x7f060016;
        public static final int ur_color_4c99bf=0x7f060025;
        public static final int ur_color_4f4f4f=0x7f060041;
        public static final int ur_color_585858=0x7f060012;
        public static final int ur_color_5dbcd9=0x7f060024;
        public static final int ur_color_666666=0x7f060015;
        public static final int ur_color_7dddfa=0x7f060018;
        public static final int ur_color_9000=0x7f060017;
        public static final int ur_color_b9e222=0x7f06001b;
        public static final int ur_color_cccccc=0x7f060014;
        public static final int ur_color_e0e0e0=0x7f060023;
        public static final int ur_color_f24f18=0x7f06001f;
        public static final int ur_color_f7f7f7=0x7f060010;
        public static final int ur_color_ffffff=0x7f060013;
        public static final int ur_list_bg_color=0x7f060027;
        public static final int ur_main_bag=0x7f060035;
        public static final int ur_swtich_bg=0x7f060039;
        public static final int ur_swtich_text_gray=0x7f060038;
        public static final int ur_text_gray_2=0x7f06003a;
        public static final int ur_text_gray_3=0x7f06003b;
        public static final int ur_text_gray_4=0x7f06003c;
        public static final int ur_text_gray_5=0x7f06003d;
        public static final int ur_text_gray_6=0x7f06003e;
        public static final int ur_text_gray_7=0x7f06003f;
        public static final int ur_view_bg_color=0x7f060026;
        /**
         * Each value must match the resource table packaged with the app. Changing a number here
         * alone makes the name resolve to another color or to none.
         */
        public static final int white=0x7f060002;
        public static final int window_bg=0x7f060005;
    }
