/*
 * Supplies the CRUD layer's transfer objects. Each newXxxIn method parses an incoming JSON message
 * into the matching transport class, and each newXxxOut method returns a fresh builder for
 * writing. Every method catches IllegalArgumentException and IllegalStateException and rethrows a
 * single IllegalArgumentException with one shared message, keeping the original as cause. Callers
 * therefore handle one exception type for bad input.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import com.samsung.sds.fido.uaf.server.operation.crud.transfer.AuthenticatorMetadataIn;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.AuthenticatorMetadataOut;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.CrudTransferFactory;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.LicenseIn;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.LicenseOut;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.RelyingPartyIn;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.RelyingPartyOut;

public class CrudOperationTransferFactory implements CrudTransferFactory {

    @Override
    public RelyingPartyIn newRelyingPartyIn(final String message) {

        try {
            return RelyingPartyData.fromJson(message);
        } catch (final IllegalArgumentException | IllegalStateException ex) {
            throw new IllegalArgumentException("Validation Error in Incoming request", ex);
        }
    }

    @Override
    public AuthenticatorMetadataIn newAuthenticatorMetadataIn(final String message) {

        try {
            return AuthenticatorMetadataData.fromJson(message);
        } catch (final IllegalArgumentException | IllegalStateException ex) {
            // Both types are caught because AuthenticatorMetadataData.fromJson raises
            // IllegalStateException for an invalid status and IllegalArgumentException for
            // unreadable JSON.
            throw new IllegalArgumentException("Validation Error in Incoming request", ex);
        }
    }

    @Override
    public RelyingPartyOut newRelyingPartyOut() {

        try {
            return RelyingPartyData.newBuilder();
        } catch (final IllegalArgumentException | IllegalStateException ex) {
            throw new IllegalArgumentException("Validation Error in Incoming request", ex);
        }
    }

    @Override
    public AuthenticatorMetadataOut newAuthenticatorMetadataOut() {

        try {
            // The returned builder is also the AuthenticatorMetadataOut writer; its build() runs
            // the same validation as fromJson.
            return AuthenticatorMetadataData.newBuilder();
        } catch (final IllegalArgumentException | IllegalStateException ex) {
            throw new IllegalArgumentException("Validation Error in Incoming request", ex);
        }
    }

    @Override
    public LicenseIn newLicenseIn(String message) {
        try {
            // Parse errors and a null Gson result both arrive as IllegalArgumentException and are
            // rewrapped here.
            return LicenseData.fromJson(message);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            throw new IllegalArgumentException("Validation Error in Incoming request", ex);
        }
    }

	@Override
	public LicenseOut newLicenseOut() {
        try {
            return LicenseData.newBuilder();
        } catch (IllegalArgumentException | IllegalStateException ex) {
            throw new IllegalArgumentException("Validation Error in Incoming request", ex);
        }
	}
	
    @Override
    public LicenseOut newLicenseOut(int statusCode) {
        try {
            // The status code goes only to the builder; the LicenseData it builds does not keep
            // it.
            return LicenseData.newBuilder(statusCode);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            throw new IllegalArgumentException("Validation Error in Incoming request", ex);
        }
    }

}
