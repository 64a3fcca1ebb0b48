package com.sylevik.db.dao.query;

/**
 * Crea i criteri di ricerca nel catalogo.
 */
public class CriteriaFactory {

	private CriteriaFactory() {
	}

	/** Un nuovo criterio, vuoto, sugli elementi della classe data. */
	public static IQueryCriterion create(Class<?> clazz) {
		return new QueryCriterion(clazz);
	}
}
