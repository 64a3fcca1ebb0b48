package com.sylevik.dependencies.common.session;

/**
 * The parameters of the current working session, by name.
 */
public interface Session {

	/**
	 * Gets the current value of a parameter.
	 * 
	 * @param name the parameter name
	 * @return its value, or null if not set
	 */
	public Object getParameterCurrentValue(String name);

	/**
	 * Gets the current value of an indexed parameter (e.g. one per sector).
	 * 
	 * @param name the parameter name
	 * @param index the index
	 * @return its value for that index, or null if not set
	 */
	public Object getParameterCurrentValue(String name, Integer index);

	/**
	 * Sets the current value of a parameter.
	 * 
	 * @param name the parameter name
	 * @param value the value
	 */
	public void setParameterCurrentValue(String name, Object value);

	/**
	 * Sets the current value of an indexed parameter (e.g. one per sector).
	 * 
	 * @param name the parameter name
	 * @param value the value
	 * @param index the index
	 */
	public void setParameterCurrentValue(String name, Object value, Integer index);

}
