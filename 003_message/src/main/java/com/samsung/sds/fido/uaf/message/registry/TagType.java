/*
 * Defines the short tag codes for the TLV elements that are encoded and decoded, plus two lookup
 * tables filled once during class initialization: a name table keyed by tag and a set of
 * attestation-related tags. contains and stringValueOf both read the name table, and stringValueOf
 * falls back to an empty string. containAttestationType reads only the attestation set. The class
 * cannot be instantiated, and all its members are static.
 */
package com.samsung.sds.fido.uaf.message.registry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Provides TAG used when encoding/decoding
 *
 */
public final class TagType {
    /**
     * Bit flag that is ORed into the composite tag values below. Neither it nor TAG_CRITICAL is in
     * the name table, so contains returns false for each of them on its own.
     */
    public static final short TAG_COMPOSITE = (short) 0x1000;
    public static final short TAG_CRITICAL = (short) 0x2000;
    /**
     * ORing two shorts gives an int constant, which needs no cast here because the value fits in a
     * short. 0x3E01 already has the 0x1000 bit set, so the result stays 0x3E01, and the same holds
     * for the next three tags.
     */
    public static final short TAG_UAFV1_REG_ASSERTION = ((short) 0x3e01 | TAG_COMPOSITE);
    public static final short TAG_UAFV1_AUTH_ASSERTION = ((short) 0x3e02 | TAG_COMPOSITE);
    public static final short TAG_UAFV1_KRD = ((short) 0x3e03 | TAG_COMPOSITE);
    public static final short TAG_UAFV1_SIGNED_DATA = ((short) 0x3e04 | TAG_COMPOSITE);
    public static final short TAG_ATTESTATION_CERT = (short) 0x2e05;
    public static final short TAG_SIGNATURE = (short) 0x2e06;
    public static final short TAG_ATTESTATION_BASIC_FULL = (short) 0x3e07;
    public static final short TAG_ATTESTATION_BASIC_SURROGATE = (short) 0x3e08;
    public static final short TAG_KEYID = (short) 0x2e09;
    public static final short TAG_FINAL_CHALLENGE = (short) 0x2e0a;
    public static final short TAG_AAID = (short) 0x2e0b;
    public static final short TAG_PUB_KEY = (short) 0x2e0c;
    public static final short TAG_COUNTERS = (short) 0x2e0d;
    public static final short TAG_ASSERTION_INFO = (short) 0x2e0e;
    public static final short TAG_AUTHENTICATOR_NONCE = (short) 0x2e0f;
    public static final short TAG_TRANSACTION_CONTENT_HASH = (short) 0x2e10;
    public static final short TAG_EXTENSION_1 = (short) 0x3e11;
    public static final short TAG_EXTENSION_2 = (short) 0x3e12;
    public static final short TAG_EXTENSION_ID = (short) 0x2e13;
    public static final short TAG_EXTENSION_DATA = (short) 0x2e14;
    /**
     * These user-verification tags and TAG_RESERVED_5 carry neither the 0x1000 bit nor the 0x2000
     * bit.
     */
    public static final short TAG_RAW_USER_VERIFICATION_INDEX = (short) 0x0103;
    public static final short TAG_USER_VERIFICATION_INDEX = (short) 0x0104;
    public static final short TAG_RAW_USER_VERIFICATION_STATE = (short) 0x0105;
    public static final short TAG_USER_VERIFICATION_STATE = (short) 0x0106;
    public static final short TAG_RESERVED_5 = (short) 0x0201;
    
    private TagType() {
        // Throwing here stops instantiation even when the constructor is reached through
        // reflection.
        throw new AssertionError();
    }
    
    /**
     * Maps each registered tag to its constant's name. It is private and filled only by the static
     * block below, so no shown code changes it after class initialization.
     */
    private static Map<Short, String> sTagType = new HashMap<Short, String>();
    
    /**
     * Holds exactly three tags: the certificate tag and the two basic attestation types.
     */
    private static Set<Short> sAttestationType = new HashSet<Short>();
    
    static {
        sTagType.put(TAG_UAFV1_REG_ASSERTION, "TAG_UAFV1_REG_ASSERTION");
        sTagType.put(TAG_UAFV1_AUTH_ASSERTION, "TAG_UAFV1_AUTH_ASSERTION");
        sTagType.put(TAG_UAFV1_KRD, "TAG_UAFV1_KRD");
        sTagType.put(TAG_UAFV1_SIGNED_DATA, "TAG_UAFV1_SIGNED_DATA");
        sTagType.put(TAG_ATTESTATION_CERT, "TAG_ATTESTATION_CERT");
        sTagType.put(TAG_SIGNATURE, "TAG_SIGNATURE");
        sTagType.put(TAG_ATTESTATION_BASIC_FULL, "TAG_ATTESTATION_BASIC_FULL");
        sTagType.put(TAG_ATTESTATION_BASIC_SURROGATE, "TAG_ATTESTATION_BASIC_SURROGATE");
        sTagType.put(TAG_KEYID, "TAG_KEYID");
        sTagType.put(TAG_FINAL_CHALLENGE, "TAG_FINAL_CHALLENGE");
        sTagType.put(TAG_AAID, "TAG_AAID");
        sTagType.put(TAG_FINAL_CHALLENGE, "TAG_FINAL_CHALLENGE");
        sTagType.put(TAG_PUB_KEY, "TAG_PUB_KEY");
        sTagType.put(TAG_COUNTERS, "TAG_COUNTERS");
        sTagType.put(TAG_ASSERTION_INFO, "TAG_ASSERTION_INFO");
        sTagType.put(TAG_AUTHENTICATOR_NONCE, "TAG_AUTHENTICATOR_NONCE");
        sTagType.put(TAG_TRANSACTION_CONTENT_HASH, "TAG_TRANSACTION_CONTENT_HASH");
        sTagType.put(TAG_EXTENSION_1, "TAG_EXTENSION_1");
        sTagType.put(TAG_EXTENSION_2, "TAG_EXTENSION_2");
        sTagType.put(TAG_EXTENSION_ID, "TAG_EXTENSION_ID");
        sTagType.put(TAG_EXTENSION_DATA, "TAG_EXTENSION_DATA");
        sTagType.put(TAG_RAW_USER_VERIFICATION_INDEX, "TAG_RAW_USER_VERIFICATION_INDEX");
        sTagType.put(TAG_USER_VERIFICATION_INDEX, "TAG_USER_VERIFICATION_INDEX");
        sTagType.put(TAG_RAW_USER_VERIFICATION_STATE, "TAG_RAW_USER_VERIFICATION_STATE");
        sTagType.put(TAG_USER_VERIFICATION_STATE, "TAG_USER_VERIFICATION_STATE");
        sTagType.put(TAG_RESERVED_5, "TAG_RESERVED_5");
        
        sAttestationType.add(TAG_ATTESTATION_CERT);
        sAttestationType.add(TAG_ATTESTATION_BASIC_FULL);
        sAttestationType.add(TAG_ATTESTATION_BASIC_SURROGATE);
    }
    
    /**
     * A null argument returns false because the static block never stores a null key. An
     * unregistered value such as 0x1000 also returns false.
     */
    public static boolean contains(Short tagType) {
        return sTagType.containsKey(tagType);
    }
    
    public static boolean containAttestationType(Short tagType) {
        // The explicit null check returns false before the set is consulted.
        return (null != tagType) && sAttestationType.contains(tagType);
    }
    
    public static String stringValueOf(Short data) {
        // For example, 0x2E0B gives "TAG_AAID". A null tag and an unregistered tag both give the
        // empty string, so callers cannot tell the two cases apart by the result.
        if (null != data && contains(data)) {
            return sTagType.get(data);
        }
        return "";
    }
}
