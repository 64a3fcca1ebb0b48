package com.sylevik.core;

import java.util.ArrayList;
import java.util.List;

import com.sylevik.core.service.DaoFactory;
import com.sylevik.db.dao.query.CriteriaFactory;
import com.sylevik.db.dao.query.IQueryCriterion;
import com.sylevik.db.dao.query.OPERATOR;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.ElementoIrriguo;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.Network;
import com.sylevik.graph.elements.irrigation.NetworkBranch;
import com.sylevik.graph.elements.irrigation.NetworkEdge;
import com.sylevik.graph.elements.irrigation.NetworkEmitter;
import com.sylevik.graph.elements.irrigation.NetworkNode;
import com.sylevik.graph.elements.irrigation.NetworkSector;
import com.sylevik.graph.utils.UserObjectRegistry;

/**
 * Builds test networks from the project's own graph classes and puts them in the session (NETWORK_PARAMETER):
 * a source, one main edge, then per sector a secondary edge, a submain with one node per lateral and laterals of
 * emitter nodes. Edge lengths are 10 m (main, secondary), 5 m (submain) and 1 m (lateral), all flat.
 */
public final class TestNetworks {

	/**
	 * Static and never reset, so branch indexes keep rising across every network built in the same
	 * JVM.
	 */
	private static int branchIndex;

	private TestNetworks() {
	}

	/** Builds and stores in the session a flat network with the given sectors, laterals and emitters. */
	public static Network build(int sectors, int laterals, int emitters, Erogatore erogatore, Condotta pipe,
			Condotta lateralPipe) {
		NetworkNode source = new NetworkNode(4, 0);
		Network network = new Network(source);
		NetworkNode main = new NetworkNode(4, 4);
		network.addEdge(edge(source, main, 4, 10, pipe, null));
		for (int s = 0; s < sectors; s++) {
			NetworkSector sector = new NetworkSector(s);
			NetworkBranch secondary = new NetworkBranch(main);
			NetworkNode head = new NetworkNode(8, 4);
			network.addEdge(edge(main, head, 8, 10, pipe, secondary));
			sector.setSecondary(secondary);
			NetworkBranch submain = new NetworkBranch(head);
			// Each tee's edge starts at the previous tee, so a submain's tees are in series along
			// one line.
			INetworkNode previous = head;
			NetworkBranch[] lateralBranches = new NetworkBranch[laterals];
			for (int l = 0; l < laterals; l++) {
				NetworkNode tee = new NetworkNode(16, 4);
				network.addEdge(edge(previous, tee, 16, 5, pipe, submain));
				previous = tee;
				lateralBranches[l] = new NetworkBranch(tee);
				INetworkNode upstream = tee;
				// Each emitter's edge starts at the previous emitter, so a lateral is a chain of
				// emitters in series from its tee.
				for (int e = 0; e < emitters; e++) {
					NetworkEmitter emitter = new NetworkEmitter(32, 0);
					// One Erogatore bean is bound to every emitter of every sector, so a change
					// made through one emitter's bean reaches all of them.
					UserObjectRegistry.getInstance().bindAndRegister(emitter, erogatore);
					network.addEdge(edge(upstream, emitter, 32, 1, lateralPipe, lateralBranches[l]));
					upstream = emitter;
				}
			}
			sector.addSubmain(submain);
			for (NetworkBranch lateral : lateralBranches) {
				sector.addLateral(lateral);
			}
			network.addSector(sector);
		}
		// Each build replaces the network stored by the previous one.
		SessionFactory.getSessionInstance().setParameterCurrentValue("NETWORK_PARAMETER", network);
		return network;
	}

	/** A 2 l/h dripper (k 0.6325, x 0.5, 0.5-2 bar) with the given CV, as a plain bean. */
	public static Erogatore dripper(Double cvt) {
		Erogatore erogatore = new Erogatore();
		erogatore.setPortNomErog(2.0);
		erogatore.setK(0.6325);
		erogatore.setX(0.5);
		erogatore.setPressDaErog(0.5);
		erogatore.setPressAErog(2.0);
		erogatore.setCvt(cvt);
		erogatore.setTipologia("GOC");
		return erogatore;
	}

	/** Sets, in building order, each emitter's Qn_SI and realQn (l/h) and Hpn_SI (m); other nodes give 0 l/h. */
	public static List<NetworkEmitter> emitters(Network network, double[] q, double[] h) {
		List<NetworkEmitter> emitters = new ArrayList<NetworkEmitter>();
		// Every node is first set to 0 l/h and emitters are then overwritten. q and h need at
		// least one entry per emitter, or indexing by emitters.size() throws.
		for (Object node : network.getNodes()) {
			((INetworkNode) node).setQn_SI(0.0);
			if (node instanceof NetworkEmitter) {
				NetworkEmitter emitter = (NetworkEmitter) node;
				emitter.setQn_SI(q[emitters.size()]);
				emitter.setRealQn(q[emitters.size()]);
				emitter.setHpn_SI(h[emitters.size()]);
				emitters.add(emitter);
			}
		}
		return emitters;
	}

	/** Sets session parameters: name, value, name, value... */
	public static void set(Object... pairs) {
		// An odd count throws at pairs[i + 1], and a name that is not a String throws on the cast.
		for (int i = 0; i < pairs.length; i += 2) {
			SessionFactory.getSessionInstance().setParameterCurrentValue((String) pairs[i], pairs[i + 1]);
		}
	}

	/** The catalog item of the given code. */
	@SuppressWarnings("unchecked")
	public static <T> T item(String codice) {
		IQueryCriterion criterion = CriteriaFactory.create(ElementoIrriguo.class).and("codice", codice, OPERATOR.EQUAL);
		// With no match get(0) throws; with several matches the first is returned. A wrong type T
		// fails only where the caller assigns the result.
		return (T) new DaoFactory().createDAO().select(criterion.buildQuery()).get(0);
	}

	/** The code of the catalog item bound under the registry key, or null. */
	public static String codeOf(String objectRef) {
		Object bound = UserObjectRegistry.getInstance().lookUp(objectRef);
		return bound instanceof ElementoIrriguo ? ((ElementoIrriguo) bound).getCodice() : null;
	}

	// an edge bound to its pipe, added to the branch (if any) with the branch's next index
	private static NetworkEdge edge(INetworkNode from, INetworkNode to, int type, double length, Condotta pipe,
			NetworkBranch branch) {
		NetworkEdge edge = new NetworkEdge(from, to, type);
		edge.setLength(length);
		UserObjectRegistry.getInstance().bindAndRegister(edge, pipe);
		if (branch != null) {
			edge.setIndex(branch.getEdges().size());
			// The first edge of a branch takes a new number, and later edges copy edge 0's, so all
			// edges of one branch share it.
			edge.setBranchIndex(branch.getEdges().isEmpty() ? ++branchIndex : branch.getEdge(0).getBranchIndex());
			branch.addEdge(edge);
		}
		return edge;
	}
}
