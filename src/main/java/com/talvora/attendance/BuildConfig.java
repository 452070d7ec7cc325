package com.talvora.attendance;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
