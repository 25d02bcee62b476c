/*
 * Starts two in-memory MongoDB servers before the cache is created. It then runs QueryCases and
 * Mongo-specific checks: generated keys, entity round trips, concurrent key draws, routing by
 * server id and a DAO field update.
 */
package com.mi.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mi.core.cache.impl.MongoCacheImpl;
import com.mi.core.dao.AbstractBaseDAO;
import com.mi.core.testgame.Player;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MongoCacheImpl on the in-memory stand-in: the main server on 127.0.0.1 and the merged server
 * "2" of cache.mongo.mergeServerList on 127.0.0.2.
 */
public class MongoCacheTest extends QueryCases {
	private static MongoServer main, merged;
	private static ICache cache;

	@BeforeClass
	public static void startServers() {
		main = new MongoServer(new MemoryBackend());
		// Both servers use the same port on two loopback addresses, so they are told apart by host
		// alone.
		main.bind("127.0.0.1", 27017);
		merged = new MongoServer(new MemoryBackend());
		merged.bind("127.0.0.2", 27017);
		cache = CacheFactory.getICache(MongoCacheImpl.class.getName());
	}

	@AfterClass
	public static void stopServers() {
		main.shutdownNow();
		merged.shutdownNow();
	}

	protected ICache cache() {
		return cache;
	}

	@Test
	public void entitiesGetKeysAndAreDeleted() {
		long next = cache.nextKey(Player.class);
		// Consecutive draws for one class differ by exactly one.
		assertEquals(next + 1, cache.nextKey(Player.class));

		Player player = new Player();
		player.setName("乙");
		assertTrue(cache.setEntity(player));
		// A player saved without a key gets one whose text is 8 characters long, and an _id is
		// filled in too.
		assertEquals(8, player.getKey().toString().length());
		assertNotNull(player.get_id());
		assertEquals("乙", cache.getEntity(player.getKey(), Player.class).getName());

		assertTrue(cache.delEntity(player));
		assertNull(cache.getEntity(player.getKey(), Player.class));

		// "Aa" and "BB" share the String.hashCode 2112 (65*31+97 and 66*31+66). Reading Aa's score
		// of 1 after BB is saved shows the two keys do not overwrite each other.
		cache.setEntity(new Player("Aa", "same hash", 1));
		cache.setEntity(new Player("BB", "same hash", 2));
		assertEquals(1, cache.getEntity("Aa", Player.class).getScore());
	}

	@Test
	public void keysDrawnAtOnceDiffer() throws Exception {
		cache.nextKey(Player.class);
		final Set<Long> keys = Collections.synchronizedSet(new HashSet<Long>());
		List<Thread> threads = new ArrayList<Thread>();
		// Four threads draw 50 keys each, so a set of size 200 means no key was handed out twice.
		for (int i = 0; i < 4; i++) {
			threads.add(new Thread() {
				public void run() {
					for (int j = 0; j < 50; j++) {
						keys.add(cache.nextKey(Player.class));
					}
				}
			});
		}
		for (Thread thread : threads) {
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(200, keys.size());
	}

	@Test
	public void mergedServerIsReachedByItsId() {
		cache.setEntity(new Player("m1", "merged", 1), "2");
		assertEquals("merged", cache.getEntity("m1", Player.class, "2").getName());
		// The entity exists only on the server with id "2"; the main server has none.
		assertNull(cache.getEntity("m1", Player.class));
	}

	public static class PlayerDAO extends AbstractBaseDAO<Player> {
		public PlayerDAO() {
			// Points the DAO's inherited cache field at the Mongo cache this class set up.
			cache = MongoCacheTest.cache;
		}
	}

	@Test
	public void daoUpdatesAStoredField() {
		PlayerDAO dao = new PlayerDAO();
		dao.save(new Player("d1", "丙", 1));
		// Only the score field is changed, and reading the entity back shows 99.
		dao.updateSet("d1", "score", 99);
		assertEquals(99, dao.getEntity("d1").getScore());
		dao.del(dao.getEntity("d1"));
		assertNull(dao.getEntity("d1"));
	}
}
