/*
 * Serializable holder for one setting's identifier, value and environment, with plain getters and
 * setters that store values without checks.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECApplicationSettingsDataBean implements Serializable{
	/**
	 * Both strings start empty and environment starts at 0, so a fresh bean returns no null until
	 * a setter stores one.
	 */
	protected String identifier = "";
	protected String value = "";
	protected int environment = 0;

	public ECApplicationSettingsDataBean() {}
	public String getIdentifier() {
		return identifier;
	}
	public String getValue() {
		return value;
	}
	public int getEnvironment() {
		return environment;
	}
	public void setIdentifier(String _identifier) {
		identifier = _identifier;
	}
	public void setValue(String _value) {
		value = _value;
	}
	public void setEnvironment(int _environment) {
		environment = _environment;
	}
}
