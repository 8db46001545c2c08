/*
 * Formatter for java.util.logging that turns each LogRecord into one text line plus an optional
 * stack trace.
 */
package utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record for the session log file: time, level, thread and message, followed by the
 * stack trace of an attached error.
 */
public class LogFormatter extends Formatter {
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    public synchronized String format(LogRecord record) {
        StringBuilder sb = new StringBuilder()
                .append(timeFormat.format(new Date(record.getMillis())))
                .append(' ').append(record.getLevel().getName())
                .append(" [").append(Thread.currentThread().getName()).append("] ")
                .append(formatMessage(record)).append('\n');
        if (record.getThrown() != null) {
            StringWriter trace = new StringWriter();
            // printStackTrace ends each line itself, so the trace follows the message line with no
            // extra separator.
            record.getThrown().printStackTrace(new PrintWriter(trace));
            sb.append(trace);
        }
        return sb.toString();
    }
}
