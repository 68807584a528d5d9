/*
 * Appends tagged, time-stamped lines to a log file in a set folder. Nothing is written until a
 * folder is set, and logging can be switched off for the whole process.
 */
package app.log;

import com.nbc.utils.BSLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class FileLogger implements BSLog.Logger {

    private static String mLogDir;
    private static boolean mLogEnabled = true;

    public static void setLogDir(String dir) {
        mLogDir = dir;
    }

    public static void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    @Override
    public void log(String tag, String msg) {
        if (!mLogEnabled || mLogDir == null) {
            return;
        }
        // Opens the file in append mode and closes it after each line, so earlier lines are kept.
        try (FileWriter writer = new FileWriter(new File(mLogDir, "telribex.log"), true)) {
            writer.write(new Date() + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
