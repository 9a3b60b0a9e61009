/*
 * Collects rows of text cells, each stamped with its creation time, and on flush renders them as
 * one multi-line message logged at the chosen level, DEBUG by default. Each rendered row starts
 * with the milliseconds since the log was created and since the previous row, followed by its
 * cells. Separator markers split the rows into sections whose columns are padded to the widest
 * cell in that section; rows outside any section use a shared one-column format. Rows are kept
 * after flushing, so each flush logs everything added so far.
 */
package at.co.rensator.usermgmt.util;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Simple custom logging class without external dependencies (except for
 * log4j).
 */
public class TimingLog
{
    private static final String EMPTY_TEXT = "";
    protected static final String lineSeparator = System.getProperty("line.separator");

    /**
     * One shared marker instance, recognised by identity (==) rather than by content; it is built
     * through a throwaway TimingLog because Entry is an inner class, and that instance's zero
     * indent leaves its cell empty.
     */
    private static final Entry tabMarker = new TimingLog("TAB").new Entry("");

    /**
     * Fallback for rows with no section format: a single column padded to 200 characters, so only
     * a row's first cell is printed.
     */
    protected static final LineFormat simpleFormat = new TimingLog("SIMPLE_FORMAT")
            .new LineFormat(200);

    private final String title;

    private final long startTime;

    private List<Entry> entries;

    protected int indent;

    protected String indentPrefix = EMPTY_TEXT;

    private Level level = Level.DEBUG;

    private static final String INDENT_UNIT = "    ";

    public TimingLog(final String logName)
    {
        title = logName;
        startTime = System.currentTimeMillis();
        entries = new ArrayList<Entry>();
    }

    public synchronized void addLine(final String... tokens)
    {
        entries.add(new Entry(tokens));
    }

    public void addSeparator()
    {
        entries.add(tabMarker);
    }

    public void indent()
    {
        this.indent++;
        updateIndentPrefix();
    }

    public void unindent()
    {
        this.indent--;
        updateIndentPrefix();
    }

    /**
     * Four spaces per level, e.g. indent 2 gives eight spaces; a negative counter also gives an
     * empty prefix, since the loop never runs.
     */
    private void updateIndentPrefix()
    {
        if (indent == 0)
        {
            indentPrefix = EMPTY_TEXT;
        }
        else
        {
            StringBuilder sb = new StringBuilder(EMPTY_TEXT);
            for (int i = 0; i < indent; i++)
            {
                sb.append(INDENT_UNIT);
            }
            indentPrefix = sb.toString();
        }
    }

    /**
     * Writes the collected lines to the logger, discarding the result.
     */
    public void print()
    {
        flushToLogger();
    }

    public String flushToLogger()
    {
        return this.writeTo(LogHelper.logger);
    }

    public boolean isEnabled()
    {
        return LogHelper.logger.isEnabledFor(level);
    }

    /**
     * Logs the formatted lines only if there is at least one line and the
     * logger is enabled for the current level.
     *
     * @param logger
     *            the target logger
     * @return the logged text, or {@code null} if nothing was logged
     */
    private String writeTo(Logger logger)
    {
        // Returning before computeColumnWidths skips all formatting work when nothing would be
        // logged, and flushToLogger then returns null.
        if (entries.isEmpty() || !logger.isEnabledFor(level))
        {
            return null;
        }
        // Define columns format
        computeColumnWidths();
        String output = formatEntries();
        logger.log(level, output);
        return output;
    }

    /**
     * Define columns formats: every section between a pair of tab markers
     * has the same column formats, calculated based on the maximum width
     * of the cell among all cells of the section.
     */
    private void computeColumnWidths()
    {
        if (!this.entries.contains(tabMarker))
        {
            return;
        }
        // columnWidths != null identifies a section between two tab
        // markers.
        List<Integer> columnWidths = null;
        LineFormat commonFormat = null;
        for (Entry entry : entries)
        {
            // Rows before the first marker, or between a closing marker and the next opening one,
            // are skipped and keep the fallback format.
            if (columnWidths == null)
            {
                if (entry == tabMarker)
                {
                    columnWidths = new ArrayList<Integer>();
                    commonFormat = new LineFormat();
                }
                continue;
            }
            else
            {
                if (entry == tabMarker)
                {
                    // All rows of the section share this one LineFormat object, so building its
                    // pattern here at the closing marker applies to every one of them.
                    commonFormat
                            .buildPattern(columnWidths.toArray(new Integer[columnWidths.size()]));
                    columnWidths = null;
                    continue;
                }
                // Compute field widths
                entry.format = commonFormat;
                for (int i = 0; i < entry.args.length; i++)
                {
                    int length = String.valueOf(entry.args[i]).length();
                    // An empty cell still counts as width 1, because a width of 0 would produce
                    // "%-0s", which Formatter rejects for lacking a width.
                    if (length == 0)
                    {
                        length = 1;
                    }
                    // Each column grows to its widest cell: rows ["a","bbb"] and ["cc"] give
                    // widths [2,3], and the shorter row gets an empty second cell when formatted.
                    if (columnWidths.size() >= i + 1)
                    {
                        if (columnWidths.get(i) < length)
                        {
                            columnWidths.set(i, length);
                        }
                    }
                    else
                    {
                        columnWidths.add(length);
                    }
                }
            }
        }
        if (columnWidths != null)
        {
            // a section that no tab marker closes ends with the last line
            commonFormat.buildPattern(columnWidths.toArray(new Integer[columnWidths.size()]));
        }
    }

    private String formatEntries()
    {
        final StringBuilder output = new StringBuilder("UM ").append(title)
                .append(", duration (ms):").append(lineSeparator);
        try (Formatter formatter = new Formatter(output))
        {
            Map<String, Long> timePerGroup = new HashMap<String, Long>();
            // Entries never set a group key, so every row uses the null key seeded with the start
            // time and the second column is the time since the previous row, e.g. rows at 10 and
            // 25 ms print 10 | 10 and 25 | 15.
            timePerGroup.put(null, startTime);
            boolean firstSection = false; // toggled at every tab marker
            for (Entry entry : entries)
            {
                if (entry == tabMarker)
                {
                    firstSection = !firstSection;
                    continue;
                }
                long time = entry.time;
                Object[] params = new Object[entry.getFormat().columnCount + 2];
                params[0] = (time - startTime);
                Long groupStart = timePerGroup.get(entry.groupKey);
                if (groupStart == null)
                {
                    groupStart = startTime;
                }
                params[1] = (time - groupStart);
                int colIdx = 2;
                for (int i = 0; i < entry.getFormat().columnCount; i++)
                {
                    String dataItem = EMPTY_TEXT;
                    // Cells beyond the format's column count are dropped and missing ones become
                    // empty text, so the arguments always fit the pattern after its two leading
                    // durations.
                    if (i < entry.args.length)
                    {
                        dataItem = entry.args[i];
                    }
                    params[i + colIdx] = dataItem;
                }
                formatter.format(entry.getFormat().pattern, params);
                timePerGroup.put(entry.groupKey, time);
            }
        }
        return output.toString();
    }

    public void useInfoLevel()
    {
        level = Level.INFO;
    }

    public void useWarnLevel()
    {
        level = Level.WARN;
    }

    public void useErrorLevel()
    {
        level = Level.ERROR;
    }

    public void useFatalLevel()
    {
        level = Level.FATAL;
    }

    private class Entry
    {

        protected final String[] args;

        protected final long time;

        protected LineFormat format;

        protected final String groupKey;

        /**
         * The caller's varargs array is stored and changed in place: the indent prefix current at
         * creation is prepended to the first cell and null cells become empty text, so later
         * indent changes leave earlier rows untouched.
         */
        Entry(final String... args)
        {
            groupKey = null;
            time = System.currentTimeMillis();
            this.args = args;
            if (indent > 0 && args.length > 0)
            {
                if (args[0] == null)
                {
                    args[0] = indentPrefix;
                }
                else
                {
                    args[0] = indentPrefix + args[0];
                }
            }
            for (int i = 0; i < args.length; i++)
            {
                if (args[i] == null)
                {
                    args[i] = EMPTY_TEXT;
                }
            }
        }

        LineFormat getFormat()
        {
            return format != null ? format : simpleFormat;
        }
    }

    private class LineFormat
    {

        private static final String HEADER_TEMPLATE = "%-7s | %-6s ";

        protected String pattern;

        protected int columnCount;

        LineFormat(Integer... fieldLengths)
        {
            buildPattern(fieldLengths);
        }

        /**
         * For widths [2,3] this builds "%-7s | %-6s | %-2s | %-3s " plus a line separator;
         * columnCount records how many cells follow the two durations.
         */
        void buildPattern(Integer... fieldLengths)
        {
            StringBuilder builder = new StringBuilder(HEADER_TEMPLATE);
            for (Integer fieldLength : fieldLengths)
            {
                builder.append("| %-").append(fieldLength).append("s ");
            }
            pattern = builder.append(lineSeparator).toString();
            columnCount = fieldLengths.length;
        }
    }

}
