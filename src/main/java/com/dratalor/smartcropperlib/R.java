package com.dratalor.smartcropperlib;

public final class R {

    private R() {
    }
}
