package com.sylevik.db.dao;

import com.sylevik.db.dao.query.IQueryCriterion;
import com.sylevik.dependencies.common.db.DataAccessObject;
import com.sylevik.dependencies.common.db.ISecuredDAOService;
import com.sylevik.dependencies.common.db.QueryWrapper;

import java.beans.XMLDecoder;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Il catalogo dei prodotti: la lista di elementi del file /catalog.xml (XMLEncoder), letta una sola volta.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class CatalogDAO implements DataAccessObject, ISecuredDAOService {
	private static final String CATALOG_RESOURCE = "/catalog.xml";

	private static List catalog;

	/** Un accesso al catalogo. */
	public CatalogDAO() {
	}

	@Override
	public List select(QueryWrapper query) {
		List result = new ArrayList();
		if (query == null || !(query.getQuery() instanceof IQueryCriterion)) {
			return result;
		}
		IQueryCriterion criterion = (IQueryCriterion) query.getQuery();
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
			catalog = Collections.unmodifiableList(load());
		}
		return catalog;
	}

	private static List load() {
		List items = new ArrayList();
		InputStream in = CatalogDAO.class.getResourceAsStream(CATALOG_RESOURCE);
		if (in == null) {
			System.out.println("Catalog not found: " + CATALOG_RESOURCE);
			return items;
		}
		XMLDecoder decoder = new XMLDecoder(in, null, null, CatalogDAO.class.getClassLoader());
		try {
			Object read = decoder.readObject();
			if (read instanceof List) {
				items.addAll((List) read);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("Empty catalog: " + CATALOG_RESOURCE);
		} finally {
			decoder.close();
		}
		return items;
	}
}
