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

	public Double getPipesMinDiam(Boolean isMainPipe);

	public List<Filtro> getScreen(Double estimatedFlowRate);

	public List<AccessorioCentralina> getPressureAdapter(Double dischargeSum, Double slope);

	public AccessorioCentralina getCabinet(Integer pressure, Integer previousDefinedCabinet, String cabinetMaterial,
			boolean metered);

	public List<RaccordoValvola> getValve(Erogatore simulationEmitter, Integer valveSize);

	public RaccordoValvola getRaccordo(List<AttachmentDescriptor> attachments, String unionMaterial);

	public void assignAdaptersFromDB(Collection nodes);

	public boolean changeAllNetworkDiameters();

	public Condotta searchPipe(Double calculatedDN);

}
