/*
 * Runs the shared QueryCases against HibernateCacheImpl and adds checks that writes reach the
 * database. A second JDBC connection, opened for each query, sees only committed data. Its answers
 * therefore show what the cache's transactions committed or left behind.
 */
package com.mi.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mi.core.cache.impl.HibernateCacheImpl;
import com.mi.core.cache.impl.ICacheAdapter;
import com.mi.core.testgame.Player;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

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

	private static long otherConnection(String sql) throws Exception {
		Connection other = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/game", "game", "game");
		// With a one-second lock wait, a row still locked by an open transaction makes the
		// statement fail quickly instead of hanging.
		other.createStatement().execute("set innodb_lock_wait_timeout = 1");
		Statement statement = other.createStatement();
		// execute returns true for a SELECT, whose first column is read, and false for an UPDATE,
		// whose affected row count is used.
		long result = statement.execute(sql) ? first(statement.getResultSet()) : statement.getUpdateCount();
		other.close();
		return result;
	}

	private static long first(ResultSet rows) throws Exception {
		rows.next();
		return rows.getLong(1);
	}

	@Test
	public void deleteByQueryIsCommitted() throws Exception {
		cache.del(new QueryInfo(), Player.class);
		// A count of zero from the other connection shows the delete was committed, not just made
		// in the cache's session.
		assertEquals(0, otherConnection("select count(*) from Player"));
	}

	@Test
	public void aFailedWriteIsRolledBack() throws Exception {
		ICacheAdapter adapter = (ICacheAdapter) cache;
		adapter.closeSession();
		try {
			adapter.insertEntity(new Player("p1", "twin", 1));
			fail("the key p1 is taken");
		} catch (RuntimeException expected) {
		}
		// p1 comes from fivePlayers, so the insert clashes. An update count of 1 shows p1 still
		// exists and is not locked by the failed insert.
		assertEquals(1, otherConnection("update Player set score = 11 where id = 'p1'"));
	}
}
