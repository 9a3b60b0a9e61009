package at.co.rensator.usermgmt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

/**
 * Sends a timing block to a capturing appender attached to the package logger and checks the
 * single event it produces. The first flush happens at the default DEBUG level, which the logger
 * set to INFO drops, and it returns null. After `useWarnLevel` the whole block goes out as one
 * WARN event: a title line followed by one line per added entry. Each line holds two millisecond
 * columns and the indented text, separated by '|'. The logger's appender and level are restored in
 * `finally`, so other tests see the logger unchanged.
 */
class TimingLogTest {
	/**
	 * Collects every event the appender receives so the test can read back level and text.
	 */
	private final List<LoggingEvent> events = new ArrayList<>();

	private final AppenderSkeleton appender = new AppenderSkeleton() {
		@Override
		protected void append(final LoggingEvent event) {
			events.add(event);
		}

		@Override
		public void close() {
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}
	};

	@Test
	void oneBlockWithIndentedTimedLinesAtTheChosenLevel() throws Exception {
		final Logger logger = Logger.getLogger("at.co.rensator.usermgmt");
		final Level saved = logger.getLevel();
		logger.addAppender(appender);
		// INFO is above DEBUG, so the block's first flush is not logged.
		logger.setLevel(Level.INFO);
		try {
			final TimingLog log = new TimingLog("title");
			log.addLine("first");
			Thread.sleep(25);
			log.indent();
			log.addLine("child");
			log.unindent();
			log.addLine("last");
			assertNull(log.flushToLogger()); // DEBUG is below the logger's level
			log.useWarnLevel();
			log.flushToLogger();

			// The refused flush produced no event, and the block still held all three lines for
			// the WARN flush.
			assertEquals(1, events.size());
			assertEquals(Level.WARN, events.get(0).getLevel());
			final String[] lines = events.get(0).getRenderedMessage().split(System.lineSeparator());
			assertEquals(4, lines.length);
			assertEquals("UM title, duration (ms):", lines[0]);
			final String[] child = lines[2].split("\\|");
			// The line after the 25 ms pause shows at least 25 in both time columns.
			assertTrue(Long.parseLong(child[0].trim()) >= 25, lines[2]);
			assertTrue(Long.parseLong(child[1].trim()) >= 25, lines[2]);
			// One `indent` adds four spaces: " first" becomes "     child", and `unindent` returns
			// "last" to a single space.
			assertTrue(child[2].startsWith("     child"), lines[2]);
			assertTrue(lines[1].split("\\|")[2].startsWith(" first"), lines[1]);
			assertTrue(lines[3].split("\\|")[2].startsWith(" last"), lines[3]);
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(saved);
		}
	}
}
