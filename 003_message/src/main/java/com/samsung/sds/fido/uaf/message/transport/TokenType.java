/*
 * Lists the token type names a Token may carry and checks a string against them through a set
 * filled once when the class loads.
 */
package com.samsung.sds.fido.uaf.message.transport;

import java.util.HashSet;
import java.util.Set;

public final class TokenType {

  /**
   * Throwing here keeps the constants-only class from being created even through reflection.
   */
  private TokenType() {
    throw new AssertionError();
  }
  
  public static final String HTTP_COOKIE = "HTTP_COOKIE";
  public static final String OAUTH = "OAUTH";
  public static final String OAUTH2 = "OAUTH2";
  public static final String SAML1_1 = "SAML1_1";
  public static final String SAML2 = "SAML2";
  public static final String JWT = "JWT";
  public static final String OPENID_CONNECT = "OPENID_CONNECT";
  
  private static Set<String> request;
  static {
    request = new HashSet<>();
    request.add(HTTP_COOKIE);
    request.add(OAUTH);
    request.add(OAUTH2);
    request.add(SAML1_1);
    request.add(SAML2);
    request.add(JWT);
    request.add(OPENID_CONNECT);
  }
  
  /**
   * The match is exact and case-sensitive, and a null type returns false since the set holds no
   * null entry.
   */
  public static boolean contains(String type)
  {
    return request.contains(type);
  }

}
