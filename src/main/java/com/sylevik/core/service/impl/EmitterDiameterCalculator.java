package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.graph.IElementDescriptor;
import com.sylevik.dependencies.common.services.interfaces.IDiameterCalculator;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.dependencies.common.utils.HydraulicUtils;
import com.sylevik.dependencies.common.utils.NumericUtils;
import com.sylevik.dependencies.common.utils.PRODUCT;
import com.sylevik.dependencies.common.utils.StringUtils;
import com.sylevik.dependencies.common.visual.coordinates.Coordinate3D;
import com.sylevik.graph.analysis.NetworkNodesAnalizer;
import com.sylevik.graph.bo.LateralModel;
import com.sylevik.graph.descriptors.SectorDescriptorFactory.SectorDescriptor;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.factories.LateralFactory;
import com.sylevik.graph.topology.TopologyConstants.LATERAL_DISTRIBUTION_TYPE;
import com.sylevik.graph.utils.UserObjectRegistry;
import com.sylevik.measurement.system.service.ELEMENTO_IRRIGUO;
import com.sylevik.measurement.system.service.IMSystemConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Diameter calculator for emitters.
 * Element levels: 4 and 8 are sized from the maximum speed,
 * 16 is the submain level, 32 is the lateral level.
*/
public class EmitterDiameterCalculator implements IDiameterCalculator {

	// Mask applied while unpacking the encoded string table
	private static final int[] UNPACK_MASK = {39, 73, 105, 4, 20, 36, 12};

	// Key table used by decode(), indexed by the first char of an entry
	private static final int[] STRING_KEYS = {
		136, 139, 208, 154, 179, 76, 79, 204, 114, 231,
		234, 38, 128, 82, 24, 75, 217, 239, 172, 192,
		222, 58, 13, 206, 159, 187, 15, 19, 178, 113,
		153, 88, 40, 61, 166, 51, 116, 146, 94, 18,
		23, 138, 205, 174, 195, 193, 150, 155, 175, 111,
		39, 123, 71, 63, 197, 189, 62, 228, 10, 249,
		254, 32, 210, 134, 78, 255, 216, 194, 9, 49,
		84, 226, 225, 86, 36, 241, 242, 52, 50, 200,
		157, 5, 41, 21, 119, 183, 140, 124, 77, 201,
		93, 181, 233, 229, 34, 125, 7, 11, 48, 96,
		99, 250, 45, 120, 144, 0, 252, 232, 218, 129,
		92, 211, 251, 186, 122, 220, 213, 126, 182, 215,
		83, 37, 87, 31, 44, 147, 212, 169, 247, 53,
		207, 25, 106, 70, 64, 74, 46, 2, 89, 59,
		141, 109, 118, 81, 104, 160, 156, 235, 43, 142,
		227, 170, 219, 65, 190, 14, 115, 42, 26, 102,
		1, 110, 173, 133, 103, 168, 68, 57, 108, 66,
		198, 253, 131, 145, 55, 230, 148, 199, 47, 127,
		17, 95, 6, 107, 184, 176, 91, 135, 98, 152,
		73, 29, 28, 202, 35, 67, 30, 12, 3, 100,
		158, 72, 236, 20, 246, 163, 191, 188, 185, 105,
		161, 248, 238, 167, 151, 165, 177, 240, 164, 221,
		203, 16, 162, 33, 60, 90, 27, 132, 117, 214,
		137, 143, 97, 149, 196, 245, 224, 171, 80, 130,
		22, 243, 244, 4, 223, 121, 101, 69, 112, 209,
		8, 56, 237, 54, 180, 85
	};

	private static final String[] ENCODED_STRINGS;
	private static final String[] DECODED_STRINGS;

	static {
		ENCODED_STRINGS = new String[40];
		// decode table: decoded strings by index
		DECODED_STRINGS = new String[] {
			"EMITTER_SPACING_PARAMETER",
			"NETWORK_PARAMETER",
			"ROWS_NUMBER_PARAMETER",
			"SUBMAIN_RIGHT_SLOPE_PARAMETER",
			"SPK",
			"EMITTER_NOMINAL_DISCHARGE_PARAMETER",
			"PER_PLANT_EMITTERS_PARAMETER",
			"EMITTER_TYPE_PARAMETER",
			"SPY",
			"EMITTER_NOMINAL_DISCHARGE_PARAMETER",
			"USER_SOURCE_DISCHARGE_PARAMETER",
			"LATERAL_CONNECTED_TO_SECOND_PARAMETER",
			"DISCRETIZATION_PARAMETER",
			"EMITTER_HMAX_PARAMETER",
			"EMITTER_PARAMETER",
			"ROW_SPACING_PARAMETER",
			"SUBMAIN_SLOPE_PARAMETER",
			"SPY",
			"NETWORK_PARAMETER",
			"WATER_TEMPERATURE_PARAMETER",
			"PER_ROW_LATERALS_PARAMETER",
			"USER_SOURCE_DISCHARGE_PARAMETER",
			"ROWS_NUMBER_PARAMETER",
			"SECTOR_TYPE_PARAMETER",
			"SUBMAIN_LEFT_SLOPE_PARAMETER",
			"Minimum lateral diameter: ",
			"SPK",
			"EMITTER_HMIN_PARAMETER",
			"COMPENSATED_EMITTERS_PARAMETER",
			"EMITTER_PARAMETER",
			"Presized diameters",
			"ROW_SPACING_PARAMETER",
			", submain: ",
			"SUBMAIN_RIGHT_SLOPE_PARAMETER",
			"Secondary: ",
			"LATERAL_DISTRIBUTION_PARAMETER",
			"SUBMAIN_LEFT_SLOPE_PARAMETER",
			"LATERALS_PARAMETER",
			", lateral: ",
			"LATERALS_PARAMETER"
		};
	}

	// Temperature
	private IMSystemConverter unitConverter = Activator.getDefault().getmSystemConverter();	
	private Double temperature = unitConverter.convertToSITemperature((Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26207, 31302)));
	
	// Set by presize() or setSectorIndex()
	private Integer sectorIndex;

	/**
	 * Splits a packed sequence of length-prefixed segments and unmasks each segment.
	 * @param packed packed segments
	 * @param firstLength length of the first segment
	 * @param key segment key
	 * @param target destination table
	 * @param count first free index in the table
	 * @return next free index in the table
	 */
	private static int unpack(String packed, int firstLength, int key, String[] target, int count){
		int segmentLength = firstLength;
		int index = -1;
		while(true){
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int position = 0;
			do {
				chars[position] = (char) (chars[position] ^ (key ^ UNPACK_MASK[position % 7]));
				position++;
			} while(position < chars.length);
			target[count++] = new String(chars).intern();
			index += segmentLength;
			if(index >= packed.length()){
				return count;
			}
			segmentLength = packed.charAt(index);
		}
	}

	/**
	 * Resolves an entry of the encoded string table, caching the result.
	 * @param id entry identifier
	 * @param seed decoding seed
	 * @return decoded string
	 */
	private static String decode(int id, int seed){
		int index = (id ^ 0x664c) & 0xffff;
		if(DECODED_STRINGS[index] == null){
			char[] chars = ENCODED_STRINGS[index].toCharArray();
			int key = STRING_KEYS[chars[0] & 0xff];
			int evenKey = (seed & 0xff) - key;
			if(evenKey < 0){
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - key;
			if(oddKey < 0){
				oddKey += 256;
			}
			for(int i = 0 ; i < chars.length ; i++){
				if(i % 2 == 0){
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				}else{
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			DECODED_STRINGS[index] = new String(chars).intern();
		}
		return DECODED_STRINGS[index];
	}
	
	private double getLocalLossCoefficient(){
		double par = 1.11;
		double exp = 13.87;
		
		return 0.116 * (Math.pow(par, exp) -1);
	}
	
	private double computeZetaSum(double exponent, int count){
		double result = 0;
		for(int i = 1 ; i < count ; i++){
			result += Math.pow(i, exponent);
		}
		
		return result;
	}
	
	/**
	 * Compute the emitter diameter friction parameter.
	 * @param type element level
	 * @return parameter friction result
	 */
	private double computeFrictionTerm(int type){
		
		double mhu = HydraulicUtils.calculateMhu(temperature);
		double rho = HydraulicUtils.calculateRho(temperature);
		double nu = mhu / rho;
		
		double zetaSum = computeZetaSum(1.75, computeEmitterCount(type));
		
		return (0.0235 * Math.pow(nu, 0.25) * Math.pow((getEmitterDischarge(type) / 3.6e6) , 1.75) * getLateralSpacing(type) * zetaSum);
	}
	
	/**
	 * Compute the final term of emitter diameter parameter.
	 * @param diam diameter parameter
	 * @param type element level
	 * @return diameter evaluation term
	 */
	private double computeHeadLossResidual(double diam, int type){
		double term1 = computeFrictionTerm(type);
		double term2 = computeEmitterTerm(type);
		double term3 = computeElevationTerm(type);
				
		return term1 * Math.pow(diam, -4.75) + term2 * Math.pow(diam, -4) - term3;
	}

	private double computeEmitterTerm(int type) {
		if(type == 16){
			return 0;
		}
		
		double discharge = getEmitterDischarge(type);
		double zetaSum = computeZetaSum(2, computeEmitterCount(type));
		
		return 0.8158 * getLocalLossCoefficient() * Math.pow(discharge/1.1309733552923255E07, 2) * zetaSum;
	}

	/**
	 * Compute the elevation parameter
	 * @param type level
	 * @return elevation parameter
	 */
	private double computeElevationTerm(int type) {
		double distLength = computeDistributionLength(type);
		double press = computePressureTerm(type);

		double rho = HydraulicUtils.calculateRho(temperature);
		double sottr = press/(9.806 * rho);

		return  distLength + (2000 * sottr);
	}
	
	
	public  double evaluateDiameter(int type, String emitterType){
		return unitConverter.fromSIDiameterFactor() * computeEmitterDiameter(type, emitterType);
	}

	/**
	 * Evaluate the emitter diameter from the sector type.
	 * @param type sector type 
	 * @return evaluated diameter
	 */
	public  double evaluateDiameter(int type){
		return unitConverter.fromSIDiameterFactor() * computeEmitterDiameter(type, null);
	}

	/**
	 * Compute the emitter diameter
	 * @param type element level
	 * @param emitterType emitter type
	 * @return computed diameter
	 */
	private int computeEmitterDiameter(int type, String emitterType){
		
		double result = 0;
	
		if(type == 8 || type == 4){
			Double pconf = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26182, 3883));
			// Hard-coded fluid mass velocity
			Double speedMax = 4.71;
			
			Double minDiam = (4 * (unitConverter.toSIDischargeFactor(ELEMENTO_IRRIGUO.SORGENTE) * pconf/1000)/(speedMax));
			result = Math.sqrt(minDiam);
		}else{
		
			// Residual for each candidate diameter; the smallest absolute residual wins
			Map<Double,Double> residuals = new HashMap<Double, Double>();
			int max = 33;
			if(type == 16){
				max = 65;
			}
			for(int i = 0 ; i < max+1 ; i++){
				double diam = 0.007+ i*0.001;
				
				if(type == 16){
					diam = 0.02+ i*0.002;
				}
				
				residuals.put(diam, computeHeadLossResidual(diam, type));
			}
			
			double min = 0;
			Iterator<Double> it = residuals.keySet().iterator();
			while(it.hasNext()){
				Double key = it.next();
				double currResult = Math.abs(residuals.get(key));
				if(min == 0 || (min > currResult)){
					result = key;
					min = currResult;
				}
			}
		}
		
		result = result * 1000; // Diameter in millimeters
		
		double correction = 1; // No correction
		String sectorEmitterType = (String) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26187, 2035));
		boolean isTypical = sectorEmitterType != null && !sectorEmitterType.trim().equals("") && (sectorEmitterType.equals(decode(26205, -1621)) || sectorEmitterType.equals(decode(26198, -18591))) ;
		if(type == 16){
			correction = 2;
			if(isTypical)
				return (int)(result * correction);
			
			int emitters_num = NetworkNodesAnalizer.getEmittersNumber((Collection)SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26217, -30880)));

			Integer perPlantEmitNo = getPerPlantEmitNo();
			Integer discretization = getDiscretization();
			int totalEmitters = perPlantEmitNo * discretization * emitters_num;

			// Correction factor depends on the total number of emitters
			if(totalEmitters <= 2500){
				correction = 1;
			}
			else if(totalEmitters > 2500 && totalEmitters <= 30000){
				correction = 1.6;
			}
		}

		if(emitterType != null && !emitterType.trim().equals("")){
			if(type == 32 &&
					(emitterType.equals(decode(26180, -14752)) 
							|| (emitterType.equals(decode(26184, -28444)))
					)){
				correction = 2;
			}
		}
		
		return (int)(result * correction);
	}
	
	public double evaluateHeadLoss(List<Coordinate3D> coordList, Double emitterSpacing, Double diameterValue, Double dischargeValue, Double localLossCoefficient, Integer emittersNumberXplant, Double slope){
		return unitConverter.fromSILengthFactor() * computeHeadLoss(coordList, emitterSpacing, diameterValue, dischargeValue, localLossCoefficient, emittersNumberXplant, slope);
	}
	
	/**
	 * Evaluates the head loss of the current element
	 * @param coordList	coordinates list
	 * @param emitterSpacing	emitter spacing
	 * @param diameterValue diameter
	 * @param dischargeValue discharge value
	 * @param localLossCoefficient local loss coefficient of an emitter
	 * @param emittersNumberXplant number of emitters per plant
	 * @param slope	slope
	 * @return	computed head loss
	 */
	private double computeHeadLoss(List<Coordinate3D> coordList, Double emitterSpacing, Double diameterValue, Double dischargeValue, Double localLossCoefficient, Integer emittersNumberXplant, Double slope){
		double nu;
		double zeta_sum;

		int emitters_num = coordList.size(); 
		emitters_num = emitters_num*emittersNumberXplant;

		double mhu = HydraulicUtils.calculateMhu(temperature);
		double rho = HydraulicUtils.calculateRho(temperature);

		nu = mhu/rho;
		zeta_sum = computeZetaSum(1.75, emitters_num);

		Double q = this.unitConverter.toSIDischargeFactor(ELEMENTO_IRRIGUO.EROGATORE) * dischargeValue;

		//Attrito
		double attrito = 0.02403 * Math.pow(nu, 0.25)*
				Math.pow(q/3.6e6, 1.75) * emitterSpacing * 
				zeta_sum;

		double localLoss = 0;

		zeta_sum = computeZetaSum(2, emitters_num);
		localLoss = 0.8158 * localLossCoefficient * 
				Math.pow(q/1.1309733552923255E07, 2) * zeta_sum;

		Double pendenza = 0.0;

		if( slope != null && coordList.size() > 1){
			Coordinate3D coordinate = coordList.get(0);
			Coordinate3D coordinate2 = coordList.get(coordList.size()-1);

			double xdist = Math.pow((coordinate.getX() - coordinate2.getX()), 2);
			double ydist = Math.pow((coordinate.getY() - coordinate2.getY()), 2);
			double d = Math.sqrt(xdist + ydist);
			
			pendenza = slope*d/emittersNumberXplant;
		}

		double diam = (this.unitConverter.toSIDiameterFactor() * diameterValue) * this.unitConverter.fromDiameterToLengthFactor();
		
		return attrito*Math.pow(diam, -4.75)+ localLoss*Math.pow(diam, -4) + (pendenza!=null?pendenza.doubleValue():0);
	}
	
	public static void main(String[] args) {

	}

	/**
	 * Return the emitter discharge. 
	 * In case of sub-main level value is the nominal discharge
	 * multiplied by the total number of emitters
	 * @param type level
	 * @return emitter discharge
	 */
	private double getEmitterDischarge(int type){
		String eroName = (String) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26193, -25982));
		Erogatore emitter = (Erogatore) UserObjectRegistry.getInstance().lookUp(eroName);
		
		INetwork currentNetwork = (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26206, -28747));

		Double nominalDischarge = getNominalDischarge(emitter);
		if(type == 16){
			
			Integer maxPerRowEmittersNumber = NetworkNodesAnalizer.getMaxPerRowEmittersNumber(sectorIndex.intValue());
			
			Integer perPlantEmitNo = getPerPlantEmitNo();
			Integer discretization = getDiscretization();
			Integer totalEmitters = perPlantEmitNo * discretization * maxPerRowEmittersNumber;
			
			nominalDischarge = nominalDischarge * totalEmitters;
		}
		
		return nominalDischarge;
	}

	/**
	 * Return the number of emitters per plant, taken from parameters
	 * @return number of emitters per plant, 1 when not set
	 */
	public Integer getPerPlantEmitNo(){
		Integer perPlantEmitNo = (Integer) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26186, -2812));
		if(perPlantEmitNo == null){
			perPlantEmitNo = 1;
		}
		return perPlantEmitNo;
	}
	
	/**
	 * Retrieve the appropriate nominal discharge for diameter calculation
	 * @param emitter selected emitter, may be null
	 * @return nominal discharge
	 */
	private Double getNominalDischarge(Erogatore emitter){
		if(emitter != null && emitter.getPortNomErog_SI() != null)
			return emitter.getPortNomErog_SI();

		// Nominal discharge from parameters														 
		Double nominalDischarge_SI = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26185, -17330));
		if(nominalDischarge_SI != null)
			return this.unitConverter.toSIDischargeFactor(ELEMENTO_IRRIGUO.EROGATORE) * nominalDischarge_SI;

		// In case no emitter was selected
		Double PConfSI = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26201, 844));
		Double Nmax = this.unitConverter.toSIDischargeFactor(ELEMENTO_IRRIGUO.SORGENTE) * PConfSI;

		// Drippers number
		Collection<Object> laterals = (Collection)SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26219, 32097));
		int emittersNumber = NetworkNodesAnalizer.getEmittersNumber(laterals);
		
		return 3600 * Nmax/emittersNumber;
	}
	
	/**
	 * Retrieve the current lateral spacing
	 * in SI units
	 * @param type element level
	 * @return spacing
	 */
	private double getLateralSpacing(int type) {
		// Lateral level
		double spacing = -1;
		switch(type){
		case 32 :
			Integer discretization = getDiscretization();
			spacing = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26188, 20598)) / discretization;
			spacing = unitConverter.toSILengthFactor() * spacing;
			break;
		case 16 :
			spacing = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26179, 20682));
			spacing = unitConverter.toSILengthFactor() * spacing;
			break;
		}
		
		return spacing;
	}
	
	/**
	 * Return the discretization
	 * @return discretization, 1 when not set
	 */
	public Integer getDiscretization(){
		Integer discretization = (Integer) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26176, 18670));
		if(discretization == null){
			discretization = 1;
		}
		return discretization;
	}

	/**
	 * Computes the number of emitters for the given level
	 * @param type element level
	 * @return number of emitters, -1 for other levels
	 */
	private int computeEmitterCount(int type){
		// Numero di erogatori
		int emitters_num = -1;
		INetwork currentNetwork = (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26189, -30669));
		
		switch(type){
		case 16 :
			Integer rowNo = (Integer) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26190, 9624));
			Integer perRowLateralsNo = (Integer) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26200, -354));
			emitters_num = rowNo * perRowLateralsNo;			
			break;
			
		case 32 :
			
			// Based on the row with the maximum number of emitters
			int maxPerRowEmittersNumber = NetworkNodesAnalizer.getMaxPerRowEmittersNumber(sectorIndex.intValue());
			
			Integer perPlantEmitNo = getPerPlantEmitNo();
			Integer discretization = getDiscretization();
			
			emitters_num = perPlantEmitNo * discretization * maxPerRowEmittersNumber;
			
			break;
		}
		
		return emitters_num;
	}
	
	private double computePressureTerm(int type){
		Double x = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue("EMITTER_X_PARAMETER");
		Double k = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue("EMITTER_K_PARAMETER");
		String eroName = (String) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26178, -30730));
		Erogatore emitter = (Erogatore) UserObjectRegistry.getInstance().lookUp(eroName);

		Double nominalDischarge = getNominalDischarge(emitter);
		
		Boolean compensatedEmitters = (Boolean) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26192, -2446));
		if(compensatedEmitters == null || compensatedEmitters){
			// Compensating
			
			Double hmin = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26199, 996));
			Double hmax = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26177, -3401));

			// The selected emitter's pressure range overrides the parameters
			if(emitter != null){
				hmin = emitter.getPressDaErog();
				hmax = emitter.getPressAErog();
			}

			return unitConverter.toCOREPressureFactor() * (hmax + hmin) * 10.3426097 / 2;
		}else{
			// No compensating
			return Math.pow((nominalDischarge/k), 1.0/x);
		}		
	}
	
	private double computeDistributionLength(int type){
		double distL = 0;
		
		if(type == 16){
			
			Integer rowNo = (Integer) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26202, -22298));
			Double rowSpacing = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26195, -26046));
			rowSpacing = unitConverter.toSILengthFactor() * rowSpacing;
			
			boolean isTriangular = (Integer) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26203, -4956)) == 32;
			if(isTriangular){
				LATERAL_DISTRIBUTION_TYPE lateralDistributionEnum = (LATERAL_DISTRIBUTION_TYPE) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26223, 15445));
				
				Integer rightRowsCount = null;
				Integer leftRowsCount = null;
				
				Boolean lateralConnectedToSecond = (Boolean) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26183, -7772));
				if(lateralConnectedToSecond == null)
					lateralConnectedToSecond = false;
				
				Boolean isOdd = lateralConnectedToSecond || ((rowNo % 2) > 0);
					
				if(lateralDistributionEnum.compareTo(LATERAL_DISTRIBUTION_TYPE.EQUAL_DISTRIBUTION_VALUE) == 0){
					if(isOdd){
						rightRowsCount = (rowNo / 2);
						leftRowsCount = (rowNo / 2);
					}else{
						rightRowsCount = (rowNo / 2) - 1;
						leftRowsCount = (rowNo / 2) - 1;
					}
				}

				if(lateralDistributionEnum.compareTo(LATERAL_DISTRIBUTION_TYPE.EQUAL_DISTRIBUTION_VALUE) == 0){
					Double equalPer = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26221, -10752));
					Double equalPer2 = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26216, -27104));
					double part1 = equalPer/100 * rowSpacing * rightRowsCount;
					double part2 = equalPer2/100 * rowSpacing * leftRowsCount;
					
					// Half a row spacing is added on both sides
					if(!isOdd){
						part1 += ((equalPer/200) * rowSpacing);
						part2 += ((equalPer2/200) * rowSpacing);
					}
					
					if(Math.abs(part1) > Math.abs(part2)){
						distL = part1;
					}
					if(Math.abs(part2) > Math.abs(part1)){
						distL = part2;
					}
					if(Math.abs(part2) == Math.abs(part1)){
						if(part2>0){
							distL = part2;
						}else{
							distL = part1;
						}
					}
				}
				if(lateralDistributionEnum.compareTo(LATERAL_DISTRIBUTION_TYPE.RIGHT_DISTRIBUTION_VALUE) == 0){
					Double rightPer = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26191, 29462));
					distL = rightPer/100 * rowSpacing * (rowNo - 1);
				}
				if(lateralDistributionEnum.compareTo(LATERAL_DISTRIBUTION_TYPE.LEFT_DISTRIBUTION_VALUE) == 0){
					Double leftPer = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26196, -32764));
					distL = leftPer/100 * rowSpacing * (rowNo - 1);
				}
			}else{
				Double subPipePer = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26204, 12828));
				distL = subPipePer/100 * rowSpacing * (rowNo - 1);
			}
			
		}else if(type == 32){
			for(Object edgeItem: LateralFactory.getLateralMaxlength(filterMaxSlopeLaterals((Collection)SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26219, 32097))), -1, -1).getEdges()){
				INetworkEdge edge = (INetworkEdge) edgeItem;
				distL = distL + edge.getLength_SI() * edge.getSlope()/100;
			}
			
		}
		
		return distL;
	}
		
	private Collection filterMaxSlopeLaterals(Collection laterals) {
		Iterator<LateralModel> iterator = laterals.iterator();
		Collection result = new ArrayList<Object>();
		double maxSlope = 0;
		while(iterator.hasNext()){
			LateralModel currentLateral = iterator.next();
			if(currentLateral.getMaxSlope() > maxSlope){
				maxSlope = currentLateral.getMaxSlope();
			}
		}
		

		Iterator<LateralModel> iterator2 = laterals.iterator();
		while(iterator2.hasNext()){
			LateralModel currentLateral = iterator2.next();
			if(currentLateral.getMaxSlope() == maxSlope){
				result.add(currentLateral);
			}
		}
		return result;
	}

	public double getMinLateralDiameter(){
		return 12*unitConverter.fromSIDiameterFactor();
	}

	
	/**
	 * Compute the emitter diameter friction parameter.
	 * @param descr element descriptor
	 * @param type element level
	 * @return parameter friction result
	 */
	private double computeFrictionTerm(IElementDescriptor descr, int type){
		
		double mhu = HydraulicUtils.calculateMhu(temperature);
		double rho = HydraulicUtils.calculateRho(temperature);
		double nu = mhu / rho;
		
		double zetaSum = computeZetaSum(1.75, computeEmitterCount(descr, type));
		
		return (0.0235 * Math.pow(nu, 0.25) * Math.pow((getEmitterDischarge(descr, type) / 3.6e6) , 1.75) * getLateralSpacing(descr, type) * zetaSum);
	}
	
	private double computeEmitterTerm(IElementDescriptor descr, int type) {
		SectorDescriptor sectorDescriptor = (SectorDescriptor)descr;
		if(type == 16){
			return 0;
		}
		
		double discharge = getEmitterDischarge(sectorDescriptor, type);
		double zetaSum = computeZetaSum(2, computeEmitterCount(sectorDescriptor, type));
		
		return 0.8158 * getLocalLossCoefficient() * Math.pow(discharge/1.1309733552923255E07, 2) * zetaSum;
	}

	/**
	 * Compute the elevation parameter
	 * @param type level
	 * @return elevation parameter
	 */
	private double computeElevationTerm(IElementDescriptor descr, int type) {
		SectorDescriptor sectorDescriptor = (SectorDescriptor)descr;
		double distLength = computeDistributionLength(sectorDescriptor, type);
		double press = computePressureTerm(sectorDescriptor, type);

		double rho = HydraulicUtils.calculateRho(temperature);
		double sottr = press/(9.806 * rho);

		return  distLength + (2000 * sottr);
	}

	/**
	 * Compute the final term of emitter diameter parameter.
	 * @param diam diameter parameter
	 * @param type element level
	 * @return diameter evaluation term
	 */
	private double computeHeadLossResidual(IElementDescriptor descr, double diam, int type){
		double term1 = computeFrictionTerm(descr, type);
		double term2 = computeEmitterTerm(descr, type);
		double term3 = computeElevationTerm(descr, type);
				
		return term1 * Math.pow(diam, -4.75) + term2 * Math.pow(diam, -4) - term3;
	}

	/**
	 * @param descr element descriptor
	 * @param type element level
	 * @param emitterType emitter type
	 */
	public  double evaluateDiameter(IElementDescriptor descr, int type, String emitterType){
		return unitConverter.fromSIDiameterFactor() * computeEmitterDiameter(descr, type, emitterType);
	}

	/**
	 * Evaluate the emitter diameter from the sector type.
	 * @param descr element descriptor
	 * @param type sector type 
	 * @return evaluated diameter
	 */
	public  double evaluateDiameter(IElementDescriptor descr,  int type){
		return unitConverter.fromSIDiameterFactor() * computeEmitterDiameter(descr, type, null);
	}

	/**
	 * Compute the emitter diameter
	 * @param descr element descriptor
	 * @param type element level
	 * @param emitterType emitter type
	 * @return computed diameter
	 */
	private int computeEmitterDiameter(IElementDescriptor descr, int type, String emitterType){
		
		SectorDescriptor sdescr = (SectorDescriptor) descr;
		
		double result = 0;
	
		if(type == 8 || type == 4){
			Double pconf = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26201, 844));
			// Hard-coded fluid mass velocity
			Double speedMax = 4.71;
			
			Double minDiam = (4 * (unitConverter.toSIDischargeFactor(ELEMENTO_IRRIGUO.SORGENTE) * pconf/1000)/(speedMax));
			result = Math.sqrt(minDiam);
		}else{
		
			// Residual for each candidate diameter; the smallest absolute residual wins
			Map<Double,Double> residuals = new HashMap<Double, Double>();
			int max = 33;
			if(type == 16){
				max = 65;
			}
			for(int i = 0 ; i < max+1 ; i++){
				double diam = 0.007+ i*0.001;
				
				if(type == 16){
					diam = 0.02+ i*0.002;
				}
				
				residuals.put(diam, computeHeadLossResidual(sdescr, diam, type));
			}
			
			double min = 0;
			Iterator<Double> it = residuals.keySet().iterator();
			while(it.hasNext()){
				Double key = it.next();
				double currResult = Math.abs(residuals.get(key));
				if(min == 0 || (min > currResult)){
					result = key;
					min = currResult;
				}
			}
		}
		
		result = result * 1000; // Diameter in millimeters
		
		double correction = 1; // No correction
		String sectorEmitterType = sdescr.getEmitterType();
		boolean isTypical = sectorEmitterType != null && !sectorEmitterType.trim().equals("") && (sectorEmitterType.equals(decode(26180, -14752)) || sectorEmitterType.equals(decode(26184, -28444))) ;
		if(type == 16){
			correction = 2;
			if(isTypical)
				return (int)(result * correction);
			
			int emitters_num = NetworkNodesAnalizer.getEmittersNumber(sdescr.getLateralCollection());

			Integer perPlantEmitNo = getPerPlantEmitNo(sdescr);
			Integer discretization = getDiscretization(sdescr);
			int totalEmitters = perPlantEmitNo * discretization * emitters_num;

			// Correction factor depends on the total number of emitters
			if(totalEmitters <= 2500){
				correction = 1;
			}
			else if(totalEmitters > 2500 && totalEmitters <= 30000){
				correction = 1.6;
			}
		}

		if(emitterType != null && !emitterType.trim().equals("")){
			if(type == 32 &&
					(emitterType.equals(decode(26180, -14752)) 
							|| (emitterType.equals(decode(26184, -28444)))
					)){
				correction = 2;
			}
		}
		
		return (int)(result * correction);
	}
	
	/**
	 * Return the emitter discharge. 
	 * In case of sub-main level value is the nominal discharge
	 * multiplied by the total number of emitters
	 * @param descr element descriptor
	 * @param type level
	 * @return emitter discharge
	 */
	private double getEmitterDischarge(IElementDescriptor descr, int type){
		SectorDescriptor sdescr = (SectorDescriptor) descr;
		
		String eroName = sdescr.getEmitterFromDB();
		Erogatore emitter = (Erogatore) UserObjectRegistry.getInstance().lookUp(eroName);
		
		INetwork currentNetwork = (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26189, -30669));

		Double nominalDischarge = getNominalDischarge(sdescr, emitter);
		if(type == 16){
			
			Integer maxPerRowEmittersNumber = NetworkNodesAnalizer.getMaxPerRowEmittersNumber(sdescr.getLateralCollection());
			
			Integer perPlantEmitNo = getPerPlantEmitNo(sdescr);
			Integer discretization = getDiscretization(sdescr);
			Integer totalEmitters = perPlantEmitNo * discretization * maxPerRowEmittersNumber;
			
			nominalDischarge = nominalDischarge * totalEmitters;
		}
		
		return nominalDischarge;
	}

	/**
	 * Return the number of emitters per plant, taken from the descriptor
	 * @param descr element descriptor
	 * @return number of emitters per plant, 1 when not set
	 */
	public Integer getPerPlantEmitNo(SectorDescriptor descr){
		Integer perPlantEmitNo = descr.getPerPlantEmitNo();
		if(perPlantEmitNo == null){
			perPlantEmitNo = 1;
		}
		return perPlantEmitNo;
	}
	
	/**
	 * Retrieve the appropriate nominal discharge for diameter calculation
	 * @param descr element descriptor
	 * @param emitter selected emitter, may be null
	 * @return nominal discharge
	 */
	private Double getNominalDischarge(SectorDescriptor descr, Erogatore emitter){
		if(emitter != null && emitter.getPortNomErog_SI() != null)
			return emitter.getPortNomErog_SI();

		// Nominal discharge from parameters														 
		Double nominalDischarge_SI = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26181, 31707));
		if(nominalDischarge_SI != null)
			return this.unitConverter.toSIDischargeFactor(ELEMENTO_IRRIGUO.EROGATORE) * nominalDischarge_SI;

		// In case no emitter was selected
		Double PConfSI = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(decode(26201, 844));
		Double Nmax = this.unitConverter.toSIDischargeFactor(ELEMENTO_IRRIGUO.SORGENTE) * PConfSI;

		// Drippers number
		Collection laterals = descr.getLateralCollection();
		int emittersNumber = NetworkNodesAnalizer.getEmittersNumber(laterals);
		
		return 3600 * Nmax/emittersNumber;
	}
	
	/**
	 * Retrieve the current lateral spacing
	 * in SI units
	 * @param descr element descriptor
	 * @param type element level
	 * @return spacing
	 */
	private double getLateralSpacing(IElementDescriptor descr, int type) {
		SectorDescriptor sdescr = (SectorDescriptor) descr;
		
		// Lateral level
		double spacing = -1;
		switch(type){
		case 32 :
			Integer discretization = getDiscretization(sdescr);
			spacing = sdescr.getEmitterSpacing()/discretization;
			spacing = unitConverter.toSILengthFactor() * spacing;
			break;
			
		case 16 :
			spacing = sdescr.getRowSpacing();
			spacing = unitConverter.toSILengthFactor() * spacing;
			break;
		}
		
		return spacing;
	}
	
	/**
	 * Return the discretization
	 * @param descr element descriptor
	 * @return discretization, 1 when not set
	 */
	public Integer getDiscretization(SectorDescriptor descr){
		Integer discretization = descr.getDiscretization();
		if(discretization == null){
			discretization = 1;
		}
		return discretization;
	}

	/**
	 * Computes the number of emitters for the given level
	 * @param descr element descriptor
	 * @param type element level
	 * @return number of emitters, -1 for other levels
	 */
	private int computeEmitterCount(IElementDescriptor descr, int type){
		SectorDescriptor sdescr = (SectorDescriptor) descr;
		
		// Numero di erogatori
		int emitters_num = -1;
		
		switch(type){
		case 16 :
			Integer rowNo = sdescr.getNumRows();
			Integer perRowLateralsNo = sdescr.getPerRowLateralsNo();
			emitters_num = rowNo * perRowLateralsNo;			
			break;
			
		case 32 :
			
			// Based on the row with the maximum number of emitters
			int maxPerRowEmittersNumber = NetworkNodesAnalizer.getMaxPerRowEmittersNumber(sdescr.getLateralCollection());
			
			Integer perPlantEmitNo = getPerPlantEmitNo(sdescr);
			Integer discretization = getDiscretization(sdescr);
			
			emitters_num = perPlantEmitNo * discretization * maxPerRowEmittersNumber;
			
			break;
		}
		
		return emitters_num;
	}
	
	private double computePressureTerm(IElementDescriptor descr, int type){
		SectorDescriptor sdescr = (SectorDescriptor) descr;
		
		Double x = sdescr.getX();
		Double k = sdescr.getK();
		String eroName = sdescr.getEmitterFromDB();
		Erogatore emitter = null;
		if(!StringUtils.isEmptyString(eroName)){
			emitter = (Erogatore) UserObjectRegistry.getInstance().lookUp(eroName);
			x = emitter.getX();
			k = emitter.getK();
		}
		
		Double nominalDischarge = getNominalDischarge(sdescr, emitter);
		
		Boolean compensatedEmitters = sdescr.getCompensatedEmitters();
		if(compensatedEmitters != null && compensatedEmitters){
			// Compensating
			
			Double hmin = sdescr.getHmin();
			Double hmax = sdescr.getHmax();

			// The selected emitter's pressure range overrides the descriptor values
			if(emitter != null){
				hmin = emitter.getPressDaErog();
				hmax = emitter.getPressAErog();
			}

			return unitConverter.toCOREPressureFactor() * (hmax + hmin) * 10.3426097 / 2;
		}else{
			// No compensating
			return Math.pow((nominalDischarge/k), 1.0/x);
		}		
	}
	
	private double computeDistributionLength(IElementDescriptor descr, int type){
		SectorDescriptor sdescr = (SectorDescriptor) descr;
		
		double distL = 0;
		
		if(type == 16){
			
			Integer rowNo = sdescr.getNumRows();
			Double rowSpacing = sdescr.getRowSpacing();
			rowSpacing = unitConverter.toSILengthFactor() * rowSpacing;
			
			boolean isTriangular = sdescr.getType() == 32;
			if(isTriangular){
				LATERAL_DISTRIBUTION_TYPE lateralDistributionEnum = sdescr.getLateralDistributionEnum();
				if(lateralDistributionEnum == null)
					lateralDistributionEnum = LATERAL_DISTRIBUTION_TYPE.EQUAL_DISTRIBUTION_VALUE;
				
				Integer rightRowsCount = null;
				Integer leftRowsCount = null;
				
				Boolean lateralConnectedToSecond = sdescr.getLateralConnectedToSecond();
				if(lateralConnectedToSecond == null)
					lateralConnectedToSecond = false;
				
				Boolean isOdd = lateralConnectedToSecond || ((rowNo % 2) > 0);
					
				if(lateralDistributionEnum.compareTo(LATERAL_DISTRIBUTION_TYPE.EQUAL_DISTRIBUTION_VALUE) == 0){
					if(isOdd){
						rightRowsCount = (rowNo / 2);
						leftRowsCount = (rowNo / 2);
					}else{
						rightRowsCount = (rowNo / 2) - 1;
						leftRowsCount = (rowNo / 2) - 1;
					}
				}

				if(lateralDistributionEnum.compareTo(LATERAL_DISTRIBUTION_TYPE.EQUAL_DISTRIBUTION_VALUE) == 0){
					Double equalPer = sdescr.getSubRightPipeSlope();
					if(equalPer == null)
						equalPer = 0d;
					
					Double equalPer2 = sdescr.getSubLeftPipeSlope();
					if(equalPer2 == null)
						equalPer2 = 0d;
					
					double part1 = equalPer/100 * rowSpacing * rightRowsCount;
					double part2 = equalPer2/100 * rowSpacing * leftRowsCount;
					
					// Half a row spacing is added on both sides
					if(!isOdd){
						part1 += ((equalPer/200) * rowSpacing);
						part2 += ((equalPer2/200) * rowSpacing);
					}
					
					if(Math.abs(part1) > Math.abs(part2)){
						distL = part1;
					}
					if(Math.abs(part2) > Math.abs(part1)){
						distL = part2;
					}
					if(Math.abs(part2) == Math.abs(part1)){
						if(part2>0){
							distL = part2;
						}else{
							distL = part1;
						}
					}
				}
				if(lateralDistributionEnum.compareTo(LATERAL_DISTRIBUTION_TYPE.RIGHT_DISTRIBUTION_VALUE) == 0){
					Double rightPer = sdescr.getSubRightPipeSlope();
					if(rightPer == null)
						rightPer = 1d;
					
					distL = rightPer/100 * rowSpacing * (rowNo - 1);
				}
				if(lateralDistributionEnum.compareTo(LATERAL_DISTRIBUTION_TYPE.LEFT_DISTRIBUTION_VALUE) == 0){
					Double leftPer = sdescr.getSubLeftPipeSlope();
					if(leftPer == null)
						leftPer = 1d;
					
					distL = leftPer/100 * rowSpacing * (rowNo - 1);
				}
			}else{
				Double subPipePer = sdescr.getSubMainPipeSlope();
				if(subPipePer == null)
					subPipePer = 1d;
				
				distL = subPipePer/100 * rowSpacing * (rowNo - 1);
			}
			
		}else if(type == 32){
			for(Object edgeItem: LateralFactory.getLateralMaxlength(filterMaxSlopeLaterals(sdescr.getLateralCollection()), -1, -1).getEdges()){
				INetworkEdge edge = (INetworkEdge) edgeItem;
				distL = distL + edge.getLength_SI() * edge.getSlope()/100;
			}
			
		}
		
		return distL;
	}

	public double presize(IElementDescriptor descr, Double diameter) {
		SectorDescriptor sector = (SectorDescriptor) descr;
		
		EmitterDiameterCalculator calc = new EmitterDiameterCalculator();
		
		sectorIndex = sector.getIdx();
		
		double secDiameter = calc.evaluateDiameter(sector, 8);
		double subDiameter = calc.evaluateDiameter(sector, 16);
		double latDiameter = calc.evaluateDiameter(sector, 32, sector.getEmitterType());
		
		System.out.println(decode(26194, 9191));
		System.out.println(decode(26222, 28553)+secDiameter + decode(26220, 28916) + subDiameter + decode(26218, -12047) + latDiameter);
		
		double constDiam = calc.getMinLateralDiameter();
		System.out.println(decode(26197, -24838) + constDiam);
		
		if(latDiameter <= constDiam)
			latDiameter = constDiam;

		if(latDiameter > subDiameter)
			subDiameter = latDiameter;

		if(subDiameter > secDiameter)
			secDiameter = subDiameter; 

		if(secDiameter > diameter)
			diameter = secDiameter;

		sector.setSecPipeDiam(secDiameter);
		sector.setSubmainDia(subDiameter);
		sector.setLateralDia(latDiameter);
		
		return diameter;
		
	}
	
	/**
	 * Evaluate the diameter based on the discharge and velocity.
	 * The result is rounded to the nearest standard diameter.
	 * @param discharge discharge
	 * @param velocity velocity
	 * @return evaluated diameter
	 */
	@Override
	public double evaluateDiameter(Double discharge, Double velocity){
		return evaluateDiameter(discharge, velocity, false);
	}
	
	/**
	 * 
	 * @param discharge discharge
	 * @param velocity velocity
	 * @param sessionDischarge  when true the discharge is converted with fromSourceToCOREDischarge()
	 * @return evaluated diameter
	 */
	public double evaluateDiameter(Double discharge, Double velocity, boolean sessionDischarge){
		Double diameterFactor = Activator.getDefault().getmSystemConverter().fromSIDiameterFactor();
		
		ArrayList<Double> diameters = new ArrayList<Double>();
		diameters.add(Double.valueOf(881.4 * diameterFactor));
		diameters.add(Double.valueOf(793.4 * diameterFactor));
		diameters.add(Double.valueOf(705.2 * diameterFactor));
		diameters.add(Double.valueOf(625.8 * diameterFactor));
		diameters.add(Double.valueOf(555.2 * diameterFactor));
		diameters.add(Double.valueOf(493.6 * diameterFactor));
		diameters.add(Double.valueOf(440.6 * diameterFactor));
		diameters.add(Double.valueOf(350.4 * diameterFactor));
		diameters.add(Double.valueOf(311.4 * diameterFactor));
		diameters.add(Double.valueOf(277.6 * diameterFactor));
		diameters.add(Double.valueOf(263.6 * diameterFactor));
		diameters.add(Double.valueOf(219.6 * diameterFactor));
		diameters.add(Double.valueOf(198.2 * diameterFactor));
		diameters.add(Double.valueOf(176.0 * diameterFactor));
		diameters.add(Double.valueOf(158.6 * diameterFactor));
		diameters.add(Double.valueOf(141.0 * diameterFactor));
		diameters.add(Double.valueOf(132.8 * diameterFactor));
		diameters.add(Double.valueOf(110.2 * diameterFactor));
		diameters.add(Double.valueOf(95.4 * diameterFactor));
		diameters.add(Double.valueOf(85.6 * diameterFactor));
		diameters.add(Double.valueOf(75.8 * diameterFactor));
		diameters.add(Double.valueOf(61.4 * diameterFactor));
		diameters.add(Double.valueOf(51.0 * diameterFactor));
		diameters.add(Double.valueOf(39.6 * diameterFactor));
		diameters.add(Double.valueOf(31.2 * diameterFactor));
		diameters.add(Double.valueOf(28.8 * diameterFactor));
		diameters.add(Double.valueOf(26.0 * diameterFactor));
		
		double minDiam = 25 * unitConverter.fromSIDiameterFactor();
		double inputDischarge = discharge;
		if(sessionDischarge){
			inputDischarge = inputDischarge * unitConverter.fromSourceToCOREDischarge();
		}
		
		Double result = 2*Math.sqrt(inputDischarge / (Math.PI * (velocity*unitConverter.toSISpeedFactor())*unitConverter.fromHourToSecFactor()));
		
		// Da metri a diametro
		result = result * unitConverter.fromLengthToDiameterFactor();
		
		result = NumericUtils.round(result, 2);
		
		if(result < minDiam){
			return minDiam;
		}else if(PRODUCT.isQGen()){
			return result;
		}else{
			Double newValue = findNearestDiameter(result, diameters);

			if(QGenServiceImpl.getInstance()!=null){
				String[] info = new String[3];
				ConstantStrings.setStrings(info);
			}
			return newValue;
		}
	}

	private Double findNearestDiameter(Double value, List<Double> diameters) {
		Iterator<Double> iterator = diameters.iterator();
		Double result = null;
		Double min = null;
		while(iterator.hasNext()){
			Double currValue = iterator.next();
			Double abs = Math.abs(value-currValue);
			if(min == null || (min > abs)){
				result = currValue;
				min = abs;
			}
		}
		return result;
	}

	public void setSectorIndex(Integer sectorIndex) {
		this.sectorIndex = sectorIndex;
	}
}
