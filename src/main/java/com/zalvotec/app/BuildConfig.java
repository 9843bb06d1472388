package com.zalvotec.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zalvotec.app";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 118;
    public static final String VERSION_NAME = "0.1.18-pre";
    public static final String API_BASE_URL = "https://api.example/";
}
