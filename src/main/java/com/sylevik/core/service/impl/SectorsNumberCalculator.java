package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.core.service.calculators.ISectorsNumberCalculator;
import com.sylevik.core.service.calculators.SectorsPartitionInfo;
import com.sylevik.measurement.system.service.IMSystemConverter;
import com.sylevik.measurement.system.service.units.Discharge;
import com.sylevik.measurement.system.service.units.Volume;

public class SectorsNumberCalculator implements ISectorsNumberCalculator {

	private IMSystemConverter systemConverter = Activator.getDefault()
			.getmSystemConverter();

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
			Double DD0 = S * systemConverter.fromM2toHaFactor();
			Double Qs = sectorsPartitionInfo.getQs() * Discharge.fromL_S_to_M3_H_factor();

			Double Ne = sectorsPartitionInfo.getPerPlantEmitters();
			Double Qe = Ne
					* sectorsPartitionInfo.getEmitterDiscarge();
			Double Pp = sectorsPartitionInfo.getPerRowPlantDistance();
			Double Ra = sectorsPartitionInfo.getRowSpacing();

			Double range = sectorsPartitionInfo.getRange();
			if (range != null) {
				Ra = range;
			}

			Integer Nad = sectorsPartitionInfo.getNad();
			Double Mirr = sectorsPartitionInfo.getMirr();
			Integer T = sectorsPartitionInfo.getT();

			Double G = sectorsPartitionInfo.getG();

			Double DD9 = emitterFactor * Nad * Mirr;
			Double Nerog = (S * Ne)
					/ (Pp * Ra);
			Double Vst = sectorsPartitionInfo.getVST();
			Double DD8 = Vst / DD9;
			Double Vsdett = DD8 * DD0;
			Double Vadd = Vsdett
					* Volume.fromM3toLfactor();

			Double DD10 = ((Ne * Volume.fromM3toLfactor()
					* Qs)
					/ Qe)
					* Pp * Ra / Ne;

			Double rawNsett = S / DD10;

			Integer DD11 = (int) Math.round(rawNsett);

			/* NB si mette almeno un settore */

			if (DD11 == 0) {
				DD11 = 1;
			}

			if ((100 * (rawNsett - DD11) / DD11) > 0) {
				if ((100 * (rawNsett - DD11) / DD11) > 5)
					DD11 = DD11 + 1;
			}
			sectorsPartitionInfo.setNsett(DD11); // output

			Double Sset = (S / DD11);
			sectorsPartitionInfo.setSset(Sset); // output

			Integer DD12 = (int) (Sset * Ne / (Pp * Ra));
			sectorsPartitionInfo.setNerogS(DD12); // output

			Vsdett = (DD8 * Sset);
			Double DD15 = systemConverter.fromM2toHaFactor() * Vsdett;
			sectorsPartitionInfo.setVadSETT(DD15); // output

			Double Qe1 = DD12 * Qe * Volume.fromLtoM3factor() / Ne;

			sectorsPartitionInfo.setQsett(Qe1 * Discharge.fromM3_H_to_L_S_factor()); // output

			sectorsPartitionInfo.setPrecipitazione(Qe1 * Volume.fromM3toLfactor() / Sset); // output

			Double Tirr = DD15 / Qe1;
			sectorsPartitionInfo.setTirr(Tirr); // output

			Integer DD18 = (int) (Math.round(G / Tirr));

			/* NB there is at least 1 position per day */

			if (DD18 == 0) {
				DD18 = 1;
			}
			sectorsPartitionInfo.setNsett24(DD18); // output

			Integer DD19 = DD11 / DD18;

			/* nb at least 1 sector per day */

			if (DD19 == 0) {
				DD19 = 1;
			}
			sectorsPartitionInfo.setNsettG(DD19); // output
			Double DE4 = ((Tirr) * DD11) / DD19;
			sectorsPartitionInfo.setOREirr(DE4); // output

			sectorsPartitionInfo.setTverifica(DD11 / DD18); // output
			if (l != null) {
				KeyHolder.store("");
			}
			return sectorsPartitionInfo;
		}

	}

}
