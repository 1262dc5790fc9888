/*
 * Business-object interface for a user's workflow settings, keyed by user number and environment.
 * It holds an e-mail address, norm hours and a changeWFPeriod string. The two key fields have
 * getters only, while the other three also have setters. getOwnedByECUserAsWorkflowFor returns a
 * related ECUser, and ownedByBusinessObject returns a generic BusinessObject. State moves through
 * ECUserWorkflowDataBean by way of getDataBean and update.
 */
package nl.quarara.timeconnect.db;

public interface ECUserWorkflow extends nl.quarara.jsql.BusinessObject
{


	public static final String CHANGE_WF_PERIOD = "changeWFPeriod";
	public static final String EMAIL = "eMail";
	public static final String ENVIRONMENT = "environment";
	public static final String NORMHOURS = "normhours";
	public static final String USERNUMBER = "usernumber";


	java.lang.String getEMail() throws Exception;
	java.math.BigDecimal getNormhours() throws Exception;
	int getUsernumber() throws Exception;
	int getEnvironment() throws Exception;
	java.lang.String getChangeWFPeriod() throws Exception;
	nl.quarara.timeconnect.db.ECUser getOwnedByECUserAsWorkflowFor() throws Exception;
	nl.quarara.jsql.BusinessObject ownedByBusinessObject() throws Exception;
	void setEMail(java.lang.String eMail) throws Exception;
	void setNormhours(java.math.BigDecimal normhours) throws Exception;
	void setChangeWFPeriod(java.lang.String changeWFPeriod) throws Exception;
	nl.quarara.timeconnect.db.ECUserWorkflowDataBean getDataBean() throws Exception;
	nl.quarara.timeconnect.db.ECUserWorkflowDataBean getECUserWorkflowDataBean() throws Exception;
	void delete() throws Exception;
	void update(ECUserWorkflowDataBean databeanparameter) throws Exception;
}
