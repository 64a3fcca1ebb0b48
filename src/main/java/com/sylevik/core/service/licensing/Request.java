/*
 * Holds a licensing request as one REQUEST_TYPE plus a map from string keys to string values. The
 * public static strings are the key names callers pass to addParameter and getParameterValue. The
 * type starts as REQUEST_LICENSE until setType changes it.
 */
package com.sylevik.core.service.licensing;

import com.sylevik.core.service.licensing.impl.AbstractRequest;

import java.util.HashMap;
import java.util.Map;

public class Request extends AbstractRequest {
	public enum REQUEST_TYPE {
		UPDATE,
		CHECK_SERIAL,
		REQUEST_LICENSE,
		USE_SERIAL,
		RELEASE_SERIAL, STATISTICS,
		FREEWARE_LIMITS
	}

	/**
	 * A HashMap: adding a key again replaces its earlier value, and null keys and values are
	 * accepted.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();
	/**
	 * Default type, kept unless setType is called before the request is used.
	 */
	private REQUEST_TYPE type = REQUEST_TYPE.REQUEST_LICENSE;

	public static String NAME = "name";
	public static String SURNAME = "surname";
	public static String CITY = "city";
	public static String COUNTRY = "country";
	public static String ADDRESS = "address";
	public static String ZIP = "zip";
	public static String STATE = "state";
	public static String PHONE = "phone";
	public static String SERIAL = "serial";
	public static String SERIAL4U = "serial4U";
	public static String TOKEN = "token";

	public static String EMAIL = "email";

	public static String PROJECTS_NO = "projectsNo";
	public static String ANALYSIS_NO = "analysisNo";
	public static String FREEHANDS_NO = "freehandsNo";
	public static String OPENFILE_NO = "openFileNo";
	public static String OPENDBDIALOG_NO = "openDBDialogNo";
	
	public static String CHOSENDBELEMENTS_NO = "chosenDBElementsNo";
	public static String PRESSURE_PROJECTS_NO = "pressureProjectsNo";
	public static String AUTHOMATIC_PROJECTS_NO = "authomaticProjectsNo";
	public static String DISCHARGE_PROJECTS_NO = "dischargeProjectsNo";
	public static String MAX_EMITTERS_NO = "maxEmittersNo";
	public static String MAX_SECTORS_NO = "maxSectorsNo";
	public static String MAX_SURFACE = "maxSurface";
	public static String TOTAL_SECTORS_NO = "totalSectorsNo";
	public static String TOTAL_EMITTERS_NO = "totalEmittersNo";
	public static String TOTAL_SURFACE = "totalSurface";
	public static String VERSION = "version";
	public static String LOCALE = "locale";
	public static String APPLICATION_NAME = "applicationName";
	public static String REQ_TYPE = "request_type";
	public static String ID = "id";
	
	public static String MAX_SURVEY_SURFACE = "maxSurveySurface";
	public static String TOTAL_SURVEY_SURFACE = "totalSurveySurface";
	public static String EXTIMED_EMITTERS_NO = "extimedEmittersNo";
	public static String EXTIMED_SECTORS_NO = "extimedSectorsNo";
	public static String EXTIMED_SURVEY_SIDE = "extimedSurveySide";
	public static String EXTIMED_SURVEY_CELLS_NO = "extimedSurveyCellsNo";
	
	
	public static String OPERATIVE_SYS = "os";
	public static String PRODUCT_VERSION = "productVersion";
	public static String PRODUCT_NAME = "productName";
	
	
	/**
	 * Keys are not checked against the constants below, so any string is stored as given.
	 */
	public void addParameter(String key, String value) {
		parameters.put(key, value);
	}

	/**
	 * Returns null both when the key was never added and when it was added with a null value.
	 */
	public String getParameterValue(String key) {
		return parameters.get(key);
	}

	/**
	 * Returns the live map, not a copy, so changes made through it alter this request.
	 */
	public Map<String, String> getParameters() {
		return parameters;
	}

	public REQUEST_TYPE getType() {
		return type;
	}

	public void setType(REQUEST_TYPE type) {
		this.type = type;
	}
}
