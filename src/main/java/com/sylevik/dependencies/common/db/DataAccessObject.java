package com.sylevik.dependencies.common.db;

import java.util.List;

/**
 * Accesso al catalogo dei prodotti.
 */
@SuppressWarnings("rawtypes")
public interface DataAccessObject {

	/** Gli elementi che soddisfano la query, nell'ordine del catalogo (una nuova lista). */
	public List select(QueryWrapper query);

	/** Gli elementi della classe data, nell'ordine del catalogo (una nuova lista). */
	public List selectAll(Class<?> clazz);
}
