/*
 * Describes one user verification method: a required method code plus optional code, biometric and
 * pattern accuracy descriptors. It is built through the nested Builder or parsed from JSON, and
 * both paths call validate(), which checks the method code and then validates each accuracy
 * descriptor that is present, so one bad nested descriptor fails the whole object.
 * VerificationMethodAndCombinations holds lists of these and validates each element. Validation
 * failures throw IllegalStateException; fromJson() reports parse failures as
 * IllegalArgumentException.
 */
package com.samsung.sds.fido.uaf.message.metadata.statement;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.registry.UserVerification;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

/**
 * <pre>
 * dictionary VerificationMethodDescriptor {
 *     required unsigned long userVerification;
 *     CodeAccuracyDescriptor caDesc;
 *     BiometricAccuracyDescriptor baDesc;
 *     PatternAccuracyDescriptor paDesc;
 * };
 * </pre>
 */
public class VerificationMethodDescriptor implements Message {
	/**
	 * Held as Integer although the dictionary declares an unsigned long; null is possible only on
	 * an object made by fromJson().
	 */
	private final Integer userVerification;

	private final CodeAccuracyDescriptor caDesc;

	private final BiometricAccuracyDescriptor baDesc;

	private final PatternAccuracyDescriptor paDesc;

	private VerificationMethodDescriptor(Builder builder) {
		super();
		this.userVerification = builder.userVerification;
		this.caDesc = builder.caDesc;
		this.baDesc = builder.baDesc;
		this.paDesc = builder.paDesc;
	}

	public static Builder newBuilder(int userVerification) {
		return new Builder(userVerification);
	}

	/**
	 * Returns the userVerification code, unboxed; validate() has rejected null on both creation
	 * paths.
	 */
	public int getMethod() {
		return userVerification;
	}

	/**
	 * Returns null when no code accuracy descriptor was given; the other two descriptor getters
	 * behave the same way.
	 */
	public CodeAccuracyDescriptor getCaDesc() {
		return caDesc;
	}

	public BiometricAccuracyDescriptor getBaDesc() {
		return baDesc;
	}

	public PatternAccuracyDescriptor getPaDesc() {
		return paDesc;
	}

	/**
	 * Parse JSON to object
	 */
	public static VerificationMethodDescriptor fromJson(String json) {
		VerificationMethodDescriptor vmd = null;
		try {
			vmd = GsonHelper.fromJson(json, VerificationMethodDescriptor.class);
		} catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
			// Maps parser, null and cast failures to IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		// Stops a null parse result before validate() dereferences it.
		Preconditions.checkArgument(null != vmd, "gson.fromJson() return NULL");
		vmd.validate();
		return vmd;
	}

	/**
	 * Serialize object to JSON
	 */
	@Override
	public String toJson() {
		return GsonHelper.toJson(this);
	}

	/**
	 * Check the message, if it can be processed
	 */
	@Override
	public void validate() {
		// Required
		Preconditions.checkState(null != userVerification, "userVerification is NULL");
		// The code must be one that UserVerification.contains accepts; this runs after the null
		// check, so it never receives null.
		Preconditions.checkState(UserVerification.contains(userVerification), "userVerification is invalid("
				+ userVerification + ")");
		Preconditions.checkState(TypeValidator.isUnsignedLong(userVerification), "userVerification is invalid value : ",
				userVerification);

		// Optional
		if (null != caDesc) {
			// Nested descriptors are optional; each one present is validated, and its
			// IllegalStateException propagates out of this method.
			caDesc.validate();
		}

		// Optional
		if (null != baDesc) {
			baDesc.validate();
		}

		// Optional
		if (null != paDesc) {
			paDesc.validate();
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("VerificationMethodDescriptor{");
		sb.append("userVerification=").append(userVerification);
		sb.append(", caDesc=").append(caDesc);
		sb.append(", baDesc=").append(baDesc);
		sb.append(", paDesc=").append(paDesc);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Builder for easy creation
	 */
	public static final class Builder implements Message.Builder {
		private final Integer userVerification;

		private CodeAccuracyDescriptor caDesc;
		private BiometricAccuracyDescriptor baDesc;
		private PatternAccuracyDescriptor paDesc;

		/**
		 * The method code is the only required field, so it is set here and has no setter.
		 */
		public Builder(int userVerification) {
			super();
			this.userVerification = userVerification;
		}

		/**
		 * Passing null leaves the descriptor absent; a non-null descriptor is validated again when
		 * build() runs.
		 */
		public Builder setCaDesc(CodeAccuracyDescriptor caDesc) {
			this.caDesc = caDesc;
			return this;
		}

		public Builder setBaDesc(BiometricAccuracyDescriptor baDesc) {
			this.baDesc = baDesc;
			return this;
		}

		public Builder setPaDesc(PatternAccuracyDescriptor paDesc) {
			this.paDesc = paDesc;
			return this;
		}

		/**
		 * Build this message
		 */
		@Override
		public VerificationMethodDescriptor build() {
			// Validates before returning, so an unknown method code or an invalid nested
			// descriptor makes build() throw IllegalStateException.
			VerificationMethodDescriptor msg = new VerificationMethodDescriptor(this);
			msg.validate();
			return msg;
		}
	}
}
