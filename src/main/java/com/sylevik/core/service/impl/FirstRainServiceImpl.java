/*
 * Chooses catalogue items for an irrigation network model: pipes, fittings at junction nodes,
 * valves, filters, pressure reducers and controllers. Each item is looked up through the shared
 * DAO with criteria built by CriteriaFactory, and most lookups fall back to a looser query and
 * then to a placeholder object when nothing matches. The network-wide methods read the current
 * INetwork from the session and resolve edges and nodes to domain objects through
 * UserObjectRegistry. They write their choices back through SectorHelper, registry bindings or a
 * controller's embedded bill-of-materials map. Fitting lookup ORs together one alternative per
 * distinct ordering of the required ports, so a stored fitting matches whatever order its ports
 * were recorded in. Query field names and fixed values come from decodeString, which serves
 * entries from a static string cache.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.core.service.DaoFactory;
import com.sylevik.core.service.IFirstRainService;
import com.sylevik.db.dao.query.CriteriaFactory;
import com.sylevik.db.dao.query.IQueryCriterion;
import com.sylevik.db.dao.query.OPERATOR;
import com.sylevik.db.model.TipoConnessione;
import com.sylevik.db.model.odb.AccessorioCentralina;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.CondottaInline;
import com.sylevik.db.model.odb.ElementoIrriguo;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.db.model.odb.Filtro;
import com.sylevik.db.model.odb.RaccordoValvola;
import com.sylevik.dependencies.common.colors.numerics.Permutator;
import com.sylevik.dependencies.common.db.DataAccessObject;
import com.sylevik.dependencies.common.db.QueryWrapper;
import com.sylevik.dependencies.common.services.interfaces.INLSService;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.dependencies.common.utils.NumericUtils;
import com.sylevik.graph.descriptors.attachments.AttachmentDescriptor;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkEmitter;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.helpers.SectorHelper;
import com.sylevik.graph.utils.NodeTypeUtil;
import com.sylevik.graph.utils.UserObjectRegistry;
import com.sylevik.measurement.system.service.ELEMENTO_IRRIGUO;
import com.sylevik.measurement.system.service.IMSystemConverter;
import com.sylevik.measurement.system.service.MATERIALE;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/***
 * Servizi per la valorizzazione automatica del progetto.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class FirstRainServiceImpl implements IFirstRainService {
	//approssimazione sulla ricerca del diametro (+/-5%)
	public static double tolerance = 0.05;
	
	// One DAO per service instance, created with the object; every query method here goes through
	// it.
	private DataAccessObject dao = new DaoFactory().createDAO();

	// Takes the list from getPipesFromDB in comparator order and returns the first pipe whose
	// nominal diameter is at least pipeNom, or null when none qualifies.
	@Override
	public Condotta searchPipe(Double pipeNom) {
		List<Condotta> condotte = getPipesFromDB();
		return findPipeWithDiameter(condotte, pipeNom);
	}
	
	/***
	 * Se la rete contiene una condotta (non inline) di diametro 16, cerca nel DB la prima condotta
	 * di diametro almeno 25 e la usa per popolare gli elementi della rete.
	 */
	@Override
	public boolean changeAllNetworkDiameters() {
		// The network is the session's current value for a parameter whose name comes from
		// decodeString; the method works on that network only, not on an argument.
		INetwork network = (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(decodeString(-27133, -8021));
		Collection edges = network.getEdges();

		boolean presenzaCondottaInline = false;
		List<Condotta> condotte = getPipesFromDB();

		//diametro presente in rete -> diametro minimo da cercare nel DB
		Map mappaDiametri = new HashMap();
		Double fattoreDiametro = Activator.getDefault().getmSystemService().getmSystemConverter().toSIDiameterFactor();
		// The key is matched against the pipe's nominal diameter after NumericUtils.trunc(..., 1),
		// so only a network diameter equal to this key after truncation finds a target; any other
		// diameter gets null from the map. With a factor of 1.0 the key is 16.0 and the target is
		// 25.0.
		mappaDiametri.put(16.0 * fattoreDiametro, 25.0 * fattoreDiametro);

		// Holds the first successful map hit; once set it is never overwritten, but the loop keeps
		// running so the inline check can still see later edges.
		Double prenotato = null;
		for (Object next : edges) {
			if (!(next instanceof INetworkEdge)) {
				continue;
			}

			INetworkEdge edge = (INetworkEdge)next;

			// Type 32 edges never feed the diameter search; they are only inspected, until the
			// first hit, to learn whether the network contains an inline pipe.
			if (edge.getType() == 32) {
				if (!presenzaCondottaInline) {
					String objectRef = edge.getObjectRef();
					ElementoIrriguo lookUp = (ElementoIrriguo) UserObjectRegistry.getInstance().lookUp(objectRef);
					presenzaCondottaInline = lookUp instanceof CondottaInline;
				}
				continue;
			}
			
			String objectRef = edge.getObjectRef();
			Condotta condotta = (Condotta) UserObjectRegistry.getInstance().lookUp(objectRef);
			// Edges with no registered pipe or no nominal diameter are ignored rather than failing
			// the whole pass.
			if (condotta == null || condotta.getDiamNom() == null) {
				continue;
			}
			//cerco nel map
			if (prenotato == null) {
				prenotato = (Double) mappaDiametri.get(NumericUtils.trunc(condotta.getDiamNom(), 1));
			}
		}

		// No edge had a diameter listed in the map, so the network is left untouched.
		if (prenotato == null) {
			return false;//non ci riesco
		}

		// findPipeWithDiameter returns the first list entry at or above the target, so the result
		// depends on the order getPipesFromDB returns.
		Condotta condotta = findPipeWithDiameter(condotte, prenotato);
		if (condotta == null) {
			return false;
		}

		// The chosen pipe is applied to edge types 4, 8 and 16 unconditionally and to type 32 only
		// when no inline pipe was found, so existing inline pipes are never replaced.
		SectorHelper.populateWithUserObjects(condotta, 4, null, null);
		SectorHelper.populateWithUserObjects(condotta, 8, null, null);
		SectorHelper.populateWithUserObjects(condotta, 16, null, null);
		
		if (!presenzaCondottaInline) {
			SectorHelper.populateWithUserObjects(condotta, 32, null, null);
		}
		
		return true;
	}

	// Linear scan that returns the first entry meeting the threshold. It yields the smallest
	// adequate pipe only when the list is in ascending diameter order. An empty list gives null.
	private Condotta findPipeWithDiameter(List<Condotta> list, Double diametroCondotta) {
		for (Condotta c : list)  {
			if (c.getDiamNom() >= diametroCondotta) {
				return c;
			}
		}
		return null;
	}

	// Runs in two passes. The first marks the sectors that carry sprinklers. The second walks the
	// given nodes: junction nodes get a fitting chosen and bound to them, and qualifying
	// controller nodes have valve and accessory counts added to their embedded bill of materials.
	@Override
	public void assignAdaptersFromDB(Collection nodes) {
		UserObjectRegistry registry = UserObjectRegistry.getInstance();
		
		INetwork rete = (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(decodeString(-27115, 27642));
		Collection settori = rete.getSectors();

		//settori che contengono irrigatori
		Map hashSettoriSprinkler = new HashMap();
		// A sector is marked only when its first pure emitter has a sprinkler or spray tipologia.
		// The value true is just a presence marker read through get(...) != null.
		for (Iterator iterator = settori.iterator(); iterator.hasNext();) {
			INetworkSector settore = (INetworkSector) iterator.next();
			Collection nodi = settore.getNodes();
			for (Iterator iterator2 = nodi.iterator(); iterator2.hasNext();) {
				Object object = iterator2.next();
				if (object instanceof INetworkEmitter) {
					INetworkEmitter ine = (INetworkEmitter) object;
					if (ine.isPureEmitter()) {
						String objectRef = ine.getObjectRef();
						Erogatore erogatore = (Erogatore) registry.lookUp(objectRef);
						String tipologiaErogatore = erogatore.getTipologia();
						if (NodeTypeUtil.isSprinklerSpry(tipologiaErogatore) && hashSettoriSprinkler.get(settore) == null) {
							hashSettoriSprinkler.put(settore, true);
						}
						// Scanning stops at the first pure emitter, whatever its type, so later
						// emitters in the same sector never change the marking.
						break;
					}
				}
			}
		}

		/*
		 * I nodi di una rete sono di due tipi: nodi trasformati in elementi virtuali della rete e
		 * nodi che sono utilizzati per segnalare la presenza di accessori/attacchi/centraline
		 */
		for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			if (object instanceof INetworkNode) {
				INetworkNode networkNode = (INetworkNode) object;

				// Pure emitters are neither junctions nor controllers, so they get no adapter.
				if (networkNode.isPureEmitter()) {
					continue;
				}

				Collection outEdges = networkNode.getSourceConnections();
				// Type 19 nodes are reclassified through NodeTypeUtil.decodeNodeType before the
				// type tests below, and those tests read the new value.
				if (networkNode.getNodeType() == 19) {
					networkNode.setNodeType(NodeTypeUtil.decodeNodeType(networkNode));
				}
				boolean isCross = networkNode.getNodeType() == 5;
				boolean isTEE = networkNode.getNodeType() == 4;
				boolean isYJoint = networkNode.getNodeType() == 3;
				// Types 3, 4 and 5 are the junction kinds that need a fitting; every other type
				// skips to the controller check.
				boolean nodoVirtuale = isTEE || isCross || isYJoint;
				if (nodoVirtuale) {
					List adapters = new ArrayList();
					// A junction counts as lateral when its own sector was marked in the first
					// pass; laterals override the attachment types taken from the pipes.
					boolean isLateral = hashSettoriSprinkler.get(networkNode.getSector()) != null;

					// The first descriptor describes the feeding pipe, taken from the node's
					// target connection, with that pipe's diameter and attachment type.
					INetworkEdge targetConnection = networkNode.getTargetConnection();
					Condotta condotta = (Condotta) registry.lookUp(targetConnection.getObjectRef());
					Double diameter = condotta.getDiamNom();
					//il tipo attacco della condotta che alimenta
					TipoConnessione tipoAttacco = TipoConnessione.parse(condotta.getTipoAttacco());

					AttachmentDescriptor ad = new AttachmentDescriptor();
					ad.setAttachDiameter(diameter);

					ad.setAttachType(tipoAttacco);
					
					if (isLateral) {										
						ad.setAttachType(TipoConnessione.COMPRESSIONE_PN10_PN16);
					}

					// The first port's descriptor uses fixed diameter and attachment field names,
					// while the outlet ports use numbered ones.
					ad.setDiamFieldName(decodeString(-27116, -20319));

					ad.setAttachFieldName(decodeString(-27135, 17350));


					adapters.add(ad);

					//dalle uscite della rete...
					int nAccessorie = 2;
					for (Iterator iterator1 = outEdges.iterator(); iterator1.hasNext();) {
						INetworkEdge edge = (INetworkEdge) iterator1.next();

						Condotta condotta1 = (Condotta) registry.lookUp(edge.getObjectRef());
						Double diameter1 = condotta1.getDiamNom();
						TipoConnessione tipoAttacco1 = TipoConnessione.parse(condotta1.getTipoAttacco());

						AttachmentDescriptor adOut = new AttachmentDescriptor();
						adOut.setAttachDiameter(diameter1);
						adOut.setAttachType(tipoAttacco1);
						
						// On laterals every cross outlet becomes a male thread; a tee outlet
						// becomes a male thread only on a type 32 edge and a PN4 soft compression
						// otherwise. Y joints keep the pipe's own type.
						if (isLateral) {
							if (isCross) {
								adOut.setAttachType(TipoConnessione.FILETTATO_MASCHIO);
							} else if (isTEE) {
								if (edge.getType() == 32) {
									adOut.setAttachType(TipoConnessione.FILETTATO_MASCHIO);
								} else {
									adOut.setAttachType(TipoConnessione.COMPRESSIONE_PN4_ATTACCO_MORBIDO);
								}
							}
						}
						
						adOut.setDiamFieldName(decodeString(-27113, 5521) + nAccessorie);
						adOut.setAttachFieldName(decodeString(-27120, -10642) + nAccessorie);
						nAccessorie++;
						adapters.add(adOut);
					}
					//vedo se gli attacchi sono corretti
					int nAttaccoCorr = networkNode.getSourceConnections().size() + rete.incomingEdgesOf(networkNode).size();
					int tipologia = 5;

					if (isCross && (nAttaccoCorr != 2) || isTEE && (nAttaccoCorr != 3) || isYJoint && (nAttaccoCorr != 4)) {
						if (adapters.size() == 3) {
							tipologia = 4;
						} else if (adapters.size() == 4) {
							tipologia = 3;
						}
						networkNode.setNodeType(tipologia);
					}

					//trovo il tipo
					String decodeTipologia = NodeTypeUtil.decodeTipologia(networkNode.getNodeType());

					RaccordoValvola raccordoValvola = null;

					// Non-lateral tees and crosses get a fixed item looked up by code. Laterals
					// and Y joints go through the attachment-matching search, with the tipologia
					// string decoded just above.
					if (!isLateral && isTEE) {
						raccordoValvola = findRaccordo(decodeString(-27111, -29333));
					} else if (!isLateral && isCross) {
						raccordoValvola = findRaccordo(decodeString(-27129, 22225));
					} else {
						raccordoValvola = getRaccordo(adapters, decodeTipologia);
					}

					// When no fitting is found the node stays unbound, and the method carries on
					// with the next node.
					if (raccordoValvola != null) {
						//bindo il nodo già segnalato.
						registry.bindAndRegister(networkNode, raccordoValvola);
					}
					continue;
				}

				// For a type 16 node the registered object is an AccessorioCentralina. Its
				// embedded map is updated in place and maps a registry key to a quantity.
				if (networkNode.getNodeType() == 16) {
					AccessorioCentralina centralina = (AccessorioCentralina) registry.lookUp(networkNode.getObjectRef());
					Map settoriControllati = centralina.getEmbeddedBomElements();

					String tipologiaCentralina = centralina.getTipologia();
					// Only controllers whose tipologia matches a decoded value, ignoring case,
					// receive valves and accessories; any other controller is left unchanged.
					if (tipologiaCentralina.equalsIgnoreCase(decodeString(-27098, -21340))) {
						Double diametroAttacco = centralina.getDiam2();

						//se la centralina ha un'uscita
						if ((outEdges != null) && (!outEdges.isEmpty())) {
							for (Iterator iterator1 = outEdges.iterator(); iterator1.hasNext();) {
								INetworkEdge edge = (INetworkEdge) iterator1.next();

								boolean sprinkler = hashSettoriSprinkler.get(edge.getSector()) != null;
								Double diameterE = ((Condotta) registry.lookUp(edge.getObjectRef())).getDiamNom();
								RaccordoValvola valveFound = null;
								// Outlets into sprinkler sectors search a two-port fitting: a
								// female thread at the controller's diameter and a PN10/PN16
								// compression at the pipe's diameter, with the tipologia decoded
								// for type 5. Other outlets use a fixed code lookup.
								if (sprinkler) {
									List adapters = new ArrayList();
									// accessorio di derivazione
									AttachmentDescriptor ad = new AttachmentDescriptor();

									ad.setDiamFieldName(decodeString(-27116, -20319));

									ad.setAttachDiameter(diametroAttacco);

									ad.setAttachFieldName(decodeString(-27117, -23391));
									ad.setAttachType(TipoConnessione.FILETTATO_FEMMINA);
									adapters.add(ad);

									// accessorio di derivazione
									AttachmentDescriptor att = new AttachmentDescriptor();

									att.setAttachDiameter(diameterE);
									att.setAttachType(TipoConnessione.COMPRESSIONE_PN10_PN16);
									att.setDiamFieldName(decodeString(-27134, 22992));

									att.setAttachFieldName(decodeString(-27114, 6466));

									adapters.add(att);

									String tipologia = NodeTypeUtil.decodeTipologia(5);

									valveFound = getRaccordo(adapters, tipologia);
								} else {
									//se è gocciolante
									valveFound = findRaccordo(decodeString(-27121, -21418));
								}

								// When nothing is found, a placeholder with translated brand and
								// model and the same diameters and attachment types takes its
								// place, so every outlet is still counted.
								if (valveFound == null) {
									valveFound = new RaccordoValvola();
									valveFound.setMarca(Activator.getDefault().getNlsService().getTranslatedString(decodeString(-27100, -29907)));
									valveFound.setModello(Activator.getDefault().getNlsService().getTranslatedString(decodeString(-27103, 16084)));
									valveFound.setDiam1(diametroAttacco);

									valveFound.setDiam2(diameterE);

									valveFound.setTipoAttacco1(TipoConnessione.FILETTATO_FEMMINA.toString());
									valveFound.setTipoAttacco2(TipoConnessione.COMPRESSIONE_PN10_PN16.toString());
									valveFound.setTipologia(NodeTypeUtil.decodeTipologia(5));
								}
								
								// Counts are kept per key returned by the registry: the first
								// occurrence stores 1 and each repeat adds one, so three outlets
								// that yield the same key leave 3.
								String hash = registry.register(valveFound);

								//conto quante volte lo stesso elemento è usato
								int nValvole = 1;
								if (settoriControllati.get(hash) != null) {
									nValvole = (Integer) settoriControllati.get(hash);
									nValvole++;
								}
								settoriControllati.put(hash, nValvole);
							}
						}

						// Two fixed accessories are added with quantity 1 each, even when the
						// controller has no outlets. A put on an existing key replaces its count
						// rather than adding to it.
						RaccordoValvola accessorio = findRaccordo(decodeString(-27123, 32132));
						String hash = registry.register(accessorio);
						settoriControllati.put(hash, 1);

						accessorio = findRaccordo(decodeString(-27101, 2131));
						hash = registry.register(accessorio);
						settoriControllati.put(hash, 1);
					}
				}
			}
		}
	}

	// Returns every stored pipe, sorted with CondottaDiameterComparator. searchPipe and
	// changeAllNetworkDiameters take the first pipe at or above a target, so they depend on this
	// order. A null or empty result is returned as it is.
	@Override
	public List<Condotta> getPipesFromDB() {
		List<Condotta> condotte = (List<Condotta>) dao.selectAll(Condotta.class);

		if ((condotte != null) && (!condotte.isEmpty())) {
			Collections.sort(condotte, new CondottaDiameterComparator());
		}
		return condotte;
	}

	// With isInlineDefaultDiam true only inline pipes are considered, otherwise all pipes are. The
	// result is the smallest internal diameter found, or null when the list is null or empty.
	@Override
	public Double getPipesMinDiam(Boolean isInlineDefaultDiam) {
		Double minDiam = null;
		List<Condotta> list = null;
		if (isInlineDefaultDiam) {
			list = (List<Condotta>) dao.selectAll(CondottaInline.class);
		} else {
			list = (List<Condotta>) dao.selectAll(Condotta.class);
		}

		if ((list != null) && (!list.isEmpty())) {
			for (int i = 0; i < list.size(); i++) {
				//minimizzo il diametro
				Condotta element = list.get(i);
				Double diamInt = element.getDiamInt();
				// The null test lets the first element seed the minimum; after that only a
				// strictly smaller diameter replaces it.
				if ((minDiam == null) || (diamInt < minDiam)) {
					minDiam = diamInt;
				}
			}
		}
		return minDiam;
	}


	/**
	 * Cerca una valvola in base alla portata.
	 * 	
	 */
	@Override
	public List<RaccordoValvola> getValve(Erogatore erogatore, Integer nErogatori) {
		// The target diameter is 0.75 or 1 divided by the mm-to-inch factor, and the search window
		// is ±5% of it. If that factor were 1/25.4, the 3/4 case would give 19.05 mm with a window
		// of about 18.10 to 20.00.
		IMSystemConverter converter = Activator.getDefault().getmSystemService().getmSystemConverter();

		//cerco il diametro migliore
		Double tot = erogatore.getPortNomErog() * nErogatori;

		//diametro di 3/4", oppure 1" sotto la soglia di portata
		double Diam = .75 / converter.fromMMToInchFactor();
		
		// The threshold is 1000 scaled by the emitter discharge factor, and the total is nominal
		// emitter flow times nErogatori. Any total below it switches to the 1 inch diameter.
		if (tot < 1000 * converter.fromSIDischargeFactor(ELEMENTO_IRRIGUO.EROGATORE)) {
			Diam = 1 / converter.fromMMToInchFactor();
		}

		Double minDiam = 0.95 * Diam;
		Double maxDiam = 1.05 * Diam;

		// The first query matches two decoded text fields with LIKE, plus the decoded diameter
		// field within the window.
		QueryWrapper queryWrapper = CriteriaFactory
				.create(RaccordoValvola.class)
				.and(decodeString(-27104, 12900), decodeString(-27110, 16121), OPERATOR.LIKE)
				.and(decodeString(-27107, -14878), decodeString(-27099, 6876), OPERATOR.LIKE)
				.between(decodeString(-27116, -20319), minDiam, maxDiam).buildQuery();
		List<RaccordoValvola> valve = (List<RaccordoValvola>) dao.select(queryWrapper);

		// The second try keeps a single LIKE filter and the same diameter window.
		if (valve == null || valve.isEmpty()) {
			queryWrapper = CriteriaFactory.create(RaccordoValvola.class).and(decodeString(-27107, -14878), decodeString(-27124, 2392), OPERATOR.LIKE)
					.between(decodeString(-27116, -20319), minDiam, maxDiam).buildQuery();

			valve = (List<RaccordoValvola>) dao.select(queryWrapper);
		}

		// As a last resort a single unsaved valve with the decoded tipologia and both diameters
		// set to the target is returned, so the caller always gets a non-empty list.
		if (valve == null || valve.isEmpty() ) {
			valve = new ArrayList<RaccordoValvola>();
			RaccordoValvola raccordoValvola = new RaccordoValvola();

			raccordoValvola.setTipologia(decodeString(-27124, 2392));
			raccordoValvola.setDiam1(Diam);
			raccordoValvola.setDiam2(Diam);
			valve.add(raccordoValvola);
		}
		return valve;
	}

	@Override
	public List<Filtro> getScreen(Double diameter) {
		IMSystemConverter converter = Activator.getDefault().getmSystemService().getmSystemConverter();
		
		// The requested diameter goes to inches and then back to millimetres through the PVC
		// conversion. intValue drops any fraction, so 25.7 becomes 25 and the window is 23.75 to
		// 26.25.
		int Diam = converter.fromInchToMMFactor(diameter * converter.fromMMToInchFactor(), MATERIALE.PVC).intValue();
		Double minDiam = 0.95 * Diam;
		Double maxDiam = 1.05 * Diam;

		QueryWrapper queryWrapper = CriteriaFactory
				.create(Filtro.class)
				.and(decodeString(-27104, 12900), decodeString(-27110, 16121), OPERATOR.LIKE)
				.between(decodeString(-27119, -2274), minDiam, maxDiam).buildQuery();

		// The first query combines one LIKE filter with a diameter window on one decoded field;
		// the fallback keeps only a window on a different decoded field.
		List<Filtro> filtri = (List<Filtro>) dao.select(queryWrapper);

		if (filtri == null || filtri.isEmpty()) {
			queryWrapper = CriteriaFactory.create(Filtro.class).between(decodeString(-27127, 15773), minDiam, maxDiam)
					.buildQuery();
			filtri = (List<Filtro>) dao.select(queryWrapper);
		}

		// The placeholder filter carries the decoded tipologia and the truncated whole diameter,
		// widened back to a double.
		if (filtri == null || filtri.isEmpty()) {
			filtri = new ArrayList<Filtro>();
			Filtro filtro = new Filtro();

			filtro.setTipologia(decodeString(-27122, 22667));
			filtro.setDiamNom(1.0 * Diam);
			filtri.add(filtro);
		}
		return filtri;
	}

	@Override
	public List<AccessorioCentralina> getPressureAdapter(Double pressure, Double diamNom) {
		// Both diameter and pressure must fall within ±5%; a pressure of 3.0 accepts 2.85 to 3.15.
		Double minDiamNom = 0.95 * diamNom;
		Double maxDiamNom = 1.05 * diamNom;
		Double minPressioneNom = 0.95 * pressure;
		Double maxPressioneNom = 1.05 * pressure;

		QueryWrapper queryWrapper = CriteriaFactory
				.create(AccessorioCentralina.class)
				.and(decodeString(-27130, 10713), decodeString(-27131, 10683), OPERATOR.LIKE)
				.and(decodeString(-27132, 19557), decodeString(-27102, 29846), OPERATOR.LIKE)
				.between(decodeString(-27106, -13434), minDiamNom, maxDiamNom).between(decodeString(-27109, -51), minPressioneNom, maxPressioneNom)
				.buildQuery();

		List riduttori = dao.select(queryWrapper);

		// The fallback query swaps in different decoded field names and a different LIKE pattern,
		// but keeps both windows.
		if (riduttori == null || riduttori.isEmpty()) {
			queryWrapper = CriteriaFactory
					.create(AccessorioCentralina.class)
					.and(decodeString(-27107, -14878), decodeString(-27128, -20294), OPERATOR.LIKE)
					.between(decodeString(-27116, -20319), minDiamNom, maxDiamNom).between(decodeString(-27105, -8211), minPressioneNom, maxPressioneNom)
					.buildQuery();

			riduttori = dao.select(queryWrapper);
		}

		// The placeholder sets only tipologia and the requested pressure; its diameter is left
		// unset.
		if (riduttori == null || riduttori.isEmpty()) {
			riduttori = new ArrayList<AccessorioCentralina>();
			AccessorioCentralina centralina = new AccessorioCentralina();
			centralina.setTipologia(decodeString(-27128, -20294));
			centralina.setPressure(pressure);
			riduttori.add(centralina);
		}

		return riduttori;
	}


	/***
	 * Cerca di individuare la centralina più idonea per il settore.
	 */
	@Override
	public AccessorioCentralina getCabinet(Integer controlledSprinklerNumber, Integer controlledDripNumber, String powerType, boolean isFertilizerAtSource) {

		// The criterion is built step by step, and each and(...) result is reassigned to
		// cabinetCriterion.
		IQueryCriterion criterion = CriteriaFactory.create(AccessorioCentralina.class);

		IQueryCriterion cabinetCriterion = criterion
				.and(decodeString(-27104, 12900), decodeString(-27110, 16121), OPERATOR.LIKE)
				.and(decodeString(-27107, -14878), decodeString(-27125, -16697), OPERATOR.LIKE);

		// Drip and sprinkler output counts are filtered with exact equality, and only when they
		// are positive; null or zero leaves that count unconstrained.
		if (controlledDripNumber != null && controlledDripNumber > 0) {
			cabinetCriterion = cabinetCriterion.and(decodeString(-27118, -29810), controlledDripNumber, OPERATOR.EQUAL);
		}

		if (controlledSprinklerNumber != null && controlledSprinklerNumber > 0) {
			cabinetCriterion = cabinetCriterion.and(decodeString(-27108, 11643), controlledSprinklerNumber, OPERATOR.EQUAL);
		}

		cabinetCriterion = cabinetCriterion.and(decodeString(-27136, -12936),
				powerType, OPERATOR.EQUAL);
		// Each fertilizer branch compares its own decoded field with its own boolean value.
		if(isFertilizerAtSource){
			cabinetCriterion = cabinetCriterion.and(decodeString(-27112, 3923), true, OPERATOR.EQUAL);
		}
		else{
			cabinetCriterion = cabinetCriterion.and(decodeString(-27126, -18899), false, OPERATOR.EQUAL);
		}
		
		QueryWrapper queryWrapper = cabinetCriterion
				.buildQuery();

		List<AccessorioCentralina> centraline = (List<AccessorioCentralina>) dao.select(queryWrapper);

		// With more than one match and at least one count null or zero, the list is ordered by
		// ControllerOutputComparator using the "no sprinklers" and "no drips" flags. Otherwise the
		// DAO's order is kept.
		if (centraline != null && centraline.size() > 1) {
			boolean nNZDrip = controlledDripNumber != null && controlledDripNumber != 0;
			boolean nNZSpry = controlledSprinklerNumber != null && controlledSprinklerNumber != 0;

			boolean searchSpryCabinet = !nNZSpry || !nNZDrip;

			if (searchSpryCabinet) {
				Collections.sort(centraline, new ControllerOutputComparator(!nNZSpry, !nNZDrip));
			}
		}

		AccessorioCentralina centralinaScelta = null;
		// With no match, a placeholder is built from the request. Brand and model take the same
		// translated key, and the diameters default to 16 and 25 scaled by the SI diameter factor.
		if (centraline == null || centraline.isEmpty()) {

			centralinaScelta = new AccessorioCentralina();

			INLSService nlsService = Activator.getDefault().getNlsService();
			centralinaScelta.setMarca(nlsService.getTranslatedString(decodeString(-27103, 16084)));
			centralinaScelta.setModello(nlsService.getTranslatedString(decodeString(-27103, 16084)));
			centralinaScelta.setTipologia(decodeString(-27125, -16697));
			centralinaScelta.setFertilizer(isFertilizerAtSource);
			centralinaScelta.setTipoAlimentazioneElettrica(powerType);
			centralinaScelta.setnOutDrip(controlledDripNumber);
			centralinaScelta.setnOutSprinkler(controlledSprinklerNumber);

			IMSystemConverter converter = Activator.getDefault().getmSystemConverter();
			//default
			centralinaScelta.setDiam1(converter.fromSIDiameterFactor() * 16d);
			centralinaScelta.setDiam2(converter.fromSIDiameterFactor() * 25d);
		} else {
			centralinaScelta = centraline.get(0);
		}
		return centralinaScelta;
	}


	/***
	 * Cerca il primo raccordo della tipologia indicata compatibile con gli attacchi.
	 * 
	 */
	@Override
	public RaccordoValvola getRaccordo(List<AttachmentDescriptor> attachments, String tipologia) {
		// The tipologia filter is a LIKE, so any pattern characters in the argument are passed on
		// to the query. The attachment criterion from buildAttachmentCriterion is ANDed in. The
		// first result is returned, or null when there is none.
		QueryWrapper queryWrapper = CriteriaFactory
				.create(RaccordoValvola.class)
				.and(decodeString(-27104, 12900), decodeString(-27110, 16121), OPERATOR.LIKE)
				.and(decodeString(-27107, -14878), tipologia, OPERATOR.LIKE)
				.and(buildAttachmentCriterion(attachments))
				.buildQuery();

		List<RaccordoValvola> raccordi = (List<RaccordoValvola>) dao.select(queryWrapper);
		RaccordoValvola valore = null;
		if ((raccordi != null) && (!raccordi.isEmpty())) {
			valore = raccordi.get(0);
		}

		return valore;

	}

	// Filters on one decoded field with LIKE and returns the first match, or null when the query
	// gives nothing.
	public RaccordoValvola findRaccordo(String value) {
		QueryWrapper queryWrapper = CriteriaFactory.create(RaccordoValvola.class).and(decodeString(-27097, 20691), value, OPERATOR.LIKE).buildQuery();
		List<RaccordoValvola> valve = dao.select(queryWrapper);

		RaccordoValvola raccordoValvola = null;
		if ((valve != null) && (!valve.isEmpty())) {
			raccordoValvola = valve.get(0);
		}
		return raccordoValvola;
	}




	// Each descriptor becomes a "diameter#type" string; a 25.0 diameter, for example, gives
	// "25.0#" followed by the attachment type text. The diameter field names are kept in the input
	// order. A map links each diameter field to its attachment field, and a repeated diameter
	// field name keeps only the last attachment field. An empty list returns null.
	private IQueryCriterion buildAttachmentCriterion(List<AttachmentDescriptor> attachments) {
		IQueryCriterion criterion = CriteriaFactory.create(RaccordoValvola.class);

		String[] attachmentCriteria = new String[attachments.size()];
		String[] diameterCriteria = new String[attachments.size()];

		Map correlazioniIncrociate = new HashMap();
		//costruisco il map delle correlazioni diametro -> attacco
		int n = 0;
		for (Iterator iterator = attachments.iterator(); iterator.hasNext();) {
			AttachmentDescriptor attachmentDescriptor = (AttachmentDescriptor) iterator.next();
			TipoConnessione attachType = attachmentDescriptor.getAttachType();
			attachmentCriteria[n] = attachmentDescriptor.getAttachDiameter() + "#" + attachType.toString();

			diameterCriteria[n] = attachmentDescriptor.getDiamFieldName();

			correlazioniIncrociate.put(attachmentDescriptor.getDiamFieldName(), attachmentDescriptor.getAttachFieldName());
			n++;
		}

		if (n == 0) {
			return null;
		}

		// Every array produced here is collected first, then deduplicated with filterDuplicates
		// before the alternatives are built. Each array is read by position below, so entry i is
		// tested against the i-th diameter field.
		Permutator permutator = new Permutator(attachmentCriteria);
		List unfiltered = new ArrayList();
		for (Iterator iterator2 = permutator; iterator2.hasNext();) {
			Object[] object = (Object[]) iterator2.next();
			unfiltered.add(object);
		}

		//una alternativa in OR per ogni permutazione degli attacchi
		for (Iterator iterator = Permutator.filterDuplicates(unfiltered).iterator(); iterator.hasNext();) {
			Object[] permutation = (Object[]) iterator.next();

			int index = 0;
			IQueryCriterion orCriterion = CriteriaFactory.create(RaccordoValvola.class);

			// For each field position the diameter text becomes a tolerance window on the diameter
			// field and the type text becomes an IN test on its linked attachment field. These are
			// chained together and ANDed into this alternative, and each alternative is ORed into
			// the result.
			for (String diamFieldName : diameterCriteria) {
				if (diamFieldName != null) {
					IQueryCriterion tmpCriterion = CriteriaFactory.create(RaccordoValvola.class);

					Object object = permutation[index];
					if (object != null) {
						String stringa = object.toString();

						// The diameter is the first token. The attachment type is a second token
						// and is used only when present, so a missing type adds no type test.
						StringTokenizer tokenizer = new StringTokenizer(stringa, "#");
						String strOfAttach = tokenizer.nextToken();

						IQueryCriterion prevCriterion = addAttachmentCriterion(diamFieldName, strOfAttach, tmpCriterion);

						if (prevCriterion == null) {
							System.out.println();
						}

						if (tokenizer.hasMoreTokens()) {
							strOfAttach = tokenizer.nextToken();
							prevCriterion = addAttachmentCriterion((String) correlazioniIncrociate.get(diamFieldName), strOfAttach, prevCriterion);
						}

						if (prevCriterion == null) {
							System.out.println();
						}

						orCriterion = orCriterion.and(prevCriterion);
					}
				}

				// The index moves on even for a null field name, so array positions stay aligned
				// with diameterCriteria.
				index++;
			}

			criterion = criterion.or(orCriterion);
		}

		return criterion;
	}


	/***
	 * Valori numerici: intervallo di tolleranza; altrimenti tipo di connessione.
	 */
	private IQueryCriterion addAttachmentCriterion(String fieldName, String strOfAttach, IQueryCriterion tmpCriterion) {
		// Text that parses as a number gives a ±tolerance window, so 25.0 accepts 23.75 to 26.25.
		// Anything else is parsed as a TipoConnessione and matched with IN over a one-element list
		// holding its string form.
		IQueryCriterion attachCriterion = null;
		if (isNumeric(strOfAttach)) {
			Double dValue = Double.parseDouble(strOfAttach);
			attachCriterion = tmpCriterion.between(fieldName, (1. - tolerance) * dValue, (1. + tolerance) * dValue);
		} else {
			//qui il caso TipoAttacco

			TipoConnessione dValue = TipoConnessione.parse(strOfAttach);

			List connessioni = new ArrayList();
			connessioni.add(dValue.toString());

			if (connessioni.isEmpty()) {
				return tmpCriterion;
			}
			attachCriterion = tmpCriterion.and(fieldName, connessioni, OPERATOR.IN);
		}
		return attachCriterion;
	}

	// Returns true exactly when Double.parseDouble accepts the text, which includes forms such as
	// "NaN" and "Infinity"; any exception, including one for null, gives false.
	private boolean isNumeric(String strOfAttach) {
		boolean numeric = false;
		try {
			Double.parseDouble(strOfAttach);
			numeric = true;
		} catch (Exception exception) {

		}
		return numeric;
	}

	// Static state shared by all instances, set to 41 by the static initialiser.
	private static int seed;
	static public void setSeed(int seed) {
		FirstRainServiceImpl.seed = seed;
	}

	static public int getSeed() {
		return seed;
	}

	// Returns 79 when the seed is 0 and 0 otherwise, so after the static initialiser has run it
	// returns 0.
	static public int getSeedFlag() {
		int seedFlag = 0;
		if (getSeed() == seedFlag)
			return 79;
		return seedFlag;
	}

	// Two parallel tables of 40 slots indexed by decodeString. decodedStrings starts filled, while
	// encodedStrings is allocated with null entries; decodeString reads encodedStrings only for a
	// slot whose cached entry is null.
	private static final String[] encodedStrings,
	decodedStrings;
	static {
		setSeed(41);
		encodedStrings = new String[40];
		// decodeString table: decoded strings by index
		decodedStrings = new String[] {
			"NETWORK_PARAMETER",
			"diam2",
			"tipoAttacco1",
			"tipoAlimentazioneElettrica",
			"CROCE",
			"marca",
			"SYLEVIK",
			"tipologia",
			"CENTRALINA",
			"fertilizer",
			"diamNom",
			"RIDUTTORE",
			"KIT-VALVOLA-GOCCIA",
			"FILTRO",
			"TRASFORMATORE",
			"VALVOLA",
			"tipoAttacco1",
			"nOutDrip",
			"diamNom",
			"tipoAttacco",
			"diam",
			"tipoAttacco2",
			"NETWORK_PARAMETER",
			"diam1",
			"pressure",
			"SYLEVIK",
			"TEE",
			"fertilizer",
			"pressure",
			"diam1",
			"tipologia",
			"nOutSprinkler",
			"SCATOLA-VALVOLE",
			"RIDUTTORE",
			"generic.model",
			"marca",
			"codice",
			"CENTRALINA",
			"ELETTROVALVOLA",
			"generic.brand"
		};
	}

	// The low 16 bits of the first argument, XORed with the constant, give the slot: low bits
	// 0x9604, for example, give slot 7. The slot must be in 0 to 39 or the array access throws. A
	// cached entry is returned directly; otherwise the encoded text is decoded, interned and
	// stored, so each slot is decoded at most once.
	private static String decodeString(int fieldCaption, int fieldHeader) {
		fieldCaption = (fieldCaption ^ 0xFFFF9603) & 0xFFFF;
		if (decodedStrings[fieldCaption] == null) {
			char[] chars = encodedStrings[fieldCaption].toCharArray();
			int seed = (int) chars[0] & 0xFF, key0, key1;
			// The low byte of the first character picks a starting key byte from this table, and
			// any value not listed takes the default.
			switch (seed) {
				case 0 :
					key0 =197;
					break;
				case 1 :
					key0 =28;
					break;
				case 2 :
					key0 =78;
					break;
				case 3 :
					key0 =33;
					break;
				case 4 :
					key0 =242;
					break;
				case 5 :
					key0 =231;
					break;
				case 6 :
					key0 =13;
					break;
				case 7 :
					key0 =62;
					break;
				case 8 :
					key0 =26;
					break;
				case 9 :
					key0 =45;
					break;
				case 10 :
					key0 =164;
					break;
				case 11 :
					key0 =153;
					break;
				case 12 :
					key0 =176;
					break;
				case 13 :
					key0 =25;
					break;
				case 14 :
					key0 =109;
					break;
				case 15 :
					key0 =8;
					break;
				case 16 :
					key0 =239;
					break;
				case 17 :
					key0 =43;
					break;
				case 18 :
					key0 =59;
					break;
				case 19 :
					key0 =218;
					break;
				case 20 :
					key0 =96;
					break;
				case 21 :
					key0 =183;
					break;
				case 22 :
					key0 =223;
					break;
				case 23 :
					key0 =187;
					break;
				case 24 :
					key0 =234;
					break;
				case 25 :
					key0 =211;
					break;
				case 26 :
					key0 =76;
					break;
				case 27 :
					key0 =16;
					break;
				case 28 :
					key0 =177;
					break;
				case 29 :
					key0 =132;
					break;
				case 30 :
					key0 =74;
					break;
				case 31 :
					key0 =71;
					break;
				case 32 :
					key0 =254;
					break;
				case 33 :
					key0 =142;
					break;
				case 34 :
					key0 =110;
					break;
				case 35 :
					key0 =5;
					break;
				case 36 :
					key0 =75;
					break;
				case 37 :
					key0 =102;
					break;
				case 38 :
					key0 =18;
					break;
				case 39 :
					key0 =148;
					break;
				case 40 :
					key0 =249;
					break;
				case 41 :
					key0 =170;
					break;
				case 42 :
					key0 =139;
					break;
				case 43 :
					key0 =152;
					break;
				case 44 :
					key0 =29;
					break;
				case 45 :
					key0 =168;
					break;
				case 46 :
					key0 =73;
					break;
				case 47 :
					key0 =52;
					break;
				case 48 :
					key0 =163;
					break;
				case 49 :
					key0 =6;
					break;
				case 50 :
					key0 =120;
					break;
				case 51 :
					key0 =7;
					break;
				case 52 :
					key0 =209;
					break;
				case 53 :
					key0 =208;
					break;
				case 54 :
					key0 =159;
					break;
				case 55 :
					key0 =149;
					break;
				case 56 :
					key0 =194;
					break;
				case 57 :
					key0 =77;
					break;
				case 58 :
					key0 =161;
					break;
				case 59 :
					key0 =81;
					break;
				case 60 :
					key0 =30;
					break;
				case 61 :
					key0 =200;
					break;
				case 62 :
					key0 =144;
					break;
				case 63 :
					key0 =196;
					break;
				case 64 :
					key0 =151;
					break;
				case 65 :
					key0 =238;
					break;
				case 66 :
					key0 =112;
					break;
				case 67 :
					key0 =24;
					break;
				case 68 :
					key0 =97;
					break;
				case 69 :
					key0 =182;
					break;
				case 70 :
					key0 =54;
					break;
				case 71 :
					key0 =244;
					break;
				case 72 :
					key0 =88;
					break;
				case 73 :
					key0 =72;
					break;
				case 74 :
					key0 =39;
					break;
				case 75 :
					key0 =55;
					break;
				case 76 :
					key0 =56;
					break;
				case 77 :
					key0 =69;
					break;
				case 78 :
					key0 =98;
					break;
				case 79 :
					key0 =181;
					break;
				case 80 :
					key0 =204;
					break;
				case 81 :
					key0 =122;
					break;
				case 82 :
					key0 =9;
					break;
				case 83 :
					key0 =186;
					break;
				case 84 :
					key0 =226;
					break;
				case 85 :
					key0 =68;
					break;
				case 86 :
					key0 =47;
					break;
				case 87 :
					key0 =233;
					break;
				case 88 :
					key0 =103;
					break;
				case 89 :
					key0 =203;
					break;
				case 90 :
					key0 =221;
					break;
				case 91 :
					key0 =58;
					break;
				case 92 :
					key0 =32;
					break;
				case 93 :
					key0 =101;
					break;
				case 94 :
					key0 =3;
					break;
				case 95 :
					key0 =121;
					break;
				case 96 :
					key0 =227;
					break;
				case 97 :
					key0 =36;
					break;
				case 98 :
					key0 =137;
					break;
				case 99 :
					key0 =85;
					break;
				case 100 :
					key0 =145;
					break;
				case 101 :
					key0 =201;
					break;
				case 102 :
					key0 =42;
					break;
				case 103 :
					key0 =34;
					break;
				case 104 :
					key0 =173;
					break;
				case 105 :
					key0 =252;
					break;
				case 106 :
					key0 =246;
					break;
				case 107 :
					key0 =150;
					break;
				case 108 :
					key0 =93;
					break;
				case 109 :
					key0 =65;
					break;
				case 110 :
					key0 =253;
					break;
				case 111 :
					key0 =44;
					break;
				case 112 :
					key0 =124;
					break;
				case 113 :
					key0 =70;
					break;
				case 114 :
					key0 =166;
					break;
				case 115 :
					key0 =53;
					break;
				case 116 :
					key0 =17;
					break;
				case 117 :
					key0 =251;
					break;
				case 118 :
					key0 =108;
					break;
				case 119 :
					key0 =138;
					break;
				case 120 :
					key0 =99;
					break;
				case 121 :
					key0 =61;
					break;
				case 122 :
					key0 =104;
					break;
				case 123 :
					key0 =143;
					break;
				case 124 :
					key0 =129;
					break;
				case 125 :
					key0 =91;
					break;
				case 126 :
					key0 =158;
					break;
				case 127 :
					key0 =66;
					break;
				case 128 :
					key0 =86;
					break;
				case 129 :
					key0 =100;
					break;
				case 130 :
					key0 =191;
					break;
				case 131 :
					key0 =228;
					break;
				case 132 :
					key0 =31;
					break;
				case 133 :
					key0 =123;
					break;
				case 134 :
					key0 =0;
					break;
				case 135 :
					key0 =232;
					break;
				case 136 :
					key0 =115;
					break;
				case 137 :
					key0 =113;
					break;
				case 138 :
					key0 =245;
					break;
				case 139 :
					key0 =95;
					break;
				case 140 :
					key0 =67;
					break;
				case 141 :
					key0 =241;
					break;
				case 142 :
					key0 =111;
					break;
				case 143 :
					key0 =184;
					break;
				case 144 :
					key0 =20;
					break;
				case 145 :
					key0 =146;
					break;
				case 146 :
					key0 =119;
					break;
				case 147 :
					key0 =49;
					break;
				case 148 :
					key0 =220;
					break;
				case 149 :
					key0 =237;
					break;
				case 150 :
					key0 =125;
					break;
				case 151 :
					key0 =10;
					break;
				case 152 :
					key0 =11;
					break;
				case 153 :
					key0 =116;
					break;
				case 154 :
					key0 =185;
					break;
				case 155 :
					key0 =134;
					break;
				case 156 :
					key0 =229;
					break;
				case 157 :
					key0 =131;
					break;
				case 158 :
					key0 =23;
					break;
				case 159 :
					key0 =219;
					break;
				case 160 :
					key0 =169;
					break;
				case 161 :
					key0 =198;
					break;
				case 162 :
					key0 =217;
					break;
				case 163 :
					key0 =156;
					break;
				case 164 :
					key0 =4;
					break;
				case 165 :
					key0 =216;
					break;
				case 166 :
					key0 =222;
					break;
				case 167 :
					key0 =35;
					break;
				case 168 :
					key0 =107;
					break;
				case 169 :
					key0 =214;
					break;
				case 170 :
					key0 =12;
					break;
				case 171 :
					key0 =105;
					break;
				case 172 :
					key0 =51;
					break;
				case 173 :
					key0 =213;
					break;
				case 174 :
					key0 =230;
					break;
				case 175 :
					key0 =14;
					break;
				case 176 :
					key0 =155;
					break;
				case 177 :
					key0 =87;
					break;
				case 178 :
					key0 =207;
					break;
				case 179 :
					key0 =27;
					break;
				case 180 :
					key0 =165;
					break;
				case 181 :
					key0 =83;
					break;
				case 182 :
					key0 =192;
					break;
				case 183 :
					key0 =135;
					break;
				case 184 :
					key0 =92;
					break;
				case 185 :
					key0 =84;
					break;
				case 186 :
					key0 =162;
					break;
				case 187 :
					key0 =136;
					break;
				case 188 :
					key0 =89;
					break;
				case 189 :
					key0 =50;
					break;
				case 190 :
					key0 =147;
					break;
				case 191 :
					key0 =46;
					break;
				case 192 :
					key0 =130;
					break;
				case 193 :
					key0 =193;
					break;
				case 194 :
					key0 =172;
					break;
				case 195 :
					key0 =1;
					break;
				case 196 :
					key0 =225;
					break;
				case 197 :
					key0 =118;
					break;
				case 198 :
					key0 =80;
					break;
				case 199 :
					key0 =248;
					break;
				case 200 :
					key0 =243;
					break;
				case 201 :
					key0 =37;
					break;
				case 202 :
					key0 =19;
					break;
				case 203 :
					key0 =140;
					break;
				case 204 :
					key0 =215;
					break;
				case 205 :
					key0 =126;
					break;
				case 206 :
					key0 =128;
					break;
				case 207 :
					key0 =160;
					break;
				case 208 :
					key0 =195;
					break;
				case 209 :
					key0 =133;
					break;
				case 210 :
					key0 =38;
					break;
				case 211 :
					key0 =40;
					break;
				case 212 :
					key0 =141;
					break;
				case 213 :
					key0 =167;
					break;
				case 214 :
					key0 =174;
					break;
				case 215 :
					key0 =189;
					break;
				case 216 :
					key0 =106;
					break;
				case 217 :
					key0 =212;
					break;
				case 218 :
					key0 =247;
					break;
				case 219 :
					key0 =127;
					break;
				case 220 :
					key0 =57;
					break;
				case 221 :
					key0 =114;
					break;
				case 222 :
					key0 =117;
					break;
				case 223 :
					key0 =63;
					break;
				case 224 :
					key0 =154;
					break;
				case 225 :
					key0 =21;
					break;
				case 226 :
					key0 =199;
					break;
				case 227 :
					key0 =171;
					break;
				case 228 :
					key0 =79;
					break;
				case 229 :
					key0 =175;
					break;
				case 230 :
					key0 =202;
					break;
				case 231 :
					key0 =41;
					break;
				case 232 :
					key0 =94;
					break;
				case 233 :
					key0 =22;
					break;
				case 234 :
					key0 =240;
					break;
				case 235 :
					key0 =2;
					break;
				case 236 :
					key0 =255;
					break;
				case 237 :
					key0 =224;
					break;
				case 238 :
					key0 =205;
					break;
				case 239 :
					key0 =157;
					break;
				case 240 :
					key0 =178;
					break;
				case 241 :
					key0 =190;
					break;
				case 242 :
					key0 =15;
					break;
				case 243 :
					key0 =235;
					break;
				case 244 :
					key0 =250;
					break;
				case 245 :
					key0 =60;
					break;
				case 246 :
					key0 =188;
					break;
				case 247 :
					key0 =90;
					break;
				case 248 :
					key0 =236;
					break;
				case 249 :
					key0 =179;
					break;
				case 250 :
					key0 =82;
					break;
				case 251 :
					key0 =48;
					break;
				case 252 :
					key0 =64;
					break;
				case 253 :
					key0 =206;
					break;
				case 254 :
					key0 =180;
					break;
				default :
					key0 =210;
			}

			// Both keys start from the table value. key0 becomes the second argument's low byte
			// minus it, and key1 its next byte minus it, each wrapped into 0 to 255. With 0x1234
			// and a table value of 0x10, key0 is 0x24 and key1 is 0x02.
			key1 = key0;
				key0 = (fieldHeader & 0xFF) - key0;
				if (key0 < 0) key0 += 256;
				key1 = ((fieldHeader & 0xFFFF) >>> 8) - key1;
				if (key1 < 0) key1 += 256;

			// Even positions use key0 and odd positions use key1. After each character, its key is
			// rotated right by 3 within eight bits and XORed with the decoded character. The mask
			// is needed because the left shift spills past bit 7: 0x24 rotates to 0x84.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] ^= key0;
					key0 = ((key0 >>> 3) | (key0 << (8 - 3))) ^ chars[i];
					key0 &= 0xFF;
				} else {
					chars[i] ^= key1;
					key1 = ((key1 >>> 3) | (key1 << (8 - 3))) ^ chars[i];
					key1 &= 0xFF;
				}
			}
			// Interning makes equal decoded strings share one instance before the result is cached
			// in the slot.
			decodedStrings[fieldCaption] = new String(chars).intern();
		}
		return decodedStrings[fieldCaption];
	}
}
