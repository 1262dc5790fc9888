/*
 * Stored association between a "for" type and code and a "relate" type and code, placed by
 * environment, set number, sequence and a related column definition, with a long timestamp. Only
 * typeFor, typeRelate and timestamp have setters here. getDataBean returns all fields as a bean,
 * update applies a bean, and delete removes the record.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECAssociationValues extends BusinessObject{
	/**
	 * Property-name strings, one per field, in the same order as the getters below.
	 */
	public static final java.lang.String TYPE_FOR = "typeFor";
	public static final java.lang.String CODE_FOR = "codeFor";
	public static final java.lang.String TYPE_RELATE = "typeRelate";
	public static final java.lang.String CODE_RELATE = "codeRelate";
	public static final java.lang.String ENVIRONMENT = "environment";
	public static final java.lang.String SET_NUMBER = "setNumber";
	public static final java.lang.String SEQUENCE = "sequence";
	public static final java.lang.String COLUMNDEFINITION_RELATE = "columndefinitionRelate";
	public static final java.lang.String TIMESTAMP = "timestamp";
	public String getTypeFor() throws Exception ;
	public String getCodeFor() throws Exception ;
	public String getTypeRelate() throws Exception ;
	public String getCodeRelate() throws Exception ;
	public int getEnvironment() throws Exception ;
	public int getSetNumber() throws Exception ;
	public int getSequence() throws Exception ;
	public int getColumndefinitionRelate() throws Exception ;
	public long getTimestamp() throws Exception ;
	/**
	 * Typed owner lookup returning the ECRelationColumnDefinition; ownedByBusinessObject below
	 * returns an owner only as the general BusinessObject type.
	 */
	public ECRelationColumnDefinition getOwnedByECRelationColumnDefinitionAsAssociations() throws Exception ;
	public nl.quarara.jsql.BusinessObject ownedByBusinessObject() throws Exception ;
	/**
	 * codeFor, codeRelate, environment, setNumber, sequence and columndefinitionRelate, all parts
	 * of ECAssociationValuesPK, have no setter in this interface.
	 */
	public void setTypeFor(String _typeFor) throws Exception ;
	public void setTypeRelate(String _typeRelate) throws Exception ;
	public void setTimestamp(long _timestamp) throws Exception ;
	public ECAssociationValuesDataBean getDataBean() throws Exception ;
	public ECAssociationValuesDataBean getECAssociationValuesDataBean() throws Exception ;
	public void delete() throws Exception ;
	public void update(ECAssociationValuesDataBean ecAssociationValuesData) throws Exception ;
}
