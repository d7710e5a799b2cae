package com.belvatro.safe.ddm;

/**
 * Style IDs use type byte 0x09, with 15 entries from 0x00 to 0x0e. A theme such as Theme_NoTitle
 * takes effect only if set before views are inflated.
 */
public final class R$style {
        public static final int PopupAnimation=0x7f090009;
        public static final int Theme_NoTitle=0x7f09000d;
        public static final int common_edittext_style=0x7f090004;
        public static final int common_list_item_style=0x7f090001;
        public static final int common_list_style=0x7f090002;
        public static final int common_toolbar_bar=0x7f090005;
        public static final int common_toolbar_button=0x7f090006;
        public static final int common_toolbar_v_line=0x7f090007;
        public static final int dialog=0x7f090000;
        public static final int mask_dialog=0x7f09000e;
        public static final int menu_text_style=0x7f09000a;
        public static final int pick_proof_button_style=0x7f090003;
        public static final int prop_line_text=0x7f09000c;
        public static final int prop_linelayout=0x7f09000b;
        public static final int translucent=0x7f090008;
    }
