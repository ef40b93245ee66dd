/*
 * Formats each log record as a text block. It starts with a summary of what the root logger's
 * level lets through, then a column header. Next comes a line with the sequence number, level
 * name, logger name and time. The message follows, with over-long lines wrapped, and then the
 * thrown exception's message, if any. Level names come from CdecLogger.MyLevel.
 */
package utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

final class MyLogFormatter extends SimpleFormatter {

    private final DateFormat df = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public String format(LogRecord record) {

        String retStr = "";
        String levelName = null;

        int levelVal = record.getLevel().intValue();
        // Takes the first MyLevel whose threshold is at or below the record's level, so the result
        // depends on the enum's declared order; if none matches, levelName stays null and prints
        // as "null".
        for (CdecLogger.MyLevel lvl : CdecLogger.MyLevel.values()) {
            if (levelVal >= lvl._lvl.intValue()) {
                // Removes the first digit followed by three dots from the resource name.
                levelName = lvl._rbNm.replaceFirst("\\d[.]{3}", "");
                break;
            }
        }

        int llv = CdecLogger.getRootLevel().intValue();
        String nowLogging = "";
        // Thresholds are checked from WARNING down; a root level of CONFIG sits between FINE and
        // INFO, so it gets the all-messages summary.
        if (llv >= Level.WARNING.intValue()) {
            nowLogging = "only 1..Pgrm Admin events";
        } else if (llv >= Level.INFO.intValue()) {
            nowLogging = "only 1..Pgrm Admin  and  2..En(De)crypt events";
        } else if (llv >= Level.FINE.intValue()) {
            nowLogging = "Level 3.. All logs messages shown";
        } else {
            nowLogging = "mostly off";
        }
        String lvlSmry = "Logger showing: " + nowLogging + " \n\n";

        String smName = record.getSourceMethodName();

        String smnms = smName.substring(0, Math.min(50, smName.length()));

        long recNum = record.getSequenceNumber();

        String headr = String.format("%-14.14s %-25s %-30s\n", "this is", "level", "in module");
        String rule = String.format("%-14.14s %-25s %-30s\n", "-------", "--------", "------------");
        String loggerName = record.getLoggerName();
        if (loggerName == null || loggerName.isEmpty()) {
            loggerName = "Menu Control";
        }
        String show = lvlSmry + headr + rule + String.format("Rec#: %-5d : " + " %-22s :  %-30s : %-10s",
                recNum, levelName, loggerName, df.format(new Date(record.getMillis())));

        String msg = record.getMessage().trim();
        String[] msgTLA = msg.split("\\n");
        int cc = 85;
        // wrap long lines once, indenting the remainder
        for (int t = 0; t < msgTLA.length; ++t) {
            // A line over 100 characters is split once at 85: a 130-character line becomes 85
            // characters, a newline, six spaces and the last 45.
            if (msgTLA[t].length() > 100) {
                msgTLA[t] = msgTLA[t].substring(0, cc) + "\n" + "      " + msgTLA[t].substring(cc);
            }
        }
        StringBuilder msgRetVal = new StringBuilder();

        // A record with sequence number 0 gets a single blank instead of the header, and no
        // closing rule.
        msgRetVal.append(recNum > 0 ? show : " ");
        msgRetVal.append("\n" + "\n" + msgTLA[0] + "\n");
        for (int t = 1; t < msgTLA.length; ++t) {
            msgRetVal.append(msgTLA[t] + "\n");
        }
        msgRetVal.append(recNum > 0 ? "\n" + "     ========================" : "");
        msgRetVal.append("\n" + "\n" + "\n");

        String th = "";

        th = record.getThrown() != null ? "Exception! ! " + record.getThrown().getMessage() : "";

        retStr = msgRetVal.append(th).toString();
        return retStr;
    }
}
