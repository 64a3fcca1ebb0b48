package com.sylevik.db.model;

/**
 * Tipo di connessione di un attacco (condotte, raccordi, valvole).
 */
public enum TipoConnessione {
	/** Raccordo a compressione per condotte PN10 e PN16. */
	COMPRESSIONE_PN10_PN16,
	/** Raccordo a compressione con attacco morbido per condotte PN4. */
	COMPRESSIONE_PN4_ATTACCO_MORBIDO,
	/** Attacco filettato maschio. */
	FILETTATO_MASCHIO,
	/** Attacco filettato femmina. */
	FILETTATO_FEMMINA;

	/**
	 * Il tipo di connessione di quel nome.
	 * 
	 * @return il tipo, oppure null per null
	 */
	public static TipoConnessione parse(String value) {
		return value == null ? null : valueOf(value);
	}
}
