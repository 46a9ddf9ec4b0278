package com.my.thunder;

public final class R {
    private R() {
    }
}
