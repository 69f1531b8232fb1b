/*
 * Carries optional TLS channel-binding values, each a base64url string: server end point, server
 * certificate, tls-unique and a cid public key. Instances are built through the no-argument
 * Builder and its chained setters, or parsed by fromJson, and both paths finish with validate().
 * Any field may be null, meaning absent, and the getters return it unchanged.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import javax.annotation.Nullable;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

public class ChannelBinding implements Message {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Parse errors and a null parse result become IllegalArgumentException. A parsed object with a
     * bad field instead fails validate() with IllegalStateException.
     */
    public static ChannelBinding fromJson(final String message) {
        ChannelBinding channelBinding;
        try {
            channelBinding = GsonHelper.fromJson(message, ChannelBinding.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        checkArgument(null != channelBinding, "gson.fromJson() return NULL");
        channelBinding.validate();

        return channelBinding;
    }

    /**
     * All four fields are optional; null means the value was not supplied, and nothing requires at
     * least one of them to be set.
     */
    private final String serverEndPoint;
    private final String tlsServerCertificate;
    private final String tlsUnique;
    private final String cid_pubkey;

    private ChannelBinding(Builder builder) {
        this.serverEndPoint = builder.serverEndPoint;
        this.tlsServerCertificate = builder.tlsServerCertificate;
        this.tlsUnique = builder.tlsUnique;
        this.cid_pubkey = builder.cid_pubkey;
    }

    @Nullable
    public String getServerEndPoint() {
        return serverEndPoint;
    }

    @Nullable
    public String getTlsServerCertificate() {
        return tlsServerCertificate;
    }

    @Nullable
    public String getTlsUnique() {
        return tlsUnique;
    }

    @Nullable
    public String getCidPubkey() {
        return cid_pubkey;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {

        // Each present field passes the same two checks: not empty, then decodable as base64url.
        // For example, an empty serverEndPoint fails with the EMPTIED message, while one
        // containing a character such as '!' fails the decode and is reported as not base64url.
        // The decoded bytes are discarded, so only the encoding is checked, not the length or
        // content.
        if (null != serverEndPoint) {
            checkState(!serverEndPoint.isEmpty(), "serverEndPoint is EMPTIED");
            try {
                BaseEncoding.base64Url().decode(serverEndPoint);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException("serverEndPoint is NOT encoded as base64url");
            }
        }

        if (null != tlsServerCertificate) {
            checkState(!tlsServerCertificate.isEmpty(), "tlsServerCertificate is EMPTIED");
            try {
                BaseEncoding.base64Url().decode(tlsServerCertificate);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException("tlsServerCertificate is NOT encoded as base64url");
            }
        }

        if (null != tlsUnique) {
            checkState(!tlsUnique.isEmpty(), "tlsUnique is EMPTIED");
            try {
                BaseEncoding.base64Url().decode(tlsUnique);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException("tlsUnique is NOT encoded as base64url");
            }
        }

        if (null != cid_pubkey) {
            checkState(!cid_pubkey.isEmpty(), "cid_pubkey is EMPTIED");
            try {
                BaseEncoding.base64Url().decode(cid_pubkey);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException("cid_pubkey is NOT encoded as base64url");
            }
        }
    }

    @Override
    public String toString() {
        return "TlsData{" +
                "serverEndPoint='" + serverEndPoint + '\'' +
                ", tlsServerCertificate='" + tlsServerCertificate + '\'' +
                ", tlsUnique='" + tlsUnique + '\'' +
                ", cid_pubkey='" + cid_pubkey + '\'' +
                '}';
    }

    /**
     * Holds values until build(). Setters overwrite without checking, accept null to clear a value
     * and return this for chaining, so errors appear only when build() runs validate().
     */
    public static final class Builder implements Message.Builder {

        private String serverEndPoint;
        private String tlsServerCertificate;
        private String tlsUnique;
        private String cid_pubkey;

        public Builder() {
        }

        public Builder setServerEndPoint(String serverEndPoint) {
            this.serverEndPoint = serverEndPoint;
            return this;
        }

        public Builder setTlsServerCertificate(String tlsServerCertificate) {
            this.tlsServerCertificate = tlsServerCertificate;
            return this;
        }

        public Builder setTlsUnique(String tlsUnique) {
            this.tlsUnique = tlsUnique;
            return this;
        }

        public Builder setCidPubkey(String cid_pubkey) {
            this.cid_pubkey = cid_pubkey;
            return this;
        }

        @Override
        public ChannelBinding build() {
            // Validation runs on the finished object before it is returned, so a failing build
            // throws and no invalid instance reaches the caller.
            ChannelBinding channelBinding = new ChannelBinding(this);
            channelBinding.validate();
            return channelBinding;
        }
    }
}
