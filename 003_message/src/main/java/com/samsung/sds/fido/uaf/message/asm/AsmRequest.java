/*
 * Models an ASM request with a request type, an optional ASM version, an authenticator index,
 * typed arguments and extensions, and converts it to and from JSON. fromJson works in two stages.
 * First Gson maps the whole document, leaving args as a generic Gson value because the field is
 * declared as Object. Then the raw "args" object is parsed again by RegisterIn, AuthenticateIn or
 * DeregisterIn, chosen by requestType, and the request is rebuilt through the Builder so build()
 * validates it. validate() relies on that pairing and casts args back to the class that the
 * request type names.
 */
package com.samsung.sds.fido.uaf.message.asm;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.protocol.Extension;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.ArrayList;
import java.util.List;

public class AsmRequest implements Message {
    private final String requestType;
    private final Version asmVersion;
    /**
     * Boxed so that an absent index stays null. validate() only range-checks it when it is
     * present.
     */
    private final Short authenticatorIndex;
    /**
     * Declared as Object so Gson can fill it from any JSON shape. fromJson replaces it with a
     * concrete message before the request is returned.
     */
    private final Object args;
    private final List<Extension> exts;
    
    private AsmRequest(Builder builder) {
        this.requestType = builder.requestType;
        this.asmVersion = builder.asmVersion;
        this.authenticatorIndex = builder.authenticatorIndex;
        this.args = builder.args;
        this.exts = builder.exts;
    }
    
    public static Builder newBuilder(String requestType) {
        return new Builder(requestType);
    }
    
    public String getRequestType() {
        return requestType;
    }
    
    public Version getAsmVersion() {
        return asmVersion;
    }
    
    public Short getAuthenticatorIndex() {
        return authenticatorIndex;
    }
    
    public Object getArgs() {
        return args;
    }
    
    /**
     * Returns null when there are no extensions, otherwise an immutable copy of the stored list.
     */
    public List<Extension> getExtensionList() {
        return (null != exts) ? ImmutableList.copyOf(exts) : exts;
    }
    
    /**
     * Errors in the first parse become IllegalArgumentException. Errors while extracting or
     * parsing args become IllegalStateException, except an IllegalArgumentException thrown by a
     * nested fromJson, which passes through unchanged.
     */
    public static AsmRequest fromJson(String json) {
        AsmRequest request = null;
        try {
            request = GsonHelper.fromJson(json, AsmRequest.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        
        Preconditions.checkArgument(null != request, "gson.fromJson() return NULL");
        
        // args is parsed again into the concrete type matching requestType
        Builder requestBuilder = AsmRequest.newBuilder(request.getRequestType())
                .setAsmVersion(request.getAsmVersion())
                .setAuthenticatorIndex(request.getAuthenticatorIndex())
                .setExtensionList(request.exts);
        try {
            // A missing or null "args" leaves the builder's args unset, and build() then skips
            // argument validation.
            if (request.getArgs() != null) {
                JsonParser parser = new JsonParser();
                JsonElement rootElm = parser.parse(json);
                // If "args" is not a JSON object, for example a string, getAsJsonObject throws
                // ClassCastException, which is rethrown below as IllegalStateException.
                String argsJson = rootElm.getAsJsonObject().getAsJsonObject("args").toString();
                
                Message args;
                String requestType = request.getRequestType();
                Preconditions.checkState(requestType != null, "requestType is NOT initialized");
                if ("Register".equals(requestType)) {
                    args = RegisterIn.fromJson(argsJson);
                } else if ("Authenticate".equals(requestType)) {
                    args = AuthenticateIn.fromJson(argsJson);
                } else if ("Deregister".equals(requestType)) {
                    args = DeregisterIn.fromJson(argsJson);
                } else {
                    // An unknown type, for example "GetInfo", ends up here. The handler below
                    // catches it and wraps it in a new IllegalStateException.
                    throw new IllegalStateException("Unsupported RequestType");
                }
                requestBuilder.setArgs(args);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException(e);
        } catch (JsonParseException e) {
            throw new IllegalStateException(e);
        } catch (IllegalStateException e) {
            throw new IllegalStateException(e);
        }
        // build() runs validate(), so an unsupported requestType without args is still rejected,
        // through the Request.contains check.
        return requestBuilder.build();
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }
    
    @Override
    public void validate() {
        Preconditions.checkState(null != requestType, "requestType is NULL");
        // Request.contains decides which request type strings are accepted.
        Preconditions.checkState(Request.contains(requestType),
                "requestType is invalid. %s is not supported in Request", requestType);
        if (null != asmVersion) {
            asmVersion.validate();
        }
        
        if (null != authenticatorIndex) {
            Preconditions.checkState(TypeValidator.isUnsignedShort(authenticatorIndex),
                    "authenticatorIndex is invalid value(cur:%d)", authenticatorIndex);
        }
        
        // need to call validate() method on each object
        if (null != args) {
            // Suppose a builder pairs "Register" with an AuthenticateIn. The cast fails, and the
            // ClassCastException becomes an IllegalStateException.
            try {
                if ("Register".equals(requestType)) {
                    RegisterIn registerArgs = (RegisterIn) args;
                    registerArgs.validate();
                } else if ("Authenticate".equals(requestType)) {
                    AuthenticateIn authenticateArgs = (AuthenticateIn) args;
                    authenticateArgs.validate();
                } else if ("Deregister".equals(requestType)) {
                    DeregisterIn deregisterArgs = (DeregisterIn) args;
                    deregisterArgs.validate();
                } else {
                    // Reached only when Request.contains accepts a type other than these three.
                    throw new IllegalStateException("Unsupported RequestType");
                }
            } catch (ClassCastException e) {
                throw new IllegalStateException("ClassCastException is occurred for casting of args");
            }
        }
        
        if (null != exts) {
            // Absence of extensions is expressed by null. A list that is present must hold at
            // least one entry, and each entry validates itself.
            Preconditions.checkState(!exts.isEmpty(), "exts is EMPTY");
            for (Extension ext : exts) {
                Preconditions.checkState(null != ext, "exts has NULL");
                ext.validate();
            }
        }
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AsmRequest{");
        sb.append("requestType='").append(requestType).append('\'');
        sb.append(", asmVersion=").append(asmVersion);
        sb.append(", authenticatorIndex=").append(authenticatorIndex);
        sb.append(", args=").append(args);
        sb.append(", exts=").append(exts);
        sb.append('}');
        return sb.toString();
    }

    public static final class Builder implements Message.Builder {
        
        private final String requestType;
        private Version asmVersion;
        private Short authenticatorIndex;
        private Object args;
        private List<Extension> exts;
        
        private Builder(String requestType) {
            this.requestType = requestType;
        }
        
        public Builder setAsmVersion(Version asmVersion) {
            this.asmVersion = asmVersion;
            return this;
        }
        
        public Builder setAuthenticatorIndex(Short authenticatorIndex) {
            this.authenticatorIndex = authenticatorIndex;
            return this;
        }
        
        /**
         * Accepts only Message objects, so args set through the builder are always message
         * instances that validate() can cast.
         */
        public Builder setArgs(Message args) {
            this.args = args;
            return this;
        }
        
        /**
         * Passing null keeps any list set earlier rather than clearing it. A non-null list is
         * copied.
         */
        public Builder setExtensionList(List<Extension> extensionList) {
            if (null != extensionList) {
                this.exts = new ArrayList<>(extensionList);
            }
            return this;
        }
        
        @Override
        public AsmRequest build() {
            AsmRequest request = new AsmRequest(this);
            request.validate();
            
            return request;
        }
    }

}
