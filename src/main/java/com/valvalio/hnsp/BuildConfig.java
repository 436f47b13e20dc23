package com.valvalio.hnsp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
