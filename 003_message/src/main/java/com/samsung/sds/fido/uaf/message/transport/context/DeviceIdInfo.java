/*
 * Wraps a device id string and rejects null at construction; RpContext.Builder.setDeviceId unwraps
 * it, and an empty string is still accepted.
 */
package com.samsung.sds.fido.uaf.message.transport.context;

import com.google.common.base.Preconditions;

public class DeviceIdInfo {
    private final String devIdInfo;

    public DeviceIdInfo(final String deviceIdInfo) {
        Preconditions.checkArgument(null != deviceIdInfo, "deviceIdInfo is NULL");
        devIdInfo = deviceIdInfo;
    }

    public String getDeviceIdInfo() {
        return devIdInfo;
    }
}
