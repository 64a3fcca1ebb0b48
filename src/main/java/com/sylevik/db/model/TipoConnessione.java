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
	 * Il tipo di connessione il cui nome coincide con la stringa data (senza distinzione di maiuscole, spazi esclusi).
	 * 
	 * @return il tipo trovato, oppure null
	 */
	public static TipoConnessione parse(String value) {
		if (value == null) {
			return null;
		}
		String nome = value.trim();
		for (TipoConnessione tipo : values()) {
			if (tipo.name().equalsIgnoreCase(nome)) {
				return tipo;
			}
		}
		return null;
	}
}
