package com.belvatro.safe.ddm;

public final class R {
}
