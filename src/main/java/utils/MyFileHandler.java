/*
 * Writes log records to one appending file under data/logs, limited to 10,000,000 bytes, accepting
 * every level but filtered by CdecLogger.excludeJdk.
 */
package utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.FileHandler;
import java.util.logging.Level;

final class MyFileHandler extends FileHandler {

    public static final DateFormat LOG_DFxxx = new SimpleDateFormat("yyyy_MMM_dd@hh_mm");

    MyFileHandler() throws SecurityException, IOException {
        super("data/logs/" + CdecLogger.LOG_FILE_NAME, 10000000, 1, true); // 10MB, 1 file, append
        setLevel(Level.ALL);
        setFilter(CdecLogger.excludeJdk);
    }
}
