package com.sylevik.core.service.licensing.impl;

import com.sylevik.core.AppConfiguration;
import com.sylevik.core.service.impl.RemoteCall;
import com.sylevik.core.service.licensing.ILicenseHandler;
import com.sylevik.core.service.licensing.Request;
import com.sylevik.core.service.licensing.Request.REQUEST_TYPE;
import com.sylevik.core.service.licensing.ServerResponseType;
import com.sylevik.graph.bo.Statistics;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The licence handler: sends the requests to the licence server whose URL is
 * the setting LICENSE_SERVER_URL and answers from the licence the server
 * returned; without one, as an unlicensed copy.
 * <p>
 * Wire format: a {@link RemoteCall} GET with {@link Request#REQ_TYPE} and the
 * request's parameters as query parameters; the OK answer's name=value lines
 * are the licence (or the freeware limits): limits as decimal numbers, dates
 * as yyyy-MM-dd; a licence carries at least productName, productType, edition
 * and owner. A refusal is an error status whose body is "ERROR &lt;CODE&gt;",
 * read with {@link ServerResponseType#parseError(String)}.
 */
public class LicenseHandler implements ILicenseHandler {

	private static final String URL_SETTING = "LICENSE_SERVER_URL";

	private static final List<String> LICENSE_FIELDS = Arrays.asList("productName", "productType", "edition", "owner");

	private Properties license;
	private Properties freewareLimits = new Properties();
	private ServerResponseType serialStatus;
	private String serial;

	/**
	 * Sends a request to the licence server.
	 * 
	 * @param request the request
	 * @param answer filled with the name=value lines of an OK answer
	 * @return OK, the error the server answered, or CONNECTION_ERROR when it
	 *         cannot be reached or gives no answer of this format
	 */
	private ServerResponseType send(Request request, Properties answer) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put(Request.REQ_TYPE, request.getType().name());
		parameters.putAll(request.getParameters());
		try {
			answer.putAll(RemoteCall.get(AppConfiguration.getInstance().getProperty(URL_SETTING), parameters));
			return ServerResponseType.OK;
		} catch (IOException e) {
			String message = String.valueOf(e.getMessage());
			if (!message.startsWith("ERROR ")) {
				System.out.println("LicenseHandler: licence server unreachable: " + e);
				return ServerResponseType.CONNECTION_ERROR;
			}
			System.out.println("LicenseHandler: " + request.getType() + " refused: " + message);
			return ServerResponseType.parseError(message.substring(6));
		}
	}

	/** A request of the given type carrying the serial in use, if any. */
	private Request request(REQUEST_TYPE type) {
		Request request = new Request();
		request.setType(type);
		request.addParameter(Request.SERIAL, serial);
		return request;
	}

	/** The licence's value of a key, null without a licence. */
	private String value(String key) {
		Properties l = license;
		return l == null ? null : l.getProperty(key);
	}

	/** A limit of the licence, or of the freeware limits without one; null if none. */
	private Double limit(String key) {
		Properties l = license != null ? license : freewareLimits;
		String v = l.getProperty(key);
		return v == null ? null : Double.valueOf(v);
	}

	private boolean flag(String key) {
		return Boolean.parseBoolean(value(key));
	}

	private boolean edition(String edition) {
		return edition.equalsIgnoreCase(value("edition"));
	}

	/** Whether the licence's date of that key is missing or past. */
	private boolean past(String key) {
		String date = value(key);
		return date == null || LocalDate.parse(date).isBefore(LocalDate.now());
	}

	/**
	 * Sends the request (by default a licence request carrying the serial) and
	 * installs the licence the server returns.
	 */
	@Override
	public ServerResponseType downloadAndInstallLicense(Request requestCode) throws Exception {
		if (requestCode.getParameterValue(Request.SERIAL) != null) {
			serial = requestCode.getParameterValue(Request.SERIAL);
		}
		Properties answer = new Properties();
		ServerResponseType response = send(requestCode, answer);
		if (response == ServerResponseType.OK && !answer.keySet().containsAll(LICENSE_FIELDS)) {
			System.out.println("LicenseHandler: the answer carries no licence: " + answer.keySet());
			response = ServerResponseType.CONNECTION_ERROR;
		}
		serialStatus = response;
		if (response == ServerResponseType.OK) {
			license = answer;
		}
		return response;
	}

	/** Whether the licence is of the free edition. */
	@Override
	public boolean isFree() {
		return edition("FREE");
	}

	/** Whether the licence is of the student edition. */
	@Override
	public boolean isStudent() {
		return edition("STUDENT");
	}

	/** Whether the licence is of the big farm edition. */
	@Override
	public boolean isBigFarm() {
		return edition("BIG_FARM");
	}

	/** Whether the licence enables the Carver service. */
	@Override
	public boolean isCarverEnabled() {
		return flag("carver");
	}

	/** Whether the licence never expires. */
	@Override
	public boolean isLifetime() {
		return flag("lifetime");
	}

	/** Whether the licence is of the small edition. */
	@Override
	public boolean isSmall() {
		return edition("SMALL");
	}

	/** Whether the licence is of the medium edition. */
	@Override
	public boolean isMedium() {
		return edition("MEDIUM");
	}

	/** Whether the licence is of the training edition. */
	@Override
	public boolean isTraining() {
		return edition("TRAINING");
	}

	/** Whether the licence is of the Netafim residential edition. */
	@Override
	public boolean isNetafimResidential() {
		return edition("NETAFIM_RESIDENTIAL");
	}

	/** True without a licence, or when its expiration date is past (lifetime licences aside). */
	@Override
	public boolean isLicenseExpired() {
		return license == null || (!isLifetime() && past("expirationDate"));
	}

	/** Whether the server returned a licence that is installed. */
	@Override
	public boolean isLicenseInstalled() {
		return license != null;
	}

	/** The licence's product name, null without a licence. */
	@Override
	public String getProductName() {
		return value("productName");
	}

	/** Asks the server for the freeware limits and keeps them. */
	@Override
	public void retrieveFreewareInfo() {
		Properties answer = new Properties();
		if (send(request(REQUEST_TYPE.FREEWARE_LIMITS), answer) == ServerResponseType.OK) {
			freewareLimits = answer;
		}
	}

	/** The licence's expiration date (yyyy-MM-dd), null without a licence. */
	@Override
	public String getExpirationDate() throws Exception {
		return value("expirationDate");
	}

	/** Removes the installed licence. */
	@Override
	public void uninstall() throws Exception {
		license = null;
		serialStatus = null;
	}

	/** The licence's owner, null without a licence. */
	@Override
	public String getOwner() {
		return value("owner");
	}

	/** The server's last answer about the serial, null before any. */
	@Override
	public ServerResponseType getSerialStatus() {
		return serialStatus;
	}

	/**
	 * Whether a value stays within a limit of the licence (false when the
	 * limit or the value is missing).
	 * 
	 * @param constraint the limit's key, e.g. "maxNumSectors"
	 * @param value a Number
	 */
	@Override
	public boolean verifyConstraints(String constraint, Object value) {
		Double max = limit(constraint);
		return max != null && value instanceof Number && ((Number) value).doubleValue() <= max;
	}

	/** True when the licence is missing or expired. */
	@Override
	public boolean showAlert() {
		return isLicenseExpired();
	}

	/** Whether an emitters number is within the licence's maximum. */
	@Override
	public boolean verifyTotalEmittersNo(Integer emittersNo) {
		return verifyConstraints("maxTotalEmittersNo", emittersNo);
	}

	/** Whether a sprinkler and spray emitters number is within the licence's maximum. */
	@Override
	public boolean verifySSEmittersNo(Integer emittersNo) {
		return verifyConstraints("maxTotalSSEmittersNo", emittersNo);
	}

	/** Whether a survey cells number is within the licence's maximum. */
	@Override
	public boolean verifyNumCellsGM(Integer numCells) {
		return verifyConstraints("maxNumCellsGM", numCells);
	}

	/** Whether a sectors number is within the licence's maximum. */
	@Override
	public boolean verifyNumSectors(Integer sectorsNo) {
		return verifyConstraints("maxNumSectors", sectorsNo);
	}

	/** Whether the licence gives the whole product catalog. */
	@Override
	public boolean isFullDB() {
		return flag("fullDB");
	}

	/** Whether a survey side is within the licence's minimum and maximum. */
	@Override
	public boolean verifySurveySideGM(Double side) {
		return verifyMinSurveySideGM(side) && verifyMaxSurveySideGM(side);
	}

	/** Sends a release of the serial in use. */
	@Override
	public void releaseSerial() {
		send(request(REQUEST_TYPE.RELEASE_SERIAL), new Properties());
	}

	/** Asks the server whether the serial is in use; the answer becomes the serial status. */
	@Override
	public ServerResponseType checkSerialInUse() {
		serialStatus = send(request(REQUEST_TYPE.CHECK_SERIAL), new Properties());
		return serialStatus;
	}

	/** Sends the counters; when accepted and clear is true, resets them. */
	@Override
	public ServerResponseType sendStatistics(Statistics statistics, boolean clear) {
		Request request = request(REQUEST_TYPE.STATISTICS);
		request.addParameter(Request.AUTHOMATIC_PROJECTS_NO, String.valueOf(statistics.getAuthomaticProjectsNo()));
		request.addParameter(Request.DISCHARGE_PROJECTS_NO, String.valueOf(statistics.getDischargeProjectsNo()));
		request.addParameter(Request.PRESSURE_PROJECTS_NO, String.valueOf(statistics.getPressureProjectsNo()));
		ServerResponseType response = send(request, new Properties());
		if (response == ServerResponseType.OK && clear) {
			statistics.clear();
		}
		return response;
	}

	/** The licence's product type, null without a licence. */
	@Override
	public String getProductType() {
		return value("productType");
	}

	/** Whether the licence enables free-hands drawing. */
	@Override
	public boolean isFreeHands() {
		return flag("freeHands");
	}

	/** Whether a discharge is within the licence's maximum. */
	@Override
	public boolean verifyDischarge(Double discharge) {
		return verifyConstraints("maxDischarge", discharge);
	}

	/** Whether a survey side is within the licence's maximum. */
	@Override
	public boolean verifyMaxSurveySideGM(Double side) {
		return verifyConstraints("maxSurveySideGM", side);
	}

	/** Whether a survey side is at least the licence's minimum. */
	@Override
	public boolean verifyMinSurveySideGM(Double side) {
		Double min = limit("minSurveySideGM");
		return min != null && side != null && side >= min;
	}

	/** The licence's maximum survey side, null without one. */
	@Override
	public Double getMaxSurveySideGM() {
		return limit("maxSurveySideGM");
	}

	/** The licence's minimum survey side, null without one. */
	@Override
	public Double getMinSurveySideGM() {
		return limit("minSurveySideGM");
	}

	/** The licence's limit, 0 without one. */
	private Integer count(String key) {
		Double v = limit(key);
		return v == null ? 0 : v.intValue();
	}

	/** The licence's maximum emitters number, 0 without one. */
	@Override
	public Integer getMaxTotalEmittersNo() {
		return count("maxTotalEmittersNo");
	}

	/** The licence's maximum sectors number, 0 without one. */
	@Override
	public Integer getMaxNumSectors() {
		return count("maxNumSectors");
	}

	/** The licence's maximum survey cells number, 0 without one. */
	@Override
	public Integer getMaxNumCellsGM() {
		return count("maxNumCellsGM");
	}

	/** The licence's survey side, null without one. */
	@Override
	public Double getSurveySide() {
		return limit("surveySide");
	}

	/** The licence's maximum sprinkler and spray emitters number, 0 without one. */
	@Override
	public Integer getMaxTotalSSEmittersNo() {
		return count("maxTotalSSEmittersNo");
	}

	/** Whether the licence is of the garden edition. */
	@Override
	public boolean isGarden() {
		return edition("GARDEN");
	}

	/** Whether the licence is of the enterprise edition. */
	@Override
	public boolean isEnterpriseEdition() {
		return edition("ENTERPRISE");
	}

	/** True without a licence, or when its update period's end date is past. */
	@Override
	public boolean isUpdatePeriodExpired() {
		return license == null || past("updateExpirationDate");
	}

	/** Whether the licence lets the main line be imported from DXF or KML. */
	@Override
	public boolean importMainFromDxfKmlEnabled() {
		return flag("importMainFromDxfKml");
	}
}
