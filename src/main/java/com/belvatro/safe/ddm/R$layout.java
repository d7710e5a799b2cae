package com.belvatro.safe.ddm;

/**
 * Layout IDs use type byte 0x03. The 44 entries run from 0x00 to 0x2b with no gap. They are passed
 * to inflation calls such as setContentView or LayoutInflater.inflate, which fail at run time if
 * the ID names no layout.
 */
public final class R$layout {
        public static final int about=0x7f030000;
        public static final int alert_dialog=0x7f030001;
        public static final int alert_dialog_progress=0x7f030002;
        public static final int alert_dialog_progress2=0x7f030003;
        public static final int comments=0x7f030004;
        public static final int ddm_file_browser=0x7f030005;
        public static final int ddm_mng=0x7f030006;
        public static final int ddm_mng_header=0x7f030007;
        public static final int ddm_mng_item_down=0x7f030008;
        public static final int ddm_mng_item_install=0x7f030009;
        public static final int ddm_mng_menu=0x7f03000a;
        public static final int ddm_setting=0x7f03000b;
        public static final int ddm_setting_item_text=0x7f03000c;
        public static final int ddm_setting_item_toggle=0x7f03000d;
        public static final int ddm_toast=0x7f03000e;
        public static final int dlg_3g_net=0x7f03000f;
        public static final int dlg_add_task=0x7f030010;
        public static final int dlg_comment=0x7f030011;
        public static final int dlg_common=0x7f030012;
        public static final int dlg_msg_tip=0x7f030013;
        public static final int dlg_risk=0x7f030014;
        public static final int dlg_risk_apk=0x7f030015;
        public static final int dlg_version_down=0x7f030016;
        public static final int dlg_version_updae_confirm=0x7f030017;
        public static final int download_add=0x7f030018;
        public static final int download_detail=0x7f030019;
        public static final int download_item=0x7f03001a;
        public static final int download_notification_view=0x7f03001b;
        public static final int install_item=0x7f03001c;
        public static final int layout_div_line=0x7f03001d;
        public static final int list_empty_loading=0x7f03001e;
        public static final int list_file_item=0x7f03001f;
        /**
         * A view ID from R$id is found only if the layout inflated here declares it, so layouts
         * and their lookups must change together.
         */
        public static final int main=0x7f030020;
        public static final int market=0x7f030021;
        public static final int market_item=0x7f030022;
        public static final int market_web=0x7f030023;
        public static final int progress_dialog=0x7f030024;
        public static final int progressbar_down=0x7f030025;
        public static final int select_dialog=0x7f030026;
        public static final int select_dialog_item=0x7f030027;
        public static final int select_dialog_multichoice=0x7f030028;
        public static final int select_dialog_singlechoice=0x7f030029;
        public static final int splash_screen=0x7f03002a;
        public static final int update_info=0x7f03002b;
    }
