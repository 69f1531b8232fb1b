/*
 * Declares one factory method per administered resource. Each method takes a string and returns a
 * CrudOperation that creates, retrieves, updates and deletes that resource. Each method also
 * carries a resource-type annotation from the service.type package, which sets the otherwise
 * identically shaped methods apart. The meaning of the string argument is left to implementations.
 */
package com.samsung.sds.fido.uaf.server.operation.crud;

import com.samsung.sds.fido.uaf.server.service.type.AppId;
import com.samsung.sds.fido.uaf.server.service.type.AuthenticatorMetadata;
import com.samsung.sds.fido.uaf.server.service.type.License;
import com.samsung.sds.fido.uaf.server.service.type.LicenseChain;
import com.samsung.sds.fido.uaf.server.service.type.Policy;
import com.samsung.sds.fido.uaf.server.service.type.RelyingParty;
import com.samsung.sds.fido.uaf.server.service.type.TrustedFacet;

/**
 * FIDO UAF Service 영역의 데이터(자원)에 대한 Create, Retrieve, Update, Delete 연산이 가능한 객체를 반환하는 Factory Interface
 *
 */
public interface CrudOperationFactory {
  @TrustedFacet
  public CrudOperation createTrustedFacet(String str);

  @Policy
  public CrudOperation createPolicy(String str);

  @AppId
  public CrudOperation createAppId(String str);

  @RelyingParty
  public CrudOperation createRelyingParty(String str);

  @AuthenticatorMetadata
  public CrudOperation createAuthenticatorMetadata(String str);

  @License
  public CrudOperation createLicense(String str);

  @LicenseChain
  public CrudOperation createLicenseChain(String str);
}
