/*
 * Registry of accepted assertion scheme names holding only UAFV1_TLV; contains tests exact,
 * case-sensitive membership and returns false for null.
 */
package com.samsung.sds.fido.uaf.message.registry;

import java.util.HashSet;
import java.util.Set;

public final class AssertionSchemes {
    public static final String UAFV1_TLV = "UAFV1TLV";

    private AssertionSchemes() {
        throw new AssertionError();
    }

    private static Set<String> sAssertionSchemes = new HashSet<String>();

    static {
        sAssertionSchemes.add(UAFV1_TLV);
    }

    public static boolean contains(final String assertionScheme) {
        return sAssertionSchemes.contains(assertionScheme);
    }
}
