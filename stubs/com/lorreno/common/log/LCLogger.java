// Stand-in for the native engine's logger (com.lorreno.common.log.LCLogger): hands every line on to
// android.util.Log and, once setLogFile names a file, appends it there too.
package com.lorreno.common.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Levels follow LCMediaLogger: 1 error, 2 warning, 3 info, 4 debug; a line is written when its
 * level is at most the level set (all of them until setLogLevel is called).
 */
public class LCLogger {
    private static final int LEVEL_E = 1;
    private static final int LEVEL_W = 2;
    private static final int LEVEL_I = 3;
    private static final int LEVEL_D = 4;

    private static volatile int logLevel = LEVEL_D;
    private static volatile int extendLogLevel = 0;
    private static String logFilePath;
    private static int logFileSize;

    public static void setLogLevel(int level, String tag) {
        logLevel = level;
    }

    /** Level of the player's own log; kept for the player, which writes no lines of its own. */
    public static void setExtendLogLevel(int level) {
        extendLogLevel = level;
    }

    /**
     * Lines are also appended to filePath; when the file would grow past fileSize bytes (when
     * fileSize is above 0) it is started again. mode is not told apart by this stand-in.
     */
    public static synchronized void setLogFile(String filePath, int fileSize, int mode) {
        logFilePath = filePath;
        logFileSize = fileSize;
    }

    public static void d(String tag, String msg) {
        if (logLevel >= LEVEL_D) {
            Log.d(tag, msg);
            toFile("D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel >= LEVEL_I) {
            Log.i(tag, msg);
            toFile("I", tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logLevel >= LEVEL_W) {
            Log.w(tag, msg);
            toFile("W", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel >= LEVEL_E) {
            Log.e(tag, msg);
            toFile("E", tag, msg);
        }
    }

    private static synchronized void toFile(String level, String tag, String msg) {
        if (logFilePath == null || logFilePath.isEmpty()) {
            return;
        }
        String line = level + "/" + tag + ": " + msg + "\n";
        File file = new File(logFilePath);
        boolean append = logFileSize <= 0 || file.length() + line.length() <= logFileSize;
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(line);
        } catch (IOException e) {
            Log.e("LCLogger", "cannot write " + logFilePath + ": " + e.getMessage());
        }
    }
}
