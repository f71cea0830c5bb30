package com.bradania.mantournament;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
