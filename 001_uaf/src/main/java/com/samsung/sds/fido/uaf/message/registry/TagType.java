/*
 * Lists the two-byte tag codes used in the TLV-encoded assertion elements, maps each registered
 * code to its constant name, and keeps a separate set of the tags that count as attestation types.
 * The tag classes AssertionInfo, Counters and KeyId take their tag codes from here. Both
 * collections are static, filled once in the static initializer, and only read afterwards by
 * contains, containAttestationType and stringValueOf.
 */
package com.samsung.sds.fido.uaf.message.registry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * TagType (2byte)
 *
 */
public final class TagType {
    private TagType() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    /** Tags related with the whole Message */

    /* Top Level */
    public static final short TAG_UAFV1_REG_ASSERTION = 0x3E01;
    public static final short TAG_UAFV1_AUTH_ASSERTION = 0x3E02;
    public static final short TAG_UAFV1_KRD = 0x3E03;
    public static final short TAG_UAFV1_SIGNED_DATA = 0x3E04;

    /* Second Level */
    public static final short TAG_COMPOSITE = 0x1000;
    /**
     * TAG_COMPOSITE and TAG_CRITICAL are declared but never put into sTagType, so contains and
     * stringValueOf treat them as unknown.
     */
    public static final short TAG_CRITICAL = 0x2000;

    /* Third Level (Attestation) */
    public static final short TAG_ATTESTATION_CERT = 0x2E05;

    //Signature signed by an attestation private key.
    public static final short TAG_SIGNATURE = 0x2E06;
    public static final short TAG_ATTESTATION_BASIC_FULL = 0x3E07;
    public static final short TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;


    /* Third Level (Else) */
    public static final short TAG_KEYID = 0x2E09;
    public static final short TAG_FINAL_CHALLENGE = 0x2E0A;
    public static final short TAG_AAID = 0x2E0B;
    public static final short TAG_PUB_KEY = 0x2E0C;
    public static final short TAG_COUNTERS = 0x2E0D;
    public static final short TAG_ASSERTION_INFO = 0x2E0E;
    public static final short TAG_AUTHENTICATOR_NONCE = 0x2E0F;

    public static final short TAG_TRANSACTION_CONTENT_HASH = 0x2E10;

    public static final short TAG_EXTENSION_1 = 0x3E11;
    public static final short TAG_EXTENSION_2 = 0x3E12;
    public static final short TAG_EXTENSION_ID = 0x2E13;
    public static final short TAG_EXTENSION_DATA = 0x2E14;


    /**
     * Lookup table behind contains and stringValueOf; only the tags put in the static initializer
     * below are known.
     */
    private static Map<Short, String> sTagType = new HashMap<>();
    /**
     * Holds the attestation-related tags: the certificate tag and the two basic attestation tags.
     * TAG_SIGNATURE is registered in sTagType but is not part of this set.
     */
    private static Set<Short> sAttestationType = new HashSet<>();

    static {
        //top level
        sTagType.put(TAG_UAFV1_REG_ASSERTION, "TAG_UAFV1_REG_ASSERTION");
        sTagType.put(TAG_UAFV1_AUTH_ASSERTION, "TAG_UAFV1_AUTH_ASSERTION");

        sTagType.put(TAG_UAFV1_KRD, "TAG_UAFV1_KRD");
        sTagType.put(TAG_UAFV1_SIGNED_DATA, "TAG_UAFV1_SIGNED_DATA");

        /* Third Level (Attestation) */
        sTagType.put(TAG_ATTESTATION_CERT, "TAG_ATTESTATION_CERT");
        sTagType.put(TAG_SIGNATURE, "TAG_SIGNATURE");

        sTagType.put(TAG_ATTESTATION_BASIC_FULL, "TAG_ATTESTATION_BASIC_FULL");
        sTagType.put(TAG_ATTESTATION_BASIC_SURROGATE, "TAG_ATTESTATION_BASIC_SURROGATE");
        /* Third Level (Else) */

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


        //Attestation type
        sAttestationType.add(TAG_ATTESTATION_CERT);
        sAttestationType.add(TAG_ATTESTATION_BASIC_FULL);
        sAttestationType.add(TAG_ATTESTATION_BASIC_SURROGATE);
    }

    public static boolean contains(final Short value) {
        // A null argument returns false, since the map never holds a null key.
        return sTagType.containsKey(value);

    }

    public static boolean containAttestationType(final Short value) {
        // True only for the three tags added to sAttestationType, so 0x2E05 gives true while
        // 0x2E06 (TAG_SIGNATURE) gives false.
        return null != value && sAttestationType.contains(value);
    }

    public static String stringValueOf(final Short value) {
        // A null or unknown tag gives an empty string, so 0x1000 yields "".
        return null != value && contains(value) ? sTagType.get(value) : "";
    }
}
