/*
 * Wraps a list of authenticator descriptions, built from a list through a private builder or
 * parsed from JSON. validate requires the list and each entry to be non-null, then calls each
 * AuthenticatorInfo's validate, so one bad entry fails the whole message.
 */
package com.samsung.sds.fido.uaf.message.asm;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class GetInfoOut implements Message
{
    /**
     * An empty list passes validation; only null is rejected.
     */
    private final List<AuthenticatorInfo> Authenticators;

    private GetInfoOut(GetInfoOut.Builder builder)
    {
        this.Authenticators = builder.authenticators;
    }

    public static Builder newBuilder(List<AuthenticatorInfo> authInfos)
    {
        return new Builder(authInfos);
    }

    public static GetInfoOut fromJson(String json)
    {
        GetInfoOut out;
        try
        {
            out = GsonHelper.fromJson(json, GetInfoOut.class);
        }
        catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e)
        {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != out, "gson.fromJson() return NULL");

        out.validate();
        return out;
    }

    public List<AuthenticatorInfo> getAuthenticatorList()
    {
        // Returns an immutable copy, so callers cannot change the stored list.
        // ImmutableList.copyOf throws NullPointerException on a null list or a null entry, and
        // validate rules out both.
        return ImmutableList.copyOf(this.Authenticators);
    }

    @Override
    public String toJson()
    {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate()
    {
        Preconditions.checkState(null != this.Authenticators, "Authenticators is NULL");

        // Entries are checked in order, and the first failure stops the loop with
        // AuthenticatorInfo's own message.
        for (AuthenticatorInfo out : this.Authenticators)
        {
            Preconditions.checkState(null != out, "Authenticators has NULL");
            out.validate();
        }
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("GetInfoOut{")
               .append(", Authenticators=").append(Authenticators)
               .append('}');

        return builder.toString();
    }

    public static final class Builder implements Message.Builder
    {
        private List<AuthenticatorInfo> authenticators; // required

        private Builder(List<AuthenticatorInfo> authenticators)
        {
            // Copies the caller's list so later changes by the caller do not reach the built
            // message. A null list is kept so that validate reports it as missing.
            this.authenticators = (null == authenticators) ? null : new ArrayList<>(authenticators);
        }

        @Override
        public GetInfoOut build()
        {
            final GetInfoOut out = new GetInfoOut(this);
            // Runs the full nested validation, so build fails if any single AuthenticatorInfo in
            // the list is invalid.
            out.validate(); // check params
            return out;
        }
    }
}
