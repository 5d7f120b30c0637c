package com.daldalia.baby;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
