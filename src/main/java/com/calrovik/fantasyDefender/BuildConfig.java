package com.calrovik.fantasyDefender;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
