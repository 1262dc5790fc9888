/*
 * Stored authorisation tying a user or group id to one column value, identified by environment,
 * column definition and column value code, and carrying start and until dates. Only the two dates
 * have setters here. getValue and getAuthorized return the linked ECColumnValue and ECUser,
 * getDataBean returns the fields as a bean, update applies a bean, and delete removes the record.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECAuthorisation extends BusinessObject{
	public static final java.lang.String ENVIRONMENT = "environment";
	public static final java.lang.String COLUMNDEFINITION = "columndefinition";
	public static final java.lang.String COLUMNVALUECODE = "columnvaluecode";
	public static final java.lang.String USR_GRPID = "usrGrpid";
	public static final java.lang.String START = "start";
	public static final java.lang.String UNTIL = "until";
	public static final java.lang.String VALUE = "value";
	public static final java.lang.String AUTHORIZED = "authorized";
	public int getEnvironment() throws Exception ;
	public int getColumndefinition() throws Exception ;
	public String getColumnvaluecode() throws Exception ;
	public int getUsrGrpid() throws Exception ;
	/**
	 * Both dates are java.util.Date; a fresh ECAuthorisationDataBean fills each with 0001-01-01
	 * rather than null.
	 */
	public java.util.Date getStart() throws Exception ;
	public java.util.Date getUntil() throws Exception ;
	public ECColumnValue getValue() throws Exception ;
	public ECUser getAuthorized() throws Exception ;
	public nl.quarara.jsql.BusinessObject ownedByBusinessObject() throws Exception ;
	public void setStart(java.util.Date _start) throws Exception ;
	public void setUntil(java.util.Date _until) throws Exception ;
	public ECAuthorisationDataBean getDataBean() throws Exception ;
	public ECAuthorisationDataBean getECAuthorisationDataBean() throws Exception ;
	public void delete() throws Exception ;
	public void update(ECAuthorisationDataBean ecAuthorisationData) throws Exception ;
	public String getColumnvalueDescription() throws Exception;
}
