/*
 * Loads the SDK's properties from a raw resource into one shared instance. init reads the resource
 * until a read succeeds, and getConfig hands out the parsed SdkConfig, whose getters look up named
 * keys.
 */
package com.samsung.sds.fido.uaf.client.sdk.util;

import android.content.Context;

import com.samsung.sds.fido.uaf.sdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the SDK's settings from its raw resource sdk_config once per process.
 */
public final class SdkConfigLoader {
    private static final SdkConfigLoader INSTANCE = new SdkConfigLoader();

    private SdkConfig config;

    private SdkConfigLoader() {
    }

    public static SdkConfigLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls read the resource only once; later calls return
     * at once, even with a different context.
     */
    public synchronized void init(Context context) {
        if (null != config) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.sdk_config)) {
            properties.load(in);
        } catch (IOException e) {
            // config stays null on failure, so a later init tries again.
            throw new IllegalStateException("sdk_config can't be read", e);
        }
        config = new SdkConfig(properties);
    }

    /**
     * Not synchronized, and null until init has succeeded.
     */
    public SdkConfig getConfig() {
        return config;
    }

    /** The settings that the SDK reads. */
    public static final class SdkConfig {
        private final Properties properties;

        SdkConfig(Properties properties) {
            this.properties = properties;
        }

        public String getClientId() {
            // Returns null when the key is missing from sdk_config; the same holds for the other
            // getters.
            return properties.getProperty("clientId");
        }

        public String getClientVersion() {
            return properties.getProperty("clientVersion");
        }

        public String getClientAaid() {
            return properties.getProperty("clientAaid");
        }
    }
}
