package com.brimemex.balanceit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
