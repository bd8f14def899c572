package com.galnenix.android.tank.DK;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
