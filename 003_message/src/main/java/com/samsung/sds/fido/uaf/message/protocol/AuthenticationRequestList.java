/*
 * Wraps a non-empty list of authentication requests, at most one per protocol version, and
 * exchanges it as a bare JSON array. fromJson parses the array and validates each element. It then
 * passes the list through the builder, whose build validates the whole list again and adds the
 * rule that no two requests share a header upv. toJson writes only the inner list, which is the
 * same shape that fromJson reads.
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

/** _____ UAF Authentication Request list _____ */
public class AuthenticationRequestList implements Message {
    /**
     * On a built object this is never null or empty and is the builder's own copy.
     */
    private final List<AuthenticationRequest> uafAuthRequest;

    private AuthenticationRequestList(Builder builder) {
        this.uafAuthRequest = builder.uafAuthRequest;
    }

    public static Builder newBuilder(List<AuthenticationRequest> uafAuthRequest) {
        return new Builder(uafAuthRequest);
    }

    public List<AuthenticationRequest> getAuthenticationRequestList() {
        // ImmutableList.copyOf rejects null elements; validate has already excluded them.
        return ImmutableList.copyOf(this.uafAuthRequest);
    }

    /**
     * Creates an instance of {@link AuthenticationRequestList} from a JSON string.
     * @param json a JSON string
     * @return an instance of {@link AuthenticationRequestList}
     * @throws IllegalArgumentException if {@code json} string cannot be deserialized to an {@link
     * AuthenticationRequestList} or is invalid
     */
    public static AuthenticationRequestList fromJson(String json) {
        // The anonymous TypeToken subclass keeps the generic element type that List.class would
        // lose to erasure, so Gson builds AuthenticationRequest objects instead of maps.
        Type collectionType = new TypeToken<List<AuthenticationRequest>>() {}.getType();
        List<AuthenticationRequest> ret;
        try {
            ret = GsonHelper.fromJson(json, collectionType);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        checkArgument(null != ret, "gson.fromJson() return NULL");

        // Null entries are rejected before validate is called on them. Duplicate upv values are
        // not caught in this loop; build checks them below.
        for (AuthenticationRequest authRequest : ret) {
            // Does not allow NULL AuthenticationRequest in the List
            checkArgument(null != authRequest, "AuthenticationRequest list has NULL");

            authRequest.validate();
        }

        // build copies the list and runs validate, so an empty JSON array fails here with "is
        // EMPTY".
        return newBuilder(ret).build();
    }

    @Override
    public String toJson() {
        // The list itself is serialized with no wrapping object, giving a top-level JSON array.
        return GsonHelper.getGson().toJson(this.uafAuthRequest);
    }

    @Override
    public void validate() {
        checkState(null != this.uafAuthRequest, "mUafAuthRequest is NULL");
        checkState(!this.uafAuthRequest.isEmpty(), "mUafAuthRequest is EMPTY");

        // Uniqueness relies on Version's equals and hashCode. For example, if two requests both
        // carry the same upv, the second add returns false and the list is rejected.
        Set<Version> versionSet = new HashSet<>();
        for (AuthenticationRequest authRequest : this.uafAuthRequest) {
            checkState(null != authRequest, "mUafAuthRequest has NULL");

            // .upv must be unique
            if (!versionSet.add(authRequest.getOperationHeader().getUpv())) {
                throw new IllegalStateException("duplicate versions");
            }

            authRequest.validate();
        }
    }

    @Override
    public String toString() {
        return "UafAuthRequest{" +
                "mUafAuthRequest=" + uafAuthRequest +
                '}';
    }

    public static final class Builder implements Message.Builder{
        // Required Parameters
        private List<AuthenticationRequest> uafAuthRequest;

        /**
         * A null list stays null, so that validate reports "is NULL" at build. Otherwise the list
         * is copied and later edits by the caller have no effect.
         */
        private Builder(List<AuthenticationRequest> uafAuthRequest) {
            if (null != uafAuthRequest) {
                this.uafAuthRequest = new ArrayList<>(uafAuthRequest);
            }
        }

        @Override
        public AuthenticationRequestList build() {
            AuthenticationRequestList authenticationRequestList = new AuthenticationRequestList(this);
            authenticationRequestList.validate();
            return authenticationRequestList;
        }
    }
}
