/*
 * Business-object interface for one workflow log entry. It records when the entry happened
 * (whenDate, whenTime), its step and route, whether accord was given and who acted. It also
 * records the normal and replacement managers, and the year, period and period type it concerns.
 * Most scalar fields are read-only here: setters exist only for accord, acceptBoth, currentStep,
 * projectLeaderStep, columndefinition and the four object references. getDataBean and update
 * exchange state through ECWorkFlowLogDataBean.
 */
package nl.quarara.timeconnect.db;

public interface ECWorkFlowLog extends nl.quarara.jsql.BusinessObject
{


	/**
	 * The property-name constants are in alphabetical order up to YEAR. The last three,
	 * periodAndType, start and until, match getters that have no setters.
	 */
	public static final String ACCEPT_BOTH = "acceptBoth";
	public static final String ACCORD = "accord";
	public static final String BY_ENVIRONMENT = "byEnvironment";
	public static final String BY_MANAGER = "byManager";
	public static final String BY_REPLACE1_MANAGER = "byReplace1Manager";
	public static final String BY_REPLACE2_MANAGER = "byReplace2Manager";
	public static final String BY_USERNUMBER = "byUsernumber";
	public static final String COLUMNDEFINITION = "columndefinition";
	public static final String CURRENT_STEP = "currentStep";
	public static final String DONE = "done";
	public static final String ENVIRONMENT = "environment";
	public static final String FK_EC_WORKFLOW_ACCEPTED_PERIOD_DONE_TRANSACTION_TYPE = "fKECWorkflowAcceptedPeriodDoneTransactionType";
	public static final String NORMAL_MANAGER_ENVIRONMENT = "normalManagerEnvironment";
	public static final String NORMAL_MANAGER_USERNAME = "normalManagerUsername";
	public static final String PERIOD = "period";
	public static final String PERIOD_TYPE = "periodType";
	public static final String PRESELECT = "preselect";
	public static final String PROJECT_LEADER_STEP = "projectLeaderStep";
	public static final String REPLACE1_ENVIRONMENT = "replace1Environment";
	public static final String REPLACE1_USERNAME = "replace1Username";
	public static final String REPLACE2_ENVIRONMENT = "replace2Environment";
	public static final String REPLACE2_USERNAME = "replace2Username";
	public static final String ROUTE = "route";
	public static final String STEP = "step";
	public static final String TRANSACTION_TYPE = "transactionType";
	public static final String WHEN_DATE = "whenDate";
	public static final String WHEN_TIME = "whenTime";
	public static final String YEAR = "year";
	public static final String PERIOD_AND_TYPE = "periodAndType";
	public static final String START = "start";
	public static final String UNTIL = "until";


	java.util.Date getWhenDate() throws Exception;
	java.sql.Time getWhenTime() throws Exception;
	boolean getAccord() throws Exception;
	int getStep() throws Exception;
	long getRoute() throws Exception;
	/**
	 * The actor key, the environment, year and period, and the replacement-manager keys are boxed
	 * Integers that can hold null. normalManagerUsername and normalManagerEnvironment are
	 * primitive ints. Code that unboxes the Integer getters must check for null first.
	 */
	java.lang.Integer getByUsernumber() throws Exception;
	java.lang.Integer getByEnvironment() throws Exception;
	int getNormalManagerUsername() throws Exception;
	int getNormalManagerEnvironment() throws Exception;
	java.lang.String getPreselect() throws Exception;
	int getColumndefinition() throws Exception;
	java.lang.Integer getEnvironment() throws Exception;
	java.lang.Integer getYear() throws Exception;
	java.lang.Integer getPeriod() throws Exception;
	java.lang.Integer getReplace1Environment() throws Exception;
	java.lang.Integer getReplace1Username() throws Exception;
	java.lang.Integer getReplace2Environment() throws Exception;
	java.lang.Integer getReplace2Username() throws Exception;
	java.lang.String getTransactionType() throws Exception;
	java.lang.String getPeriodType() throws Exception;
	boolean getAcceptBoth() throws Exception;
	boolean getCurrentStep() throws Exception;
	boolean getProjectLeaderStep() throws Exception;
	/**
	 * Four reference getters return resolved objects: byManager and the two replacement managers
	 * as ECUser, and done as ECWorkflowAcceptedPeriod. Their setters take the object, not the key
	 * columns.
	 */
	nl.quarara.timeconnect.db.ECUser getByManager() throws Exception;
	nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod getDone() throws Exception;
	nl.quarara.timeconnect.db.ECUser getByReplace1Manager() throws Exception;
	nl.quarara.timeconnect.db.ECUser getByReplace2Manager() throws Exception;
	void setAccord(boolean accord) throws Exception;
	void setColumndefinition(int columndefinition) throws Exception;
	void setAcceptBoth(boolean acceptBoth) throws Exception;
	void setCurrentStep(boolean currentStep) throws Exception;
	void setProjectLeaderStep(boolean projectLeaderStep) throws Exception;
	void setByManager(nl.quarara.timeconnect.db.ECUser byManager) throws Exception;
	void setDone(nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod done) throws Exception;
	void setByReplace1Manager(nl.quarara.timeconnect.db.ECUser byReplace1Manager) throws Exception;
	void setByReplace2Manager(nl.quarara.timeconnect.db.ECUser byReplace2Manager) throws Exception;
	nl.quarara.timeconnect.db.ECWorkFlowLogDataBean getDataBean() throws Exception;
	nl.quarara.timeconnect.db.ECWorkFlowLogDataBean getECWorkFlowLogDataBean() throws Exception;
	void delete() throws Exception;
	void update(ECWorkFlowLogDataBean databeanparameter) throws Exception;
	java.lang.String getPeriodAndType() throws Exception;
	java.util.Date getStart() throws Exception;
	java.util.Date getUntil() throws Exception;
}
