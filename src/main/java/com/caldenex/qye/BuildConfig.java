package com.caldenex.qye;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
