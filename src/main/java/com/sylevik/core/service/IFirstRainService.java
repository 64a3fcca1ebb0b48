/*
 * Declares database lookups for pipes, screens, pressure adapters, cabinets, valves and fittings,
 * keyed by diameter, pressure, counts, power type or attachment descriptors. Two calls return no
 * entity: assignAdaptersFromDB works over a node collection, and changeAllNetworkDiameters reports
 * its outcome as a boolean.
 */
package com.sylevik.core.service;

import com.sylevik.db.model.odb.AccessorioCentralina;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.db.model.odb.Filtro;
import com.sylevik.db.model.odb.RaccordoValvola;
import com.sylevik.graph.descriptors.attachments.AttachmentDescriptor;

import java.util.Collection;
import java.util.List;

public interface IFirstRainService {

	public List<Condotta> getPipesFromDB();

	public Double getPipesMinDiam(Boolean isInlineDefaultDiam);

	public List<Filtro> getScreen(Double diameter);

	public List<AccessorioCentralina> getPressureAdapter(Double pressure, Double diamNom);

	public AccessorioCentralina getCabinet(Integer controlledSprinklerNumber, Integer controlledDripNumber, String powerType,
			boolean isFertilizerAtSource);

	public List<RaccordoValvola> getValve(Erogatore erogatore, Integer nErogatori);

	public RaccordoValvola getRaccordo(List<AttachmentDescriptor> attachments, String tipologia);

	/**
	 * Takes a raw Collection, so the compiler does not check the element type of the nodes passed
	 * in.
	 */
	public void assignAdaptersFromDB(Collection nodes);

	public boolean changeAllNetworkDiameters();

	public Condotta searchPipe(Double pipeNom);

}
