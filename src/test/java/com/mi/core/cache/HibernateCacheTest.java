package com.mi.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mi.core.cache.impl.HibernateCacheImpl;
import com.mi.core.cache.impl.ICacheAdapter;
import com.mi.core.testgame.Player;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * HibernateCacheImpl on the MariaDB that .ci/run starts, with Player mapped in the test cfg.
 */
public class HibernateCacheTest extends QueryCases {
	private final ICache cache = CacheFactory.getICache(HibernateCacheImpl.class.getName());

	protected ICache cache() {
		return cache;
	}

	@Test
	public void entitiesAreStoredUpdatedAndDeleted() {
		cache.setEntity(new Player("h1", "甲", 7));
		((ICacheAdapter) cache).closeSession();
		Player stored = cache.getEntity("h1", Player.class);
		assertEquals("甲", stored.getName());

		stored.setScore(8);
		cache.updateEntity(stored);
		((ICacheAdapter) cache).closeSession();
		assertEquals(8, cache.getEntity("h1", Player.class).getScore());

		cache.delEntity("h1", Player.class);
		assertNull(cache.getEntity("h1", Player.class));
	}

	@Test
	public void deleteByQueryIsCommitted() throws Exception {
		cache.del(new QueryInfo(), Player.class);
		Connection other = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/game", "game", "game");
		ResultSet count = other.createStatement().executeQuery("select count(*) from Player");
		count.next();
		assertEquals(0, count.getLong(1));
		other.close();
	}
}
