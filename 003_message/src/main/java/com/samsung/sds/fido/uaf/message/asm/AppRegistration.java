/*
 * Holds an app ID with a required, non-empty list of key IDs, and converts it to and from JSON
 * through GsonHelper. Instances come from the builder, which copies the caller's list and
 * validates in build(), or from fromJson, which lets Gson fill the fields and then validates.
 * Failures of the rules in validate() surface as IllegalStateException, while malformed JSON
 * surfaces as IllegalArgumentException.
 */
package com.samsung.sds.fido.uaf.message.asm;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.ArrayList;
import java.util.List;

public class AppRegistration implements Message {
    private final String appID;
    
    private final List<String> keyIDs;
    
    private AppRegistration(Builder builder) {
        this.appID = builder.appID;
        this.keyIDs = builder.keyIDs;
    }
    
    /**
     * Both values are required, so there are no setters. A null keyIds list is kept as null, and
     * build() then fails with "keyIds is NULL".
     */
    public static Builder newBuilder(String appId, List<String> keyIds) {
        return new Builder(appId, keyIds);
    }
    
    public String getAppId() {
        return appID;
    }
    
    /**
     * Returns an immutable copy, so callers cannot change the stored list. Validation has already
     * rejected a null list or null entries.
     */
    public List<String> getKeyIdList() {
        return ImmutableList.copyOf(keyIDs);
    }
    
    /**
     * Gson, cast and null-pointer errors are all rethrown as IllegalArgumentException. Rule
     * violations found by validate() still escape as IllegalStateException.
     */
    public static AppRegistration fromJson(String json) {
        AppRegistration appRegistration = null;
        try {
            appRegistration = GsonHelper.fromJson(json, AppRegistration.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        
        // Guards against the parser returning null instead of throwing, which would otherwise
        // cause a NullPointerException on the next line.
        Preconditions.checkArgument(null != appRegistration, "gson.fromJson() return NULL");
        appRegistration.validate();
        
        return appRegistration;
    }
    
    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }
    
    @Override
    public void validate() {
        Preconditions.checkState(null != appID, "appId is NULL");
        Preconditions.checkState(!appID.isEmpty(), "appID is EMPTY");
        
        Preconditions.checkState(null != keyIDs, "keyIds is NULL");
        Preconditions.checkState(!keyIDs.isEmpty(), "keyIDs is EMPTY");
        for (String keyId : keyIDs) {
            Preconditions.checkState(null != keyId, "keyIDs has NULL");
            Preconditions.checkState(!keyId.isEmpty(), "keyIDs has EMPTY string");
            // The key ID format check is delegated to TypeValidator.isValidKeyId. The null and
            // empty checks above it run first, so it only ever sees non-empty strings.
            Preconditions.checkState(TypeValidator.isValidKeyId(keyId), "keyIDs has invalid KeyID");
        }
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppRegistration{");
        sb.append("appID='").append(appID).append('\'');
        sb.append(", keyIDs=").append(keyIDs);
        sb.append('}');
        return sb.toString();
    }

    public static final class Builder implements Message.Builder {
        
        private final String appID;
        private List<String> keyIDs;
        
        private Builder(String appId, List<String> keyIdList) {
            appID = appId;
            // Copies the list so that later changes to the caller's list cannot reach the built
            // object.
            if (null != keyIdList) {
                keyIDs = new ArrayList<>(keyIdList);
            }
        }
        
        @Override
        public AppRegistration build() {
            AppRegistration appRegistration = new AppRegistration(this);
            appRegistration.validate();
            
            return appRegistration;
        }
    }

}
