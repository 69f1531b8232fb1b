/*
 * Keeps the fixed set of context ids that OxygenContext.validate accepts, which holds only
 * LOCATION; lookups are exact and case-sensitive, and null is never contained.
 */
package com.samsung.sds.fido.uaf.message.transport.context;

import java.util.HashSet;
import java.util.Set;

public final class ContextId {
    private ContextId() {
        throw new AssertionError();
    }

    public static final String LOCATION = "LOCATION";

    private static Set<String> contextId = new HashSet<>();
    static {
        contextId.add(LOCATION);
    }

    public static boolean contains(String value) {
        return contextId.contains(value);
    }
}
