package com.sylevik.graph.descriptors.attachments;

import com.sylevik.db.model.TipoConnessione;

/**
 * One attachment of a fitting: its diameter and connection type, and the catalog fields they are matched against.
 */
public class AttachmentDescriptor {

	private Double attachDiameter;
	private TipoConnessione attachType;
	private String diamFieldName;
	private String attachFieldName;

	/** Creates an empty descriptor. */
	public AttachmentDescriptor() {
	}

	/** Returns the attachment diameter (mm). */
	public Double getAttachDiameter() {
		return attachDiameter;
	}

	/** Sets the attachment diameter (mm). */
	public void setAttachDiameter(Double attachDiameter) {
		this.attachDiameter = attachDiameter;
	}

	/** Returns the connection type. */
	public TipoConnessione getAttachType() {
		return attachType;
	}

	/** Sets the connection type. */
	public void setAttachType(TipoConnessione attachType) {
		this.attachType = attachType;
	}

	/** Returns the name of the catalog field holding the diameter. */
	public String getDiamFieldName() {
		return diamFieldName;
	}

	/** Sets the name of the catalog field holding the diameter. */
	public void setDiamFieldName(String diamFieldName) {
		this.diamFieldName = diamFieldName;
	}

	/** Returns the name of the catalog field holding the connection type. */
	public String getAttachFieldName() {
		return attachFieldName;
	}

	/** Sets the name of the catalog field holding the connection type. */
	public void setAttachFieldName(String attachFieldName) {
		this.attachFieldName = attachFieldName;
	}
}
