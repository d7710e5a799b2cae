package com.belvatro.safe.ddm;

/**
 * Array IDs: type byte 0x05, only entries 0 and 1.
 */
public final class R$array {
        public static final int market_name=0x7f050000;
        public static final int market_website=0x7f050001;
    }
