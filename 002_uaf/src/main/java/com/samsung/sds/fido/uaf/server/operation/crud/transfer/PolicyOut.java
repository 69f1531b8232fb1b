/*
 * Write side of a policy record: each setter returns a PolicyOut, allowing chained calls, and
 * toJson renders the set values as a JSON string.
 */
package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

public interface PolicyOut {
	PolicyOut setPolicyId(String policyId);

	PolicyOut setRelyingPartyId(String relyingPartId);

	PolicyOut setPolicyName(String policyName);

	PolicyOut setPolicy(String policy);

	PolicyOut setPolicyDesc(String policyDesc);

	PolicyOut setStatus(String status);

	String toJson();
}
