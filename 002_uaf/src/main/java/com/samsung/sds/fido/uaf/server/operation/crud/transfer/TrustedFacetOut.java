package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

import com.samsung.sds.fido.uaf.message.protocol.TrustedFacetsList;

/**
 * setTrustedFacetList fills this wrapper before toJson() writes the response.
 */
public interface TrustedFacetOut {
  /**
   * TrustedFacets Protocol 규격에 맞는 표준 JSON을 응답할 경우 사용
   *
   * @param trustedFacetChannel TrustedFacetsList
   * @return TrustedFacetOut
   */
  public TrustedFacetOut setTrustedFacetList(TrustedFacetsList trustedFacetChannel);

  public String toJson();
}
