package com.belvatro.safe.ddm;

/**
 * String IDs use type byte 0x08. The 138 entries run from 0x00 to 0x89 with no gap. One ID serves
 * every language, and getString or setText pick the text for the current locale at run time.
 */
public final class R$string {
        /**
         * Entry 0, full ID 0x7f080000. View app_name in R$id is 0x7f0a0062, and passing that to
         * getString would not give this text.
         */
        public static final int app_name=0x7f080000;
        /**
         * Like every field here, this constant is copied into its callers at build time, so they
         * keep the old number until they are built again.
         */
        public static final int app_update_error=0x7f080042;
        public static final int back_exception=0x7f08004b;
        public static final int check_update_error=0x7f080047;
        public static final int check_update_msg=0x7f080048;
        public static final int click_back_first_time=0x7f08007b;
        public static final int comment_menu=0x7f08006a;
        public static final int copyright=0x7f08007a;
        public static final int copyright1=0x7f080052;
        public static final int dlg_2g_tip=0x7f080088;
        public static final int dlg_3g_tip=0x7f080081;
        public static final int dlg_cancel=0x7f080039;
        public static final int dlg_default=0x7f080082;
        public static final int dlg_file_browser=0x7f080079;
        public static final int dlg_file_name=0x7f080078;
        public static final int dlg_file_path=0x7f080076;
        public static final int dlg_filename_invalid=0x7f080085;
        public static final int dlg_filename_null=0x7f080083;
        public static final int dlg_filename_tip=0x7f080087;
        public static final int dlg_filepath_invalid=0x7f080086;
        public static final int dlg_filepath_null=0x7f080084;
        public static final int dlg_msg_remove_task=0x7f08003d;
        public static final int dlg_msg_restart_task=0x7f08003e;
        public static final int dlg_network_set=0x7f08003b;
        public static final int dlg_new_version_update=0x7f080053;
        public static final int dlg_ok=0x7f08003a;
        public static final int dlg_tip_title=0x7f08003c;
        public static final int dlg_title_new_task=0x7f080089;
        public static final int dlg_title_remove_file=0x7f080040;
        public static final int dlg_title_restart_task=0x7f08003f;
        public static final int dlg_title_uninstall_apk=0x7f080041;
        public static final int dlg_top_title=0x7f080077;
        public static final int dlg_update=0x7f080063;
        public static final int down_add_task=0x7f080011;
        public static final int down_apk_risk=0x7f080030;
        public static final int down_back=0x7f08001b;
        public static final int down_btn_detail=0x7f080010;
        public static final int down_btn_open=0x7f08000e;
        public static final int down_btn_wait=0x7f08000f;
        public static final int down_check_apk=0x7f08002d;
        public static final int down_check_url=0x7f08002c;
        public static final int down_confirm=0x7f080003;
        public static final int down_confirm_market=0x7f080004;
        public static final int down_done_0=0x7f080019;
        public static final int down_down_0=0x7f080018;
        public static final int down_error=0x7f08002b;
        public static final int down_error_found=0x7f080015;
        public static final int down_error_net=0x7f080017;
        public static final int down_error_nospace=0x7f080035;
        public static final int down_erroring=0x7f080034;
        public static final int down_exit=0x7f080002;
        public static final int down_file_found=0x7f080038;
        public static final int down_finish=0x7f080016;
        public static final int down_install_0=0x7f08001a;
        public static final int down_install_apk=0x7f08001e;
        /**
         * Entry 0x12, that is 18. The value is the string's ID, not the task limit itself.
         */
        public static final int down_max_task_limit=0x7f080012;
        public static final int down_mng_menu_down=0x7f08001d;
        public static final int down_mng_menu_install=0x7f080020;
        public static final int down_mng_title=0x7f08001c;
        public static final int down_move_top=0x7f08000d;
        public static final int down_net_error=0x7f08002a;
        public static final int down_net_not_found=0x7f080029;
        public static final int down_net_slow=0x7f080028;
        public static final int down_no__pause=0x7f080050;
        public static final int down_options=0x7f080006;
        public static final int down_pausing=0x7f080032;
        public static final int down_remove=0x7f08000a;
        public static final int down_remove_apk=0x7f08001f;
        public static final int down_remove_task=0x7f080036;
        public static final int down_remove_with_file=0x7f08000b;
        public static final int down_restart=0x7f08000c;
        public static final int down_restart_task=0x7f080037;
        public static final int down_sdcard_not_found=0x7f080027;
        public static final int down_setting=0x7f080057;
        public static final int down_setting_title=0x7f080056;
        public static final int down_start=0x7f080007;
        public static final int down_start_force=0x7f080008;
        public static final int down_stop=0x7f080009;
        public static final int down_task_add=0x7f080058;
        public static final int down_url_only_apk=0x7f08002e;
        public static final int down_url_risk=0x7f08002f;
        public static final int down_waiting=0x7f080031;
        public static final int down_working=0x7f080033;
        public static final int error_apk_parse=0x7f080075;
        public static final int file_not_found_redown=0x7f08004f;
        public static final int hello=0x7f080001;
        public static final int market_checking=0x7f080080;
        public static final int mng_down_title=0x7f080021;
        public static final int mng_install_open=0x7f080026;
        public static final int mng_install_size=0x7f080024;
        public static final int mng_install_title=0x7f080022;
        public static final int mng_install_un=0x7f080025;
        public static final int mng_install_ver=0x7f080023;
        public static final int net_3g_tip=0x7f08004e;
        public static final int net_connect_err=0x7f08004a;
        public static final int net_response_err=0x7f080049;
        public static final int not_my_version=0x7f08007e;
        public static final int page_load_error=0x7f080055;
        public static final int page_loading=0x7f080054;
        public static final int pd_checking=0x7f08007f;
        public static final int sd_not_insert_01=0x7f08004c;
        public static final int sd_not_insert_02=0x7f08004d;
        public static final int search_loading=0x7f080005;
        public static final int send=0x7f080045;
        public static final int send_error=0x7f080044;
        public static final int send_success=0x7f080043;
        public static final int sendto_friend_type=0x7f08006d;
        public static final int set_default_path=0x7f08007c;
        /**
         * Lines are ordered by name, but entries are not. setting_2g_tip is 0x5e while
         * setting_about_ddm below is 0x6e.
         */
        public static final int setting_2g_tip=0x7f08005e;
        public static final int setting_about_ddm=0x7f08006e;
        public static final int setting_apk_danger=0x7f080073;
        public static final int setting_apk_security=0x7f080072;
        public static final int setting_auto_download=0x7f080059;
        public static final int setting_auto_install=0x7f08005c;
        public static final int setting_auto_remove=0x7f08005d;
        public static final int setting_building=0x7f08007d;
        public static final int setting_check_update=0x7f080062;
        public static final int setting_clean_cache=0x7f080060;
        public static final int setting_create_task_confirm=0x7f080074;
        public static final int setting_error=0x7f08006f;
        public static final int setting_file_browser=0x7f080070;
        public static final int setting_last_directory=0x7f080071;
        public static final int setting_menu=0x7f080064;
        public static final int setting_multiple=0x7f08005b;
        public static final int setting_other=0x7f08005f;
        public static final int setting_path=0x7f08005a;
        public static final int setting_user_exp=0x7f080061;
        public static final int tip_url_found=0x7f080013;
        public static final int tip_url_not_found=0x7f080014;
        public static final int to_friend_text=0x7f08006b;
        public static final int tofriend_subject=0x7f08006c;
        public static final int ur_set_about=0x7f080069;
        public static final int ur_set_frend=0x7f080065;
        public static final int ur_set_gift=0x7f080066;
        public static final int ur_set_help=0x7f080068;
        public static final int ur_set_update=0x7f080067;
        public static final int user_contact=0x7f080046;
        public static final int version=0x7f080051;
    }
