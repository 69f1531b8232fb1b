package com.samsung.sds.staf.util;

import java.util.Collections;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Loggers of the result sender: each writes one line per message to the console through its own
 * handler, at INFO unless debug logging is on.
 */
public final class TestopiaLogger {
    private static final String ROOT = "com.samsung.sds.staf";
    private static volatile boolean printDebugLog = false;

    private TestopiaLogger() {
        throw new AssertionError();
    }

    public static Logger get(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        if (logger.getHandlers().length == 0) {
            Handler handler = new ConsoleHandler();
            handler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord record) {
                    return "[" + record.getLevel() + "] " + formatMessage(record) + System.lineSeparator();
                }
            });
            logger.addHandler(handler);
            logger.setUseParentHandlers(false);
        }
        setLevel(logger);
        return logger;
    }

    /**
     * Turns on fine messages, for the sender's loggers that exist now and those made later.
     */
    public static void setPrintDebugLog() {
        printDebugLog = true;
        for (String name : Collections.list(LogManager.getLogManager().getLoggerNames())) {
            if (name.startsWith(ROOT)) {
                setLevel(Logger.getLogger(name));
            }
        }
    }

    public static boolean isPrintDebugLog() {
        return printDebugLog;
    }

    private static void setLevel(Logger logger) {
        Level level = printDebugLog ? Level.ALL : Level.INFO;
        logger.setLevel(level);
        for (Handler handler : logger.getHandlers()) {
            handler.setLevel(level);
        }
    }
}
