package com.teltetec.mobapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class SyncConfig {
    static final String PREFS_NAME = "TelteTec.pref";
    private static final String PREFS_PREFIX = "TelteTec_";
    private static final String PREFS_SUFFIX = ".pref";
    private static final int SYNC_INTERVAL_SECONDS = 60;
    private static final int SYNC_TIMEOUT_SECONDS = 300;

    static Double getSyncThreshold() {
        return 0.2;
    }

    public static int getSyncIntervalSeconds() {
        return SYNC_INTERVAL_SECONDS;
    }

    public static int getSyncTimeoutSeconds() {
        return SYNC_TIMEOUT_SECONDS;
    }

    static String getCurrentPrefsName() {
        final long userId = TelteTecApplication.getInstance().getCurrentFarmId();
        return buildPrefsName(userId);
    }

    static String buildPrefsName(long userId) {
        // userId 42 gives "TelteTec_42.pref".
        return PREFS_PREFIX + userId + PREFS_SUFFIX;
    }

    public static final String SYNC_URL_KEY = "syncurl";
    public static final String DEFAULT_HOST = "sync-server.example";

    public static String getSyncUrl() {
        String host = PrefsHelper.getStringPref(SYNC_URL_KEY, DEFAULT_HOST);
        return buildSyncUrl(host);
    }

    public static String getDefaultSyncHost() {
        return PrefsHelper.getStringPref(SYNC_URL_KEY, DEFAULT_HOST);
    }

    /**
     * Reads the given farm's file, not the current one, and returns "?" when no host was saved.
     */
    public static String readSyncUrl(final TelteTecApplication app, final long userId) {
        SharedPreferences prefs = app.getSharedPreferences(buildPrefsName(userId), Context.MODE_PRIVATE);
        return prefs.getString(SYNC_URL_KEY, "?");
    }

    private static String buildSyncUrl(String host) {
        return "https://" + host + "/sync";
    }

    private static String extractHost(String url) {
        return Uri.parse(url).getHost();
    }

    public static void setSyncUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            url = extractHost(url);
        }

        PrefsHelper.saveStringPref(SYNC_URL_KEY, url, true);
    }
}
