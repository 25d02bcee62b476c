/*
 * Holds the query tests that each store's test class inherits; the subclass supplies the cache
 * through cache(). Before every test, Player is emptied and refilled with five players scored 10
 * to 50, one of them with no name. Each count below can therefore be worked out by hand.
 */
package com.mi.core.cache;

import static org.junit.Assert.assertEquals;

import com.mi.core.cache.bean.QueryBean;
import com.mi.core.cache.impl.ICacheAdapter;
import com.mi.core.testgame.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The query rules every store keeps, run against each store by its own test.
 */
public abstract class QueryCases {

	protected abstract ICache cache();

	@Before
	public void fivePlayers() {
		// An empty QueryInfo matches every row, so this clears Player entirely.
		cache().del(new QueryInfo(), Player.class);
		((ICacheAdapter) cache()).closeSession();
		cache().setEntity(new Player("p1", "ann_red", 10));
		cache().setEntity(new Player("p2", "bob_blue", 20));
		cache().setEntity(new Player("p3", "red_cat", 30));
		cache().setEntity(new Player("p4", "dan_red", 40));
		// p5's null name is what IS_NULL and NOT_NULL count against.
		cache().setEntity(new Player("p5", null, 50));
	}

	private long count(String field, QueryType type, Object... values) {
		QueryInfo query = new QueryInfo();
		// Null-type conditions take no value, multiple-value types take the whole array, and the
		// rest take only the first value.
		if (type.isNullQueryValue()) {
			query.addQueryCondition(field, type);
		} else if (type.isMultipleQueryValue()) {
			query.addMultipleQueryCondition(field, type, values);
		} else {
			query.addQueryCondition(field, type, values[0]);
		}
		return cache().queryCount(query, Player.class);
	}

	private static List<Integer> scores(List<Player> players) {
		List<Integer> scores = new ArrayList<Integer>();
		for (Player player : players) {
			scores.add(player.getScore());
		}
		return scores;
	}

	@Test
	public void eachConditionFamilyFilters() {
		assertEquals(1, count("name", QueryType.EQUAL, "bob_blue"));
		assertEquals(4, count("score", QueryType.NOT_EQUAL, 10));
		assertEquals(1, count("name", QueryType.IS_NULL));
		assertEquals(4, count("name", QueryType.NOT_NULL));
		assertEquals(4, count("score", QueryType.GREATERTHAN, 10));
		assertEquals(4, count("score", QueryType.GREATERTHAN_OR_EQUAL, 20));
		assertEquals(2, count("score", QueryType.LESSTHAN, 30));
		assertEquals(3, count("score", QueryType.LESSTHAN_OR_EQUAL, 30));
		assertEquals(2, count("score", QueryType.IN, 10, 30));
		// NOT_IN 10,30 leaves scores 20, 40 and 50, so p5 counts even though its name is null.
		assertEquals(3, count("score", QueryType.NOT_IN, 10, 30));
		// START_WITH "red" matches only red_cat and END_WITH matches ann_red and dan_red. LIKE
		// matches all three.
		assertEquals(1, count("name", QueryType.START_WITH, "red"));
		assertEquals(2, count("name", QueryType.END_WITH, "red"));
		assertEquals(3, count("name", QueryType.LIKE, "red"));
	}

	@Test
	public void andConditionsAndOrGroupsCombine() {
		QueryInfo query = new QueryInfo("score");
		query.addQueryCondition("score", QueryType.GREATERTHAN, 10);
		query.addQueryCondition("score", QueryType.LESSTHAN, 50);
		QueryBean redCat = new QueryBean("name", QueryType.EQUAL, "red_cat");
		redCat.addAndQueryBean(new QueryBean("score", QueryType.GREATERTHAN, 20));
		query.addOrQueryCondition("name", QueryType.END_WITH, "blue");
		query.addOrQueryBean(redCat);
		// The AND conditions keep scores 20, 30 and 40. The OR group then keeps bob_blue (ends
		// with blue, score 20) and red_cat (score 30, above 20). dan_red matches neither branch,
		// so it drops out, and the expected list is in score order.
		assertEquals(Arrays.asList(20, 30), scores(cache().queryList(query, Player.class)));
		assertEquals(2, cache().queryCount(query, Player.class));

		QueryInfo one = new QueryInfo();
		one.addQueryCondition("name", "dan_red");
		assertEquals(40, cache().query(one, Player.class).getScore());
	}

	@Test
	public void pagesCountTotalsAndSkip() {
		QueryInfo query = new QueryInfo(2, 2, "score");
		// Page 2 of size 2 in score order skips 10 and 20 and returns 30 and 40. The total is 5,
		// and the page count is 5/2 rounded up, 3.
		assertEquals(Arrays.asList(30, 40), scores(cache().queryPage(query, Player.class)));
		assertEquals(5, query.getTotal());
		assertEquals(3, query.getTotalPage());
	}

	@Test
	public void deleteByQuery() {
		QueryInfo low = new QueryInfo();
		low.addQueryCondition("score", QueryType.LESSTHAN, 30);
		cache().del(low, Player.class);
		// Scores 10 and 20 are below 30, so 3 players remain.
		assertEquals(3, cache().queryCount(new QueryInfo(), Player.class));
	}
}
