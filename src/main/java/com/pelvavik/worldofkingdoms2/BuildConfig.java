package com.pelvavik.worldofkingdoms2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
