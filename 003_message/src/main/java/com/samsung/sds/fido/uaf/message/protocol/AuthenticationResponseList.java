/*
 * Wraps a non-empty list of authentication responses, with at most one response per protocol
 * version, and exchanges it as a bare JSON array. fromJson reads the array into a typed list,
 * rejects null entries and validates each response. It then sends the list through the builder so
 * that build repeats the checks and enforces unique header upv values. toJson emits just the list,
 * which is the shape fromJson expects.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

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

/** _____ UAF Authentication Response list _____ */
public class AuthenticationResponseList implements Message {
    /**
     * After build this is non-empty and is the builder's private copy.
     */
    private final List<AuthenticationResponse> uafAuthResponse;

    private AuthenticationResponseList(Builder builder) {
        this.uafAuthResponse = builder.uafAuthResponse;
    }

    public static Builder newBuilder(List<AuthenticationResponse> uafAuthResponse) {
        return new Builder(uafAuthResponse);
    }

    /**
     * Creates an instance of {@link AuthenticationResponseList} from a JSON string.
     * @param json a JSON string
     * @return an instance of {@link AuthenticationResponseList}
     * @throws IllegalArgumentException if {@code json} string cannot be deserialized to an {@link
     * AuthenticationResponseList} or is invalid
     */
    public static AuthenticationResponseList fromJson(String json) {
        // The TypeToken subclass carries the element type through erasure, so each array entry
        // becomes an AuthenticationResponse.
        Type collectionType = new TypeToken<List<AuthenticationResponse>>() {}.getType();
        List<AuthenticationResponse> ret;
        try {
            ret = GsonHelper.fromJson(json, collectionType);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        checkArgument(null != ret, "gson.fromJson() return NULL");

        // Entries are checked one by one so a null entry fails before validate would be called on
        // it. The upv uniqueness rule is left to build.
        for (AuthenticationResponse authResponse : ret) {
            // Does not allow NULL AuthenticationResponse in the List
            checkArgument(null != authResponse, "AuthenticationResponse list has NULL");

            authResponse.validate();
        }

        // build copies the list and validates it as a whole, so an empty array is rejected here.
        return newBuilder(ret).build();
    }

    public List<AuthenticationResponse> getAuthenticationResponseList() {
        // Callers get an immutable snapshot and cannot change the stored list.
        return ImmutableList.copyOf(this.uafAuthResponse);
    }

    @Override
    public String toJson() {
        // Serializes the bare list, not this wrapper, so the output is a JSON array.
        return GsonHelper.getGson().toJson(this.uafAuthResponse);
    }

    @Override
    public void validate() {
        checkState(null != this.uafAuthResponse, "uafAuthResponse is NULL");
        checkState(!this.uafAuthResponse.isEmpty(), "uafAuthResponse is EMPTY");

        // For example, two responses whose headers carry the same upv make the second add return
        // false, and the list fails with "duplicate versions". Equality comes from Version's
        // equals and hashCode.
        Set<Version> versionSet = new HashSet<>();
        for (AuthenticationResponse authResponse : this.uafAuthResponse) {
            checkState(null != authResponse, "uafAuthResponse has NULL");

            // .upv must be unique
            if (!versionSet.add(authResponse.getOperationHeader().getUpv())) {
                throw new IllegalStateException("duplicate versions");
            }

            authResponse.validate();
        }
    }

    @Override
    public String toString() {
        return "UafAuthResponse{" +
                "uafAuthResponse=" + uafAuthResponse +
                '}';
    }

    public static final class Builder implements Message.Builder{
        // Required Parameters
        private List<AuthenticationResponse> uafAuthResponse;

        /**
         * A null list stays null and later fails validate with "is NULL". A non-null list is
         * copied at this point.
         */
        private Builder(List<AuthenticationResponse> uafAuthResponse) {
            if (null != uafAuthResponse) {
                this.uafAuthResponse = new ArrayList<>(uafAuthResponse);
            }
        }

        @Override
        public AuthenticationResponseList build() {
            AuthenticationResponseList authResponse = new AuthenticationResponseList(this);
            authResponse.validate();
            return authResponse;
        }
    }
}
