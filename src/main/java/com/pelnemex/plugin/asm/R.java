package com.pelnemex.plugin.asm;

public final class R {
    private R() {
    }
}
