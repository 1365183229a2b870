package com.ixrirel.guanjia.tips;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * The logger of the application, prefixes the tags and delegates to {@link LogWrapper}.
 */
public final class CrashLogger {

    /**
     * The tag prefix.
     */
    public static final String TAG_PREFIX = "IxriRel_";
    /**
     * The file name of the crash log.
     */
    public static final String CRASH_LOG_FILE = "UncaughtException.log";

    /**
     * The file name of the adb log.
     */
    public static final String ADB_LOG_FILE = "adb.log";
    /**
     * Indicates if the debugger is enabled or not.
     */
    private static boolean debugEnabled;

    /**
     * Controls if to enable the debugger.
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        LogWrapper.setEnabled(enabled);
    }

    /**
     * Denotes a finer-grained informational event than the {@code DEBUG}.
     */
    public static int verbose(String tag, String msg) {
        return LogWrapper.verbose(TAG_PREFIX + tag, msg);
    }

    /**
     * Denotes a finer-grained informational event than the {@code DEBUG}.
     */
    public static int verboseWithThrowable(String tag, String msg, Throwable tr) {
        return LogWrapper.verboseWithThrowable(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Designates fine-grained informational events; logged at the warn level.
     */
    public static int debug(String tag, String msg) {
        return LogWrapper.warn(TAG_PREFIX + tag, msg);
    }

    /**
     * Designates fine-grained informational events; logged at the warn level.
     */
    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        return LogWrapper.warnWithThrowable(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Designates informational messages that highlight the progress of the
     * application at coarse-grained level.
     */
    public static int info(String tag, String msg) {
        return LogWrapper.info(TAG_PREFIX + tag, msg);
    }

    /**
     * Designates informational messages that highlight the progress of the
     * application at coarse-grained level.
     */
    public static int infoWithThrowable(String tag, String msg, Throwable tr) {
        return LogWrapper.infoWithThrowable(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Designates potentially harmful situations.
     */
    public static int warn(String tag, String msg) {
        return LogWrapper.warn(TAG_PREFIX + tag, msg);
    }

    /**
     * Designates potentially harmful situations.
     */
    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        return LogWrapper.warnWithThrowable(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Designates potentially harmful situations.
     */
    public static int warnThrowable(String tag, Throwable tr) {
        return LogWrapper.warnThrowable(TAG_PREFIX + tag, tr);
    }

    /**
     * Designates error events that might still allow the application to
     * continue running.
     */
    public static int error(String tag, String msg) {
        return LogWrapper.error(TAG_PREFIX + tag, msg);
    }

    /**
     * Designates error events that might still allow the application to
     * continue running.
     */
    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        return LogWrapper.errorWithThrowable(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Get the stack trace from {@link Throwable}, or null if it is null.
     */
    public static String stackTraceOf(Throwable throwable) {
        if (throwable != null) {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            return writer.toString();
        }
        return null;
    }

    /**
     * Hook for an uncaught exception; does nothing.
     */
    public static void onUncaughtException(Context context, Throwable ex) {
    }

    /**
     * Indicates if the debugger is enabled or not.
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Checks if the external storage has more than the given megabytes available.
     *
     * @param safeSize required free space in MB
     */
    public static boolean hasEnoughStorage(int safeSize) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            StatFs sf = new StatFs(sdcardPath);
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getAvailableBlocks();
            long availCount = blockSize * blockCount / (1024 * 1024);
            return availCount > safeSize;
        }
        return false;
    }
}
