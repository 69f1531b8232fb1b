package com.samsung.sds.fido.uaf.message.registry;

import com.samsung.sds.fido.uaf.message.util.BitFields;

import java.util.HashMap;
import java.util.Map;

/**
 * This class consist of TC display related constants
 *
 */
public final class TcDisplay {
    /**
     * Client does not support transaction confirmation, hence the client is not
     * sure for the output properties
     */
    public static final short TRANSACTION_CONFIRMATION_DISPLAY_NONE = 0x0000;
    /**
     * Transaction provided by an application running on a standard operating
     * system
     */
    public static final short TRANSACTION_CONFIRMATION_DISPLAY_ANY = 0x0001;
    /**
     * Transaction provided to a privileged software component, any application
     * running on a regular operating system is not allowed to access it
     */
    public static final short TRANSACTION_CONFIRMATION_DISPLAY_PRIVILEGED_SOFTWARE = 0x0002;
    /**
     * Transaction provided to a Trusted Execution Environment
     */
    public static final short TRANSACTION_CONFIRMATION_DISPLAY_TEE = 0x0004;
    /**
     * Transaction provided to a hardware transaction device cabable of
     * displaying the transaction to the user
     */
    public static final short TRANSACTION_CONFIRMATION_DISPLAY_HARDWARE = 0x0008;
    /**
     * Transaction provided to an online server, so that it can be transmitted
     * through a secondary channel to the user
     */
    public static final short TRANSACTION_CONFIRMATION_DISPLAY_REMOTE = 0x0010;
    
    /**
     * Throws so that even a reflective call cannot create an instance of this constants holder.
     */
    private TcDisplay() {
        throw new AssertionError();
    }
    
    /**
     * NONE (0x0000) is left out because it sets no bit, so stringValueOf handles it separately.
     */
    private static Map<Short, String> sTcDisplay = new HashMap<Short, String>();
    private final static int S_LOWER_BOUND = 0x0000;
    /**
     * contains accepts values below 2 * 0x0010 = 0x20, which covers every combination of the five
     * flags: 0x01|0x02|0x04|0x08|0x10 = 0x1F.
     */
    private final static int S_UPPER_BOUND = 0x0010;
    
    static {
        sTcDisplay.put(TRANSACTION_CONFIRMATION_DISPLAY_ANY,
                "TRANSACTION_CONFIRMATION_DISPLAY_ANY");
        sTcDisplay.put(TRANSACTION_CONFIRMATION_DISPLAY_PRIVILEGED_SOFTWARE,
                "TRANSACTION_CONFIRMATION_DISPLAY_PRIVILEGED_SOFTWARE");
        sTcDisplay.put(TRANSACTION_CONFIRMATION_DISPLAY_TEE,
                "TRANSACTION_CONFIRMATION_DISPLAY_TEE");
        sTcDisplay.put(TRANSACTION_CONFIRMATION_DISPLAY_HARDWARE,
                "TRANSACTION_CONFIRMATION_DISPLAY_HARDWARE");
        sTcDisplay.put(TRANSACTION_CONFIRMATION_DISPLAY_REMOTE,
                "TRANSACTION_CONFIRMATION_DISPLAY_REMOTE");
    }
    
    /**
     * Accepts 0 (NONE) and any mix of flag bits. It rejects null, negative values and anything at
     * 0x20 or above.
     */
    public static boolean contains(Short tcDisplayType) {
        return (null != tcDisplayType) && S_LOWER_BOUND <= tcDisplayType
                && tcDisplayType < 2 * S_UPPER_BOUND;
    }
    
    /**
     * Zero is tested first because no bit in sTcDisplay matches it. Other values go to BitFields
     * with the flag map. Null gives an empty string.
     */
    public static String stringValueOf(Short data) {
        if (null != data
                && TRANSACTION_CONFIRMATION_DISPLAY_NONE == data.shortValue()) {
            return "TRANSACTION_CONFIRMATION_DISPLAY_NONE";
        }
        if (null != data) {
            return BitFields.stringValueOf(sTcDisplay, data.shortValue());
        }
        return "";
    }
}
