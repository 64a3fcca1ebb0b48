package com.sylevik.core.carver.service;

import com.sylevik.core.AppConfiguration;
import com.sylevik.core.carver.model.CarverRequest;
import com.sylevik.core.carver.model.CarverResponse;
import com.sylevik.core.service.impl.RemoteCall;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Client of the Carver service, whose URL is the setting CARVER_SERVICE_URL.
 */
public class CarverService implements ICarverService {

	private static final String URL_SETTING = "CARVER_SERVICE_URL";

	/**
	 * Asks the Carver service the emitter spacing and discharge range for a
	 * request.
	 * 
	 * @param request soil type, crop, climate and irrigation time
	 * @param logTiming whether to print the call's duration
	 * @return the spacing and the minimum and maximum discharge
	 * @throws CarverException with the server's message when the call is refused or fails
	 */
	@Override
	public CarverResponse askCarver(CarverRequest request, boolean logTiming) throws CarverException {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("tipoTerreno", request.getTipoTerreno());
		parameters.put("coltivazione", request.getColtivazione());
		parameters.put("clima", request.getClima());
		parameters.put("tempoIrrigazione", String.valueOf(request.getTempoIrrigazione()));
		long start = System.currentTimeMillis();
		try {
			Properties answer = RemoteCall.get(AppConfiguration.getInstance().getProperty(URL_SETTING), parameters);
			return new CarverResponse(RemoteCall.number(answer, "interdistanza"),
					RemoteCall.number(answer, "portataMin"), RemoteCall.number(answer, "portataMax"));
		} catch (IOException e) {
			throw new CarverException(e.getMessage());
		} finally {
			if (logTiming) {
				System.out.println("Carver: " + request + " took " + (System.currentTimeMillis() - start) + " ms");
			}
		}
	}
}
