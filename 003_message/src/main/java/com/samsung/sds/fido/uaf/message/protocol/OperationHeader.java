/*
 * Holds the common header of a UAF protocol message: a protocol version, an operation name, and an
 * optional application ID, server data and extension list. Instances come from the builder or from
 * fromJson. The builder takes the version and operation up front and the optional fields through
 * setters. fromJson maps JSON through GsonHelper. Both paths end in validate, so a header obtained
 * either way has passed its checks. Gson failures surface as IllegalArgumentException, while
 * failed field checks raise IllegalStateException.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Range;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class OperationHeader implements Message {
    private final Version upv;
    private final String op;
    private final String appID;
    private final String serverData;
    private final List<Extension> exts;

    @SuppressWarnings("WeakerAccess")
    public OperationHeader(Builder builder) {
        this.upv = builder.upv;
        this.op = builder.op;
        this.appID = builder.appID;
        this.serverData = builder.serverData;
        this.exts = builder.exts;
    }

    public static Builder newBuilder(Version upv, String op) {
        return new Builder(upv, op);
    }

    public static OperationHeader fromJson(String json) {
        OperationHeader header;

        try {
            header = GsonHelper.fromJson(json, OperationHeader.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // A null result is rejected here so that validate is never called on a missing object.
        Preconditions.checkArgument(null != header, "gson.fromJson() return NULL");

        header.validate();
        return header;
    }

    public Version getUpv() {
        return upv;
    }

    public String getOp() {
        return op;
    }

    public String getAppId() {
        return appID;
    }

    public String getServerData() {
        return serverData;
    }

    public List<Extension> getExtensionList() {
        // Returns null when no extensions were given rather than an empty list. The copy cannot
        // contain null elements because validate already rejected them.
        return (null == exts) ? null : ImmutableList.copyOf(exts);
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != upv, "upv is NULL");
        upv.validate();

        Preconditions.checkState(null != op, "op is NULL");
        // op must be a name that Operation.contains accepts; the null check comes first so
        // contains never sees null.
        Preconditions.checkState(Operation.contains(op), "op isn't supported");

        if (null != appID) {
            // appID is optional; when present its length must be 0 to 512, so an empty string
            // passes and 513 characters fail.
            Preconditions.checkState(Range.closed(0, 512).contains(appID.length()),
                    "Length of appID is invalid(cur:%s, max:512)", appID.length());
        }

        if (null != serverData) {
            // serverData is optional, but when present it must hold 1 to 1536 characters; unlike
            // appID, an empty string fails here.
            Preconditions.checkState(Range.closed(1, 1536).contains(serverData.length()),
                    "Length of serverData is invalid(cur:%s, max:1536)", serverData.length());
        }

        if (null != exts) {
            // The extension list may be absent, but a present list must be non-empty and free of
            // nulls, and each extension is validated in turn.
            Preconditions.checkState(!exts.isEmpty(), "exts is EMPTY");
            for (Extension extension : exts) {
                Preconditions.checkState(null != extension, "exts has NULL");
                extension.validate();
            }
        }
    }

    @Override
    public String toString() {
        return "OperationHeader{" +
                "upv=" + upv +
                ", op='" + op + '\'' +
                ", appID='" + appID + '\'' +
                ", serverData='" + serverData + '\'' +
                ", exts=" + exts +
                '}';
    }

    @SuppressWarnings("WeakerAccess")
    public static final class Builder implements Message.Builder {
        private final Version upv;
        private final String op;
        private String appID;
        private String serverData;
        private List<Extension> exts;

        private Builder(Version upv, String op) {
            this.upv = upv;
            this.op = op;
        }

        public Builder setAppId(String val) {
            appID = val;
            return this;
        }

        public Builder setServerData(String val) {
            serverData = val;
            return this;
        }

        /**
         * A null argument leaves the previous value in place. Otherwise the list is copied, so
         * later changes to the caller's list do not reach the built header.
         */
        public Builder setExtensionList(List<Extension> extensionList) {
            if (null != extensionList) {
                exts = new ArrayList<>(extensionList);
            }
            return this;
        }

        @Override
        public OperationHeader build() {
            OperationHeader operationHeader = new OperationHeader(this);
            // Validating here means an incomplete or out-of-range builder throws
            // IllegalStateException from build instead of yielding a header.
            operationHeader.validate();
            return operationHeader;
        }
    }
}
