/*
 * Represents one stored application setting, identified by environment and identifier, whose value
 * is the only field with a setter in this interface. getGroupsFor returns the related
 * ECEnvironment. getDataBean returns the fields as an ECApplicationSettingsDataBean, update takes
 * such a bean, and delete removes the setting.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECApplicationSettings extends BusinessObject{
	/**
	 * Property-name strings, one per getter; GROUPS_FOR pairs with getGroupsFor rather than with a
	 * plain field.
	 */
	public static final java.lang.String IDENTIFIER = "identifier";
	public static final java.lang.String VALUE = "value";
	public static final java.lang.String ENVIRONMENT = "environment";
	public static final java.lang.String GROUPS_FOR = "groupsFor";
	public String getIdentifier() throws Exception ;
	public String getValue() throws Exception ;
	public int getEnvironment() throws Exception ;
	public ECEnvironment getGroupsFor() throws Exception ;
	public nl.quarara.jsql.BusinessObject ownedByBusinessObject() throws Exception ;
	public void setValue(String _value) throws Exception ;
	public ECApplicationSettingsDataBean getDataBean() throws Exception ;
	public ECApplicationSettingsDataBean getECApplicationSettingsDataBean() throws Exception ;
	public void delete() throws Exception ;
	public void update(ECApplicationSettingsDataBean ecApplicationSettingsData) throws Exception ;
}
