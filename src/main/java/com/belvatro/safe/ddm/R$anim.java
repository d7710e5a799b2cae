package com.belvatro.safe.ddm;

/**
 * Animation IDs: package 0x7f, type 0x04, entries 0 to 4 with no gap.
 */
public final class R$anim {
        public static final int app_refresh_progress=0x7f040000;
        public static final int popup_enter=0x7f040001;
        public static final int popup_exit=0x7f040002;
        public static final int push_left_in=0x7f040003;
        public static final int push_left_out=0x7f040004;
    }
