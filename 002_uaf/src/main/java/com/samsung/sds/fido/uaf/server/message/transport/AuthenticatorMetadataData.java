/*
 * Carries an authenticator metadata record (id, AAID, metadata JSON, status) for the CRUD layer.
 * Records come either from JSON through fromJson or from the Builder, which is also the
 * AuthenticatorMetadataOut writer. Both paths end in validate(), which rejects an unknown status
 * and metadata that MetadataStatement cannot parse. The separate validate(AuthenticatorMetadataIn)
 * adds the rule that aaid, metadata and status must be present.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.metadata.statement.MetadataStatement;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.AuthenticatorMetadataIn;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.AuthenticatorMetadataOut;

public class AuthenticatorMetadataData implements Message, AuthenticatorMetadataIn {

    private static final String STATUS_ENABLED = "enabled";
    private static final String STATUS_DISABLED = "disabled";
    private final String id;
    private final String aaid;
    private final String metadata;
    private final String status;

    /**
     * Only the Builder calls this. Gson fills fromJson instances by reflection, setting the final
     * fields without this constructor.
     */
    private AuthenticatorMetadataData(final Builder builder) {

        this.aaid = builder.aaid;
        this.metadata = builder.metadata;
        this.status = builder.status;
        this.id = builder.id;
    }

    public static Builder newBuilder() {

        return new Builder();
    }

    public static AuthenticatorMetadataData fromJson(final String json) {

        final AuthenticatorMetadataData authenticatorMetadataData;
        try {
            // Parse failures are rewrapped as IllegalArgumentException. Gson returns null for
            // empty input, and the precondition below turns that into IllegalArgumentException as
            // well.
            authenticatorMetadataData = new Gson().fromJson(json, AuthenticatorMetadataData.class);
        } catch (final JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != authenticatorMetadataData, "gson.fromJson() return NULL");

        // A bad status surfaces here as IllegalStateException, so callers must catch both
        // exception types, as CrudOperationTransferFactory does.
        authenticatorMetadataData.validate();

        return authenticatorMetadataData;
    }

    @Override
    public String toJson() {

        return new Gson().toJson(this);
    }

    @Override
    public String toString() {

        return "RelyingParty{" + "aaid='" + aaid + '\'' + ", metadata='" + metadata + '\'' + ", status=" + status
                + '}';
    }

    @Override
    public void validate() {

        // A null status passes; a present one must equal enabled or disabled ignoring case, so
        // "Enabled" passes and "on" fails.
        if ((null != status) && !status.equalsIgnoreCase(STATUS_ENABLED) 
        		&& !status.equalsIgnoreCase(STATUS_DISABLED)) {
            throw new IllegalStateException("Invalid Status value");
        }

        if (null != metadata) {
            // The parsed statement is discarded; the call runs only so that unparsable metadata
            // throws.
            MetadataStatement.fromJson(metadata);
        }

    }

    @Override
    public String getAaid() {

        return aaid;
    }

    @Override
    public String getMetadata() {

        return metadata;
    }

    @Override
    public String getStatus() {

        return status;
    }

    public String getId() {
        return id;
    }
    
    /**
     * Its fields have the same names as the outer class's, so Builder.toJson produces keys that
     * fromJson reads.
     */
    public static final class Builder implements Message.Builder, AuthenticatorMetadataOut {

        private String id;
        private String aaid;
        private String metadata;
        private String status;


        private Builder() {

        }

        @Override
        public AuthenticatorMetadataData.Builder setId(String id) {
            this.id = id;
            return this;
        }
        
        @Override
        public AuthenticatorMetadataData.Builder setAaid(final String aaid) {

            this.aaid = aaid;
            return this;
        }

        @Override
        public AuthenticatorMetadataData.Builder setMetadata(final String metadata) {

            this.metadata = metadata;
            return this;
        }

        @Override
        public AuthenticatorMetadataData.Builder setStatus(final String status) {

            this.status = status;
            return this;
        }

        @Override
        public String toJson() {

            return new Gson().toJson(this);
        }

        @Override
        public Message build() {

            final AuthenticatorMetadataData authenticatorMetadata = new AuthenticatorMetadataData(this);
            // Runs the same checks as fromJson, so built and parsed records follow one rule set;
            // unset fields stay null and pass.
            authenticatorMetadata.validate();

            return authenticatorMetadata;
        }
    }

    @Override
    public void validate(final AuthenticatorMetadataIn authenticatorMetadataIn) {

        try {
            // Checks the argument, not this instance. Each test needs a value that is both
            // non-null and non-empty: null passes the "" comparison but fails the null test. The
            // rethrow keeps the original as cause, so the outer message becomes e.g.
            // "java.lang.IllegalArgumentException: AAID IS NULL".
            Preconditions.checkArgument(!"".equals(authenticatorMetadataIn.getAaid()) 
            		&& (authenticatorMetadataIn.getAaid() != null),
                "AAID IS NULL");
            Preconditions.checkArgument(!"".equals(authenticatorMetadataIn.getMetadata()) 
            		&& (authenticatorMetadataIn.getMetadata() != null),
                "METADATA IS NULL");
            Preconditions.checkArgument(!"".equals(authenticatorMetadataIn.getStatus()) 
            		&& (authenticatorMetadataIn.getStatus() != null),
                "STATUS IS NULL");
        } catch (IllegalArgumentException iareEx) {
            throw new IllegalArgumentException(iareEx);
        }

    }
}
