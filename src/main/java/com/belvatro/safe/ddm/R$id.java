package com.belvatro.safe.ddm;

/**
 * View IDs use type byte 0x0a. The 148 entries run from 0x00 to 0x93 with no gap. findViewById
 * returns null when no view in the searched hierarchy has the ID, so a valid ID still finds
 * nothing if the inflated layout lacks that view.
 */
public final class R$id {
        public static final int Linear_dot=0x7f0a008b;
        public static final int alertTitle=0x7f0a000b;
        public static final int app_check_img=0x7f0a0064;
        public static final int app_icon=0x7f0a006b;
        public static final int app_label=0x7f0a006e;
        /**
         * String app_name is 0x7f080000, a different ID from this view ID, 0x7f0a0062; neither can
         * stand in for the other.
         */
        public static final int app_name=0x7f0a0062;
        public static final int app_size=0x7f0a006f;
        public static final int app_version=0x7f0a0063;
        public static final int b_cancel=0x7f0a0023;
        /**
         * These are compile-time constants, so they can serve as case labels when a switch
         * dispatches on a clicked view's ID.
         */
        public static final int b_ok=0x7f0a0005;
        public static final int b_remove_app=0x7f0a0070;
        public static final int b_remove_task=0x7f0a0069;
        public static final int b_restart_task=0x7f0a006a;
        public static final int b_start_app=0x7f0a0071;
        public static final int body=0x7f0a0089;
        public static final int btn_cancel=0x7f0a005b;
        public static final int btn_ok=0x7f0a005a;
        public static final int button1=0x7f0a0013;
        public static final int button2=0x7f0a0017;
        public static final int button3=0x7f0a0015;
        public static final int buttonPanel=0x7f0a0011;
        public static final int contentPanel=0x7f0a000d;
        public static final int copyfight=0x7f0a0092;
        public static final int down_title=0x7f0a0030;
        public static final int download_func=0x7f0a0068;
        public static final int download_info=0x7f0a005d;
        public static final int ed_contact=0x7f0a0058;
        public static final int ed_content=0x7f0a004f;
        public static final int ed_file_name=0x7f0a0052;
        public static final int ed_file_path=0x7f0a0055;
        public static final int edit_key=0x7f0a0059;
        public static final int file_cur_path=0x7f0a0020;
        public static final int file_icon=0x7f0a0074;
        public static final int file_name=0x7f0a0075;
        public static final int func_backward=0x7f0a007f;
        public static final int func_forward=0x7f0a0080;
        public static final int func_home=0x7f0a0082;
        public static final int func_refresh=0x7f0a0081;
        public static final int grid_markets=0x7f0a0077;
        public static final int head_back=0x7f0a002b;
        public static final int head_menu_down=0x7f0a0044;
        public static final int head_menu_install=0x7f0a0046;
        public static final int head_mng=0x7f0a007d;
        public static final int head_set=0x7f0a0076;
        /**
         * Entry 0, so its full ID is 0x7f0a0000. Every ID here has 0x7f in its top byte and is
         * therefore nonzero, which leaves 0 free to mean "no ID" in calling code.
         */
        public static final int head_title=0x7f0a0000;
        public static final int ic1=0x7f0a002e;
        public static final int ic2=0x7f0a0036;
        public static final int icon=0x7f0a0009;
        public static final int icon_bg_view=0x7f0a005e;
        public static final int icon_logo_null0=0x7f0a003d;
        public static final int icon_logo_null1=0x7f0a0034;
        public static final int img_2down=0x7f0a0078;
        public static final int img_switch=0x7f0a004d;
        public static final int install_title=0x7f0a0038;
        public static final int item_header=0x7f0a0025;
        public static final int item_icon_done=0x7f0a0037;
        public static final int item_icon_down=0x7f0a002f;
        public static final int item_menu=0x7f0a0026;
        public static final int item_menu_down=0x7f0a0028;
        public static final int item_menu_install=0x7f0a0029;
        public static final int layout_back=0x7f0a002a;
        public static final int layout_done=0x7f0a0039;
        public static final int layout_done_switch=0x7f0a0035;
        public static final int layout_done_tip=0x7f0a003c;
        public static final int layout_down=0x7f0a0031;
        public static final int layout_down_switch=0x7f0a002d;
        public static final int layout_down_tip=0x7f0a0033;
        public static final int layout_func=0x7f0a0004;
        public static final int layout_install=0x7f0a0041;
        public static final int layout_menu1=0x7f0a0043;
        public static final int layout_menu2=0x7f0a0045;
        public static final int layout_mng=0x7f0a007c;
        public static final int layout_pb=0x7f0a005f;
        public static final int leftSpacer=0x7f0a0012;
        public static final int left_line=0x7f0a0014;
        public static final int linearLayoutContent=0x7f0a0027;
        public static final int listview_div=0x7f0a0003;
        public static final int listview_done=0x7f0a003a;
        public static final int listview_done_end=0x7f0a003b;
        public static final int listview_down=0x7f0a0022;
        public static final int listview_down_end=0x7f0a0032;
        public static final int listview_install=0x7f0a003f;
        public static final int listview_install_end=0x7f0a0040;
        public static final int load_error_action=0x7f0a0088;
        public static final int load_error_logo=0x7f0a0085;
        public static final int load_error_msg=0x7f0a0087;
        public static final int load_error_tip=0x7f0a0086;
        public static final int load_error_view=0x7f0a0084;
        public static final int load_progressbar=0x7f0a0083;
        public static final int market_icon=0x7f0a0079;
        /**
         * Array market_name is 0x7f050000, a separate ID from this view ID, 0x7f0a007a.
         */
        public static final int market_name=0x7f0a007a;
        public static final int message=0x7f0a000f;
        public static final int mng_item_down=0x7f0a002c;
        public static final int mng_item_install=0x7f0a003e;
        public static final int msg=0x7f0a004e;
        public static final int my_custom=0x7f0a0010;
        public static final int myprogress=0x7f0a008a;
        public static final int notification_progressbar=0x7f0a006d;
        public static final int notify_icon_bg=0x7f0a008f;
        public static final int parentPanel=0x7f0a0006;
        public static final int pb_persent=0x7f0a006c;
        /**
         * progress (0x7f0a0019) and progress_bar (0x7f0a0060) are distinct views. Looking up one
         * never returns the other.
         */
        public static final int progress=0x7f0a0019;
        public static final int progress_bar=0x7f0a0060;
        public static final int progress_bg=0x7f0a0061;
        public static final int progress_number=0x7f0a001b;
        public static final int progress_percent=0x7f0a001a;
        public static final int refresh_list_footer_progressbar=0x7f0a0072;
        public static final int refresh_list_footer_text=0x7f0a0073;
        public static final int result_rate_size=0x7f0a0065;
        public static final int rightSpacer=0x7f0a0018;
        public static final int right_icon=0x7f0a000a;
        public static final int right_line=0x7f0a0016;
        public static final int screen_layout=0x7f0a008d;
        public static final int scrollView=0x7f0a000e;
        public static final int select_dialog_listview=0x7f0a008c;
        public static final int setting_switch_item=0x7f0a004a;
        public static final int soft_version=0x7f0a0091;
        public static final int software_click_view=0x7f0a0067;
        public static final int text=0x7f0a001d;
        public static final int tip=0x7f0a004b;
        public static final int tip_info=0x7f0a0066;
        public static final int tip_val=0x7f0a004c;
        public static final int title=0x7f0a001c;
        public static final int titleDivider=0x7f0a000c;
        public static final int title_name=0x7f0a0090;
        public static final int title_template=0x7f0a0008;
        public static final int topPanel=0x7f0a0007;
        public static final int top_menu=0x7f0a0042;
        public static final int top_navigate=0x7f0a001f;
        public static final int transbg=0x7f0a0093;
        public static final int tv_check_default_path=0x7f0a0050;
        public static final int tv_contact=0x7f0a0057;
        public static final int tv_file_browser=0x7f0a0054;
        public static final int tv_file_name=0x7f0a0051;
        public static final int tv_file_path=0x7f0a0053;
        public static final int tv_tip_fn=0x7f0a0056;
        public static final int tv_version=0x7f0a0001;
        public static final int tv_website=0x7f0a0002;
        public static final int v_first=0x7f0a0024;
        public static final int v_name=0x7f0a008e;
        public static final int view_down=0x7f0a0047;
        public static final int view_down_container=0x7f0a0048;
        public static final int view_func1=0x7f0a007e;
        public static final int view_other=0x7f0a0021;
        public static final int view_other_container=0x7f0a0049;
        public static final int view_setting=0x7f0a001e;
        public static final int view_webview=0x7f0a007b;
        public static final int webview=0x7f0a005c;
    }
