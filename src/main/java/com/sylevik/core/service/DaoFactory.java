package com.sylevik.core.service;

import com.sylevik.db.dao.CatalogDAO;
import com.sylevik.dependencies.common.db.DataAccessObject;

/**
 * Crea l'accesso al catalogo dei prodotti.
 */
public class DaoFactory {

	/** Un accesso al catalogo. */
	public DataAccessObject createDAO() {
		return new CatalogDAO();
	}
}
