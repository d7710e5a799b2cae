package com.belvatro.safe.ddm;

/**
 * No attribute entries exist, so this class declares no IDs.
 */
public final class R$attr {
    }
