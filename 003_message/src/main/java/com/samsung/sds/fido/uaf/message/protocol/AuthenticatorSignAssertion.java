/*
 * Holds one signed assertion: a registered assertion scheme name, a base64url assertion blob and
 * an optional list of extensions. Instances come from newBuilder(...).build() or from fromJson,
 * and both paths end in validate(), so a returned object has passed every check. A failed check
 * throws IllegalStateException, while JSON that cannot be parsed throws IllegalArgumentException.
 * The extension list is copied into the builder and handed out only as an immutable copy, so
 * callers never hold the stored list.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Range;
import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.registry.AssertionSchemes;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

public class AuthenticatorSignAssertion implements Message {

    public static Builder newBuilder(final String assertionScheme, final String assertion) {
        return new Builder(assertionScheme, assertion);
    }

    /**
     * The parsed object does not pass through the Builder, so validate() here is the only check on
     * parsed input. Parse failures and a null parse result both surface as
     * IllegalArgumentException.
     */
    public static AuthenticatorSignAssertion fromJson(final String response) {
        AuthenticatorSignAssertion authSignAssertion;
        try {
            authSignAssertion = GsonHelper.fromJson(response, AuthenticatorSignAssertion.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        checkArgument(null != authSignAssertion, "gson.fromJson() return NULL");
        authSignAssertion.validate();

        return authSignAssertion;
    }

    private final String assertionScheme;
    private final String assertion;

    @Nullable
    private final List<Extension> exts;

    private AuthenticatorSignAssertion(Builder builder) {
        this.assertionScheme = builder.assertionScheme;
        this.assertion = builder.assertion;
        this.exts = builder.exts;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public String getAssertion() {
        return assertion;
    }


    /**
     * Returns null when no extensions were set, otherwise a fresh immutable copy, so edits by the
     * caller cannot change this message.
     */
    @Nullable
    public List<Extension> getExtensionList() {
        if (null == exts) {
            return null;
        } else {
            return ImmutableList.copyOf(exts);
        }
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {

        checkState(null != assertionScheme, "assertionScheme is NULL");
        checkState(AssertionSchemes.contains(assertionScheme), "assertionScheme is INVALID");

        checkState(null != assertion, "assertion is NULL");
        checkState(!assertion.isEmpty(), "assertion is EMPTY");

        // The assertion must decode as base64url to between 1 and 4096 bytes; for example 4096
        // bytes pass and 4097 fail, with the current length in the message. A decoding error is
        // rethrown as IllegalStateException, so each validate failure has the same type.
        try {
            byte[] decoded = BaseEncoding.base64Url().decode(assertion);
            Range<Integer> range = Range.closed(1, 4096);
            checkState(range.contains(decoded.length), "Length of decoded assertion is invalid(cur:%s, max:4096)", decoded.length);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("assertion is NOT encoded as base64url");
        }

        // exts is optional, but when present it must be non-empty and hold only non-null
        // extensions, each of which validates itself.
        if (null != exts) {
            checkState(!exts.isEmpty(), "exts is EMPTY");
            for (Extension ext : exts) {
                checkState(null != ext, "exts has NULL");
                ext.validate();
            }
        }
    }

    @Override
    public String toString() {
        return "AuthenticatorSignAssertion{" +
                ", assertionScheme='" + assertionScheme + '\'' +
                ", assertion='" + assertion + '\'' +
                ", exts=" + exts +
                '}';
    }

    public static final class Builder implements Message.Builder {

        private final String assertionScheme;
        private final String assertion;

        @Nullable
        private List<Extension> exts;

        public Builder(String assertionScheme, String assertion) {
            this.assertionScheme = assertionScheme;
            this.assertion = assertion;
        }

        /**
         * A null argument leaves any earlier list in place, while an empty list is stored and
         * later rejected by validate(). To omit extensions, pass null or don't call this.
         */
        public Builder setExtensionList(@Nullable List<Extension> extensionList) {
            if (null != extensionList) {
                this.exts = new ArrayList<>(extensionList);
            }
            return this;
        }

        @Override
        public AuthenticatorSignAssertion build() {
            AuthenticatorSignAssertion authSignAssertion = new AuthenticatorSignAssertion(this);
            authSignAssertion.validate();
            return authSignAssertion;
        }
    }
}
