package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

/**
 * Each environment exist out of units and for each unit it is 
 * possible to configure which unit belongs to this environment
 * and which data is necessary for this environment.
 * This data consists of the following types:
 * <UL><LI>unit					: the number of the unit</LI>
 * <LI>environment				: the number of the environment</LI>
 * <LI>useFreeDimension1		: to indicate whether free dimension 1 is of an
 * 									environment-unit-combination is used (true)
 * 									or not (false)</LI>
 * <LI>descrFreeDimension1		: the description for this free dimension 1</LI>
 * <LI>useFreeDimension2		: to indicate whether free dimension 2 is of an
 * 									environment-unit-combination is used (true)
 * 									or not (false)</LI>
 * <LI>descrFreeDimension2		: the description for this free dimension 2</LI>
 * <LI>useFreeDimension3		: to indicate whether free dimension 3 is of an
 * 									environment-unit-combination is used (true)
 * 									or not (false)</LI>
 * <LI>descrFreeDimension3		: the description for this free dimension 3</LI>
 * </UL>
 */
public interface ECUnitEnvironment extends BusinessObject {
	/**
	 * The constant is UNITNUMBER ("unitnumber"), while the class comment calls this field unit.
	 */
	public static final String ENVIRONMENT				= "environment";
	public static final String UNITNUMBER				= "unitnumber";
	public static final String USE_FREE_DIMENSION1		= "useFreeDimension1";
	public static final String DESCR_FREE_DIMENSION1	= "descrFreeDimension1";
	public static final String USE_FREE_DIMENSION2		= "useFreeDimension2";
	public static final String DESCR_FREE_DIMENSION2	= "descrFreeDimension2";
	public static final String USE_FREE_DIMENSION3		= "useFreeDimension3";
	public static final String DESCR_FREE_DIMENSION3	= "descrFreeDimension3";
	public static final String ENVIRONMENTS_IN			= "environmentsIn";

	/**
	 * environment and unitnumber have no setters. Together they make the key held by
	 * ECUnitEnvironmentPK.
	 */
	public int			getEnvironment()				throws Exception;
	public int			getUnitnumber()					throws Exception;
	/**
	 * Flag N pairs with description N for each of the three free dimensions. Each is set and read
	 * separately.
	 */
	public boolean		getUseFreeDimension1()			throws Exception;
	public String		getDescrFreeDimension1()		throws Exception;
	public boolean		getUseFreeDimension2()			throws Exception;
	public String		getDescrFreeDimension2()		throws Exception;
	public boolean		getUseFreeDimension3()			throws Exception;
	public String		getDescrFreeDimension3()		throws Exception;

	/**
	 * environmentsIn is a single ECEnvironment. setEnvironmentsIn replaces it rather than adding
	 * to it.
	 */
	public ECEnvironment getEnvironmentsIn()		throws Exception;

	/**
	 * The unit that owns this record through its environments relation, which
	 * ECUnit.addEnvironments fills.
	 */
	public ECUnit getOwnedByECUnitAsEnvironments()					throws Exception;

	public BusinessObject ownedByBusinessObject() throws Exception;

	public void setUseFreeDimension1(boolean _useFreeDimension1)	throws Exception;
	public void setDescrFreeDimension1(String _descrFreeDimension1)	throws Exception;
	public void setUseFreeDimension2(boolean _useFreeDimension2)	throws Exception;
	public void setDescrFreeDimension2(String _descrFreeDimension2)	throws Exception;
	public void setUseFreeDimension3(boolean _useFreeDimension3)	throws Exception;
	public void setDescrFreeDimension3(String _descrFreeDimension3)	throws Exception;

	public void setEnvironmentsIn(ECEnvironment ogp) throws Exception;

	/**
	 * Both getters return the same bean type, and update takes such a bean back.
	 */
	public ECUnitEnvironmentDataBean getDataBean() throws Exception;
	public ECUnitEnvironmentDataBean getECUnitEnvironmentDataBean() throws Exception;

	public void delete() throws Exception;
	public void update(ECUnitEnvironmentDataBean dataBean) throws Exception;

 }
