package com.belvatro.safe.ddm;

/**
 * Drawable IDs: package 0x7f, type 0x02, and the entry in the low 16 bits. The 196 entries run
 * from 0x00 to 0xc3 with no gap. Each value must match the resource table packaged with the app.
 * Changing a number here alone makes the name load a different image or none at all.
 */
public final class R$drawable {
        /**
         * Every field is a static final int, so Java copies its value into each class that uses
         * it. A new value reaches a caller only when that caller is built again, and until then it
         * keeps the old ID.
         */
        public static final int alert_button_bg=0x7f020000;
        public static final int alert_button_bg_click=0x7f020001;
        public static final int alert_button_default=0x7f020002;
        public static final int alert_dialog_button=0x7f020003;
        public static final int alert_dialog_button_default=0x7f020004;
        public static final int app_button_img_normal=0x7f020005;
        public static final int app_button_img_press=0x7f020006;
        public static final int app_download_bg=0x7f020007;
        public static final int app_icon_loading=0x7f020008;
        /**
         * Color bg has the same name but a distinct ID by type: 0x7f020009 here, 0x7f060001 there.
         * Code must take it from the right class, because the two are not interchangeable.
         */
        public static final int bg=0x7f020009;
        public static final int black_dot=0x7f02000a;
        public static final int blue_dot=0x7f02000b;
        public static final int bottom_vline=0x7f02000c;
        public static final int button_blue=0x7f02000d;
        public static final int button_comment=0x7f02000e;
        public static final int button_green=0x7f02000f;
        public static final int button_mng=0x7f020010;
        public static final int button_net_set=0x7f020011;
        public static final int button_net_set_d=0x7f020012;
        public static final int button_net_set_n=0x7f020013;
        public static final int chat_history_selector=0x7f020014;
        public static final int check_default_path=0x7f020015;
        public static final int check_default_path_d=0x7f020016;
        public static final int check_default_path_n=0x7f020017;
        public static final int checkbox_off=0x7f020018;
        public static final int checkbox_on=0x7f020019;
        public static final int checkbox_select=0x7f02001a;
        public static final int danger=0x7f02001b;
        public static final int dlg_b2=0x7f02001c;
        public static final int dlg_b2_d=0x7f02001d;
        public static final int dlg_b2_n=0x7f02001e;
        public static final int dlg_top_bg=0x7f02001f;
        public static final int down_item_bg=0x7f020020;
        public static final int down_item_bg_d=0x7f020021;
        public static final int down_item_bg_n=0x7f020022;
        public static final int down_item_switch_bg=0x7f020023;
        public static final int down_mng_d=0x7f020024;
        public static final int down_mng_n=0x7f020025;
        public static final int downloading_pb_drawable=0x7f020026;
        public static final int editbox_focus=0x7f020027;
        public static final int editbox_normal=0x7f020028;
        public static final int edittextitem=0x7f020029;
        public static final int file_back=0x7f02002a;
        public static final int file_browser_bg=0x7f02002b;
        public static final int file_browser_d=0x7f02002c;
        public static final int file_browser_n=0x7f02002d;
        public static final int file_folder=0x7f02002e;
        public static final int func_bg=0x7f02002f;
        public static final int func_bg_d=0x7f020030;
        public static final int func_bg_n=0x7f020031;
        public static final int func_div_bg=0x7f020032;
        public static final int func_left_bg=0x7f020033;
        public static final int func_left_bg_d=0x7f020034;
        public static final int func_left_bg_n=0x7f020035;
        public static final int func_right_bg=0x7f020036;
        public static final int func_right_bg_d=0x7f020037;
        public static final int func_right_bg_n=0x7f020038;
        public static final int goicon=0x7f020039;
        /**
         * R$id also has head_back, at 0x7f0a002b. That one names a view; only this one names an
         * image.
         */
        public static final int head_back=0x7f02003a;
        public static final int head_back_d=0x7f02003b;
        public static final int head_back_n=0x7f02003c;
        public static final int head_back_u=0x7f02003d;
        public static final int ic_launcher=0x7f02003e;
        public static final int icon_app=0x7f02003f;
        public static final int icon_bg=0x7f020040;
        public static final int icon_default=0x7f020041;
        public static final int icon_logo_0=0x7f020042;
        public static final int icon_logo_1=0x7f020043;
        public static final int icon_logo_2=0x7f020044;
        public static final int icon_state_continue=0x7f020045;
        public static final int icon_state_continue_d=0x7f020046;
        public static final int icon_state_continue_n=0x7f020047;
        public static final int icon_state_pause=0x7f020048;
        public static final int icon_state_pause_d=0x7f020049;
        public static final int icon_state_pause_n=0x7f02004a;
        public static final int ins_cloud=0x7f02004b;
        public static final int ins_cloud_d=0x7f02004c;
        public static final int ins_cloud_n=0x7f02004d;
        public static final int ins_del=0x7f02004e;
        public static final int ins_del_d=0x7f02004f;
        public static final int ins_del_n=0x7f020050;
        public static final int ins_setup=0x7f020051;
        public static final int ins_setup_d=0x7f020052;
        public static final int ins_setup_n=0x7f020053;
        public static final int left_menu_bg=0x7f020054;
        public static final int left_tab=0x7f020055;
        public static final int left_tab_press=0x7f020056;
        public static final int list_div_bg=0x7f020057;
        public static final int list_divide=0x7f020058;
        public static final int listitem=0x7f020059;
        public static final int market_3ganzhuo=0x7f02005a;
        public static final int market_3ganzhuo_d=0x7f02005b;
        public static final int market_3ganzhuo_n=0x7f02005c;
        public static final int market_anzhi=0x7f02005d;
        public static final int market_anzhi_d=0x7f02005e;
        public static final int market_anzhi_n=0x7f02005f;
        public static final int market_anzhuo=0x7f020060;
        public static final int market_anzhuo_d=0x7f020061;
        public static final int market_anzhuo_n=0x7f020062;
        public static final int market_baidu=0x7f020063;
        public static final int market_baidu_d=0x7f020064;
        public static final int market_baidu_n=0x7f020065;
        public static final int market_bg=0x7f020066;
        public static final int market_bottom_bg=0x7f020067;
        public static final int market_bottom_tip=0x7f020068;
        public static final int market_botton_bg=0x7f020069;
        public static final int market_dangle=0x7f02006a;
        public static final int market_dangle_d=0x7f02006b;
        public static final int market_dangle_n=0x7f02006c;
        public static final int market_down=0x7f02006d;
        public static final int market_down_d=0x7f02006e;
        public static final int market_down_n=0x7f02006f;
        public static final int market_item_bg=0x7f020070;
        public static final int market_item_bg_d=0x7f020071;
        public static final int market_jifeng=0x7f020072;
        public static final int market_jifeng_d=0x7f020073;
        public static final int market_jifeng_n=0x7f020074;
        public static final int market_mumayi=0x7f020075;
        public static final int market_mumayi_d=0x7f020076;
        public static final int market_mumayi_n=0x7f020077;
        public static final int market_nduo=0x7f020078;
        public static final int market_nduo_d=0x7f020079;
        public static final int market_nduo_n=0x7f02007a;
        public static final int market_set=0x7f02007b;
        public static final int market_set_d=0x7f02007c;
        public static final int market_set_n=0x7f02007d;
        public static final int market_uc=0x7f02007e;
        public static final int market_uc_d=0x7f02007f;
        public static final int market_uc_n=0x7f020080;
        public static final int market_wandoujia=0x7f020081;
        public static final int market_wandoujia_d=0x7f020082;
        public static final int market_wandoujia_n=0x7f020083;
        public static final int market_yingyongbao=0x7f020084;
        public static final int market_yingyongbao_d=0x7f020085;
        public static final int market_yingyongbao_n=0x7f020086;
        public static final int market_yingyonghui=0x7f020087;
        public static final int market_yingyonghui_d=0x7f020088;
        public static final int market_yingyonghui_n=0x7f020089;
        /**
         * From here on, entries no longer follow name order. menu_box_pressed is 0xc3, the highest
         * entry, yet my_progress_bar just below is 0x8a.
         */
        public static final int menu_box_pressed=0x7f0200c3;
        /**
         * more_deep is 0xc1 and more_undertint is 0xc0. Both sit near the end of the entry range
         * despite their place in the name list.
         */
        public static final int more_deep=0x7f0200c1;
        public static final int more_undertint=0x7f0200c0;
        public static final int my_progress_bar=0x7f02008a;
        public static final int notification_bg=0x7f02008b;
        public static final int page_back=0x7f02008c;
        public static final int page_backforwad_d=0x7f02008d;
        public static final int page_backforwad_n=0x7f02008e;
        public static final int page_backforwad_stop=0x7f02008f;
        public static final int page_forward=0x7f020090;
        public static final int page_forward_d=0x7f020091;
        public static final int page_forward_n=0x7f020092;
        public static final int page_forward_stop=0x7f020093;
        public static final int page_home=0x7f020094;
        public static final int page_home_d=0x7f020095;
        public static final int page_home_n=0x7f020096;
        public static final int page_refresh=0x7f020097;
        public static final int page_refresh_d=0x7f020098;
        public static final int page_refresh_n=0x7f020099;
        public static final int page_stop=0x7f02009a;
        public static final int page_stop_d=0x7f02009b;
        public static final int page_stop_n=0x7f02009c;
        public static final int progress_back=0x7f02009d;
        /**
         * R$id also has progress_bar and progress_bg, at 0x7f0a0060 and 0x7f0a0061. Those name
         * views; these name images.
         */
        public static final int progress_bar=0x7f02009e;
        public static final int progress_bar_h=0x7f02009f;
        public static final int progress_bg=0x7f0200a0;
        public static final int progress_bg_1=0x7f0200a1;
        public static final int progress_color_mid=0x7f0200a2;
        public static final int progressbar_bg=0x7f0200a3;
        public static final int progressbar_bg_h=0x7f0200a4;
        public static final int radiobutton_click=0x7f0200a5;
        public static final int radiobutton_getfocused=0x7f0200a6;
        public static final int radiobutton_losefocus=0x7f0200a7;
        public static final int right_menu_bg=0x7f0200a8;
        public static final int right_tab=0x7f0200a9;
        public static final int right_tab_press=0x7f0200aa;
        public static final int safe=0x7f0200ab;
        /**
         * Entry 0xbf, out of name order. Color select is a separate ID, 0x7f060011.
         */
        public static final int select=0x7f0200bf;
        public static final int setting_catalog=0x7f0200ac;
        public static final int setting_item_bg=0x7f0200ad;
        public static final int setting_list_item_d=0x7f0200ae;
        public static final int setting_list_item_n=0x7f0200af;
        public static final int setting_list_itembg=0x7f0200b0;
        public static final int setting_toggle_off=0x7f0200b1;
        public static final int setting_toggle_on=0x7f0200b2;
        public static final int soft_icon=0x7f0200b3;
        public static final int splash_bg=0x7f0200b4;
        public static final int splash_bg_320=0x7f0200b5;
        public static final int switch_down=0x7f0200b6;
        public static final int switch_up=0x7f0200b7;
        public static final int tab_bg=0x7f0200b8;
        public static final int top_bar=0x7f0200b9;
        public static final int translucent_bg=0x7f0200ba;
        /**
         * Entry 0xc2. Color transparent is a separate ID, 0x7f060006.
         */
        public static final int transparent=0x7f0200c2;
        public static final int uncheck=0x7f0200bb;
        public static final int v_line_devide=0x7f0200bc;
        public static final int web_load_error_bg=0x7f0200bd;
        public static final int web_load_error_logo=0x7f0200be;
    }
