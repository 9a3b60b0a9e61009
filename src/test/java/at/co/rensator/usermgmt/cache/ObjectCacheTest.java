package at.co.rensator.usermgmt.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;
import at.co.rensator.usermgmt.cache.config.ECleaningStrategyCleaner;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ObjectCacheTest {

	private static CleaningStrategyBean.Builder strategy(final ECleaningStrategyCleaner cleaner, final double level) {
		return new CleaningStrategyBean.Builder().setName(cleaner).setThreshold(0.9).setLevel(level);
	}

	/** An enabled cache whose cleaner threads remove nothing that a test puts. */
	private static ObjectCache enabledCache() {
		return new ObjectCache(null, new CachingBean.Builder().setEnabled(true)
				.setObserverStrategy(strategy(ECleaningStrategyCleaner.THRESHOLD_CLEANER, 0.5)).build());
	}

	static Set<Thread> cleanerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheCleanerThread)
				.collect(Collectors.toSet());
	}

	@Test
	void strategiesTakeTheirTypeFromTheirPlaceAndOutOfOrderOnesAreRefused() {
		final CachingBean bean = new CachingBean.Builder()
				.setObserverStrategy(strategy(ECleaningStrategyCleaner.THRESHOLD_CLEANER, 0.5)).build();
		assertEquals(ECleaningStrategyType.OBSERVER, bean.getObserverStrategy().getStrategyType());
		assertEquals(ECleaningStrategyType.TOTAL_LIMIT, bean.getTotalLimitStrategy().getStrategyType());
		assertThrows(IllegalStateException.class, () -> new CleaningStrategyBean.Builder().setThreshold(0.5).setLevel(0.7).build());
		assertThrows(IllegalStateException.class, () -> new CleaningStrategyBean.Builder().setThreshold(1.5).setLevel(0.2).build());
		assertThrows(IllegalStateException.class, () -> new CleaningStrategyBean.Builder().setThreshold(0.5).setLevel(-0.1).build());
		assertThrows(IllegalStateException.class,
				() -> new CachingBean.Builder().setTotalLimitStrategy(new CleaningStrategyBean.Builder().setThreshold(0.1).setLevel(0.2)));
	}

	@Test
	void putKeepsTheFirstValueAndGetFindsItByAnEqualKey() throws Exception {
		final CacheEntry first = new CacheEntry();
		final ObjectCache disabled = new ObjectCache();
		assertFalse(disabled.put(ObjectKeyFactory.createLoginKey("U1"), first));
		assertNull(disabled.get(ObjectKeyFactory.createLoginKey("U1")));

		final ObjectCache cache = enabledCache();
		assertTrue(cache.put(ObjectKeyFactory.createLoginKey("U1"), first));
		assertFalse(cache.put(ObjectKeyFactory.createLoginKey("U1"), new CacheEntry()));
		assertFalse(cache.put(null, first));
		assertFalse(cache.put(ObjectKeyFactory.createLoginKey("U2"), null));
		assertSame(first, cache.get(ObjectKeyFactory.createLoginKey("U1")));
		assertNull(cache.get(ObjectKeyFactory.createLoginKey("u1")));
		// the same id under another key class is another entry
		assertNull(cache.get(ObjectKeyFactory.createSecondaryObjectIdKey("U1")));
		assertTrue(cache.put(ObjectKeyFactory.createSecondaryObjectIdKey("U1"), "filter"));
		assertEquals("filter", cache.get(ObjectKeyFactory.createSecondaryObjectIdKey("U1")));

		final String dump = cache.dumpContents();
		assertTrue(dump.contains("LoginKey --> count: 1"), dump);
		assertTrue(dump.contains("SecondaryObjectIdKey --> count: 1"), dump);
		assertTrue(dump.contains("value 0: filter"), dump);
		cache.logStatistics("test");

		cache.clearAll();
		assertNull(cache.get(ObjectKeyFactory.createLoginKey("U1")));
		assertFalse(cache.dumpContents().contains("count:"));
	}

	@Test
	void thresholdCleanerTrimsEveryTypeToItsLevelOnceTheTotalLimitIsReached() throws Exception {
		final ObjectCache cache = enabledCache();
		for (int i = 0; i < 6; i++) {
			cache.put(ObjectKeyFactory.createLoginKey("L" + i), new CacheEntry());
			cache.put(ObjectKeyFactory.createApplicationKey("A" + i), new CacheEntry());
		}
		final CacheEntry used = (CacheEntry) cache.get(ObjectKeyFactory.createLoginKey("L0"));
		final ThresholdCleaner cleaner = new ThresholdCleaner(strategy(ECleaningStrategyCleaner.THRESHOLD_CLEANER, 0.2).build());

		cleaner.clean(13, 10, cache.getTypeCaches());
		assertEquals(List.of(6, 6), sizes(cache));

		// 12 entries reach the total limit: each type keeps 10 * 0.2 = 2, the most recently used
		cleaner.clean(12, 10, cache.getTypeCaches());
		assertEquals(List.of(2, 2), sizes(cache));
		assertSame(used, cache.get(ObjectKeyFactory.createLoginKey("L0")));
		assertTrue(cache.get(ObjectKeyFactory.createLoginKey("L5")) != null);
		assertNull(cache.get(ObjectKeyFactory.createLoginKey("L4")));
	}

	@Test
	void typeLimitTrimsATypeWhenAPutFindsItPastTheLimit() throws Exception {
		final ObjectCache cache = new ObjectCache(null, new CachingBean.Builder().setEnabled(true).setTypelimit(4)
				.setTypeLimitStrategy(strategy(ECleaningStrategyCleaner.THRESHOLD_CLEANER, 0.5)).build());
		try {
			for (int i = 0; i < 5; i++) {
				cache.put(ObjectKeyFactory.createLoginKey("L" + i), new CacheEntry());
			}
			cache.put(ObjectKeyFactory.createApplicationKey("A"), new CacheEntry());
			assertEquals(List.of(5, 1), sizes(cache));
			// 5 > 4: trimmed to 4 * 0.5 = 2 (L3, L4) before L5 goes in
			cache.put(ObjectKeyFactory.createLoginKey("L5"), new CacheEntry());
			assertEquals(List.of(3, 1), sizes(cache));
			assertNull(cache.get(ObjectKeyFactory.createLoginKey("L2")));
			assertTrue(cache.get(ObjectKeyFactory.createLoginKey("L3")) != null);
		} finally {
			cache.shutdown();
		}
	}

	@Test
	void timeoutCleanerRemovesEntriesIdlePastTheTimeout() throws Exception {
		final ObjectCache cache = enabledCache();
		cache.put(ObjectKeyFactory.createLoginKey("idle"), new CacheEntry());
		cache.put(ObjectKeyFactory.createLoginKey("used"), new CacheEntry());
		cache.put(ObjectKeyFactory.createApplicationKey("plain"), "not an entry");
		final TimeoutCleaner cleaner = new TimeoutCleaner(
				new CleaningStrategyBean.Builder().setName(ECleaningStrategyCleaner.TIMEOUT_CLEANER).setTimeout(1).build());
		cleaner.clean(200, 100, cache.getTypeCaches());
		assertEquals(List.of(2, 0), sizes(cache));
		cache.put(ObjectKeyFactory.createApplicationKey("fresh"), new CacheEntry());

		Thread.sleep(1200);
		cache.get(ObjectKeyFactory.createLoginKey("used"));
		cleaner.clean(200, 100, cache.getTypeCaches());
		assertNull(cache.get(ObjectKeyFactory.createLoginKey("idle")));
		assertNull(cache.get(ObjectKeyFactory.createApplicationKey("fresh")));
		assertTrue(cache.get(ObjectKeyFactory.createLoginKey("used")) != null);
	}

	@Test
	void cleanerThreadsStartWithAnEnabledCacheAndEndAfterShutdown() throws Exception {
		final Set<Thread> before = cleanerThreads();
		new ObjectCache(null, new CachingBean.Builder().build());
		assertEquals(before, cleanerThreads());

		final ObjectCache cache = new ObjectCache(null, new CachingBean.Builder().setEnabled(true).build());
		final List<Thread> started = new ArrayList<>(cleanerThreads());
		started.removeAll(before);
		assertEquals(2, started.size());
		cache.shutdown();
		for (final Thread t : started) {
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}

	/** Sizes of the type maps, larger first. */
	private static List<Integer> sizes(final ObjectCache cache) {
		synchronized (cache.getCache()) {
			return cache.getTypeCaches().stream().map(Map::size).sorted((a, b) -> b - a).collect(Collectors.toList());
		}
	}
}
