/*
 * Exposes one eagerly created data-access object for KeyGenerator entities; the private
 * constructor leaves getInstance as the only way to reach it.
 */
package com.mi.core.dao;

import com.mi.core.pojo.KeyGenerator;

/**
 * 
 * 主键生成器缓存操作层(BASE)
 * 
 */
public class KeyGeneratorDAO extends AbstractBaseDAO<KeyGenerator> {

	private KeyGeneratorDAO() {
		super();
	}

	private final static KeyGeneratorDAO keyGeneratorDAO = new KeyGeneratorDAO();

	public static KeyGeneratorDAO getInstance() {
		return KeyGeneratorDAO.keyGeneratorDAO;
	}
}
