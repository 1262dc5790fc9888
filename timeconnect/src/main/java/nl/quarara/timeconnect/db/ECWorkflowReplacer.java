/*
 * Contract for a business object keyed by a manager environment and manager user number. It also
 * carries two more environment and user number pairs, named vv1 and vv2, and can be read or saved
 * as an ECWorkflowReplacerDataBean.
 */
package nl.quarara.timeconnect.db;

public interface ECWorkflowReplacer extends nl.quarara.jsql.BusinessObject {
	/**
	 * The text of each property-name constant matches the camel-case part of a getter or setter
	 * below, for example MANAGER_USERNUMBER and getManagerUsernumber.
	 */
	public final static String MANAGER = "manager";
	public final static String MANAGER_ENVIRONMENT = "managerEnvironment";
	public final static String MANAGER_USERNUMBER = "managerUsernumber";
	public final static String VV1_ENVIRONMENT = "vv1Environment";
	public final static String VV1_USERNUMBER = "vv1Usernumber";
	public final static String VV2_ENVIRONMENT = "vv2Environment";
	public final static String VV2_USERNUMBER = "vv2Usernumber";
	public int getManagerEnvironment() throws Exception;
	public int getManagerUsernumber() throws Exception;
	public int getVv1Environment() throws Exception;
	public int getVv1Usernumber() throws Exception;
	public int getVv2Environment() throws Exception;
	public int getVv2Usernumber() throws Exception;
	public ECUser getManager() throws Exception;
	public void setVv1Environment(int __value) throws Exception;
	public void setVv1Usernumber(int __value) throws Exception;
	public void setVv2Environment(int __value) throws Exception;
	public void setVv2Usernumber(int __value) throws Exception;
	/**
	 * The manager numbers have no int setters here, so the only way to change them through this
	 * interface is to pass an ECUser. The vv1 and vv2 numbers are set one int at a time.
	 */
	public void setManager(ECUser __manager) throws Exception;
	public ECWorkflowReplacerDataBean getDataBean() throws Exception;
	public nl.quarara.timeconnect.db.ECWorkflowReplacerDataBean getECWorkflowReplacerDataBean()  throws Exception;
	public void delete() throws Exception;
	/**
	 * Takes the same data bean type that getDataBean returns, so a bean can be read, edited and
	 * passed back.
	 */
	public void update(nl.quarara.timeconnect.db.ECWorkflowReplacerDataBean dbd) throws Exception;
}
