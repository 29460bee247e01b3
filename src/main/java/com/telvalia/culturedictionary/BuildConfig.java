package com.telvalia.culturedictionary;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
