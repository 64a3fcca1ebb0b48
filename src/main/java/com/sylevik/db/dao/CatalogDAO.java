package com.sylevik.db.dao;

import com.sylevik.db.dao.query.IQueryCriterion;
import com.sylevik.dependencies.common.db.DataAccessObject;
import com.sylevik.dependencies.common.db.ISecuredDAOService;
import com.sylevik.dependencies.common.db.QueryWrapper;

import java.beans.XMLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Il catalogo dei prodotti: la lista di elementi del file /catalog.xml (XMLEncoder), letta una sola volta.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class CatalogDAO implements DataAccessObject, ISecuredDAOService {
	private static List catalog;

	@Override
	public List select(QueryWrapper query) {
		IQueryCriterion criterion = (IQueryCriterion) query.getQuery();
		List result = new ArrayList();
		for (Object item : getCatalog()) {
			if (criterion.matches(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/** Gli elementi di esattamente quella classe (le sottoclassi, come CondottaInline per Condotta, no). */
	@Override
	public List selectAll(Class<?> clazz) {
		List result = new ArrayList();
		for (Object item : getCatalog()) {
			if (item.getClass() == clazz) {
				result.add(item);
			}
		}
		return result;
	}

	private static synchronized List getCatalog() {
		if (catalog == null) {
			try (XMLDecoder decoder = new XMLDecoder(CatalogDAO.class.getResourceAsStream("/catalog.xml"), null, null,
					CatalogDAO.class.getClassLoader())) {
				catalog = Collections.unmodifiableList((List) decoder.readObject());
			}
		}
		return catalog;
	}
}
