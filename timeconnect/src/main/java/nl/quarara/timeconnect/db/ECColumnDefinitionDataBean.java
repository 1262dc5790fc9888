/*
 * Serializable holder for one column definition's fields, passed to update and returned by
 * getDataBean. Unlike ECColumnDefinition, it also has setters for environment and
 * columndefinition.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECColumnDefinitionDataBean implements Serializable{
	protected int environment = 0;
	protected String description = "";
	/**
	 * type starts as "A", the only string with a non-empty default, so a new bean already carries
	 * that type code.
	 */
	protected String type = "A";
	/**
	 * valueSet starts true, the only boolean that defaults to true; isPreselect and required start
	 * false.
	 */
	protected boolean valueSet = true;
	protected boolean isPreselect = false;
	protected String name = "";
	protected String externalName = "";
	protected String externalOrigin = "";
	protected String defaultValue = "";
	/**
	 * length is a plain int starting at 0 with no range check, so the setter stores negative or
	 * zero values as given.
	 */
	protected int length = 0;
	protected String mask = "";
	/**
	 * columndefinition starts at 0, as does environment, so a bean filled only through the other
	 * setters carries 0 for both numbers.
	 */
	protected int columndefinition = 0;
	protected boolean required = false;
	public ECColumnDefinitionDataBean() {}
	public int getEnvironment() {
		return environment;
	}
	public String getDescription() {
		return description;
	}
	public String getType() {
		return type;
	}
	public boolean getValueSet() {
		return valueSet;
	}
	public boolean getIsPreselect() {
		return isPreselect;
	}
	public String getName() {
		return name;
	}
	public int getLength() {
		return length;
	}
	public String getMask() {
		return mask;
	}
	public int getColumndefinition() {
		return columndefinition;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public boolean getRequired() {
		return required;
	}
	public String getExternalName() {
		return externalName;
	}
	public String getExternalOrigin() {
		return externalOrigin;
	}
	public void setEnvironment(int _environment) {
		environment = _environment;
	}
	public void setDescription(String _description) {
		description = _description;
	}
	public void setType(String _type) {
		type = _type;
	}
	public void setValueSet(boolean _valueSet) {
		valueSet = _valueSet;
	}
	public void setIsPreselect(boolean _isPreselect) {
		isPreselect = _isPreselect;
	}
	public void setName(String _name) {
		name = _name;
	}
	public void setLength(int _length) {
		length = _length;
	}
	public void setMask(String _mask) {
		mask = _mask;
	}
	public void setColumndefinition(int _columndefinition) {
		columndefinition = _columndefinition;
	}
	public void setDefaultValue(String _defaultValue) {
		defaultValue = _defaultValue;
	}
	public void setRequired(boolean _required) {
		required = _required;
	}
	public void setExternalName(String _externalName) {
		externalName = _externalName;
	}
	public void setExternalOrigin(String _externalOrigin) {
		externalOrigin = _externalOrigin;
	}
}
