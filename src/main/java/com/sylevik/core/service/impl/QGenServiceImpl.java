/*
 * Answers catalog design questions by loading every row of a catalog class through the DAO and
 * filtering the rows in memory. The filters are IQueryCriterion objects built by where and
 * atLeast, and first then picks a row under a comparator, often combined with byPN. A null
 * criterion value adds no condition, which is how the shorter overloads pass null to the longer
 * ones. Questions about the network read NETWORK_PARAMETER and other session values. Pipe changes
 * are handed to PipeSizer, PipeBranchAssigner and FirstRainServiceImpl. Nothing here caches
 * catalog rows, so each query sees the catalog as it is at that moment.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.core.service.DaoFactory;
import com.sylevik.core.service.IQGenService;
import com.sylevik.db.dao.query.CriteriaFactory;
import com.sylevik.db.dao.query.IQueryCriterion;
import com.sylevik.db.dao.query.OPERATOR;
import com.sylevik.db.model.logic.odb.AssCondotteInlineMainSubmain;
import com.sylevik.db.model.logic.odb.AssFiltration;
import com.sylevik.db.model.logic.odb.AssHeadControl;
import com.sylevik.db.model.logic.odb.AssInfieldSys;
import com.sylevik.db.model.odb.Coltura;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.CondottaInline;
import com.sylevik.db.model.odb.ElementoIrriguo;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.db.model.odb.RaccordoValvola;
import com.sylevik.db.model.odb.Region;
import com.sylevik.dependencies.common.db.DataAccessObject;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.graph.analysis.SectorAnalizer;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.elements.irrigation.ITerrainBound;
import com.sylevik.graph.utils.GraphUtils;
import com.sylevik.graph.utils.UserObjectRegistry;
import com.sylevik.measurement.system.service.ELEMENTO_IRRIGUO;
import com.sylevik.measurement.system.service.IMSystemConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The catalog design services (IQGenService) on the product catalog and the session's network; it also keeps the
 * static debug leftovers: the active instance and log(String), which prints the message.
 * <p>
 * A search criterion given as null is left open, so a shorter overload is the longer one with its last criterion
 * open. Strings match ignoring case. Flows are in m³/h, diameters in mm, pressures (PN) in bar, heads in m, speeds in
 * m/s, lengths in m.
 */
public class QGenServiceImpl implements IQGenService {

	/**
	 * The day length that evaluatePlotType's shifts must fit into.
	 */
	private static final double HOURS_PER_DAY = 24;

	// no debug session is started in this plug-in, so it stays null
	private static QGenServiceImpl active;

	/**
	 * Every catalog read goes through this one DAO: items loads whole classes and elements runs IN
	 * queries.
	 */
	private final DataAccessObject dao = new DaoFactory().createDAO();

	/**
	 * @return the active instance, null unless set
	 */
	public static QGenServiceImpl getActive() {
		return active;
	}

	/**
	 * @return the instance, null unless set
	 */
	public static QGenServiceImpl getInstance() {
		return active;
	}

	/**
	 * Prints a debug message.
	 * 
	 * @param message the message
	 */
	public static void log(String message) {
		// Writes straight to standard output, with no logger.
		System.out.println(message);
	}

	/** The names of the crops of the family (Coltura rows), in catalog order. */
	@Override
	public List<String> getCrops(String family) {
		List<String> crops = new ArrayList<String>();
		// A null family adds no condition, so every crop is returned.
		for (Coltura coltura : items(Coltura.class, where(Coltura.class, "famiglia", family))) {
			crops.add(coltura.getNome());
		}
		return crops;
	}

	/** The crop families, each once, in catalog order. */
	@Override
	public List<String> getCropGroups() {
		List<String> groups = new ArrayList<String>();
		for (Coltura coltura : items(Coltura.class, null)) {
			// contains keeps each family's first appearance in catalog order; a null family is
			// also kept, once.
			if (!groups.contains(coltura.getFamiglia())) {
				groups.add(coltura.getFamiglia());
			}
		}
		return groups;
	}

	/** The head loss (m) of the smallest head control that carries the flow rate (m³/h); null if none does. */
	@Override
	public Double getCabinetLosses(Integer flowRate) {
		// headControls sorts by increasing flow, so index 0 is the smallest unit that still
		// carries flowRate.
		List<AssHeadControl> heads = headControls(flowRate == null ? null : flowRate.doubleValue(), null, null);
		return heads.isEmpty() ? null : heads.get(0).getPerdita();
	}

	/** The catalog's regions. */
	@Override
	public List<Region> getRegions() {
		return items(Region.class, null);
	}

	/**
	 * The drip line (smallest internal diameter first) whose code starts with inlineCode, with emitters every
	 * periodR m, a tape line or not as tapelinePe says, of the material; null if none.
	 */
	@Override
	public CondottaInline getInlineForCrop(String inlineCode, Double periodR, boolean tapelinePe, String material) {
		// tapelinePe is a primitive boolean boxed into a Boolean, so it is never null and always
		// constrains the search.
		IQueryCriterion criterion = where(CondottaInline.class, "passo", periodR, "tapeline", tapelinePe, "materiale",
				material);
		if (inlineCode != null) {
			// The trailing % makes the code a prefix match.
			criterion.and("codice", inlineCode + "%", OPERATOR.LIKE);
		}
		return first(CondottaInline.class, criterion, new CondottaInlineDiamComparator());
	}

	/** {@link #getInlineForCrop(String, Double, boolean, String)} of any material. */
	@Override
	public CondottaInline getInlineForCrop(String inlineCode, Double periodR, boolean tapelinePe) {
		return getInlineForCrop(inlineCode, periodR, tapelinePe, null);
	}

	/**
	 * The elements of the smallest head control of the material that carries the drippers' flow: their number times
	 * the nominal discharge of the session network's emitter. Empty if none does or the network has no emitter.
	 */
	@Override
	public List<ElementoIrriguo> getHeadControl(Double drippersNumber, String headcontrolMaterial) {
		Erogatore emitter = networkEmitter();
		if (drippersNumber == null || emitter == null) {
			return new ArrayList<ElementoIrriguo>();
		}
		// The total flow is drippers × the emitter's nominal discharge × the converter's factor
		// into source discharge units. For example, 1000 drippers of nominal 2 give 2000 times
		// that factor.
		double flow = drippersNumber * emitter.getPortNomErog()
				* converter().toSourceDischarge(ELEMENTO_IRRIGUO.EROGATORE);
		List<AssHeadControl> heads = headControls(flow, null, headcontrolMaterial);
		// getCodici holds comma-separated codes, which elements expands into catalog rows.
		return heads.isEmpty() ? new ArrayList<ElementoIrriguo>() : elements(heads.get(0).getCodici());
	}

	/** {@link #getHeadControl(Double, String)} of any material. */
	@Override
	public List<ElementoIrriguo> getHeadControl(Double drippersNumber) {
		return getHeadControl(drippersNumber, null);
	}

	/**
	 * The elements of the smallest infield system (AssInfieldSys) that carries the flow rate, for pressure
	 * compensating emitters or not, of the functional code; empty if none does.
	 */
	@Override
	public List<ElementoIrriguo> getInfieldSystem(Double flowRate, Boolean isPressureCompensating,
			String functionalCode) {
		IQueryCriterion criterion = where(AssInfieldSys.class, "autocompensante", isPressureCompensating,
				"codiceFunzionale", functionalCode);
		// portMax ≥ flowRate keeps the systems that carry the flow, and smallest takes the first
		// of them under the comparator.
		return smallest(atLeast(criterion, "portMax", flowRate), new AssInfieldSysPortMaxComparator());
	}

	/** {@link #getInfieldSystem(Double, Boolean, String)} of any functional code. */
	@Override
	public List<ElementoIrriguo> getInfieldSystem(Double flowRate, Boolean isPressureCompensating) {
		return getInfieldSystem(flowRate, isPressureCompensating, null);
	}

	/** The pressure classes (PN, bar) of the pipes of the material, each once, ascending. */
	@Override
	public List<Double> getAllPN(String pipeMaterial) {
		List<Condotta> pipes = items(Condotta.class, where(Condotta.class, "materiale", pipeMaterial));
		// The pipes are sorted by ascending PN first, so the de-duplicated list below also comes
		// out ascending.
		Collections.sort(pipes, new CondottaLimMaxPressComparator(true));
		List<Double> classes = new ArrayList<Double>();
		for (Condotta pipe : pipes) {
			if (!classes.contains(pipe.getLimMaxPress())) {
				classes.add(pipe.getLimMaxPress());
			}
		}
		return classes;
	}

	/** {@link #getAllPN(String)} of every material. */
	@Override
	public List<Double> getAllPN() {
		return getAllPN(null);
	}

	/**
	 * The smallest pipe (not a drip line) of nominal diameter at least pipeDiameter and PN at least pipePN, of the
	 * standard (DIN) and pressure class pipeKP (kp/cm², = PN), of the material: pipeMaterial and material both name
	 * the pipe's one material, material if given; the lowest PN among equal diameters; null if none fits.
	 */
	@Override
	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin,
			Integer pipeKP, String material) {
		// material, when given, overrides pipeMaterial. pipeKP is matched for equality against
		// limMaxPress, because where uses EQUAL for values that are not strings.
		IQueryCriterion criterion = where(Condotta.class, "materiale", material == null ? pipeMaterial : material,
				"din", pipeDin, "limMaxPress", pipeKP);
		// atLeast adds its condition to the same criterion object, so its return value can be
		// ignored here.
		atLeast(atLeast(criterion, "diamNom", pipeDiameter), "limMaxPress", pipePN);
		// The smallest nominal diameter first, then the lowest PN among equal diameters.
		return first(Condotta.class, criterion, byPN(new CondottaDiamNomComparator(), false));
	}

	/** {@link #getPipeFromDB(Double, Double, String, String, Integer, String)} of any material. */
	@Override
	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin,
			Integer pipeKP) {
		return getPipeFromDB(pipeDiameter, pipePN, pipeMaterial, pipeDin, pipeKP, null);
	}

	/** {@link #getPipeFromDB(Double, Double, String, String, Integer)} of any pressure class. */
	@Override
	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin) {
		return getPipeFromDB(pipeDiameter, pipePN, pipeMaterial, pipeDin, null);
	}

	/**
	 * The pipe (not a drip line) of the smallest internal diameter at least pipeDiameter, PN at least pipePN, of
	 * the material and standard; the lowest PN among equal diameters; null if none fits.
	 */
	@Override
	public Condotta getPipeFromDBByDiamInt(Double pipeDiameter, Double pipePN, String pipeMaterial,
			String pipeDin) {
		IQueryCriterion criterion = where(Condotta.class, "materiale", pipeMaterial, "din", pipeDin);
		atLeast(atLeast(criterion, "diamInt", pipeDiameter), "limMaxPress", pipePN);
		return first(Condotta.class, criterion, byPN(new CondottaDiameterComparator(), false));
	}

	/** {@link #getPipeFromDBByDiamInt(Double, Double, String, String)} of any standard. */
	@Override
	public Condotta getPipeFromDBByDiamInt(Double pipeDiameter, Double pipePN, String pipeMaterial) {
		return getPipeFromDBByDiamInt(pipeDiameter, pipePN, pipeMaterial, null);
	}

	/** {@link #getPipeFromDB(Double, Double, String, String)} of any standard. */
	@Override
	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial) {
		return getPipeFromDB(pipeDiameter, pipePN, pipeMaterial, null);
	}

	/** {@link #getPipeFromDBByPN(Double, Double, Double, String, String)} of any standard. */
	@Override
	public Condotta getPipeFromDBByPN(Double pipeDiameter, Double pipeDiameterInt, Double pipePN,
			String pipeMaterial) {
		return getPipeFromDBByPN(pipeDiameter, pipeDiameterInt, pipePN, pipeMaterial, null);
	}

	/**
	 * The smallest pipe (not a drip line) of exactly the PN, nominal diameter at least pipeDiameter and internal
	 * diameter at least pipeDiameterInt, of the material and standard; null if none fits.
	 */
	@Override
	public Condotta getPipeFromDBByPN(Double pipeDiameter, Double pipeDiameterInt, Double pipePN,
			String pipeMaterial, String pipeDin) {
		// An exact PN: limMaxPress must equal pipePN, unlike the minimum PN in getPipeFromDB.
		IQueryCriterion criterion = where(Condotta.class, "limMaxPress", pipePN, "materiale", pipeMaterial, "din",
				pipeDin);
		atLeast(atLeast(criterion, "diamNom", pipeDiameter), "diamInt", pipeDiameterInt);
		return first(Condotta.class, criterion, new CondottaDiamNomRankComparator());
	}

	/**
	 * The main pipe of the smallest internal diameter at least pipeDiameter, of the material and standard: as
	 * {@link #getMainPipeFromDB(Double, String, String)}, the highest PN among equal diameters.
	 */
	@Override
	public Condotta getMainPipeFromDBByDiamInt(Double pipeDiameter, String pipeMaterial, String pipeDin) {
		IQueryCriterion criterion = atLeast(where(Condotta.class, "materiale", pipeMaterial, "din", pipeDin),
				"diamInt", pipeDiameter);
		// The highest PN among equal internal diameters.
		return first(Condotta.class, criterion, byPN(new CondottaDiameterComparator(), true));
	}

	/** {@link #getMainPipeFromDBByDiamInt(Double, String, String)} of any standard. */
	@Override
	public Condotta getMainPipeFromDBByDiamInt(Double pipeDiameter, String pipeMaterial) {
		return getMainPipeFromDBByDiamInt(pipeDiameter, pipeMaterial, null);
	}

	/**
	 * The main pipe of the smallest nominal diameter at least pipeDiameter, of the material and standard: a main
	 * line carries the whole pressure, so the highest PN among equal diameters; null if none fits.
	 */
	@Override
	public Condotta getMainPipeFromDB(Double pipeDiameter, String pipeMaterial, String pipeDin) {
		IQueryCriterion criterion = atLeast(where(Condotta.class, "materiale", pipeMaterial, "din", pipeDin),
				"diamNom", pipeDiameter);
		Comparator<Condotta> order = byPN(new CondottaDiamNomOrderComparator(), true);
		return first(Condotta.class, criterion, order);
	}

	/** {@link #getMainPipeFromDB(Double, String, String)} of any standard. */
	@Override
	public Condotta getMainPipeFromDB(Double pipeDiameter, String pipeMaterial) {
		return getMainPipeFromDB(pipeDiameter, pipeMaterial, null);
	}

	/**
	 * The fittings and valves whose first attachment fits a pipe of external diameter diameterExt (within
	 * FirstRainServiceImpl's tolerance), with the connection type standard (a TipoConnessione name), whose connection
	 * type names the element's PN (e.g. "PN10" in COMPRESSIONE_PN10_PN16), of the material; catalog order.
	 */
	@Override
	public List<ElementoIrriguo> getConnectorElements(String elementPN, String standard, int diameterExt,
			String material) {
		// Standard and material come from where, which adds a LIKE condition for each string
		// given.
		IQueryCriterion criterion = where(RaccordoValvola.class, "tipoAttacco1", standard, "materiale", material);
		if (elementPN != null) {
			// A second condition on the same attachment field: its name must also contain the PN
			// text, for example PN10.
			criterion.and("tipoAttacco1", "%" + elementPN + "%", OPERATOR.LIKE);
		}
		double tolerance = FirstRainServiceImpl.tolerance;
		// A band around the external diameter. For example, a tolerance of 0.05 and a diameter of
		// 32 give 30.4 to 33.6.
		criterion.between("diam1", (1 - tolerance) * diameterExt, (1 + tolerance) * diameterExt);
		// Copied into a new list typed as ElementoIrriguo.
		return new ArrayList<ElementoIrriguo>(items(RaccordoValvola.class, criterion));
	}

	/** {@link #getConnectorElements(String, String, int, String)} of any material. */
	@Override
	public List<ElementoIrriguo> getConnectorElements(String elementPN, String standard, int diameterExt) {
		return getConnectorElements(elementPN, standard, diameterExt, null);
	}

	/**
	 * The dosing elements of the smallest dosing unit (AssInfieldSys of functional code "DOSAGGIO") that carries the
	 * fertigation flow rate, on the main pipe or not, for the valve lot; empty if none does.
	 */
	@Override
	public List<ElementoIrriguo> getDosing(Double fertigationFR, Boolean isMainPipe, String valveLotCode) {
		// The functional code is always DOSAGGIO; the main pipe flag and the lot code narrow the
		// search only when they are given.
		IQueryCriterion criterion = where(AssInfieldSys.class, "codiceFunzionale", "DOSAGGIO", "principale", isMainPipe,
				"codiceLotto", valveLotCode);
		return smallest(atLeast(criterion, "portMax", fertigationFR), new AssInfieldSysPortMaxSortComparator());
	}

	/** {@link #getDosing(Double, Boolean, String)} for any valve lot. */
	@Override
	public List<ElementoIrriguo> getDosing(Double fertigationFR, Boolean isMainPipe) {
		return getDosing(fertigationFR, isMainPipe, null);
	}

	/** The screens (filters) of {@link #getAssScreen(Double, String, String, String, String, String)}. */
	@Override
	public List<ElementoIrriguo> getScreen(Double dischargeSum, String brand, String prodCode, String filterMesh,
			String funcCode, String material) {
		List<String> codes = new ArrayList<String>();
		// Only the screens' codes are kept, and elements then reloads those rows as catalog
		// elements.
		for (AssFiltration screen : getAssScreen(dischargeSum, brand, prodCode, filterMesh, funcCode, material)) {
			codes.add(screen.getCodice());
		}
		return elements(codes);
	}

	/** {@link #getScreen(Double, String, String, String, String, String)} of any material. */
	@Override
	public List<ElementoIrriguo> getScreen(Double dischargeSum, String brand, String prodCode, String filterMesh,
			String funcCode) {
		return getScreen(dischargeSum, brand, prodCode, filterMesh, funcCode, null);
	}

	/** The screens of the brand, code, mesh, functional code and material, whatever their flow. */
	@Override
	public List<ElementoIrriguo> getAllScreen(String brand, String prodCode, String filterMesh, String funcCode,
			String material) {
		// A null discharge skips the portMax condition, so every screen matches regardless of
		// flow.
		return getScreen(null, brand, prodCode, filterMesh, funcCode, material);
	}

	/** {@link #getAllScreen(String, String, String, String, String)} of any material. */
	@Override
	public List<ElementoIrriguo> getAllScreen(String brand, String prodCode, String filterMesh, String funcCode) {
		return getAllScreen(brand, prodCode, filterMesh, funcCode, null);
	}

	/**
	 * Steps the drip lines of the listed sectors to the next drip line of the catalog
	 * ({@link PipeSizer#upgradePipes(List)}); isMainPipe does not change them.
	 * 
	 * @return true if a drip line changed, false if none has a larger one
	 */
	@Override
	public boolean increaseDripsDiameter(Boolean isMainPipe, List<INetworkSector> subunitsList) {
		// The type code selects which sector edges upgrade steps; isMainPipe is not read.
		return upgrade(subunitsList, 32);
	}

	/**
	 * The plot type: the number of shifts its emitters need when each shift draws at most the main pipe's flow
	 * (session IRRIGATION_RATE_PARAMETER) if isMainPipe, else the source's (USER_SOURCE_DISCHARGE_PARAMETER). The
	 * plot's flow is its area over the emitter and row spacings (session EMITTER_SPACING_PARAMETER,
	 * ROW_SPACING_PARAMETER) times the nominal discharge of the session network's emitter. Null if a value is
	 * missing or the shifts of scopePlotTime hours each do not fit in a day.
	 */
	@Override
	public Integer evaluatePlotType(ITerrainBound plot, Double scopePlotTime, Boolean isMainPipe) {
		// The flow one shift may draw: the main pipe's irrigation rate, or the source discharge.
		Double available = session(Boolean.TRUE.equals(isMainPipe) ? "IRRIGATION_RATE_PARAMETER"
				: "USER_SOURCE_DISCHARGE_PARAMETER");
		Double emitterSpacing = session("EMITTER_SPACING_PARAMETER");
		Double rowSpacing = session("ROW_SPACING_PARAMETER");
		Erogatore emitter = networkEmitter();
		if (plot == null || scopePlotTime == null || available == null || emitterSpacing == null
				|| rowSpacing == null || emitter == null) {
			return null;
		}
		// The plot's area divided by the spacing product gives its emitter count, times each
		// emitter's nominal discharge in source discharge units.
		double plotFlow = plot.getArea() / (emitterSpacing * rowSpacing) * emitter.getPortNomErog()
				* converter().toSourceDischarge(ELEMENTO_IRRIGUO.EROGATORE);
		// Rounded up, with at least one shift. For example, a plot flow of 25 and 10 available
		// give 3 shifts; at 8 hours each that is 24 hours and is returned, while at 9 hours it is
		// 27 hours and gives null.
		int shifts = Math.max(1, (int) Math.ceil(plotFlow / available));
		return shifts * scopePlotTime > HOURS_PER_DAY ? null : Integer.valueOf(shifts);
	}

	/**
	 * The cheapest drip line of the material, at least as large as {@link #evaluateDriplineDN} gives and of PN at
	 * least diameterPN, whose price over the plots' total length does not pass plotTotalCost; the slope and the
	 * dripping time do not change the choice in this plain form. Null if none fits.
	 */
	@Override
	public CondottaInline evaluateDriplineDNOnCostBasis(String dripMaterial, Boolean isMainPipe,
			Map<ITerrainBound, Double> plotWiseTotalLength, Map<ITerrainBound, Double> plotFRs, Double diameterPN,
			Double plotPipeAverageSlope, Double plotTotalCost, Integer plotType, Double drippingTimeSec) {
		// The flow-based choice sets the smallest internal diameter that cost may select.
		CondottaInline byFlow = evaluateDriplineDN(dripMaterial, isMainPipe, plotFRs, plotType);
		if (byFlow == null) {
			return null;
		}
		double length = 0;
		// The summed length of all plots; only the map's values are used.
		for (Double plotLength : plotWiseTotalLength.values()) {
			length += plotLength;
		}
		IQueryCriterion criterion = atLeast(where(CondottaInline.class, "materiale", dripMaterial), "limMaxPress",
				diameterPN);
		// Keeps only lines whose price is at least zero, so a price is available for the cost
		// below.
		atLeast(criterion, "prezzo", 0.0);
		CondottaInline cheapest = null;
		for (CondottaInline line : items(CondottaInline.class, atLeast(criterion, "diamInt", byFlow.getDiamInt()))) {
			// The cost is the total length times the unit price, checked against the budget when
			// one is given.
			double cost = length * line.getPrezzo();
			if ((plotTotalCost == null || cost <= plotTotalCost)
					&& (cheapest == null || line.getPrezzo() < cheapest.getPrezzo())) {
				cheapest = line;
			}
		}
		return cheapest;
	}

	/**
	 * The drip line of the material of the smallest internal diameter that carries a lateral's flow within the speed
	 * limit of the main pipes (session MAIN_MAX_SPEED_PARAMETER) if isMainPipe, else of the other pipes
	 * (PIPE_MAX_SPEED_PARAMETER). A lateral's flow is the largest plot flow, shared by the plotType shifts and by the
	 * laterals of the session network. Null if none carries it.
	 */
	@Override
	public CondottaInline evaluateDriplineDN(String dripMaterial, Boolean isMainPipe,
			Map<ITerrainBound, Double> plotFRs, Integer plotType) {
		Double speed = maxSpeed(isMainPipe);
		INetwork network = session("NETWORK_PARAMETER");
		if (speed == null || network == null || plotFRs.isEmpty()) {
			return null;
		}
		int laterals = 0;
		for (INetworkSector sector : network.getSectors()) {
			laterals += sector.getLaterals().size();
		}
		// The largest plot flow is split over the shifts and over all laterals, with at least one
		// lateral; dividing a Double by plotType stays floating-point division.
		double lateralFlow = Collections.max(plotFRs.values()) / plotType / Math.max(1, laterals);
		// The cross-section needed is the flow per second divided by the speed limit.
		double section = lateralFlow / converter().fromHourToSecFactor() / speed;
		// Diameter D = √(4A/π), converted to diameter units. For example, 3.6 m³/h is 0.001 m³/s;
		// at 1.5 m/s that needs A ≈ 6.67e-4 m², so D ≈ 29.1 mm.
		double diameter = Math.sqrt(4 * section / Math.PI) * converter().fromLengthToDiameterFactor();
		IQueryCriterion criterion = atLeast(where(CondottaInline.class, "materiale", dripMaterial), "diamInt",
				diameter);
		return first(CondottaInline.class, criterion, new CondottaInlineDiamComparator());
	}

	/**
	 * Sizes the session network's pipes with PipeSizer: on the calculated flows (the edges' and the main pipes'
	 * discharges stored in the session) if isMainPipe, else on the emitters' nominal discharges.
	 */
	@Override
	public void sizeDiameters(Boolean isMainPipe) {
		new PipeSizer(isMainPipe).sizeNetwork();
	}

	/**
	 * Assigns the connectors of the session network's nodes from the catalog (FirstRainServiceImpl
	 * assignAdaptersFromDB).
	 * 
	 * @return true if every TEE, cross and Y-joint got its fitting; false otherwise or without a network
	 */
	@Override
	public boolean populateConnectors() {
		INetwork network = session("NETWORK_PARAMETER");
		if (network == null) {
			return false;
		}
		// Assigns the connectors first, then checks below that every fitting node received one.
		new FirstRainServiceImpl().assignAdaptersFromDB(network.getNodes());
		for (Object item : network.getNodes()) {
			INetworkNode node = (INetworkNode) item;
			// Node types 3 to 5 are the fitting nodes; each must now reference a RaccordoValvola,
			// and the first that does not makes the result false.
			boolean fitting = !node.isPureEmitter() && node.getNodeType() >= 3 && node.getNodeType() <= 5;
			if (fitting && !(lookUp(node.getObjectRef()) instanceof RaccordoValvola)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The head (m) a pressure reducing valve is set to: DEFAULT_PRV_AUTO_EMITTERS if the session network has pressure
	 * compensated emitters, else DEFAULT_PRV_COMMON_EMITTERS; on the main pipe, plus the main line's head loss at its
	 * flow increased by the reverse flush discharge (losses grow as the flow to the power 1.75); at most the pipe's
	 * maximum pressure (bar).
	 */
	@Override
	public Double calculatePRV(Double pipeMaxPressure, Double reverseFlushDischarge, Boolean isMainPipe) {
		INetwork network = session("NETWORK_PARAMETER");
		boolean compensated = network != null && GraphUtils.hasCompensatedEmitters(network);
		// Compensated emitters in the session network select the other default.
		double prv = compensated ? DEFAULT_PRV_AUTO_EMITTERS : DEFAULT_PRV_COMMON_EMITTERS;
		if (network != null && Boolean.TRUE.equals(isMainPipe)) {
			double flush = reverseFlushDischarge == null ? 0 : reverseFlushDischarge;
			for (Object item : network.getEdges()) {
				INetworkEdge edge = (INetworkEdge) item;
				// Only type-4 edges count, and only those with a stored loss and a positive flow,
				// which also keeps the division below away from zero.
				if (edge.getType() == 4 && edge.getH() != null && edge.getq() != null && edge.getq() > 0) {
					// Each loss is scaled to the flow plus the flush. For example, H = 2, q = 10
					// and a flush of 2 give 2·1.2^1.75 ≈ 2.75 m.
					prv += edge.getH() * Math.pow((edge.getq() + flush) / edge.getq(), 1.75);
				}
			}
		}
		if (pipeMaxPressure != null) {
			// The bar limit is turned into metres by dividing by the pressure of one metre of
			// water. The cap applies even when there is no network.
			prv = Math.min(prv, pipeMaxPressure / converter().convertHeadToPressure(1));
		}
		return prv;
	}

	/** The inline, submain and main pipes associated to the material and profile; null if none. */
	@Override
	public AssCondotteInlineMainSubmain getPipeInfo(String material, String profile) {
		List<AssCondotteInlineMainSubmain> rows = items(AssCondotteInlineMainSubmain.class,
				where(AssCondotteInlineMainSubmain.class, "materiale", material, "profilo", profile));
		// Only the first matching row in catalog order is returned.
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** {@link #getPipeInfo(String, String)} of any profile. */
	@Override
	public AssCondotteInlineMainSubmain getPipeInfo(String material) {
		return getPipeInfo(material, null);
	}

	/**
	 * The highest speed (m/s) on the session network's edges whose pipe has the nominal diameter and material; null
	 * if no edge has.
	 */
	@Override
	public Double getVelocity(Integer pipeDiameter, String pipeMaterial) {
		INetwork network = session("NETWORK_PARAMETER");
		if (network == null) {
			return null;
		}
		// The criterion is not queried; it is used below to test each edge's catalog object.
		IQueryCriterion criterion = where(Condotta.class, "diamNom", pipeDiameter, "materiale", pipeMaterial);
		Double velocity = null;
		for (Object item : network.getEdges()) {
			INetworkEdge edge = (INetworkEdge) item;
			Double speed = edge.getSpeed();
			// Keeps the highest speed among the matching edges that have a speed set.
			if (speed != null && criterion.matches(lookUp(edge.getObjectRef()))
					&& (velocity == null || speed > velocity)) {
				velocity = speed;
			}
		}
		return velocity;
	}

	/** {@link #getVelocity(Integer, String)} of any material. */
	@Override
	public Double getVelocity(Integer pipeDiameter) {
		return getVelocity(pipeDiameter, null);
	}

	/** Steps the pipe of each edge to the next one of the catalog ({@link PipeSizer#upgradePipes(List)}). */
	@Override
	public void increaseDiameters(List<INetworkEdge> pipesSet) {
		new PipeSizer().upgradePipes(pipesSet);
	}

	/** Steps the submain pipes of the listed sectors to the next one of the catalog. */
	@Override
	public void increaseSubmainsDiameter(List<INetworkSector> subunitsList) {
		// The result of upgrade, whether a pipe changed, is dropped.
		upgrade(subunitsList, 16);
	}

	/**
	 * The pipe of the class of the given one (a drip line stays a drip line) of the next larger nominal diameter, of
	 * the material and PN at least the pipe's; the lowest PN among equal diameters; null if none.
	 */
	@Override
	public Condotta getNextAvailablePipeFromDB(Condotta pipe, String pipeMaterial) {
		if (pipe == null || pipe.getDiamNom() == null) {
			return null;
		}
		IQueryCriterion criterion = where(Condotta.class, "materiale", pipeMaterial);
		// Math.nextUp makes the at-least condition strictly larger than the current diameter; the
		// PN must be at least the current pipe's.
		atLeast(atLeast(criterion, "diamNom", Math.nextUp(pipe.getDiamNom())), "limMaxPress", pipe.getLimMaxPress());
		Comparator<Condotta> order = byPN(new CondottaDiamNomSortComparator(), false);
		// Searches exactly the pipe's own class, so a drip line is only replaced by another drip
		// line.
		return first(pipe.getClass(), criterion, order);
	}

	/** {@link #getNextAvailablePipeFromDB(Condotta, String)} of the pipe's own material. */
	@Override
	public Condotta getNextAvailablePipeFromDB(Condotta pipe) {
		// A null pipe passes a null material, and the longer form then returns null.
		return getNextAvailablePipeFromDB(pipe, pipe == null ? null : pipe.getMateriale());
	}

	/**
	 * The head loss (m) of the submains that start at the node: along its submain edges down to their ends, the
	 * largest when several branch off; null if no submain starts there.
	 */
	@Override
	public Double getSubmainLosses(INetworkNode submainFirst) {
		// Only submain edges, of type 16, leaving the node count.
		if (submainFirst == null || submainFirst.getChildrenByType(16).isEmpty()) {
			return null;
		}
		return submainLoss(submainFirst);
	}

	/**
	 * The largest flow rate (m³/h) through the smallest electrovalve of the material at the speed limit of the main
	 * pipes (session MAIN_MAX_SPEED_PARAMETER) for a main valve, else of the other pipes (PIPE_MAX_SPEED_PARAMETER);
	 * null if there is no such valve or speed.
	 */
	@Override
	public Double getSmallestValveMaxFR(Boolean mainValve, String pipeMaterial) {
		Double smallest = null;
		for (RaccordoValvola valve : items(RaccordoValvola.class,
				where(RaccordoValvola.class, "tipologia", "ELETTROVALVOLA", "materiale", pipeMaterial))) {
			// The smallest first attachment diameter among the valves that have one.
			if (valve.getDiam1() != null && (smallest == null || valve.getDiam1() < smallest)) {
				smallest = valve.getDiam1();
			}
		}
		Double speed = maxSpeed(mainValve);
		if (smallest == null || speed == null) {
			return null;
		}
		double diameter = smallest * converter().fromDiameterToLengthFactor();
		// Q = πD²/4 · v, scaled to per hour. For example, 25 mm at 1.5 m/s gives about 4.91e-4 m²
		// · 1.5 · 3600 ≈ 2.65 m³/h.
		return Math.PI * diameter * diameter / 4 * speed * converter().fromHourToSecFactor();
	}

	/** {@link #getSmallestValveMaxFR(Boolean, String)} of any material. */
	@Override
	public Double getSmallestValveMaxFR(Boolean mainValve) {
		return getSmallestValveMaxFR(mainValve, null);
	}

	/**
	 * The pipe of the class of the given one of the next smaller nominal diameter, of the material and PN at least
	 * the pipe's; the lowest PN among equal diameters; null if none.
	 */
	@Override
	public Condotta getPreviousAvailablePipeFromDB(Condotta pipe, String material) {
		if (pipe == null || pipe.getDiamNom() == null) {
			return null;
		}
		IQueryCriterion criterion = atLeast(where(Condotta.class, "materiale", material), "limMaxPress",
				pipe.getLimMaxPress());
		// The upper bound Math.nextDown excludes the current diameter; the descending order then
		// puts the largest smaller diameter first.
		criterion.between("diamNom", null, Math.nextDown(pipe.getDiamNom()));
		Comparator<Condotta> order = byPN(new CondottaDiamNomDescComparator(), false);
		return first(pipe.getClass(), criterion, order);
	}

	/** {@link #getPreviousAvailablePipeFromDB(Condotta, String)} of the pipe's own material. */
	@Override
	public Condotta getPreviousAvailablePipeFromDB(Condotta pipe) {
		return getPreviousAvailablePipeFromDB(pipe, pipe == null ? null : pipe.getMateriale());
	}

	/**
	 * Telescopes each submain of the session network with PipeBranchAssigner (design mode, not post-opera), unless
	 * the assigner is disabled.
	 */
	@Override
	public void telescopicSizeSubmains() {
		INetwork network = session("NETWORK_PARAMETER");
		// Nothing is done without a network or while the assigner is disabled.
		if (network == null || PipeBranchAssigner.isDisabled()) {
			return;
		}
		PipeBranchAssigner assigner = new PipeBranchAssigner();
		for (INetworkSector sector : network.getSectors()) {
			for (Object submain : sector.getSubmains()) {
				// false selects design mode, as opposed to post-opera.
				assigner.assignPipes((INetworkBranch) submain, false);
			}
		}
	}

	/** {@link #getAssScreen(Double, String, String, String, String, String)} of any material. */
	@Override
	public List<AssFiltration> getAssScreen(Double dischargeSum, String brand, String prdCode, String filterMesh,
			String funcCode) {
		return getAssScreen(dischargeSum, brand, prdCode, filterMesh, funcCode, null);
	}

	/**
	 * The filtration rows that carry the discharge, of the brand, product code, mesh, functional code and material;
	 * catalog order.
	 */
	@Override
	public List<AssFiltration> getAssScreen(Double dischargeSum, String brand, String prdCode, String filterMesh,
			String funcCode, String material) {
		IQueryCriterion criterion = where(AssFiltration.class, "marca", brand, "codice", prdCode, "mesh", filterMesh,
				"codiceFunzionale", funcCode, "materiale", material);
		return items(AssFiltration.class, atLeast(criterion, "portMax", dischargeSum));
	}

	/** The head controls of the material whose loss is at most waterHeadLoss (m), by increasing flow. */
	@Override
	public List<AssHeadControl> getAssHeadControl(Double waterHeadLoss, String material) {
		return headControls(null, waterHeadLoss, material);
	}

	/** {@link #getAssHeadControl(Double, String)} of any material. */
	@Override
	public List<AssHeadControl> getAssHeadControl(Double waterHeadLoss) {
		return getAssHeadControl(waterHeadLoss, null);
	}

	// the head controls of the material carrying at least the flow with at most the loss, by increasing flow
	private List<AssHeadControl> headControls(Double flow, Double maxLoss, String material) {
		// A null flow or material adds no condition.
		IQueryCriterion criterion = atLeast(where(AssHeadControl.class, "materiale", material), "portata", flow);
		if (maxLoss != null) {
			// Only an upper bound on the loss, so every unit with a loss up to maxLoss stays.
			criterion.between("perdita", null, maxLoss);
		}
		List<AssHeadControl> heads = items(AssHeadControl.class, criterion);
		// Sorted by increasing flow, so callers can take index 0 as the smallest unit.
		Collections.sort(heads, new AssHeadControlPortataComparator());
		return heads;
	}

	// the elements of the first system meeting the criterion in the order, empty if none
	private List<ElementoIrriguo> smallest(IQueryCriterion criterion, Comparator<AssInfieldSys> order) {
		AssInfieldSys system = first(AssInfieldSys.class, criterion, order);
		// getCodici holds comma-separated codes.
		return system == null ? new ArrayList<ElementoIrriguo>() : elements(system.getCodici());
	}

	// steps the pipes of the edges of the given type of the sectors; true if one changed
	private boolean upgrade(List<INetworkSector> sectors, int edgeType) {
		List<INetworkEdge> edges = new ArrayList<INetworkEdge>();
		// The references recorded before the upgrade sit at the same indexes as their edges, so a
		// change can be detected afterwards.
		List<String> before = new ArrayList<String>();
		for (INetworkSector sector : sectors) {
			for (Object item : sector.getEdges()) {
				INetworkEdge edge = (INetworkEdge) item;
				if (edge.getType() == edgeType && lookUp(edge.getObjectRef()) instanceof Condotta) {
					edges.add(edge);
					before.add(edge.getObjectRef());
				}
			}
		}
		// Delegates to PipeSizer, which may replace an edge's pipe reference.
		increaseDiameters(edges);
		for (int i = 0; i < edges.size(); i++) {
			// A changed reference means the edge got another pipe; the first change found returns
			// true.
			if (!before.get(i).equals(edges.get(i).getObjectRef())) {
				return true;
			}
		}
		return false;
	}

	// the loss down the submain edges leaving the node, the largest branch
	private double submainLoss(INetworkNode node) {
		double loss = 0;
		for (Object item : node.getChildrenByType(16)) {
			INetworkEdge edge = (INetworkEdge) item;
			double edgeLoss = edge.getH() == null ? 0 : edge.getH();
			loss = Math.max(loss, edgeLoss + submainLoss((INetworkNode) edge.getTarget()));
		}
		return loss;
	}

	// the order, then among equals by PN: the highest first or the lowest
	private Comparator<Condotta> byPN(Comparator<Condotta> order, boolean highestFirst) {
		// The inner comparator's flag is the inverse of highestFirst: false gives it true, which
		// sorts PN ascending and so puts the lowest PN first.
		Comparator<Condotta> pn = new CondottaLimMaxPressComparator(!highestFirst);
		return new Comparator<Condotta>() {
			@Override
			public int compare(Condotta c1, Condotta c2) {
				// PN decides only when the main order finds two pipes equal.
				int result = order.compare(c1, c2);
				return result != 0 ? result : pn.compare(c1, c2);
			}
		};
	}

	// the first catalog item of exactly the class meeting the criterion in the order, null if none
	private <T> T first(Class<? extends T> clazz, IQueryCriterion criterion, Comparator<T> order) {
		T result = null;
		for (T item : items(clazz, criterion)) {
			// The strict > keeps the earliest catalog item among those that compare equal.
			if (result == null || order.compare(result, item) > 0) {
				result = item;
			}
		}
		return result;
	}

	// the catalog items whose code is in the comma separated list, in catalog order
	private List<ElementoIrriguo> elements(String codes) {
		// The code string is split at each comma as written.
		return elements(Arrays.asList(codes.split(",")));
	}

	// the catalog items whose code is in the list, in catalog order
	@SuppressWarnings("unchecked")
	private List<ElementoIrriguo> elements(List<String> codes) {
		// Runs one IN query through the DAO instead of loading and filtering the whole class.
		IQueryCriterion criterion = CriteriaFactory.create(ElementoIrriguo.class).and("codice", codes, OPERATOR.IN);
		return (List<ElementoIrriguo>) dao.select(criterion.buildQuery());
	}

	// the catalog items of exactly the class meeting the criterion (all if null), in catalog order
	@SuppressWarnings("unchecked")
	private <T> List<T> items(Class<T> clazz, IQueryCriterion criterion) {
		List<T> result = new ArrayList<T>();
		// Loads every row of the class and filters in memory, so the cost grows with the catalog.
		for (Object item : dao.selectAll(clazz)) {
			if (criterion == null || criterion.matches(item)) {
				result.add((T) item);
			}
		}
		return result;
	}

	// a criterion on the class: each non-null value must match its field (strings ignoring case, others equal)
	private static IQueryCriterion where(Class<?> clazz, Object... fieldsAndValues) {
		IQueryCriterion criterion = CriteriaFactory.create(clazz);
		// The arguments come in pairs: a field name at each even index and its value next to it. A
		// null value adds no condition, which is what leaves a criterion open.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			Object value = fieldsAndValues[i + 1];
			if (value != null) {
				// Strings use LIKE, so a % in them acts as a wildcard; every other value must be
				// equal.
				OPERATOR operator = value instanceof String ? OPERATOR.LIKE : OPERATOR.EQUAL;
				criterion.and((String) fieldsAndValues[i], value, operator);
			}
		}
		return criterion;
	}

	// adds field >= min to the criterion unless min is null
	private static IQueryCriterion atLeast(IQueryCriterion criterion, String field, Double min) {
		if (min != null) {
			// A lower bound only; the null upper bound leaves it open.
			criterion.between(field, min, null);
		}
		return criterion;
	}

	// the Erogatore of the first emitter of the session network's sectors, null if none
	private Erogatore networkEmitter() {
		INetwork network = session("NETWORK_PARAMETER");
		if (network != null) {
			for (INetworkSector sector : network.getSectors()) {
				// The first sector that has an emitter decides; the remaining sectors are not
				// looked at.
				Erogatore emitter = SectorAnalizer.getSectorUserObjectEmitter(sector);
				if (emitter != null) {
					return emitter;
				}
			}
		}
		return null;
	}

	// the speed limit (m/s) of the main pipes if main, else of the other pipes
	private static Double maxSpeed(Boolean main) {
		return session(Boolean.TRUE.equals(main) ? "MAIN_MAX_SPEED_PARAMETER" : "PIPE_MAX_SPEED_PARAMETER");
	}

	/**
	 * The unchecked cast defers the type check to the caller's assignment, where a value of the
	 * wrong type throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T session(String key) {
		return (T) SessionFactory.getSessionInstance().getParameterCurrentValue(key);
	}

	private static Object lookUp(String objectRef) {
		return UserObjectRegistry.getInstance().lookUp(objectRef);
	}

	private static IMSystemConverter converter() {
		// Fetched again on every call rather than kept in a field.
		return Activator.getDefault().getmSystemConverter();
	}
}
