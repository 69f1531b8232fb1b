/*
 * Holds the result of an authentication: an assertion string and the name of its assertion scheme,
 * both required. Instances come from the builder, whose build() validates, or from fromJson, which
 * lets Gson fill the fields, turns parser, cast and null-pointer errors into
 * IllegalArgumentException, and then validates. validate() requires a non-empty base64url
 * assertion and a scheme listed in the AssertionSchemes registry, reporting violations as
 * IllegalStateException.
 */
package com.samsung.sds.fido.uaf.message.asm;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.registry.AssertionSchemes;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class AuthenticateOut implements Message {
    private final String assertion;
    private final String assertionScheme;
    
    private AuthenticateOut(Builder builder) {
        assertion = builder.assertion;
        assertionScheme = builder.assertionScheme;
    }
    
    /**
     * Both values are required, so there are no setters. A null in either one fails in build().
     */
    public static AuthenticateOut.Builder newBuilder(String assertion, String assertionScheme) {
        return new Builder(assertion, assertionScheme);
    }

    /**
     * Gson leaves a field null when the JSON omits it, and validate() then rejects it.
     */
    public static AuthenticateOut fromJson(String json) {
        AuthenticateOut authenticateOut = null;
        try {
            authenticateOut = GsonHelper.fromJson(json, AuthenticateOut.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        
        // Converts a null parse result into IllegalArgumentException before validate() would
        // dereference it.
        Preconditions.checkArgument(null != authenticateOut, "gson.fromJson() return NULL");
        authenticateOut.validate();
        return authenticateOut;
    }

    public String getAssertion() {
        return assertion;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != assertion, "assertion is NULL");
        Preconditions.checkState(!assertion.isEmpty(), "assertion is EMPTY");
        try {
            // Decoding is done only to test the base64url format, and the decoded bytes are
            // discarded. Guava's IllegalArgumentException is rethrown as IllegalStateException to
            // match the other checks.
            BaseEncoding.base64Url().decode(assertion);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("assertion is NOT encoded as base64url");
        }

        Preconditions.checkState(null != assertionScheme, "assertionScheme is NULL");
        // Any scheme string not registered in AssertionSchemes is rejected, even when the
        // assertion itself is well formed.
        Preconditions.checkState(AssertionSchemes.contains(assertionScheme), "assertionScheme isn't supported");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AuthenticateOut{");
        sb.append("assertion='").append(assertion).append('\'');
        sb.append(", assertionScheme='").append(assertionScheme).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static final class Builder implements Message.Builder {
        
        private final String assertion;
        private final String assertionScheme;
        
        private Builder(final String assertion, final String assertionScheme) {
            this.assertion = assertion;
            this.assertionScheme = assertionScheme;
        }
        
        @Override
        public AuthenticateOut build() {
            // Validation happens after construction, so an invalid builder never returns an
            // instance.
            AuthenticateOut authenticateOut = new AuthenticateOut(this);
            authenticateOut.validate();
            
            return authenticateOut;
        }
    }

}
