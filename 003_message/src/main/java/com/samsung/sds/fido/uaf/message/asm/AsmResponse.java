/*
 * Models an ASM response with a required status code, optional response data, optional extensions
 * and an optional integer nexsign status code, and converts it to and from JSON. Instances come
 * from the builder, whose build() validates, or from fromJson, which lets Gson fill the fields and
 * then validates. responseData is never turned into a concrete message type. getResponseData
 * serializes whatever value it holds back into a JSON string for the caller to parse.
 */
package com.samsung.sds.fido.uaf.message.asm;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.protocol.Extension;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class AsmResponse implements Message {
    private final Short statusCode;
    private final Object responseData;
    private final List<Extension> exts;
    /**
     * Optional, and validate() never checks it.
     */
    private final Integer nexsignStatudCode;
    
    private AsmResponse(final Builder builder) {
        this.statusCode = builder.statusCode;
        this.responseData = builder.responseData;
        this.exts = builder.exts;
        this.nexsignStatudCode = builder.nexsignStatudCode;
    }
    
    public static Builder newBuilder(short statusCode) {
        return new Builder(statusCode);
    }
    
    /**
     * Unboxes the stored code. Both the builder and fromJson run validate(), which rejects a null
     * code.
     */
    public short getStatusCode() {
        return statusCode;
    }
    
    /**
     * After fromJson, responseData holds Gson's generic form of the JSON object, so this returns
     * that object re-serialized as text. After the builder, it holds the Gson form of the Message
     * that was passed in.
     */
    public String getResponseData() {
        if (null == responseData) {
            return null;
        }

        return GsonHelper.getGson().toJson(responseData);
    }
    
    public List<Extension> getExtensionList() {
        if (null == exts) {
            return null;
        }
        
        return ImmutableList.copyOf(exts);
    }
    
    /**
     * Returns null when the JSON or the builder supplied no value.
     */
    public Integer getNexsignStatusCode() {
        if (null == nexsignStatudCode) {
            return null;
        }
        return nexsignStatudCode;
    }
    
    /**
     * Unlike the sibling message classes, the input JSON is used as the exception message, with
     * the parser error as the cause.
     */
    public static AsmResponse fromJson(String json) {
        AsmResponse response = null;
        try {
            response = GsonHelper.fromJson(json, AsmResponse.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(json, e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(json, e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(json, e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(json, e);
        }
        
        Preconditions.checkArgument(null != response, "gson.fromJson() return NULL");
        response.validate();
        
        return response;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }
    
    @Override
    public void validate() {
        // Needed for fromJson, where Gson leaves statusCode null if the JSON omits it.
        // StatusCode.contains then limits it to the known codes.
        Preconditions.checkState(null != statusCode, "statusCode is NULL");
        Preconditions.checkState(StatusCode.contains(statusCode), "statusCode is invalid : " + statusCode);
        
        // Unlike AsmRequest, an empty extension list is accepted here. Only null entries and
        // invalid extensions are rejected.
        if (null != exts) {
            for (Extension ext : exts) {
                Preconditions.checkState(null != ext, "exts has NULL");
                ext.validate();
            }
        }
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AsmResponse{");
        sb.append(", statusCode=").append(StatusCode.stringValueOf(statusCode));
        sb.append(", responseData=").append(responseData);
        sb.append(", exts=").append(exts);
        sb.append(", nexsignStatudCode=").append(nexsignStatudCode);
        sb.append('}');
        
        return sb.toString();
    }

    public static final class Builder implements Message.Builder {
        
        private final Short statusCode;
        private Object responseData;
        private List<Extension> exts;
        
        private Integer nexsignStatudCode;
        
        /**
         * The constructor takes a primitive short, so a builder-made response never has a null
         * status code.
         */
        private Builder(final short statusCode) {
            this.statusCode = statusCode;
        }
        
        public Builder setResponseData(final Message responseData) {
            this.responseData = responseData;
            return this;
        }
        
        /**
         * Passing null keeps any earlier list rather than clearing it.
         */
        public Builder setExtensionList(List<Extension> extensionList) {
            if (null != extensionList) {
                this.exts = new ArrayList<>(extensionList);
            }
            
            return this;
        }
        
        public Builder setNexsignStatusCode(Integer statusCode) {
            this.nexsignStatudCode = statusCode;
            return this;
        }
        
        @Override
        public AsmResponse build() {
            AsmResponse response = new AsmResponse(this);
            response.validate();
            
            return response;
        }
    }

}
