/*
 * Picks a pipe diameter for every edge of the irrigation network held in the session and binds a
 * catalogue pipe to each edge in the user-object registry. sizeNetwork runs three passes in a
 * fixed order: secondary edges first, then submain edges, then mainline edges. The first pass
 * writes each secondary edge's flow into edgeFlowRates, and the later passes read those values
 * back, so the order matters. Each pass hands an edge and its flow to assignPipe, which turns flow
 * and the speed limit into a diameter, applies minimum diameters and reuses pipes cached by
 * diameter. upgradePipes can later swap the pipe on chosen edges for the next larger catalogue
 * pipe.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.core.service.IQGenService;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.services.interfaces.IDiameterCalculator;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.dependencies.common.utils.StringUtils;
import com.sylevik.geometricapi.util.JTSUtil;
import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkEmitter;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.utils.UserObjectRegistry;
import com.sylevik.measurement.system.service.ELEMENTO_IRRIGUO;
import com.sylevik.measurement.system.service.IMSystemConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.locationtech.jts.geom.LineSegment;

public class PipeSizer {
	/**
	 * Catalogue lookups for main and secondary pipes. When the first lookup finds nothing, every
	 * caller retries it with one extra string argument.
	 */
	private IQGenService genService;
	/**
	 * Network read from the session by the constructors. All three passes walk its sectors.
	 */
	protected INetwork network;
	private IDiameterCalculator diameterCalculator;
	private IMSystemConverter systemConverter;
	/**
	 * Main pipes already chosen, keyed by internal diameter. Edges that need the same diameter
	 * share one Condotta instance. The keys are Doubles, so only an exactly equal diameter is a
	 * hit.
	 */
	private Map<Double, Condotta> mainPipesByDiam;
	/**
	 * Same cache for type-16 edges. The key is only the diameter, so the pipe found for the first
	 * iwDistance at a diameter is reused for later edges at that diameter, even with a different
	 * distance.
	 */
	private Map<Double, Condotta> pipesByDiam;
	/**
	 * Flow given to each secondary and submain edge. It also marks an edge as already sized, so an
	 * edge reached from a second sector or submain keeps its first flow and pipe.
	 */
	private Map<INetworkEdge, Double> edgeFlowRates;
	/**
	 * Multiplier from the measurement system's converter. It scales an emitter's nominal discharge
	 * when flow is computed from emitters.
	 */
	Double sourceDischarge;
	/**
	 * When true, flows come from the edges' own q values or from a session map, and existing
	 * non-generic main pipes act as a floor. When false, flows come from counting pure emitters.
	 */
	private boolean useEdgeFlow;
	/**
	 * These flags only gate console tracing in assignPipe, and no code shown here sets them.
	 */
	private boolean logMainPipes;
	private boolean logPipes;

	/**
	 * Sizing limits read from the session. The speeds are in SI units and are multiplied by the
	 * converter's speed factor before they reach the diameter calculator.
	 */
	private Double pipeMaxSpeed;
	private Double mainMaxSpeed;
	private Double mainMinDiam;
	private String mainPipeType;
	private Double pipeMinDiam;
	private String pipeType;

	// Strings are kept encoded and decoded on first use.
	private static final String[] ENCODED_STRINGS;
	/**
	 * Every slot is filled in the static block, so decode returns these entries directly and never
	 * reaches its decoding loop.
	 */
	private static final String[] DECODED_STRINGS;

	static {
		// Twenty-seven slots, one per entry of the table below. The static block leaves them
		// unset.
		ENCODED_STRINGS = new String[27];
		// decode table: decoded strings by index
		DECODED_STRINGS = new String[] {
			"MAIN_MAX_SPEED_PARAMETER",
			" -> DN ",
			"New pipe, sector ",
			"PIPE_MAX_SPEED_PARAMETER",
			"PIPE_MAX_SPEED_PARAMETER",
			"MAIN_MIN_DIAMETER_PARAMETER",
			", branch ",
			"Pipe, sector ",
			"PE",
			", diameter ",
			"Main pipe, branch ",
			", minimum diameter ",
			", edge ",
			"PE",
			" -> DN ",
			"MAIN_MAX_SPEED_PARAMETER",
			": q = ",
			": q = ",
			"MAIN_PIPE_TYPE_PARAMETER",
			"PIPE_TYPE_PARAMETER",
			"MAIN_PIPES_DISCHARGES_PARAMETER",
			"Main pipe at minimum diameter, branch ",
			"NETWORK_PARAMETER",
			", edge ",
			"NETWORK_PARAMETER",
			", branch ",
			"PIPE_MIN_DIAMETER_PARAMETER"
		};
	}

	/**
	 * Full constructor: reads the network, both speed limits, both minimum diameters and both pipe
	 * types from the session. A null useEdgeFlow counts as false.
	 */
	public PipeSizer(Boolean useEdgeFlow) {
		super();
		this.genService = new QGenServiceImpl();
		this.network = (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(12860, -14293));
		this.diameterCalculator = new EmitterDiameterCalculator();
		this.systemConverter = Activator.getDefault().getmSystemConverter();
		this.mainPipesByDiam = new HashMap<Double, Condotta>();
		this.pipesByDiam = new HashMap<Double, Condotta>();
		this.edgeFlowRates = new HashMap<INetworkEdge, Double>();
		this.sourceDischarge = Activator.getDefault().getmSystemService().getmSystemConverter()
				.toSourceDischarge(ELEMENTO_IRRIGUO.EROGATORE);
		this.useEdgeFlow = useEdgeFlow != null && useEdgeFlow.booleanValue();
		this.mainMaxSpeed = (Double) SessionFactory.getSessionInstance()
				.getParameterCurrentValue(decode(12837, -14571));
		this.pipeMaxSpeed = (Double) SessionFactory.getSessionInstance()
				.getParameterCurrentValue(decode(12841, -2971));
		this.mainMinDiam = (Double) SessionFactory.getSessionInstance()
				.getParameterCurrentValue(decode(12847, -4394));
		this.mainPipeType = (String) SessionFactory.getSessionInstance()
				.getParameterCurrentValue(decode(12856, 10433));
		this.pipeMinDiam = (Double) SessionFactory.getSessionInstance()
				.getParameterCurrentValue(decode(12848, 111));
		this.pipeType = (String) SessionFactory.getSessionInstance()
				.getParameterCurrentValue(decode(12857, -11374));
	}

	/**
	 * Short constructor: reads only the network and the two speed limits. mainMinDiam,
	 * pipeMinDiam, mainPipeType and pipeType stay null, and useEdgeFlow stays false.
	 */
	public PipeSizer() {
		super();
		this.genService = new QGenServiceImpl();
		this.network = (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(12850, -2969));
		this.diameterCalculator = new EmitterDiameterCalculator();
		this.systemConverter = Activator.getDefault().getmSystemConverter();
		this.mainPipesByDiam = new HashMap<Double, Condotta>();
		this.pipesByDiam = new HashMap<Double, Condotta>();
		this.edgeFlowRates = new HashMap<INetworkEdge, Double>();
		this.sourceDischarge = Activator.getDefault().getmSystemService().getmSystemConverter()
				.toSourceDischarge(ELEMENTO_IRRIGUO.EROGATORE);
		this.mainMaxSpeed = (Double) SessionFactory.getSessionInstance()
				.getParameterCurrentValue(decode(12842, 327));
		this.pipeMaxSpeed = (Double) SessionFactory.getSessionInstance()
				.getParameterCurrentValue(decode(12846, 19093));
	}

	/**
	 * Secondary flows must be stored before the submain pass reads them through the submain root's
	 * target connection. The mainline pass then sums them by shift.
	 */
	public void sizeNetwork() {
		assignSecondaryFlows();
		assignSubmainFlows();
		assignMainlineFlows();
	}

	@SuppressWarnings("unchecked")
	private void assignSecondaryFlows() {
		// Works out one flow q per sector and gives that same q to every edge of the sector's
		// secondary branch.
		for (INetworkSector sector : network.getSectors()) {
			Double q = 0.0;
			INetworkBranch secondary = sector.getSecondary();
			// In edge-flow mode the flow of the secondary's first edge stands for the whole
			// sector.
			if (useEdgeFlow) {
				q = secondary.getEdge(0).getq();
			} else {
				Double edgeQ = null;
				List<INetworkBranch> laterals = (List<INetworkBranch>) sector.getLaterals();
				for (INetworkBranch branch : laterals) {

					Collection<INetworkNode> nodes = (Collection<INetworkNode>) branch.getNodes();
					for (INetworkNode node : nodes) {
						if (node instanceof INetworkEmitter) {

							INetworkEmitter irrEmitter = (INetworkEmitter) node;
							if (irrEmitter.isPureEmitter()) {
								// The per-emitter flow is computed once, from the first pure
								// emitter found in the sector, and reused for all the others. This
								// assumes every pure emitter in the sector delivers the same flow.
								if (edgeQ == null) {
									String objectRef = irrEmitter.getObjectRef();
									Erogatore e = (Erogatore) UserObjectRegistry.getInstance().lookUp(objectRef);
									// Example: sourceDischarge 1.0, nominal discharge 2.0 and
									// discretization 3 give edgeQ 6.0, so ten pure emitters give q
									// = 60.0. Emitters that are not pure add nothing.
									edgeQ = sourceDischarge * e.getPortNomErog()
											* irrEmitter.getDiscretization().intValue();
								}
								q += edgeQ;
							}
						}
					}
				}
			}
			Collection<INetworkEdge> edges = (Collection<INetworkEdge>) secondary.getEdges();
			for (INetworkEdge secondaryEdge : edges) {
				// An edge that already has a stored flow was sized by an earlier sector and is
				// left as it is.
				Boolean pipeAssigned = edgeFlowRates.get(secondaryEdge) != null;
				if (!pipeAssigned) {
					assignPipe(secondaryEdge, q, null);

					this.edgeFlowRates.put(secondaryEdge, q);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void assignSubmainFlows() {
		// Sectors with a null or empty submain list are skipped, and their edges get no submain
		// sizing.
		for (INetworkSector sector : network.getSectors()) {
			List<INetworkBranch> submains = sector.getSubmains();
			if (submains != null && !submains.isEmpty()) {
				// The secondary edge feeding the submains is found as the target connection of the
				// first submain's root, and its flow was stored by assignSecondaryFlows.
				INetworkEdge secondaryEdge = submains.get(0).getRoot().getTargetConnection();
				Double secondaryQ = edgeFlowRates.get(secondaryEdge);
				Double childQ = secondaryQ;
				// Two submains of similar size share the flow equally
				if (submains.size() == 2) {
					Integer submainNodesCount1 = submains.get(0).getNodes().size();
					Integer submainNodesCount2 = submains.get(1).getNodes().size();
					Double difference = (double) Math.abs(submainNodesCount1 - submainNodesCount2);
					Double total = (double) (submainNodesCount1.intValue() + submainNodesCount2.intValue());
					// Example: 45 and 55 nodes give a difference of 10 out of 100, which is 10
					// percent, so each submain gets half. 30 and 70 nodes give 40 percent, so each
					// submain carries the full secondary flow.
					Double differenceAsPercent = (100 * difference / total);
					if (differenceAsPercent < 20) {
						childQ = secondaryQ / 2;
					}
				} else if (submains.size() > 2) {
					// With three or more submains the flow is split evenly, so four submains each
					// get a quarter. A single submain keeps the full flow.
					childQ = secondaryQ / submains.size();
				}
				// Lateral spacing shared by all submains of the sector. It is computed from the
				// first submain that yields a distance, and later submains are tried only while it
				// is still null.
				Double iwDistance = null;
				for (INetworkBranch submain : submains) {
					if (iwDistance == null) {
						iwDistance = computeBranchDistance(submain);
					}
					Collection<INetworkEdge> children = submain.getEdges();
					for (INetworkEdge child : children) {
						// As in the secondary pass, an edge sized earlier keeps its pipe and
						// stored flow.
						Boolean pipeAssigned = edgeFlowRates.get(child) != null;
						if (!pipeAssigned) {
							assignPipe(child, childQ, iwDistance);
							this.edgeFlowRates.put(child, childQ);
						}
					}
				}
			}
		}
	}

	/**
	 * Sums the discharge of the lateral branches fed by the nodes of the given branch.
	 */
	@SuppressWarnings("unchecked")
	private Double computeBranchDischarge(INetworkBranch branch) {
		Double q = 0.0;
		// Cached across the whole branch, not per lateral: the first pure emitter found sets the
		// flow used for every pure emitter under every type-32 edge.
		Double edgeQ = null;
		Collection<INetworkNode> branchNodes = (Collection<INetworkNode>) branch.getNodes();
		for (INetworkNode node : branchNodes) {
			Collection<INetworkEdge> edges = (Collection<INetworkEdge>) node.getSourceConnections();
			for (INetworkEdge irrEdge : edges) {
				// Only outgoing edges of type 32 count. In edge-flow mode each one adds its own q
				// instead of walking its branch.
				if (irrEdge.getType() == 32) {
					if (useEdgeFlow) {
						q += irrEdge.getq();
					} else {
						Collection<INetworkNode> oldBranchSourceNodes = irrEdge.getBranch().getNodes();
						for (INetworkNode sourceNode : oldBranchSourceNodes) {
							if (sourceNode instanceof INetworkEmitter) {

								INetworkEmitter irrEmitter = (INetworkEmitter) sourceNode;
								if (irrEmitter.isPureEmitter()) {
									if (edgeQ == null) {
										String objectRef = irrEmitter.getObjectRef();
										Erogatore e = (Erogatore) UserObjectRegistry.getInstance().lookUp(objectRef);
										edgeQ = sourceDischarge * e.getPortNomErog()
												* irrEmitter.getDiscretization().intValue();
									}
									q += edgeQ;
								}
							}
						}
					}
				}
			}
		}
		return q;
	}

	/**
	 * Mainline edges get no entry in edgeFlowRates. Each is sized directly from the flows of the
	 * sectors it feeds.
	 */
	private void assignMainlineFlows() {
		@SuppressWarnings("unchecked")
		Map<INetworkEdge, Double> nonSubmainQs = (Map<INetworkEdge, Double>) SessionFactory.getSessionInstance()
				.getParameterCurrentValue(decode(12862, 23361));
		// In edge-flow mode a non-empty session map of edge flows is used as it is. Otherwise the
		// flows are rebuilt from the sector structure below.
		if (useEdgeFlow && nonSubmainQs != null && !nonSubmainQs.isEmpty()) {
			Set<Map.Entry<INetworkEdge, Double>> entrySet = nonSubmainQs.entrySet();
			for (Map.Entry<INetworkEdge, Double> entry : entrySet) {
				assignPipe(entry.getKey(), entry.getValue(), null);
			}
		} else {
			Collection<INetworkSector> sectors = network.getSectors();
			Map<INetworkEdge, List<INetworkEdge>> edgeSectorsMap = new HashMap<INetworkEdge, List<INetworkEdge>>();
			// Builds a map from every ancestor edge above a sector's secondary root edge to the
			// list of secondary root edges downstream of it. Each root edge appears at most once
			// per ancestor.
			for (INetworkSector sector : sectors) {
				INetworkEdge secondaryRootEdge = sector.getSecondary().getEdge(0);
				Collection<INetworkEdge> sources = secondaryRootEdge.getSource().getAnchestorEdges();
				for (INetworkEdge source : sources) {
					List<INetworkEdge> subSectors = edgeSectorsMap.get(source);
					if (subSectors == null) {
						subSectors = new ArrayList<INetworkEdge>();
						edgeSectorsMap.put(source, subSectors);
					}
					if (!subSectors.contains(secondaryRootEdge)) {
						subSectors.add(secondaryRootEdge);
					}
				}
			}
			// Caches each sector's shift id, so getShift is asked again only for sectors that have
			// no shift yet.
			Map<INetworkSector, String> sectorShiftMap = new HashMap<INetworkSector, String>();
			Set<Map.Entry<INetworkEdge, List<INetworkEdge>>> entrySet = edgeSectorsMap.entrySet();

			for (Map.Entry<INetworkEdge, List<INetworkEdge>> entry : entrySet) {

				INetworkEdge key = entry.getKey();
				List<INetworkEdge> sectorEdges = entry.getValue();
				Map<String, Double> edgeShiftQs = new HashMap<String, Double>();
				for (INetworkEdge sectorEdge : sectorEdges) {
					// The sector is taken from the target node of the secondary root edge.
					INetworkSector sectorSource = ((INetworkNode) sectorEdge.getTarget()).getSector();
					String shiftRef = sectorShiftMap.get(sectorSource);
					if (shiftRef == null) {
						Shift shift = sectorSource.getShift();
						if (shift != null) {
							shiftRef = shift.getId();
							sectorShiftMap.put(sectorSource, shiftRef);
						}
					}
					// Sectors with no shift, or with an empty shift id, add nothing to any shift
					// total.
					if (StringUtils.isEmptyString(shiftRef)) {
						continue;
					}
					Double shiftQ = edgeShiftQs.get(shiftRef);
					if (shiftQ == null) {
						shiftQ = 0.0;
					}
					// Sums flows of sectors running in the same shift. Without edge-flow mode it
					// reads the values stored by the secondary pass, so that pass must run first.
					if (useEdgeFlow) {
						shiftQ += sectorEdge.getq();
					} else {
						shiftQ += edgeFlowRates.get(sectorEdge);
					}
					edgeShiftQs.put(shiftRef, shiftQ);
				}
				// The edge is sized for the shift with the largest combined flow
				Double maxQ = null;
				Set<Map.Entry<String, Double>> qEntrySet = edgeShiftQs.entrySet();
				for (Map.Entry<String, Double> qEntry : qEntrySet) {
					Double q_i = qEntry.getValue();
					// Example: shift A feeds sectors of 10 and 15 and shift B one sector of 20, so
					// the totals are 25 and 20 and the edge is sized for 25. If no sector below
					// has a shift, maxQ stays null and is passed on as is.
					if (maxQ == null || maxQ < q_i) {
						maxQ = q_i;
					}
				}
				assignPipe(key, maxQ, null);
			}
		}
	}

	/**
	 * Chooses the pipe for one edge and binds it in the registry. Types 4 and 8 follow main-pipe
	 * rules, type 16 follows secondary rules, and any other type gets no pipe and no binding.
	 * iwDistance is used only by the type-16 lookups.
	 */
	@SuppressWarnings("unchecked")
	private void assignPipe(INetworkEdge edge, Double edgeQ, Double iwDistance) {
		Condotta pipe = null;
		if (edge.getType() == 4 || edge.getType() == 8) {
			String objectRef = edge.getObjectRef();
			// The pipe already bound to the edge. When it is not generic, its internal diameter
			// can act as a lower bound.
			Condotta minPipe = (Condotta) UserObjectRegistry.getInstance().lookUp(objectRef);

			Double minDiam = minPipe.getDiamInt();
			// That lower bound is used only in edge-flow mode. Otherwise the existing pipe's
			// diameter is ignored.
			if (!useEdgeFlow) {
				minDiam = null;
			}

			// Diameter needed to carry edgeQ at the main-pipe speed limit, with the limit first
			// converted from SI units.
			Double diam_i = diameterCalculator.evaluateDiameter(edgeQ,
					mainMaxSpeed * systemConverter.fromSISpeedFactor());
			// Below the minimum main diameter, the catalogue pipe for that minimum is used
			// instead, and its internal diameter is taken when one is found. Example: 40 against a
			// minimum of 50 gives the internal diameter of the catalogue pipe listed for 50, or 50
			// itself if none is found.
			if (diam_i < mainMinDiam) {
				Condotta mainPipe = null;
				// The catalogue minimum is skipped only when a non-generic existing pipe is
				// strictly wider than the computed diameter. In that case the existing diameter is
				// kept.
				if (minPipe.isGeneric() || minDiam == null || !(minDiam > diam_i)) {
					mainPipe = genService.getMainPipeFromDB(mainMinDiam, mainPipeType);
					if (mainPipe == null) {
						mainPipe = genService.getMainPipeFromDB(mainMinDiam, mainPipeType, decode(12839, 17057));
					}
					if (mainPipe != null) {
						diam_i = mainPipe.getDiamInt();
					} else {
						diam_i = mainMinDiam;
					}
				} else {
					diam_i = minPipe.getDiamInt();
				}
				// Tracing covers only type-4 edges whose diameter was raised by a catalogue pipe.
				if (this.logMainPipes && mainPipe != null && edge.getType() == 4) {
					System.out.println(decode(12863, -16471) + edge.getBranchIndex()
							+ decode(12861, -17592) + edge.getIndex() + decode(12858, -9214) + edgeQ
							+ decode(12833, -16820) + diam_i + decode(12843, 18228) + mainPipe.getDiamNom());
				}
			}

			// Never shrinks a non-generic existing pipe in edge-flow mode. A computed 80 under an
			// existing 100 becomes 100.
			if (!minPipe.isGeneric() && minDiam != null && minDiam > diam_i) {
				diam_i = minPipe.getDiamInt();
			}

			// Cache first, then the catalogue by exact internal diameter, then the retried lookup.
			// Each hit from the catalogue is cached for later edges.
			pipe = mainPipesByDiam.get(diam_i);
			if (this.logMainPipes) {
				if (pipe != null && edge.getType() == 4)
					System.out.println(decode(12832, -24315) + edge.getBranchIndex()
							+ decode(12838, 3339) + edge.getIndex() + decode(12859, -12647) + edgeQ
							+ decode(12835, 6512) + diam_i + decode(12836, -15256) + pipe.getDiamNom());
			}
			if (pipe == null) {
				pipe = genService.getMainPipeFromDBByDiamInt(diam_i, mainPipeType);
				if (pipe == null) {
					pipe = genService.getMainPipeFromDBByDiamInt(diam_i, mainPipeType, decode(12834, -6057));
				}
				if (pipe != null) {
					if (this.logMainPipes && edge.getType() == 4)
						System.out.println(decode(12832, -24315) + edge.getBranchIndex()
								+ decode(12838, 3339) + edge.getIndex() + decode(12859, -12647) + edgeQ
								+ decode(12835, 6512) + diam_i + decode(12836, -15256) + pipe.getDiamNom());
					mainPipesByDiam.put(diam_i, pipe);
				}
			}
			// With no catalogue match, a bare Condotta carrying only the internal diameter is
			// created and cached, so every edge still gets a pipe.
			if (pipe == null) {
				pipe = new Condotta();
				pipe.setDiamInt(diam_i);
				if (this.logMainPipes && edge.getType() == 4)
					System.out.println(decode(12832, -24315) + edge.getBranchIndex()
							+ decode(12838, 3339) + edge.getIndex() + decode(12859, -12647) + edgeQ
							+ decode(12835, 6512) + diam_i + decode(12836, -15256) + pipe.getDiamNom());
				mainPipesByDiam.put(diam_i, pipe);
			}

		} else if (edge.getType() == 16) {
			// Secondary and submain edges use the secondary speed limit and minimum diameter. The
			// catalogue queries also take the lateral spacing, which can be null.
			Double diam_i = diameterCalculator.evaluateDiameter(edgeQ,
					pipeMaxSpeed * systemConverter.fromSISpeedFactor());
			// Raises a too-small diameter to the catalogue pipe for pipeMinDiam, or to pipeMinDiam
			// itself when the catalogue has none.
			if (diam_i < this.pipeMinDiam) {
				Condotta availableSecondaryPipe = genService.getPipeFromDB(pipeMinDiam, iwDistance, pipeType);
				if (availableSecondaryPipe == null) {
					availableSecondaryPipe = genService.getPipeFromDB(pipeMinDiam, iwDistance, pipeType,
							decode(12834, -6057));
				}
				if (availableSecondaryPipe != null) {
					diam_i = availableSecondaryPipe.getDiamInt();
				} else {
					diam_i = pipeMinDiam;
				}
			}

			String objectRef = edge.getObjectRef();
			Condotta minPipe = (Condotta) UserObjectRegistry.getInstance().lookUp(objectRef);

			// Unlike the main-pipe rules, a non-generic existing pipe sets a floor here whatever
			// useEdgeFlow is.
			if (!minPipe.isGeneric()) {
				Double minDiam = minPipe.getDiamInt();
				if (minDiam != null && minDiam > diam_i) {
					diam_i = minDiam;
				}
			}

			// Same chain as for main pipes: cache, catalogue by internal diameter, retried lookup,
			// then a bare pipe with only the diameter.
			pipe = pipesByDiam.get(diam_i);
			if (this.logPipes && pipe != null)
				System.out.println(decode(12845, -1131) + edge.getSectorIndex() + decode(12851, -17923)
						+ edge.getBranchIndex() + decode(12838, 3339) + edge.getIndex() + decode(12859, -12647)
						+ edgeQ + decode(12835, 6512) + diam_i + decode(12836, -15256) + pipe.getDiamNom());
			if (pipe == null) {
				pipe = genService.getPipeFromDBByDiamInt(diam_i, iwDistance, pipeType);
				if (pipe == null) {
					pipe = genService.getPipeFromDBByDiamInt(diam_i, iwDistance, pipeType, decode(12834, -6057));
				}
				if (pipe != null) {
					pipesByDiam.put(diam_i, pipe);
					if (this.logPipes && pipe != null)
						System.out.println(decode(12840, 25126) + edge.getSectorIndex() + decode(12844, 4731)
								+ edge.getBranchIndex() + decode(12838, 3339) + edge.getIndex()
								+ decode(12859, -12647) + edgeQ + decode(12835, 6512) + diam_i
								+ decode(12836, -15256) + pipe.getDiamNom());
				}
			}
			if (pipe == null) {
				pipe = new Condotta();
				pipe.setDiamInt(diam_i);
				pipesByDiam.put(diam_i, pipe);
				if (this.logPipes && pipe != null)
					System.out.println(decode(12840, 25126) + edge.getSectorIndex() + decode(12844, 4731)
							+ edge.getBranchIndex() + decode(12838, 3339) + edge.getIndex() + decode(12859, -12647)
							+ edgeQ + decode(12835, 6512) + diam_i);
			}
		}
		// Binding replaces whatever the edge referred to before. Edges of other types are left
		// untouched.
		if (pipe != null) {
			UserObjectRegistry.getInstance().bindAndRegister(edge, pipe);
		}
	}

	/**
	 * Distance between the extended branches hanging from both ends of the first suitable edge of the route, or
	 * null if there is none.
	 */
	@SuppressWarnings("unchecked")
	private Double computeBranchDistance(INetworkBranch route) {
		Collection<INetworkEdge> edges = route.getEdges();
		for (INetworkEdge edge : edges) {
			INetworkNode source = (INetworkNode) edge.getSource();
			INetworkNode target = (INetworkNode) edge.getTarget();
			// Only edges whose two end nodes both have type-32 children are usable. Other edges
			// are skipped, and if none qualifies the method returns null.
			Collection<INetworkEdge> secondarySources = source.getChildrenByType(32);
			Collection<INetworkEdge> secondaryTargets = target.getChildrenByType(32);
			if (secondarySources == null || secondarySources.isEmpty() || secondaryTargets == null
					|| secondaryTargets.isEmpty()) {
				continue;
			}
			// Only the first type-32 child at each end is used, even when a node has several.
			INetworkEdge iwSecondary = secondarySources.iterator().next();
			INetworkBranch secondary = iwSecondary.getBranch();

			// The line through a branch's root and its first node gives that branch's direction.
			final Double iwx0 = secondary.getRoot().getX();
			final Double iwy0 = secondary.getRoot().getY();
			final Double iwx1 = secondary.getNode(0).getX();
			final Double iwy1 = secondary.getNode(0).getY();
			LineSegment ls1 = new LineSegment(iwx0, iwy0, iwx1, iwy1);
			// Both segments are extended by 100000 in JTSUtil's units, so the measured gap is
			// between nearly infinite lines, not short pieces. Example: parallel branches along
			// x=0 and x=5 give 5.
			ls1 = JTSUtil.extend(ls1, 100000);
			iwSecondary = secondaryTargets.iterator().next();
			secondary = iwSecondary.getBranch();

			final Double iwx02 = secondary.getRoot().getX();
			final Double iwy02 = secondary.getRoot().getY();
			final Double iwx12 = secondary.getNode(0).getX();
			final Double iwy12 = secondary.getNode(0).getY();

			LineSegment ls2 = new LineSegment(iwx02, iwy02, iwx12, iwy12);
			ls2 = JTSUtil.extend(ls2, 100000);
			// LineSegment.distance returns 0 when the extended segments cross, so branches that
			// are not parallel give 0.
			return ls1.distance(ls2);
		}
		return null;
	}

	/**
	 * Replaces the pipe of each given edge with the next available one.
	 */
	public void upgradePipes(List<INetworkEdge> problemEdges) {
		for (INetworkEdge problemEdge : problemEdges) {
			String objectRef = problemEdge.getObjectRef();
			Condotta problemPipe = (Condotta) UserObjectRegistry.getInstance().lookUp(objectRef);
			// The current pipe of the edge is the reference for finding the next available
			// catalogue pipe.
			Condotta availablePipe = genService.getNextAvailablePipeFromDB(problemPipe);
			if (availablePipe == null) {
				availablePipe = genService.getNextAvailablePipeFromDB(problemPipe, decode(12834, -6057));
			}
			// When no larger pipe is found, the edge keeps its current pipe without any error.
			if (availablePipe != null) {
				if (availablePipe.getDiamNom() < 60) {
				}
				UserObjectRegistry.getInstance().bindAndRegister(problemEdge, availablePipe);
			}
		}
	}

	// Decodes one of the encoded strings and caches the result.
	private static String decode(int id, int seed) {
		// The id is XORed with a fixed mask to give the array index, so ids must map inside 0..26.
		int index = (id ^ 0x322a) & 0xffff;
		// A filled slot is returned at once. The loop below runs only for an empty slot.
		if (DECODED_STRINGS[index] == null) {
			char[] chars = ENCODED_STRINGS[index].toCharArray();
			int offset;
			// The low byte of the first encoded character selects an offset from this table, and
			// any value over 254 falls to the default.
			switch (chars[0] & 0xff) {
			case 0: offset = 85; break;
			case 1: offset = 2; break;
			case 2: offset = 161; break;
			case 3: offset = 75; break;
			case 4: offset = 113; break;
			case 5: offset = 46; break;
			case 6: offset = 206; break;
			case 7: offset = 167; break;
			case 8: offset = 151; break;
			case 9: offset = 102; break;
			case 10: offset = 5; break;
			case 11: offset = 187; break;
			case 12: offset = 164; break;
			case 13: offset = 19; break;
			case 14: offset = 14; break;
			case 15: offset = 232; break;
			case 16: offset = 179; break;
			case 17: offset = 21; break;
			case 18: offset = 98; break;
			case 19: offset = 41; break;
			case 20: offset = 117; break;
			case 21: offset = 50; break;
			case 22: offset = 210; break;
			case 23: offset = 70; break;
			case 24: offset = 52; break;
			case 25: offset = 59; break;
			case 26: offset = 27; break;
			case 27: offset = 157; break;
			case 28: offset = 148; break;
			case 29: offset = 218; break;
			case 30: offset = 201; break;
			case 31: offset = 143; break;
			case 32: offset = 67; break;
			case 33: offset = 9; break;
			case 34: offset = 83; break;
			case 35: offset = 6; break;
			case 36: offset = 220; break;
			case 37: offset = 235; break;
			case 38: offset = 0; break;
			case 39: offset = 144; break;
			case 40: offset = 180; break;
			case 41: offset = 156; break;
			case 42: offset = 221; break;
			case 43: offset = 172; break;
			case 44: offset = 214; break;
			case 45: offset = 76; break;
			case 46: offset = 64; break;
			case 47: offset = 96; break;
			case 48: offset = 55; break;
			case 49: offset = 43; break;
			case 50: offset = 136; break;
			case 51: offset = 195; break;
			case 52: offset = 103; break;
			case 53: offset = 69; break;
			case 54: offset = 39; break;
			case 55: offset = 178; break;
			case 56: offset = 84; break;
			case 57: offset = 94; break;
			case 58: offset = 253; break;
			case 59: offset = 248; break;
			case 60: offset = 202; break;
			case 61: offset = 112; break;
			case 62: offset = 152; break;
			case 63: offset = 198; break;
			case 64: offset = 237; break;
			case 65: offset = 228; break;
			case 66: offset = 118; break;
			case 67: offset = 36; break;
			case 68: offset = 177; break;
			case 69: offset = 62; break;
			case 70: offset = 230; break;
			case 71: offset = 132; break;
			case 72: offset = 65; break;
			case 73: offset = 255; break;
			case 74: offset = 48; break;
			case 75: offset = 81; break;
			case 76: offset = 57; break;
			case 77: offset = 82; break;
			case 78: offset = 190; break;
			case 79: offset = 11; break;
			case 80: offset = 15; break;
			case 81: offset = 138; break;
			case 82: offset = 89; break;
			case 83: offset = 240; break;
			case 84: offset = 133; break;
			case 85: offset = 158; break;
			case 86: offset = 207; break;
			case 87: offset = 200; break;
			case 88: offset = 174; break;
			case 89: offset = 20; break;
			case 90: offset = 243; break;
			case 91: offset = 225; break;
			case 92: offset = 29; break;
			case 93: offset = 196; break;
			case 94: offset = 150; break;
			case 95: offset = 173; break;
			case 96: offset = 169; break;
			case 97: offset = 247; break;
			case 98: offset = 242; break;
			case 99: offset = 229; break;
			case 100: offset = 87; break;
			case 101: offset = 216; break;
			case 102: offset = 181; break;
			case 103: offset = 141; break;
			case 104: offset = 92; break;
			case 105: offset = 146; break;
			case 106: offset = 18; break;
			case 107: offset = 101; break;
			case 108: offset = 241; break;
			case 109: offset = 10; break;
			case 110: offset = 45; break;
			case 111: offset = 54; break;
			case 112: offset = 162; break;
			case 113: offset = 30; break;
			case 114: offset = 188; break;
			case 115: offset = 88; break;
			case 116: offset = 127; break;
			case 117: offset = 160; break;
			case 118: offset = 31; break;
			case 119: offset = 183; break;
			case 120: offset = 23; break;
			case 121: offset = 227; break;
			case 122: offset = 116; break;
			case 123: offset = 217; break;
			case 124: offset = 4; break;
			case 125: offset = 58; break;
			case 126: offset = 106; break;
			case 127: offset = 129; break;
			case 128: offset = 90; break;
			case 129: offset = 105; break;
			case 130: offset = 134; break;
			case 131: offset = 137; break;
			case 132: offset = 119; break;
			case 133: offset = 32; break;
			case 134: offset = 26; break;
			case 135: offset = 78; break;
			case 136: offset = 51; break;
			case 137: offset = 95; break;
			case 138: offset = 166; break;
			case 139: offset = 60; break;
			case 140: offset = 99; break;
			case 141: offset = 108; break;
			case 142: offset = 128; break;
			case 143: offset = 236; break;
			case 144: offset = 209; break;
			case 145: offset = 53; break;
			case 146: offset = 155; break;
			case 147: offset = 120; break;
			case 148: offset = 234; break;
			case 149: offset = 147; break;
			case 150: offset = 71; break;
			case 151: offset = 163; break;
			case 152: offset = 254; break;
			case 153: offset = 203; break;
			case 154: offset = 126; break;
			case 155: offset = 192; break;
			case 156: offset = 68; break;
			case 157: offset = 252; break;
			case 158: offset = 124; break;
			case 159: offset = 139; break;
			case 160: offset = 222; break;
			case 161: offset = 193; break;
			case 162: offset = 123; break;
			case 163: offset = 226; break;
			case 164: offset = 111; break;
			case 165: offset = 93; break;
			case 166: offset = 42; break;
			case 167: offset = 63; break;
			case 168: offset = 171; break;
			case 169: offset = 86; break;
			case 170: offset = 110; break;
			case 171: offset = 49; break;
			case 172: offset = 72; break;
			case 173: offset = 47; break;
			case 174: offset = 184; break;
			case 175: offset = 135; break;
			case 176: offset = 28; break;
			case 177: offset = 249; break;
			case 178: offset = 79; break;
			case 179: offset = 159; break;
			case 180: offset = 74; break;
			case 181: offset = 33; break;
			case 182: offset = 153; break;
			case 183: offset = 114; break;
			case 184: offset = 44; break;
			case 185: offset = 213; break;
			case 186: offset = 100; break;
			case 187: offset = 25; break;
			case 188: offset = 165; break;
			case 189: offset = 104; break;
			case 190: offset = 205; break;
			case 191: offset = 224; break;
			case 192: offset = 182; break;
			case 193: offset = 176; break;
			case 194: offset = 34; break;
			case 195: offset = 154; break;
			case 196: offset = 8; break;
			case 197: offset = 175; break;
			case 198: offset = 35; break;
			case 199: offset = 73; break;
			case 200: offset = 91; break;
			case 201: offset = 199; break;
			case 202: offset = 121; break;
			case 203: offset = 142; break;
			case 204: offset = 80; break;
			case 205: offset = 244; break;
			case 206: offset = 246; break;
			case 207: offset = 97; break;
			case 208: offset = 168; break;
			case 209: offset = 208; break;
			case 210: offset = 223; break;
			case 211: offset = 37; break;
			case 212: offset = 1; break;
			case 213: offset = 38; break;
			case 214: offset = 212; break;
			case 215: offset = 186; break;
			case 216: offset = 145; break;
			case 217: offset = 115; break;
			case 218: offset = 12; break;
			case 219: offset = 7; break;
			case 220: offset = 219; break;
			case 221: offset = 56; break;
			case 222: offset = 211; break;
			case 223: offset = 125; break;
			case 224: offset = 109; break;
			case 225: offset = 238; break;
			case 226: offset = 239; break;
			case 227: offset = 215; break;
			case 228: offset = 77; break;
			case 229: offset = 245; break;
			case 230: offset = 185; break;
			case 231: offset = 13; break;
			case 232: offset = 250; break;
			case 233: offset = 251; break;
			case 234: offset = 17; break;
			case 235: offset = 231; break;
			case 236: offset = 191; break;
			case 237: offset = 66; break;
			case 238: offset = 197; break;
			case 239: offset = 170; break;
			case 240: offset = 140; break;
			case 241: offset = 189; break;
			case 242: offset = 131; break;
			case 243: offset = 3; break;
			case 244: offset = 40; break;
			case 245: offset = 16; break;
			case 246: offset = 22; break;
			case 247: offset = 61; break;
			case 248: offset = 24; break;
			case 249: offset = 194; break;
			case 250: offset = 233; break;
			case 251: offset = 107; break;
			case 252: offset = 122; break;
			case 253: offset = 130; break;
			case 254: offset = 149; break;
			default: offset = 204; break;
			}
			// Each key is one byte of the seed minus the offset, wrapped into 0..255. Example: low
			// byte 10 with offset 20 gives -10 + 256 = 246.
			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The second key comes from the seed's high byte, masked to 16 bits first so that a
			// negative seed still yields a byte.
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate keys. After each character, its key is rotated
			// right by three bits within a byte and XORed with the character just produced, so
			// every output depends on all earlier ones in its stream.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// The result is interned and stored, so later calls with the same id skip the work and
			// return the same String instance.
			DECODED_STRINGS[index] = new String(chars).intern();
		}
		return DECODED_STRINGS[index];
	}
}
