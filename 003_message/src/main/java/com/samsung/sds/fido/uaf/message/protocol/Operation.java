/*
 * Keeps the three UAF operation names and fills a set with them once at class load, so contains()
 * can test an op string against them.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import java.util.HashSet;
import java.util.Set;

/**
 * UAF operation names, as they stand in an operation header's op.
 */
public final class Operation {

    private Operation() {
        throw new AssertionError();
    }

    public static final String REG = "Reg";
    public static final String AUTH = "Auth";
    public static final String DEREG = "Dereg";

    /**
     * A new name constant also needs an add() below, or contains() rejects it.
     */
    private static Set<String> operation = new HashSet<>();

    static {
        operation.add(REG);
        operation.add(AUTH);
        operation.add(DEREG);
    }

    /**
     * Exact, case-sensitive match: "reg" or null gives false.
     */
    public static boolean contains(String value) {
        return operation.contains(value);
    }
}
