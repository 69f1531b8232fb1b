/*
 * Read-only accessors for a policy record's six string fields, plus validate, which takes another
 * PolicyIn as its argument.
 */
package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

public interface PolicyIn {
	String getPolicyId();

	String getRelyingPartyId();

	String getPolicyName();

	String getPolicy();

	String getPolicyDesc();

	String getStatus();

	void validate(PolicyIn expected);
}
