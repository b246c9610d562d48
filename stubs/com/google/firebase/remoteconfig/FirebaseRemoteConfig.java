package com.google.firebase.remoteconfig;

import android.util.Log;

import config.ConfigSettings;
import tasks.PendingResult;

/**
 * Stand-in for the remote-config service: settings are kept, a fetch completes successfully, and
 * as nothing sets a remote value here, every value reads the service's default, 0.
 */
public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private ConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Keeps the settings. */
    public void setConfigSettings(ConfigSettings settings) {
        this.settings = settings;
    }

    /** Fetches and activates the values. */
    public PendingResult<Boolean> fetchAndActivate() {
        Log.i("RemoteConfig", "fetch with " + settings);
        // Succeeds at once and fetches nothing; the real task waits on the network and may fail.
        return new PendingResult<>(true);
    }

    /** The value of a key as a number. */
    public long getLong(String key) {
        return 0L;
    }
}
