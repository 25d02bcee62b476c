/*
 * A persistent player whose one string key lives in both id and playerID, mapped for JPA and for
 * Morphia's "players" collection. It exposes that key through getKey, setKey and getKeyName.
 */
package com.mi.core.testgame;

import com.mi.core.pojo.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The test game's player, stored in Redis, in MariaDB through Hibernate and in MongoDB.
 */
@Entity
@com.google.code.morphia.annotations.Entity("players")
public class Player extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private String playerID;
	private String name;
	private int score;

	public Player() {
	}

	/**
	 * Both id and playerID take the same value here, but setKey and setPlayerID later change only
	 * their own field.
	 */
	public Player(String id, String name, int score) {
		this.id = id;
		this.playerID = id;
		this.name = name;
		this.score = score;
	}

	public Object getKey() {
		return id;
	}

	public void setKey(Object key) {
		// The key is stored as its toString, so an Integer 5 becomes "5", and a null key throws
		// NullPointerException.
		this.id = key.toString();
	}

	public String getKeyName() {
		// "id" matches the name of the field that holds the key.
		return "id";
	}

	public String getPlayerID() {
		return playerID;
	}

	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
