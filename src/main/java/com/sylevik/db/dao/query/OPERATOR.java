package com.sylevik.db.dao.query;

/**
 * Operatori di confronto di un criterio di ricerca.
 */
public enum OPERATOR {
	/** Confronto tra stringhe senza distinzione di maiuscole, con il carattere jolly %. */
	LIKE,
	/** Uguaglianza (i numeri per valore numerico). */
	EQUAL,
	/** La proprietà, come stringa, è tra i valori della collezione data. */
	IN
}
