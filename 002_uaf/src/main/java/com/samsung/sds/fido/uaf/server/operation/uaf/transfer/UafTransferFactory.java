/*
 * Creates the transfer objects for each UAF step in pairs. The newXxxIn methods parse a JSON
 * string into a read-only input view. The newXxxOut methods create a writable output for the given
 * version, which its own toJson later serializes.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

public interface UafTransferFactory {

    RegRequestIn newRegRequestIn(String fromJson);

    RegResponseIn newRegResponseIn(String fromJson);

    AuthRequestIn newAuthRequestIn(String fromJson);

    AuthResponseIn newAuthResponseIn(String fromJson);

    DeregRequestIn newDeregRequestIn(String fromJson);

    RegRequestOut newRegRequestOut(int version);

    RegResponseOut newRegResponseOut(int version);

    AuthRequestOut newAuthRequestOut(int version);

    AuthResponseOut newAuthResponseOut(int version);

    DeregRequestOut newDeregRequestOut(int version);
}
