/*
 * Builds an SdsClientInfo from the clientAaid setting, making sure the settings are loaded first.
 */
package com.samsung.sds.fido.uaf.client.sdk.util;

import android.content.Context;

import com.samsung.sds.fido.uaf.client.sdk.operation.SdsClientInfo;

/**
 * Tells the SDK which client an authenticator's AAID belongs to, from the SDK's settings.
 */
public final class SdsClientHelper {
    private static final SdsClientHelper INSTANCE = new SdsClientHelper();

    private SdsClientInfo sdsClientInfo;

    private SdsClientHelper() {
    }

    public static SdsClientHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each call creates a new SdsClientInfo from the config, which SdkConfigLoader reads only
     * once. getSdsClientInfo returns null until this runs, and the AAID is null if the setting is
     * missing.
     */
    public void init(Context context) {
        SdkConfigLoader.getInstance().init(context);
        sdsClientInfo = new SdsClientInfo(SdkConfigLoader.getInstance().getConfig().getClientAaid());
    }

    public SdsClientInfo getSdsClientInfo() {
        return sdsClientInfo;
    }
}
