/*
 * Pairs a Version with a non-empty data string and checks both whenever an instance is built or
 * parsed from JSON. Builder.build and fromJson each run validate before returning, so every
 * instance they hand out has a non-null version that passed its own validation.
 */
package com.samsung.sds.fido.uaf.message.transport.context;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class ContextData implements Message {
	private final Version version;
    private final String data;

    private ContextData(final Builder builder) {
    	version = builder.version;
        data = builder.data;
    }

    public static Builder newBuilder(final Version version, final String data) {
        return new Builder(version, data);
    }

    public Version getVersion() { return version; }
    public String getData() {
        return data;
    }

    @Override
    public String toJson() {
        return GsonHelper.getGson().toJson(this);
    }
    
    public static ContextData fromJson(final String json) {
        ContextData contextId;
        try {
            contextId = GsonHelper.fromJson(json, ContextData.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // A null parse result is turned into an IllegalArgumentException, the same type used for
        // the syntax errors caught above.
        Preconditions.checkArgument(null != contextId, "gson.fromJson() return NULL");
        contextId.validate();
        return contextId;
    }
    
    @Override
    public void validate() {
    	// The null checks come first so data.isEmpty and version.validate never run on null; an
    	// empty data string fails even though the field is present.
    	Preconditions.checkState(null != version, "version is NULL");
        Preconditions.checkState(null != data, "data is NULL");
        Preconditions.checkState(!data.isEmpty(), "data is EMPTY");
        version.validate();
    }

    @Override
    public String toString() {
        return "ContextData{" +
        		"version=" + version +
                ", data='" + data + '\'' +
                '}';
    }

    public static final class Builder implements Message.Builder {
    	private final Version version;
        private final String data;

        /**
         * Stores the arguments unchecked; all checks happen in build.
         */
        private Builder(final Version version, final String data) {
        	this.version = version;
            this.data = data;
        }

        @Override
        public ContextData build() {
            final ContextData contextId = new ContextData(this);
            contextId.validate();
            return contextId;
        }
    }
}
