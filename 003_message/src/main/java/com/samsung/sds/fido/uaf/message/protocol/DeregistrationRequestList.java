/*
 * Wraps one or more deregistration requests that travel as a bare JSON array rather than an
 * object. fromJson parses the array and validates each element, then rebuilds through the Builder.
 * The Builder's validate() adds the list-level rules: non-empty, no null entries, and no two
 * requests with the same protocol version in their headers. toJson writes only the inner list, so
 * its output has the same array shape that fromJson reads.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

public class DeregistrationRequestList implements Message {

    public static Builder newBuilder(List<DeregistrationRequest> deregRequestList) {
        return new Builder(deregRequestList);
    }

    /**
     * A TypeToken supplies the generic List type so Gson creates DeregistrationRequest elements
     * instead of untyped maps.
     */
    public static DeregistrationRequestList fromJson(String message) {
        Type collectionType = new TypeToken<List<DeregistrationRequest>>(){}.getType();
        List<DeregistrationRequest> requestList;
        try {
            requestList = GsonHelper.fromJson(message, collectionType);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        checkArgument(null != requestList, "gson.fromJson() return NULL");

        // Elements are checked here with IllegalArgumentException. Building the list below
        // validates them again and adds the version rule.
        for (DeregistrationRequest request : requestList) {
            checkArgument(null != request, "DeregistrationRequest list has NULL");
            request.validate();
        }

        return DeregistrationRequestList.newBuilder(requestList).build();
    }

    private final List<DeregistrationRequest> uafDeregRequest;

    private DeregistrationRequestList(Builder builder) {
        this.uafDeregRequest = builder.uafDeregRequest;
    }

    public List<DeregistrationRequest> getDeregistrationRequestList() {
        return ImmutableList.copyOf(uafDeregRequest);
    }

    @Override
    public String toJson() {
        return GsonHelper.getGson().toJson(uafDeregRequest);
    }

    @Override
    public void validate() {

        checkState(null != uafDeregRequest, "uafDeregRequest is NULL");
        checkState(!uafDeregRequest.isEmpty(), "uafDeregRequest is EMPTY");

        // The set records each upv seen so far, and add returns false on a repeat. With three
        // requests where the first and third carry equal versions, the third one throws "duplicate
        // versions". Equality here is whatever Version defines.
        Set<Version> versionSet = new HashSet<>();
        for (DeregistrationRequest deregRequest : uafDeregRequest) {
            checkState(null != deregRequest, "uafDeregRequest has NULL");

            final Version upv = deregRequest.getOperationHeader().getUpv();

            if (!versionSet.add(upv)) {
                throw new IllegalStateException("duplicate versions");
            }

            deregRequest.validate();
        }
    }

    @Override
    public String toString() {
        return "UafDeregRequest{" +
                "uafDeregRequest=" + uafDeregRequest +
                '}';
    }

    public static final class Builder implements Message.Builder {

        private List<DeregistrationRequest> uafDeregRequest;

        /**
         * A null list leaves the field null, which validate() rejects when build() runs; otherwise
         * the list is copied.
         */
        private Builder(List<DeregistrationRequest> deregRequestList) {
            if (null != deregRequestList) {
                this.uafDeregRequest = new ArrayList<>(deregRequestList);
            }
        }

        @Override
        public DeregistrationRequestList build() {
            DeregistrationRequestList deregRequest = new DeregistrationRequestList(this);
            deregRequest.validate();
            return deregRequest;
        }
    }
}
