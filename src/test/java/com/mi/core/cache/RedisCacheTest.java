/*
 * Exercises RedisCacheImpl through ICache: counters, string and object values with and without
 * expiry, and a DAO left on its default cache. Every key uses the "test:" prefix.
 */
package com.mi.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mi.core.dao.AbstractBaseDAO;
import com.mi.core.testgame.Player;

import java.util.HashMap;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisDataException;

/**
 * RedisCacheImpl, the default cache, on the redis-server that .ci/run starts.
 */
public class RedisCacheTest {
	private final ICache cache = CacheFactory.getICache();

	@Test
	public void countersStepByOneOrMore() {
		cache.del("test:counter");
		// incr on a missing key starts from 0 and gives 1. Then +5 gives 6, -1 gives 5 and -2
		// gives 3.
		assertEquals(1, cache.incr("test:counter"));
		assertEquals(6, cache.incrBy("test:counter", 5));
		assertEquals(5, cache.decr("test:counter"));
		assertEquals(3, cache.decrBy("test:counter", 2));

		cache.set("test:counter", "three");
		try {
			// Redis refuses to increment a non-numeric string, and the error reaches the caller as
			// JedisDataException.
			cache.incr("test:counter");
			fail("not a number");
		} catch (JedisDataException expected) {
		}
	}

	@Test
	public void stringsAndObjectsExpireWhenAsked() throws Exception {
		Jedis configuredServer = new Jedis("127.0.0.1", 6380);
		configuredServer.del("test:kept");
		cache.set("test:kept", "a");
		assertEquals("a", cache.getset("test:kept", "b"));
		assertEquals("b", cache.get("test:kept"));
		// A direct client on port 6380 reads the value the cache wrote, which shows the cache uses
		// that server.
		assertEquals("b", configuredServer.get("test:kept"));
		cache.set("test:short", "c", 1);
		assertEquals("c", cache.get("test:short"));
		cache.getset("test:short2", "d", 1);
		cache.set("test:expired", "e");
		// expire returns 1 when the key exists and the timeout was set.
		assertEquals(Long.valueOf(1), cache.expire("test:expired", 1));
		HashMap<String, Integer> bag = new HashMap<String, Integer>();
		bag.put("gold", 100);
		cache.setObject("test:bag", bag);
		cache.setObject("test:bag2", bag, 1);
		assertEquals(bag, cache.getObject("test:bag2", HashMap.class));

		// 1.5 seconds outlasts the one-second timeouts, so only keys written without a timeout
		// remain.
		Thread.sleep(1500);
		assertEquals("b", cache.get("test:kept"));
		assertEquals(bag, cache.getObject("test:bag", HashMap.class));
		assertNull(cache.get("test:short"));
		assertNull(cache.get("test:short2"));
		assertNull(cache.get("test:expired"));
		assertNull(cache.getObject("test:bag2", HashMap.class));
	}

	/**
	 * With no constructor of its own, this DAO keeps whatever cache AbstractBaseDAO sets.
	 */
	public static class PlayerDAO extends AbstractBaseDAO<Player> {
	}

	@Test
	public void daoSavesReadsAndDeletesEntities() {
		PlayerDAO dao = new PlayerDAO();
		dao.save(new Player("r1", "丁", 5));
		assertEquals("丁", dao.getEntity("r1").getName());
		// Deleting by key through the cache is seen by the DAO, which then finds nothing.
		assertTrue(cache.delEntity("r1"));
		assertNull(dao.getEntity("r1"));

		dao.save(new Player("r1", "丁", 5));
		dao.del("r1");
		assertNull(dao.getEntity("r1"));
	}
}
