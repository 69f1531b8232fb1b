/*
 * Holds one authenticator's registration assertion: a scheme name, the assertion as base64url
 * text, and optional lists of PNG display characteristics and extensions. Objects come from
 * newBuilder followed by build, or from fromJson, and each path ends in validate. validate checks
 * the scheme against AssertionSchemes and decodes the assertion to check its byte length. It also
 * requires each optional list to be either absent or non-empty, with non-null, valid entries.
 * Getters return immutable copies, or null for an optional list that was never set.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Range;
import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor;
import com.samsung.sds.fido.uaf.message.registry.AssertionSchemes;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/** _____ Authenticator Registration Assertion Data _____ */
public class AuthenticatorRegistrationAssertion implements Message {
    private final String assertionScheme;
    private final String assertion;
    /**
     * Optional. It is null when absent and never empty on a validated object.
     */
    private final List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics;
    /**
     * Optional in the same way as the display characteristics: null or non-empty.
     */
    private final List<Extension> exts;

    /**
     * Copies the builder's references. Both optional lists are already the builder's own copies or
     * null.
     */
    private AuthenticatorRegistrationAssertion(Builder builder) {
        this.assertionScheme = builder.assertionScheme;
        this.assertion = builder.assertion;
        this.tcDisplayPNGCharacteristics = builder.tcDisplayPNGCharacteristics;
        this.exts = builder.exts;
    }

    public static Builder newBuilder(String assertionScheme, String assertion) {
        return new Builder(assertionScheme, assertion);
    }

    /**
     * Creates an instance of {@link AuthenticatorRegistrationAssertion} from a JSON string.
     * @param json a JSON string
     * @return an instance of {@link AuthenticatorRegistrationAssertion}
     * @throws IllegalArgumentException if {@code json} string cannot be deserialized to an {@link
     * AuthenticatorRegistrationAssertion} or is invalid
     */
    public static AuthenticatorRegistrationAssertion fromJson(String json) {
        AuthenticatorRegistrationAssertion ret;
        try {
            // Gson fills this object directly, so the rules are applied only by the validate call
            // below.
            ret = GsonHelper.fromJson(json, AuthenticatorRegistrationAssertion.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Unreadable or mistyped JSON is reported as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

        // A null result is refused before validate is called on it.
        checkArgument(null != ret, "gson.fromJson() return NULL");
        ret.validate();

        return ret;
    }

    public String getAssertionScheme() {
        return this.assertionScheme;
    }

    public String getAssertion() {
        return this.assertion;
    }

    public List<DisplayPngCharacteristicsDescriptor> getTcDisplayPNGCharacteristicList() {
        // Null means the list was never set. Callers must test for it before iterating.
        if (null == this.tcDisplayPNGCharacteristics) return null;

        return ImmutableList.copyOf(this.tcDisplayPNGCharacteristics);
    }

    public List<Extension> getExtensionList() {
        // Same null convention as the display characteristics: null when unset, otherwise an
        // immutable copy.
        if (null == this.exts) return null;

        return ImmutableList.copyOf(this.exts);
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        // assertionScheme
        checkState(null != this.assertionScheme, "assertionScheme is NULL");
        // Only scheme names that AssertionSchemes.contains accepts pass.
        checkState(AssertionSchemes.contains(this.assertionScheme), "assertionScheme is INVALID");

        // assertion
        checkState(null != this.assertion, "assertion is NULL");
        checkState(!this.assertion.isEmpty(), "assertion is EMPTY");
        // The catch handles only IllegalArgumentException from decoding. The IllegalStateException
        // thrown by the length check passes through with its own message.
        try {
            byte[] rawAssertion = BaseEncoding.base64Url().decode(this.assertion);
            // The decoded length must lie in the closed range 1 to 4096. A value that decodes to
            // 4096 bytes passes, and one that decodes to 4097 bytes fails with cur:4097 in the
            // message.
            checkState(Range.<Integer>closed(1, 4096).contains(rawAssertion.length), "Length of decoded rawAssertion is " +
                    "invalid(cur:%s, max:4096)", rawAssertion.length);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("assertion is NOT encoded as base64url");
        }

        // tcDisplayPNGCharacteristics (optional)
        if (null != this.tcDisplayPNGCharacteristics) {
            // If present, the list must have at least one entry. Omitting it means leaving it
            // null.
            checkState(!this.tcDisplayPNGCharacteristics.isEmpty(), "tcDisplayPNGCharacteristics is EMPTY");

            for (DisplayPngCharacteristicsDescriptor listElement : this.tcDisplayPNGCharacteristics) {
                // Null descriptors are rejected before their own validate is called.
                checkState(null != listElement, "descriptor has NULL");

                listElement.validate();
            }
        }

        // exts (optional)
        if (null != this.exts) {
            // As with the display characteristics, a present but empty extension list is rejected.
            checkState(!this.exts.isEmpty(), "exts is EMPTY");

            for (Extension listElement: this.exts) {
                checkState(null != listElement, "exts has NULL");

                listElement.validate();
            }
        }
    }

    @Override
    public String toString() {
        return "AuthenticatorRegistrationAssertion{" +
                ", assertionScheme='" + assertionScheme + '\'' +
                ", assertion='" + assertion + '\'' +
                ", tcDisplayPNGCharacteristics=" + tcDisplayPNGCharacteristics +
                ", exts=" + exts +
                '}';
    }

    /**
     * Takes the scheme and the encoded assertion up front and the optional lists through setters.
     * No check runs until build.
     */
    public static final class Builder implements Message.Builder{
        // Required Parameters
        private final String assertionScheme;
        private final String assertion;

        // Optional Parameters
        private List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics;
        private List<Extension> exts;

        private Builder(String assertionScheme, String assertion) {
            this.assertionScheme = assertionScheme;
            this.assertion = assertion;
        }

        /**
         * A null argument leaves any earlier list in place. Otherwise the list is copied, and an
         * empty one makes build fail.
         */
        public Builder setTcDisplayPNGCharacteristicList(List<DisplayPngCharacteristicsDescriptor> charList) {
            if (null != charList) {
                this.tcDisplayPNGCharacteristics = new ArrayList<>(charList);
            }
            return this;
        }

        /**
         * Same rules as the display characteristics setter: null is ignored, and a non-null list
         * is copied.
         */
        public Builder setExtensionList(List<Extension> extensionList) {
            if (null != extensionList) {
                this.exts = new ArrayList<>(extensionList);
            }
            return this;
        }

        @Override
        public AuthenticatorRegistrationAssertion build() {
            // Every rule in validate is applied here, so build either returns a valid assertion or
            // throws IllegalStateException.
            AuthenticatorRegistrationAssertion authRegAssertion = new AuthenticatorRegistrationAssertion(this);
            authRegAssertion.validate();
            return authRegAssertion;
        }
    }
}
