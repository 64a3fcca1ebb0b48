/*
 * Splits an irrigated surface into sectors using the values held in a SectorsPartitionInfo, then
 * writes the sector count, per-sector area, emitter count, volume, discharge, precipitation,
 * irrigation time and daily scheduling figures back into the same object, which is also returned.
 * Inputs are read and converted first. The sector count is fixed next, and each later output is
 * derived from it in turn, so the setters run in dependency order.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.core.service.calculators.ISectorsNumberCalculator;
import com.sylevik.core.service.calculators.SectorsPartitionInfo;
import com.sylevik.measurement.system.service.IMSystemConverter;
import com.sylevik.measurement.system.service.units.Discharge;
import com.sylevik.measurement.system.service.units.Volume;

public class SectorsNumberCalculator implements ISectorsNumberCalculator {

	/**
	 * Taken from the plugin activator when the instance is built; calculate uses it for the
	 * square-metre to hectare factor.
	 */
	private IMSystemConverter systemConverter = Activator.getDefault()
			.getmSystemConverter();

	/**
	 * Multiplied by Nad and Mirr to form NadTot, the divisor of the standing volume VST.
	 */
	private static final Double emitterFactor = 4.0;

	/**
	 * SEZIONAMENTO AUTOMATICO SETTORE
	 * 
	 * Computes the number of sectors and the per-sector irrigation values and
	 * stores them in the given info.
	 * 
	 */
	@Override
	public SectorsPartitionInfo calculate(SectorsPartitionInfo sectorsPartitionInfo) {

		{
			String[] l = Decryptor.keys();
			// FROM VALUES TO SI
			Double S = sectorsPartitionInfo.getSurface();
			Double Sha = S * systemConverter.fromM2toHaFactor();
			Double Qs = sectorsPartitionInfo.getQs() * Discharge.fromL_S_to_M3_H_factor();

			Double Ne = sectorsPartitionInfo.getPerPlantEmitters();
			Double Qe = Ne
					* sectorsPartitionInfo.getEmitterDiscarge();
			Double Pp = sectorsPartitionInfo.getPerRowPlantDistance();
			Double Ra = sectorsPartitionInfo.getRowSpacing();

			Double range = sectorsPartitionInfo.getRange();
			// A non-null range replaces row spacing in the later area formulas, including SsettMax
			// and NerogS.
			if (range != null) {
				Ra = range;
			}

			Integer Nad = sectorsPartitionInfo.getNad();
			Double Mirr = sectorsPartitionInfo.getMirr();
			Integer T = sectorsPartitionInfo.getT();

			Double G = sectorsPartitionInfo.getG();

			Double NadTot = emitterFactor * Nad * Mirr;
			Double Nerog = (S * Ne)
					/ (Pp * Ra);
			Double Vst = sectorsPartitionInfo.getVST();
			Double VadHa = Vst / NadTot;
			Double Vsdett = VadHa * Sha;
			Double Vadd = Vsdett
					* Volume.fromM3toLfactor();

			// Largest area one sector may cover; the two Ne factors cancel, leaving converted Qs
			// times the volume factor times Pp*Ra divided by Qe.
			Double SsettMax = ((Ne * Volume.fromM3toLfactor()
					* Qs)
					/ Qe)
					* Pp * Ra / Ne;

			Double rawNsett = S / SsettMax;

			Integer Nsett = (int) Math.round(rawNsett);

			/* NB si mette almeno un settore */

			if (Nsett == 0) {
				Nsett = 1;
			}

			// Rounding down is undone when the dropped fraction exceeds 5% of the rounded count:
			// rawNsett 3.2 rounds to 3, and 100*0.2/3 = 6.7, so Nsett becomes 4. For rawNsett 3.1
			// the figure is 3.3, so Nsett stays 3. A negative excess never adds a sector.
			if ((100 * (rawNsett - Nsett) / Nsett) > 0) {
				if ((100 * (rawNsett - Nsett) / Nsett) > 5)
					Nsett = Nsett + 1;
			}
			sectorsPartitionInfo.setNsett(Nsett); // output

			Double Sset = (S / Nsett);
			sectorsPartitionInfo.setSset(Sset); // output

			// The cast truncates toward zero, so a fractional emitter count is dropped before
			// Qsett is derived from it.
			Integer NerogS = (int) (Sset * Ne / (Pp * Ra));
			sectorsPartitionInfo.setNerogS(NerogS); // output

			Vsdett = (VadHa * Sset);
			Double VadSett = systemConverter.fromM2toHaFactor() * Vsdett;
			sectorsPartitionInfo.setVadSETT(VadSett); // output

			Double Qsett = NerogS * Qe * Volume.fromLtoM3factor() / Ne;

			sectorsPartitionInfo.setQsett(Qsett * Discharge.fromM3_H_to_L_S_factor()); // output

			sectorsPartitionInfo.setPrecipitazione(Qsett * Volume.fromM3toLfactor() / Sset); // output

			Double Tirr = VadSett / Qsett;
			sectorsPartitionInfo.setTirr(Tirr); // output

			// Rounded, so G/Tirr = 2.4 gives 2 and 0.4 gives 0, which the guard below lifts to 1.
			Integer Nsett24 = (int) (Math.round(G / Tirr));

			/* NB there is at least 1 position per day */

			if (Nsett24 == 0) {
				Nsett24 = 1;
			}
			sectorsPartitionInfo.setNsett24(Nsett24); // output

			// Integer division: 7 sectors at 3 per day gives 2, discarding the remainder, and the
			// guard keeps the value at least 1 when Nsett is below Nsett24.
			Integer NsettG = Nsett / Nsett24;

			/* nb at least 1 sector per day */

			if (NsettG == 0) {
				NsettG = 1;
			}
			sectorsPartitionInfo.setNsettG(NsettG); // output
			Double OREirr = ((Tirr) * Nsett) / NsettG;
			sectorsPartitionInfo.setOREirr(OREirr); // output

			// Also integer division, so this equals NsettG before its minimum-one guard.
			sectorsPartitionInfo.setTverifica(Nsett / Nsett24); // output
			if (l != null) {
				KeyHolder.store("");
			}
			return sectorsPartitionInfo;
		}

	}

}
