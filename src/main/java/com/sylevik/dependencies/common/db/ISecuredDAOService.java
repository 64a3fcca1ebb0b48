package com.sylevik.dependencies.common.db;

/**
 * Servizio OSGi di accesso al catalogo.
 */
public interface ISecuredDAOService {
}
