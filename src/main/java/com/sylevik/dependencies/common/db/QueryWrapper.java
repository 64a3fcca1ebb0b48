package com.sylevik.dependencies.common.db;

/**
 * Una query pronta per il DataAccessObject: contiene il criterio di ricerca.
 */
public class QueryWrapper {
	private final Object query;

	/** Una query sul criterio dato. */
	public QueryWrapper(Object query) {
		this.query = query;
	}

	/** Il criterio di ricerca. */
	public Object getQuery() {
		return query;
	}
}
