package com.zebra.rfidhostlib;

public final class R {

    private R() {
        // Non-instantiable.
    }
}
