/*
 * Contract for a license component. It covers installing a license from a Request, querying
 * edition and expiry state, checking serial use, sending statistics, and testing project
 * quantities against license limits. Server-side outcomes come back as ServerResponseType values.
 */
package com.sylevik.core.service.licensing;

public interface ILicenseHandler {
	/**
	 * Sends the given Request and returns the server outcome as a ServerResponseType. It may also
	 * throw, so callers handle both paths.
	 */
	public ServerResponseType downloadAndInstallLicense(Request requestCode) throws Exception;
    public boolean isFree();

    public boolean isStudent();

    public boolean isBigFarm();

    public boolean isCarverEnabled();

	public boolean isLifetime();

	public boolean isSmall();

	public boolean isMedium();

	public boolean isTraining();

	public boolean isNetafimResidential();

	public boolean isLicenseExpired();

	public boolean isLicenseInstalled();

	public String getProductName();

	public void retrieveFreewareInfo();

	/**
	 * Declared to throw, so reading the date can fail, for example when no license is installed.
	 */
	public String getExpirationDate() throws Exception;

	void uninstall() throws Exception;

	String getOwner();

	public ServerResponseType getSerialStatus();

	/**
	 * Generic limit check keyed by a constraint name string, alongside the typed verify methods
	 * below.
	 */
	public boolean verifyConstraints(String constraint, Object value);
	public boolean showAlert();

	/**
	 * Each verify method takes the quantity to test and answers whether the current license allows
	 * it; the matching getMax or getMin methods expose the limits themselves.
	 */
	public boolean verifyTotalEmittersNo(Integer emittersNo);

	public boolean verifySSEmittersNo(Integer emittersNo);

	public boolean verifyNumCellsGM(Integer numCells);

	public boolean verifyNumSectors(Integer sectorsNo);

	public boolean isFullDB();

	public boolean verifySurveySideGM(Double side);

	void releaseSerial();

	ServerResponseType checkSerialInUse();

	/**
	 * The clear flag is passed with the Statistics object, and the send outcome comes back as a
	 * ServerResponseType.
	 */
	public ServerResponseType sendStatistics(com.sylevik.graph.bo.Statistics statistics,boolean clear);

	public String getProductType();

	public boolean isFreeHands();

	public boolean verifyDischarge(Double discharge);

	public boolean verifyMaxSurveySideGM(Double side);

	public boolean verifyMinSurveySideGM(Double side);

	public Double getMaxSurveySideGM();
	public Double getMinSurveySideGM();



	public Integer getMaxTotalEmittersNo();
	public Integer getMaxNumSectors();
	public Integer getMaxNumCellsGM();

	public Double getSurveySide();

	public Integer getMaxTotalSSEmittersNo();

	public boolean isGarden();

	public boolean isEnterpriseEdition();

	public boolean isUpdatePeriodExpired();

	public boolean importMainFromDxfKmlEnabled();

}
