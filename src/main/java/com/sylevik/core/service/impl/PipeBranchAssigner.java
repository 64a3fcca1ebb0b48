/*
 * Splits a network branch's edges among up to three pipe records and binds each edge to its pipe
 * through the UserObjectRegistry. assignPipes sums the edge lengths and returns early for short
 * branches. It then resolves the pipe referenced by the first edge that carries an object
 * reference, and asks QGenServiceImpl for up to two "previous available" pipes. The branch's
 * average slope, its direction and postOperaFlag decide whether the edges are bound in two parts,
 * in three parts or not at all. A static disabled flag is kept beside this logic with its own
 * accessors, and decodeString supplies string arguments from a cached table.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.graph.analysis.SectorAnalizer;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.utils.UserObjectRegistry;
import com.sylevik.measurement.system.service.IMSystemConverter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no instance fields, so instances can be created per call; the only state is the static
 * flag shared by every instance.
 */
public class PipeBranchAssigner {

	/**
	 * Process-wide switch changed and read only through the static accessors below; it starts
	 * false, so isEnabled reports true until setDisabled(true) is called.
	 */
	private static boolean disabled = false;

	/**
	 * Precondition: the branch has at least one node and one edge, otherwise
	 * IllegalArgumentException. The method returns without binding anything when the branch is
	 * below the length threshold or when no slope case matches. postOperaFlag chooses the slope
	 * limits, 2 and 4 when true, 0.3 and 1.5 when false.
	 */
	public void assignPipes(INetworkBranch branch, boolean postOperaFlag) {

		if (branch.getNodes().isEmpty() || branch.getEdges().isEmpty())
			throw new IllegalArgumentException(decodeString(-28112, 4728));

		// Works on a new LinkedList holding the branch's edges, so the index-based splits below
		// follow the order in which getEdges returned them.
		List<INetworkEdge> edges = new LinkedList<INetworkEdge>(branch.getEdges());

		double branchLength = 0.0;
		// Ends up as the first non-null object reference in edge order, or stays null when no edge
		// has one.
		String branchPipeRef = null;
		for (INetworkEdge edge : edges) {

			// Lengths are summed in the units the edges report, which are the units the thresholds
			// below are scaled into.
			branchLength += edge.getLength();

			if (branchPipeRef == null)
				branchPipeRef = edge.getObjectRef();
		}

		IMSystemConverter mSystemConverter = Activator.getDefault().getmSystemConverter();

		// The 60 limit is scaled by fromSILengthFactor so it follows the active measurement
		// system; with a factor of 1, edges of 25 and 30 sum to 55 and the branch is left unbound.
		double lengthTreshhold = 60 * mSystemConverter.fromSILengthFactor();
		if (branchLength < lengthTreshhold)
			return;

		// The cast requires the registry to hold a Condotta under this reference, otherwise a
		// ClassCastException is thrown.
		Condotta branchFirstPipe = (Condotta) UserObjectRegistry.getInstance().lookUp(branchPipeRef);

		QGenServiceImpl genService = new QGenServiceImpl();

		// The first lookup takes only the pipe; when it finds nothing, a second lookup is made
		// with an extra string argument from decodeString.
		Condotta nthPipe1 = genService.getPreviousAvailablePipeFromDB(branchFirstPipe);
		if (nthPipe1 == null)
			nthPipe1 = genService.getPreviousAvailablePipeFromDB(branchFirstPipe, decodeString(-28109, 9735));

		Condotta nthPipe2 = null;
		if (nthPipe1 != null) {

			nthPipe2 = genService.getPreviousAvailablePipeFromDB(nthPipe1);
			if (nthPipe2 == null)
				nthPipe2 = genService.getPreviousAvailablePipeFromDB(nthPipe1, decodeString(-28111, -6083));

			// When no second previous pipe exists, the third part reuses the second part's pipe.
			if (nthPipe2 == null)
				nthPipe2 = nthPipe1;
		}
		else {
			// With no previous pipe found, every part receives the first pipe, so the whole branch
			// ends up bound to a single pipe.
			nthPipe1 = branchFirstPipe;
			nthPipe2 = branchFirstPipe;
		}

		boolean discending = false;
		// The slope is scaled by 100, so 0.025 becomes 2.5; a negative result marks a descending
		// branch.
		double averageBranchSlope = SectorAnalizer.getBranchAverageSlope(branch) * 100;
		if (averageBranchSlope < 0)
			discending = true;

		// From here on only the magnitude is compared; the direction survives only in discending.
		averageBranchSlope = Math.abs(averageBranchSlope);

		if (postOperaFlag) {

			// Any branch, ascending or descending, with a magnitude up to 2.0 (for example 1.8)
			// gets two parts.
			if (averageBranchSlope <= 2.0) {
				bindEdgesInTwoParts(edges, branchFirstPipe, nthPipe1, 2);
				return;
			}

			// The "> 2.0" test repeats what the earlier return already guarantees, so only the
			// direction and the 4.0 ceiling matter here.
			if (discending && averageBranchSlope > 2.0 && averageBranchSlope <= 4.0) {

				bindEdgesInTwoParts(edges, branchFirstPipe, nthPipe1, 2);
				return;
			}

			// Ascending branches steeper than 2.0, for example 3.0, reach this return and stay
			// unbound.
			if (!(discending && averageBranchSlope > 4.0))
				return;

			// Descending branches steeper than 4.0 are split by length: with a factor of 1, a
			// 75-long branch gets two parts and a 120-long branch gets three.
			if (branchLength < 90 * mSystemConverter.fromSILengthFactor()) {
				bindEdgesInTwoParts(edges, branchFirstPipe, nthPipe1, 2);
				return;
			}
			else {
				bindEdgesInThreeParts(edges, branchFirstPipe, nthPipe1, nthPipe2, 3);
				return;
			}
		}
		else {

			// Without postOperaFlag the limits are tighter; a magnitude of 0.2 in either direction
			// gets two parts.
			if (averageBranchSlope <= 0.3) {
				bindEdgesInTwoParts(edges, branchFirstPipe, nthPipe1, 2);
				return;
			}

			// Descending branches between 0.3 and 1.5, for example 1.0, also get two parts.
			if (discending && averageBranchSlope > 0.3 && averageBranchSlope <= 1.5) {
				bindEdgesInTwoParts(edges, branchFirstPipe, nthPipe1, 2);
				return;
			}

			// Ascending branches steeper than 0.3 return here unbound.
			if (!(discending && averageBranchSlope > 1.5))
				return;

			// Same 90-length split as the other mode, applied to descending branches steeper than
			// 1.5.
			if (branchLength < 90 * mSystemConverter.fromSILengthFactor()) {
				bindEdgesInTwoParts(edges, branchFirstPipe, nthPipe1, 2);
				return;
			}
			else {
				bindEdgesInThreeParts(edges, branchFirstPipe, nthPipe1, nthPipe2, 3);
				return;
			}
		}
	}

	/**
	 * Binds the first edges.size()/partsAmount edges to pipe1 and every remaining edge to pipe2,
	 * so integer division pushes the remainder into the second part. With 5 edges, 2 go to pipe1
	 * and 3 to pipe2. With 1 edge the first part is empty and the edge goes to pipe2. A
	 * partsAmount of zero would throw ArithmeticException.
	 */
	private void bindEdgesInTwoParts(List<INetworkEdge> edges, Condotta pipe1, Condotta pipe2, int partsAmount) {

		int eachPartSize = edges.size() / partsAmount;
		List<INetworkEdge> sublist = new ArrayList<INetworkEdge>(edges.subList(0, eachPartSize));

		for (INetworkEdge edge : sublist)
			UserObjectRegistry.getInstance().bindAndRegister(edge, pipe1);

		// When pipe2 is null, only the first part is bound and the rest of the edges stay unbound.
		if (pipe2 != null) {

			sublist = new ArrayList<INetworkEdge>(edges.subList(eachPartSize, edges.size()));

			for (INetworkEdge edge : sublist)
				UserObjectRegistry.getInstance().bindAndRegister(edge, pipe2);
		}
	}

	/**
	 * Cuts the edges into two parts of edges.size()/partsAmount each, with the third part taking
	 * the rest. With 7 edges, edges 0-1 go to pipe1, 2-3 to pipe2 and 4-6 to pipe3. With 2 edges
	 * both leading parts are empty and both edges go to pipe3.
	 */
	private void bindEdgesInThreeParts(List<INetworkEdge> edges, Condotta pipe1, Condotta pipe2, Condotta pipe3, int partsAmount) {

		int eachPartSize = edges.size() / partsAmount;

		// First part
		List<INetworkEdge> sublist = new ArrayList<INetworkEdge>(edges.subList(0, eachPartSize));

		for (INetworkEdge edge : sublist)
			UserObjectRegistry.getInstance().bindAndRegister(edge, pipe1);

		// Second part
		if (pipe2 != null) {

			sublist = new ArrayList<INetworkEdge>(edges.subList(eachPartSize, 2 * eachPartSize));

			for (INetworkEdge edge : sublist)
				UserObjectRegistry.getInstance().bindAndRegister(edge, pipe2);
		}

		// Third part
		if (pipe3 == null)
			return;

		sublist = new ArrayList<INetworkEdge>(edges.subList(2 * eachPartSize, edges.size()));

		for (INetworkEdge edge : sublist)
			UserObjectRegistry.getInstance().bindAndRegister(edge, pipe3);
	}

	/**
	 * Changes the flag for every instance, since it is static.
	 */
	public static void setDisabled(boolean disabled) {
		PipeBranchAssigner.disabled = disabled;
	}

	public static boolean isDisabled() {
		return disabled;
	}

	/**
	 * Always the negation of isDisabled.
	 */
	public static boolean isEnabled() {
		return !isDisabled();
	}

	// Decodes the packed string picked by the selector and caches the result
	private static String decodeString(int selector, int input) {
		int index = (selector ^ 0xFFFF9231) & 0xFFFF;
		if (decodedStrings[index] == null) {
			char[] charArray = encodedStrings[index].toCharArray();
			char charAt = charArray[0];
			int i;
			// The low byte of the first character picks a seed i from a fixed table covering all
			// 256 byte values, with the default branch taking the last one.
			switch (charAt & 0xFF) {
				case 0 :
					i = 210;
					break;
				case 1 :
					i = 188;
					break;
				case 2 :
					i = 150;
					break;
				case 3 :
					i = 159;
					break;
				case 4 :
					i = 224;
					break;
				case 5 :
					i = 76;
					break;
				case 6 :
					i = 68;
					break;
				case 7 :
					i = 90;
					break;
				case 8 :
					i = 153;
					break;
				case 9 :
					i = 141;
					break;
				case 10 :
					i = 218;
					break;
				case 11 :
					i = 107;
					break;
				case 12 :
					i = 3;
					break;
				case 13 :
					i = 29;
					break;
				case 14 :
					i = 101;
					break;
				case 15 :
					i = 87;
					break;
				case 16 :
					i = 50;
					break;
				case 17 :
					i = 209;
					break;
				case 18 :
					i = 192;
					break;
				case 19 :
					i = 184;
					break;
				case 20 :
					i = 89;
					break;
				case 21 :
					i = 126;
					break;
				case 22 :
					i = 193;
					break;
				case 23 :
					i = 86;
					break;
				case 24 :
					i = 201;
					break;
				case 25 :
					i = 48;
					break;
				case 26 :
					i = 155;
					break;
				case 27 :
					i = 203;
					break;
				case 28 :
					i = 135;
					break;
				case 29 :
					i = 118;
					break;
				case 30 :
					i = 112;
					break;
				case 31 :
					i = 204;
					break;
				case 32 :
					i = 30;
					break;
				case 33 :
					i = 214;
					break;
				case 34 :
					i = 128;
					break;
				case 35 :
					i = 16;
					break;
				case 36 :
					i = 161;
					break;
				case 37 :
					i = 252;
					break;
				case 38 :
					i = 187;
					break;
				case 39 :
					i = 243;
					break;
				case 40 :
					i = 147;
					break;
				case 41 :
					i = 103;
					break;
				case 42 :
					i = 156;
					break;
				case 43 :
					i = 84;
					break;
				case 44 :
					i = 206;
					break;
				case 45 :
					i = 182;
					break;
				case 46 :
					i = 12;
					break;
				case 47 :
					i = 60;
					break;
				case 48 :
					i = 143;
					break;
				case 49 :
					i = 231;
					break;
				case 50 :
					i = 116;
					break;
				case 51 :
					i = 2;
					break;
				case 52 :
					i = 63;
					break;
				case 53 :
					i = 208;
					break;
				case 54 :
					i = 213;
					break;
				case 55 :
					i = 149;
					break;
				case 56 :
					i = 104;
					break;
				case 57 :
					i = 19;
					break;
				case 58 :
					i = 95;
					break;
				case 59 :
					i = 5;
					break;
				case 60 :
					i = 145;
					break;
				case 61 :
					i = 92;
					break;
				case 62 :
					i = 137;
					break;
				case 63 :
					i = 194;
					break;
				case 64 :
					i = 222;
					break;
				case 65 :
					i = 20;
					break;
				case 66 :
					i = 189;
					break;
				case 67 :
					i = 138;
					break;
				case 68 :
					i = 58;
					break;
				case 69 :
					i = 98;
					break;
				case 70 :
					i = 44;
					break;
				case 71 :
					i = 85;
					break;
				case 72 :
					i = 242;
					break;
				case 73 :
					i = 229;
					break;
				case 74 :
					i = 33;
					break;
				case 75 :
					i = 240;
					break;
				case 76 :
					i = 94;
					break;
				case 77 :
					i = 244;
					break;
				case 78 :
					i = 37;
					break;
				case 79 :
					i = 62;
					break;
				case 80 :
					i = 51;
					break;
				case 81 :
					i = 233;
					break;
				case 82 :
					i = 114;
					break;
				case 83 :
					i = 21;
					break;
				case 84 :
					i = 74;
					break;
				case 85 :
					i = 154;
					break;
				case 86 :
					i = 247;
					break;
				case 87 :
					i = 40;
					break;
				case 88 :
					i = 25;
					break;
				case 89 :
					i = 125;
					break;
				case 90 :
					i = 61;
					break;
				case 91 :
					i = 123;
					break;
				case 92 :
					i = 178;
					break;
				case 93 :
					i = 195;
					break;
				case 94 :
					i = 108;
					break;
				case 95 :
					i = 80;
					break;
				case 96 :
					i = 73;
					break;
				case 97 :
					i = 72;
					break;
				case 98 :
					i = 46;
					break;
				case 99 :
					i = 1;
					break;
				case 100 :
					i = 234;
					break;
				case 101 :
					i = 7;
					break;
				case 102 :
					i = 146;
					break;
				case 103 :
					i = 207;
					break;
				case 104 :
					i = 223;
					break;
				case 105 :
					i = 124;
					break;
				case 106 :
					i = 52;
					break;
				case 107 :
					i = 255;
					break;
				case 108 :
					i = 249;
					break;
				case 109 :
					i = 142;
					break;
				case 110 :
					i = 8;
					break;
				case 111 :
					i = 35;
					break;
				case 112 :
					i = 14;
					break;
				case 113 :
					i = 176;
					break;
				case 114 :
					i = 131;
					break;
				case 115 :
					i = 166;
					break;
				case 116 :
					i = 171;
					break;
				case 117 :
					i = 190;
					break;
				case 118 :
					i = 66;
					break;
				case 119 :
					i = 110;
					break;
				case 120 :
					i = 237;
					break;
				case 121 :
					i = 140;
					break;
				case 122 :
					i = 211;
					break;
				case 123 :
					i = 34;
					break;
				case 124 :
					i = 15;
					break;
				case 125 :
					i = 97;
					break;
				case 126 :
					i = 106;
					break;
				case 127 :
					i = 197;
					break;
				case 128 :
					i = 157;
					break;
				case 129 :
					i = 164;
					break;
				case 130 :
					i = 117;
					break;
				case 131 :
					i = 67;
					break;
				case 132 :
					i = 251;
					break;
				case 133 :
					i = 23;
					break;
				case 134 :
					i = 99;
					break;
				case 135 :
					i = 42;
					break;
				case 136 :
					i = 93;
					break;
				case 137 :
					i = 75;
					break;
				case 138 :
					i = 102;
					break;
				case 139 :
					i = 180;
					break;
				case 140 :
					i = 217;
					break;
				case 141 :
					i = 216;
					break;
				case 142 :
					i = 105;
					break;
				case 143 :
					i = 22;
					break;
				case 144 :
					i = 39;
					break;
				case 145 :
					i = 250;
					break;
				case 146 :
					i = 254;
					break;
				case 147 :
					i = 148;
					break;
				case 148 :
					i = 235;
					break;
				case 149 :
					i = 248;
					break;
				case 150 :
					i = 205;
					break;
				case 151 :
					i = 246;
					break;
				case 152 :
					i = 134;
					break;
				case 153 :
					i = 127;
					break;
				case 154 :
					i = 111;
					break;
				case 155 :
					i = 122;
					break;
				case 156 :
					i = 18;
					break;
				case 157 :
					i = 83;
					break;
				case 158 :
					i = 196;
					break;
				case 159 :
					i = 10;
					break;
				case 160 :
					i = 6;
					break;
				case 161 :
					i = 109;
					break;
				case 162 :
					i = 43;
					break;
				case 163 :
					i = 199;
					break;
				case 164 :
					i = 36;
					break;
				case 165 :
					i = 226;
					break;
				case 166 :
					i = 219;
					break;
				case 167 :
					i = 169;
					break;
				case 168 :
					i = 32;
					break;
				case 169 :
					i = 71;
					break;
				case 170 :
					i = 174;
					break;
				case 171 :
					i = 228;
					break;
				case 172 :
					i = 238;
					break;
				case 173 :
					i = 24;
					break;
				case 174 :
					i = 59;
					break;
				case 175 :
					i = 17;
					break;
				case 176 :
					i = 227;
					break;
				case 177 :
					i = 162;
					break;
				case 178 :
					i = 179;
					break;
				case 179 :
					i = 82;
					break;
				case 180 :
					i = 241;
					break;
				case 181 :
					i = 113;
					break;
				case 182 :
					i = 212;
					break;
				case 183 :
					i = 91;
					break;
				case 184 :
					i = 172;
					break;
				case 185 :
					i = 186;
					break;
				case 186 :
					i = 96;
					break;
				case 187 :
					i = 170;
					break;
				case 188 :
					i = 221;
					break;
				case 189 :
					i = 57;
					break;
				case 190 :
					i = 78;
					break;
				case 191 :
					i = 0;
					break;
				case 192 :
					i = 253;
					break;
				case 193 :
					i = 11;
					break;
				case 194 :
					i = 65;
					break;
				case 195 :
					i = 88;
					break;
				case 196 :
					i = 47;
					break;
				case 197 :
					i = 77;
					break;
				case 198 :
					i = 136;
					break;
				case 199 :
					i = 191;
					break;
				case 200 :
					i = 26;
					break;
				case 201 :
					i = 119;
					break;
				case 202 :
					i = 230;
					break;
				case 203 :
					i = 120;
					break;
				case 204 :
					i = 152;
					break;
				case 205 :
					i = 69;
					break;
				case 206 :
					i = 232;
					break;
				case 207 :
					i = 38;
					break;
				case 208 :
					i = 64;
					break;
				case 209 :
					i = 220;
					break;
				case 210 :
					i = 45;
					break;
				case 211 :
					i = 55;
					break;
				case 212 :
					i = 177;
					break;
				case 213 :
					i = 173;
					break;
				case 214 :
					i = 245;
					break;
				case 215 :
					i = 79;
					break;
				case 216 :
					i = 200;
					break;
				case 217 :
					i = 53;
					break;
				case 218 :
					i = 144;
					break;
				case 219 :
					i = 132;
					break;
				case 220 :
					i = 70;
					break;
				case 221 :
					i = 49;
					break;
				case 222 :
					i = 185;
					break;
				case 223 :
					i = 100;
					break;
				case 224 :
					i = 56;
					break;
				case 225 :
					i = 165;
					break;
				case 226 :
					i = 160;
					break;
				case 227 :
					i = 9;
					break;
				case 228 :
					i = 28;
					break;
				case 229 :
					i = 198;
					break;
				case 230 :
					i = 115;
					break;
				case 231 :
					i = 129;
					break;
				case 232 :
					i = 151;
					break;
				case 233 :
					i = 158;
					break;
				case 234 :
					i = 239;
					break;
				case 235 :
					i = 163;
					break;
				case 236 :
					i = 168;
					break;
				case 237 :
					i = 225;
					break;
				case 238 :
					i = 54;
					break;
				case 239 :
					i = 183;
					break;
				case 240 :
					i = 215;
					break;
				case 241 :
					i = 4;
					break;
				case 242 :
					i = 130;
					break;
				case 243 :
					i = 236;
					break;
				case 244 :
					i = 41;
					break;
				case 245 :
					i = 167;
					break;
				case 246 :
					i = 31;
					break;
				case 247 :
					i = 121;
					break;
				case 248 :
					i = 181;
					break;
				case 249 :
					i = 27;
					break;
				case 250 :
					i = 133;
					break;
				case 251 :
					i = 139;
					break;
				case 252 :
					i = 13;
					break;
				case 253 :
					i = 81;
					break;
				case 254 :
					i = 202;
					break;
				default :
					i = 175;
					break;
			}

			// Two 8-bit keys come from the input's low and high bytes, each minus the seed and
			// wrapped back into 0..255 by adding 256 when negative.
			int evenKey = (input & 0xFF) - i;
			if (evenKey < 0)
				evenKey += 256;
			int oddKey = ((input & 0xFFFF) >>> 8) - i;
			if (oddKey < 0)
				oddKey += 256;
			int j;
			int k;

			// Characters at even positions are XORed with evenKey and those at odd positions with
			// oddKey. After each character its key is rotated right by 3 within 8 bits and XORed
			// with the just-decoded character, so every output depends on all earlier ones at the
			// same parity.
			for (int c = 0; c < charArray.length; c++) {
				j = c % 2;
				k = charArray[c];
				if (j == 0) {
					charArray[c] = (char) (k ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[c]) & 0xFF;
				}
				else {
					charArray[c] = (char) (k ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[c]) & 0xFF;
				}
			}

			// Interning lets repeated results share one String instance; the cache write means the
			// decode loop runs at most once per index.
			decodedStrings[index] = new String(charArray).intern();
		}

		return decodedStrings[index];
	}


	/**
	 * Parallel tables indexed by the value computed in decodeString; the entry in decodedStrings
	 * acts as the cache for the entry in encodedStrings.
	 */
	static final private String[] encodedStrings;
	static final private String[] decodedStrings;

	static {
		// encodedStrings keeps three null entries, while decodedStrings is filled for all three
		// indexes, so every decodeString call takes the cached path and never reads
		// encodedStrings.
		encodedStrings = new String[3];
		// decodeString table: decoded strings by index
		decodedStrings = new String[] {
			"PE",
			"Branch without nodes or edges",
			"PE"
		};
	}
}
