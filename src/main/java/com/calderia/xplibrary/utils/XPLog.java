/*
 * Thin wrapper over Logger that checks a single static logLevel threshold before forwarding each
 * call. Every method compares its own level constant with logLevel, so setLogLevel changes
 * filtering for all later calls in the process. Null or empty varargs are normalised before being
 * passed on.
 */
package com.calderia.xplibrary.utils;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Settings;

/**
 * 封装Logger日志打印
 */

public class XPLog {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_ASSERT = 5;
    /**
     * The default VERBOSE (0) lets every call through.
     */
    private static int logLevel = LEVEL_VERBOSE;


    /**
     * For example, setLogLevel(LEVEL_WARN), which is 3, still passes warn, error, exception and
     * wtf calls but suppresses verbose, debug and info.
     */
    public static void setLogLevel(int mLogLevel) {
        logLevel = mLogLevel;
    }

    public static Settings getSettings() {
        return Logger.init("XPLOGGER");
    }

    public static Settings getSettingsFor(String tag) {
        return Logger.init(tag);
    }

    public static void clear() {
        Logger.resetSettings();
    }

    public static void logMessage(String object) {
        // Gated at VERBOSE even though it prints through Logger.d.
        if (LEVEL_VERBOSE >= logLevel)
            Logger.d(object);
    }

    public static void setMethodCount(int methodCount) {
        if (LEVEL_VERBOSE >= logLevel)
            Logger.t(methodCount);
    }

    public static void logWithDepth(String object, int methodCount) {
        if (LEVEL_VERBOSE >= logLevel)
            Logger.t(object, methodCount);
    }

    public static void logDebug(String message, Object... args) {
        if (LEVEL_DEBUG >= logLevel) {
            // Null or empty args become an empty array, so Logger always receives a non-null
            // array.
            if (args == null || args.length < 1) {
                Logger.d(message, new Object[0]);
            } else {
                Logger.d(message, args);
            }
        }
    }

    public static void logInfo(String message, Object... args) {
        if (LEVEL_INFO >= logLevel) {
            if (args == null || args.length < 1) {
                Logger.i(message, new Object[0]);
            } else {
                Logger.i(message,args);
            }
        }
    }

    public static void logWarn(String message, Object... args) {
        if (LEVEL_WARN >= logLevel) {
            if (args == null || args.length < 1) {
                Logger.w(message, new Object[0]);
            } else {
                Logger.w(message, args);
            }
        }
    }

    public static void logError(String message, Object... args) {
        if (LEVEL_ERROR >= logLevel) {
            if (args == null || args.length < 1) {
                Logger.e(message);
            } else {
                Logger.e(message, args);
            }
        }
    }

    public static void logVerbose(String message, Object... args) {
        if (LEVEL_VERBOSE >= logLevel) {
            if (args == null || args.length < 1) {
                Logger.v(message, new Object[0]);
            } else {
                Logger.v(message, args);
            }
        }

    }

    public static void logException(Throwable throwable, String message, Object... args) {
        // Uses the same ERROR threshold as logError.
        if (LEVEL_ERROR >= logLevel) {
            if (args == null || args.length < 1) {
                Logger.e(throwable,message);
            } else {
                Logger.e(throwable, message, args);
            }
        }
    }

    public static void logWtf(String message, Object... args) {
        // ASSERT is the highest constant, so these calls are suppressed only when logLevel is set
        // above 5.
        if (LEVEL_ASSERT >= logLevel) {
            if (args == null || args.length < 1) {
                Logger.wtf(message);
            } else {
                Logger.wtf(message, args);
            }
        }
    }

    public static void logJson(String json) {
        // JSON and XML output appear only at the VERBOSE threshold.
        if (LEVEL_VERBOSE >= logLevel)
            Logger.json(json);
    }

    public static void logXml(String xml) {
        if (LEVEL_VERBOSE >= logLevel)
            Logger.xml(xml);
    }
}
