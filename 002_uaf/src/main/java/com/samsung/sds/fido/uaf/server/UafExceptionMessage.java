/*
 * String tags used as prefixes for exception messages. The private constructor throws
 * AssertionError, so no instance can be made, even by reflection.
 */
package com.samsung.sds.fido.uaf.server;

public final class UafExceptionMessage {

    /**
     * Every tag except CRYPTO ends in a space, so PERSISTENCE plus a detail reads "[Persistence
     * Exception] detail".
     */
    public static final String PERSISTENCE = "[Persistence Exception] ";
    public static final String NO_DB_DATA = "[NO data in DB] ";
    public static final String FROMJSON_CACHE_DATA = "[Cache data fromJson Exception] ";
    public static final String FROMJSON_DB_DATA = "[DataBase data fromJson Exception] ";
    public static final String INVALID_ENTITY = "[Invalid Entity] ";
    public static final String REQ_INFO = "[Insufficient information in Request payload] ";
    public static final String BUILDER = "[Builder Exception] ";
    public static final String SERVER_CHALLENGE = "[Invalid ServerChallenge] ";
    public static final String REG_ATTESTATION = "[Invalid Reg Assertion] ";
    public static final String SIGN_ATTESTATION = "[Invalid Auth Assertion] ";
    public static final String CRYPTO = "[Crypto error]";

    private UafExceptionMessage() {

        throw new AssertionError();
    }
}
