/*
 * Describes one user-verification method of a metadata statement: a required method code plus
 * optional code, biometric and pattern accuracy descriptors. Both creation paths, Builder.build
 * and fromJson, end in validate. validate checks the code against the UserVerification registry
 * and then cascades into each nested descriptor that is present, so one call covers the whole
 * tree. Parse failures and a null parse result surface as IllegalArgumentException. A bad code
 * raises IllegalStateException, and a failure inside a nested validate propagates out unchanged.
 */
package com.samsung.sds.fido.uaf.message.metadata.statement;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.registry.UserVerification;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

public class VerificationMethodDescriptor implements Message {

    /**
     * Holds the method code that newBuilder takes and getMethod returns; it is boxed so that
     * validate can catch a parsed document without it as null.
     */
    private final Integer userVerification;
    private final CodeAccuracyDescriptor caDesc;
    private final BiometricAccuracyDescriptor baDesc;
    private final PatternAccuracyDescriptor paDesc;

    private VerificationMethodDescriptor(final Builder builder) {
        this.userVerification = builder.userVerification;
        this.caDesc = builder.caDesc;
        this.baDesc = builder.baDesc;
        this.paDesc = builder.paDesc;
    }

    public static Builder newBuilder(final int method) {
        return new Builder(method);
    }

    /**
     * Unboxes the code; validate has already rejected null on both creation paths.
     */
    public int getMethod() {
        return this.userVerification;
    }

    public CodeAccuracyDescriptor getCaDesc() {
        return this.caDesc;
    }

    public BiometricAccuracyDescriptor getBaDesc() {
        return this.baDesc;
    }

    public PatternAccuracyDescriptor getPaDesc() {
        return this.paDesc;
    }

    /**
     * Follows the same parse-then-validate sequence as the nested descriptors, so nested
     * descriptors inside the parsed JSON are checked here as well.
     */
    public static VerificationMethodDescriptor fromJson(final String json) {
        // Get new VerificationMethodDescriptor
        VerificationMethodDescriptor instance = null;

        try {
            instance = GsonHelper.fromJson(json, VerificationMethodDescriptor.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Check not NULL
        Preconditions.checkArgument(null != instance, "gson.fromJson() return NULL");

        // Validate
        instance.validate();

        return instance;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        // Validate userVerification
        Preconditions.checkState(null != this.userVerification, "userVerification is NULL");
        // Registry membership is tested before the unsigned-long check; an unknown code fails here
        // with its value in parentheses in the message.
        Preconditions.checkState(UserVerification.contains(this.userVerification), "userVerification is invalid("
                + this.userVerification
                + ")");
        Preconditions.checkState(TypeValidator.isUnsignedLong(this.userVerification),
                "userVerification is invalid value : ", this.userVerification);

        // Validate caDesc
        if (null != this.caDesc) {
            this.caDesc.validate();
        }

        // Validate baDesc
        if (null != this.baDesc) {
            this.baDesc.validate();
        }

        // Validate paDesc
        if (null != this.paDesc) {
            this.paDesc.validate();
        }
    }

    @Override
    public String toString() {
        // Nested descriptors print through their own toString, so a pattern entry appears as
        // PatternAccuracyDescriptor{...} inside this text.
        return "VerificationMethodDescriptor{"
                + "userVerification="
                + userVerification
                + ", caDesc="
                + caDesc
                + ", baDesc="
                + baDesc
                + ", paDesc="
                + paDesc
                + '}';
    }

    public static final class Builder implements Message.Builder {

        private final Integer userVerification;
        private CodeAccuracyDescriptor caDesc;
        private BiometricAccuracyDescriptor baDesc;
        private PatternAccuracyDescriptor paDesc;

        /**
         * The method code is the only constructor argument; the three descriptors start as null,
         * meaning absent.
         */
        public Builder(final int method) {
            this.userVerification = method;
        }

        /**
         * Each setter returns the builder for chaining; passing null leaves that descriptor out.
         */
        public Builder setCaDesc(final CodeAccuracyDescriptor caDesc) {
            this.caDesc = caDesc;
            return this;
        }

        public Builder setBaDesc(final BiometricAccuracyDescriptor baDesc) {
            this.baDesc = baDesc;
            return this;
        }

        public Builder setPaDesc(final PatternAccuracyDescriptor paDesc) {
            this.paDesc = paDesc;
            return this;
        }

        /**
         * validate here also re-validates any nested descriptors passed in, even though their own
         * builders already validated them.
         */
        @Override
        public VerificationMethodDescriptor build() {
            // Create new VerificationMethodDescriptor
            final VerificationMethodDescriptor instance = new VerificationMethodDescriptor(this);

            // Validate
            instance.validate();

            return instance;
        }

    }

}
