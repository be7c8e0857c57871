/*
 * Stand-in for Firebase Remote Config (the service can't be reached from here). fetch reads the
 * parameter values from a file of key=value pairs on this machine: the system property
 * "remoteconfig.file" names it, by default stubs/remote-config.properties in the working folder.
 * The fetch fails when the file can't be read. activateFetched makes the fetched values the ones
 * that getString and getBoolean return.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties fetched;
    private Properties active = new Properties();
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /**
     * Values fetched less than cacheExpirationSeconds ago are kept instead of reading the file again.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        long now = System.currentTimeMillis();
        if (fetched != null && now - lastFetchMillis < cacheExpirationSeconds * 1000) {
            result.setResult(null);
            return result.getTask();
        }
        String path = System.getProperty("remoteconfig.file", "stubs/remote-config.properties");
        try (InputStream in = new FileInputStream(path)) {
            Properties values = new Properties();
            values.load(in);
            fetched = values;
            lastFetchMillis = now;
            result.setResult(null);
        } catch (IOException e) {
            result.setException(e);
        }
        return result.getTask();
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.getProperty(key, "false").trim());
    }
}
