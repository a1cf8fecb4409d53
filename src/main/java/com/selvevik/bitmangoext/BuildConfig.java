package com.selvevik.bitmangoext;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
