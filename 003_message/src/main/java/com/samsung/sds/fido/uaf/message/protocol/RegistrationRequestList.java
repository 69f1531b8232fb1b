/*
 * Wraps the list of registration requests, which is carried as a bare JSON array. fromJson reads
 * the array into a list through a TypeToken, checks each element for null and validates it, then
 * passes the list through the builder. The builder's build runs the list-level validate, which
 * adds the non-empty and duplicate-version rules. toJson writes only the inner list, so the
 * serialised form is an array rather than an object with a field.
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

public class RegistrationRequestList implements Message {
    private final List<RegistrationRequest> uafRegRequest;

    private RegistrationRequestList(Builder builder) {
        this.uafRegRequest = builder.uafRegRequest;
    }

    public static Builder newBuilder(List<RegistrationRequest> uafRegistrationRequest) {
        return new Builder(uafRegistrationRequest);
    }

    public static RegistrationRequestList fromJson(String json) {
        // Since "gson.fromJson(String, Type)" does not guarantee that an element has not null,
        // additional null check is needed.
        Type collectionType = new TypeToken<List<RegistrationRequest>>() {
        }.getType();
        List<RegistrationRequest> regRequestList;

        try {
            regRequestList = GsonHelper.fromJson(json, collectionType);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != regRequestList, "gson.fromJson() return NULL");

        // Validate registration request explicitly.
        for (RegistrationRequest registrationRequest : regRequestList) {
            Preconditions.checkArgument(null != registrationRequest, "RegistrationRequest list has NULL");
            registrationRequest.validate();
        }

        // Going through the builder applies the copy and the list-level checks, including the
        // duplicate-version rule, so each element ends up validated twice.
        return newBuilder(regRequestList).build();
    }

    public List<RegistrationRequest> getRegistrationRequestList() {
        // Returns an immutable copy, so callers cannot add to or remove from the stored list.
        return ImmutableList.copyOf(uafRegRequest);
    }

    @Override
    public String toJson() {
        // Serialises only the list, giving a JSON array, which is the same shape that fromJson
        // reads back.
        return GsonHelper.getGson().toJson(uafRegRequest);
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != uafRegRequest, "uafRegRequest is NULL");
        Preconditions.checkState(!uafRegRequest.isEmpty(), "uafRegRequest is EMPTY");

        // Holds the versions seen so far. Because a HashSet is used, equality follows Version's
        // equals and hashCode, so two requests whose header versions compare equal make validate
        // throw "duplicate versions".
        Set<Version> hashSet = new HashSet<>();

        for (RegistrationRequest reqInfo : uafRegRequest) {
            Preconditions.checkState(null != reqInfo, "uafRegRequest has NULL");

            // The version is read before the request is validated, so a request with a null header
            // raises NullPointerException here instead of the "header is NULL" message.
            if (!hashSet.add(reqInfo.getOperationHeader().getUpv())) {
                throw new IllegalStateException("duplicate versions");
            }

            reqInfo.validate();
        }
    }

    @Override
    public String toString() {
        return "UafRegistrationRequest{" +
                "uafRegRequest=" + uafRegRequest +
                '}';
    }

    @SuppressWarnings("WeakerAccess")
    public static final class Builder implements Message.Builder {
        private List<RegistrationRequest> uafRegRequest;

        private Builder(List<RegistrationRequest> uafRegistrationRequest) {
            // A null list stays null so that validate reports "uafRegRequest is NULL". Otherwise
            // the list is copied and the caller's list is not shared.
            if (null != uafRegistrationRequest) {
                uafRegRequest = new ArrayList<>(uafRegistrationRequest);
            }
        }

        @Override
        public RegistrationRequestList build() {
            RegistrationRequestList registerRequest = new RegistrationRequestList(this);
            registerRequest.validate();
            return registerRequest;
        }
    }
}
