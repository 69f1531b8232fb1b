/*
 * Read-only public view of a message-layer protocol version that exposes its major and minor
 * numbers. The package-private constructor rejects null with IllegalArgumentException. toString
 * gives, for example, Version{major=1, minor=0}.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import com.google.common.base.Preconditions;

public class Version {
    private final com.samsung.sds.fido.uaf.message.common.Version version;

    Version(com.samsung.sds.fido.uaf.message.common.Version version) {
        Preconditions.checkArgument(null != version, "version is null");

        this.version = version;
    }

    public short getMajor() {
        return version.getMajor();
    }

    public short getMinor() {
        return version.getMinor();
    }

    @Override
    public String toString() {
        return "Version{" +
                "major=" + version.getMajor() +
                ", minor=" + version.getMinor() +
                '}';
    }
}
