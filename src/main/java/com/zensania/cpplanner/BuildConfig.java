package com.zensania.cpplanner;

import com.zensania.cpplanner.BuildConfig;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.zensania.cpplanner";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 60;
    public static final String VERSION_NAME = "60";
    // Hosts of the spreadsheet web apps and of the downloaded files; the system property cpplanner.host points both elsewhere.
    public static final String SHEETS_HOST = System.getProperty("cpplanner.host", "https://script.google.com");
    public static final String FILES_HOST = System.getProperty("cpplanner.host", "https://files.example");
}
