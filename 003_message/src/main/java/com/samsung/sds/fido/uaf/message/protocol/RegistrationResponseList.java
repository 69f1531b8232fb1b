/*
 * Wraps the list of registration responses, which is carried as a bare JSON array. fromJson reads
 * the array into a list through a TypeToken, rejects null elements, validates each element, then
 * passes the list through the builder. The builder's build runs the list-level validate, which
 * requires a non-empty list and a distinct protocol version in every response header. toJson
 * writes only the inner list, which matches the array shape that fromJson expects.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.base.Preconditions;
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

public class RegistrationResponseList implements Message {
    private final List<RegistrationResponse> uafRegResponse;

    private RegistrationResponseList(Builder builder) {
        this.uafRegResponse = builder.uafRegResponse;
    }

    public static Builder newBuilder(List<RegistrationResponse> uafRegistrationResponse) {
        return new Builder(uafRegistrationResponse);
    }

    public static RegistrationResponseList fromJson(String json) {
        // Since "gson.fromJson(String, Type)" does not guarantee that an element has not null,
        // additional null check is needed.
        Type collectionType = new TypeToken<List<RegistrationResponse>>() {
        }.getType();

        List<RegistrationResponse> regResponseList;

        try {
            regResponseList = GsonHelper.fromJson(json, collectionType);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != regResponseList, "gson.fromJson() return NULL");

        // Validate registration response explicitly.
        for (RegistrationResponse registrationResponse : regResponseList) {
            Preconditions.checkArgument(null != registrationResponse, "RegistrationResponse list has NULL");
            registrationResponse.validate();
        }

        // Going through the builder copies the list and adds the non-empty and duplicate-version
        // checks; each element is validated a second time inside that call.
        return newBuilder(regResponseList).build();
    }

    public List<RegistrationResponse> getRegistrationResponseList() {
        // Returns an immutable copy, so the stored list cannot be changed through it.
        return ImmutableList.copyOf(uafRegResponse);
    }

    @Override
    public String toJson() {
        // Serialises only the list, so the output is a JSON array and not an object wrapping it.
        return GsonHelper.getGson().toJson(uafRegResponse);
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != uafRegResponse, "uafRegResponse is NULL");
        Preconditions.checkState(!uafRegResponse.isEmpty(), "uafRegResponse is EMPTY");

        // Collects the versions seen so far. Equality follows Version's equals and hashCode, so
        // two responses whose header versions compare equal make validate throw "duplicate
        // versions".
        Set<Version> hashSet = new HashSet<>();

        for (RegistrationResponse registrationResponse : uafRegResponse) {
            Preconditions.checkState(null != registrationResponse, "uafRegResponse has NULL");

            // The version is read before the response is validated, so a response with a null
            // header raises NullPointerException here rather than the "header is NULL" message.
            if (!hashSet.add(registrationResponse.getOperationHeader().getUpv())) {
                throw new IllegalStateException("duplicate versions");
            }

            registrationResponse.validate();
        }
    }

    @Override
    public String toString() {
        return "UafRegistrationResponse{" +
                "uafRegResponse=" + uafRegResponse +
                '}';
    }

    @SuppressWarnings("WeakerAccess")
    public static final class Builder implements Message.Builder {
        private List<RegistrationResponse> uafRegResponse;

        /**
         * This constructor is public, so a builder can also be made without newBuilder. A null
         * list stays null for validate to reject; otherwise the list is copied.
         */
        public Builder(List<RegistrationResponse> uafRegistrationResponse) {
            if (null != uafRegistrationResponse) {
                uafRegResponse = new ArrayList<>(uafRegistrationResponse);
            }
        }

        @Override
        public RegistrationResponseList build() {
            RegistrationResponseList registerResponse = new RegistrationResponseList(this);
            // Running the full list validation here means that fromJson and direct builder use
            // both reach the same checks.
            registerResponse.validate();
            return registerResponse;
        }
    }
}
