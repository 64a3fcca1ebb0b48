package com.sylevik.db.model.logic.odb;

/**
 * Associazione per la scelta della filtrazione: un filtro del catalogo e la sua portata massima.
 */
public class AssFiltration {
	private Double portMax;
	private String marca;
	private String codice;
	private String mesh;
	private String codiceFunzionale;
	private String materiale;

	/** La portata massima del filtro (m³/h). */
	public Double getPortMax() {
		return portMax;
	}

	/** Imposta la portata massima del filtro (m³/h). */
	public void setPortMax(Double portMax) {
		this.portMax = portMax;
	}

	/** La marca del filtro. */
	public String getMarca() {
		return marca;
	}

	/** Imposta la marca del filtro. */
	public void setMarca(String marca) {
		this.marca = marca;
	}

	/** Il codice del filtro nel catalogo. */
	public String getCodice() {
		return codice;
	}

	/** Imposta il codice del filtro nel catalogo. */
	public void setCodice(String codice) {
		this.codice = codice;
	}

	/** Il grado di filtrazione (mesh). */
	public String getMesh() {
		return mesh;
	}

	/** Imposta il grado di filtrazione (mesh). */
	public void setMesh(String mesh) {
		this.mesh = mesh;
	}

	/** Il codice funzionale (es. "RETE", "DISCHI"). */
	public String getCodiceFunzionale() {
		return codiceFunzionale;
	}

	/** Imposta il codice funzionale (es. "RETE", "DISCHI"). */
	public void setCodiceFunzionale(String codiceFunzionale) {
		this.codiceFunzionale = codiceFunzionale;
	}

	/** Il materiale del filtro. */
	public String getMateriale() {
		return materiale;
	}

	/** Imposta il materiale del filtro. */
	public void setMateriale(String materiale) {
		this.materiale = materiale;
	}
}
