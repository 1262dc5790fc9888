/*
 * Holds the settings of one environment, read on demand from a settings table and cached field by
 * field. getInstance keeps one shared object per environment number in a static pool, so every
 * caller for that environment sees the same cached values. Each getter checks its own loaded flag
 * (or, for the period length, a negative sentinel) and on first use asks getKey for the text
 * stored under one identifier, converts it, and keeps a built-in default when nothing is stored.
 * getKey reads the global settings when the environment is 0 and that environment's application
 * settings otherwise. reset clears the loaded flags so that the next getter call reads the table
 * again.
 */
package nl.quarara.timeconnect.properties;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.db.ECApplicationSettings;
import nl.quarara.timeconnect.db.ECApplicationSettingsManagerFactory;
import nl.quarara.timeconnect.db.ECGlobalSettings;
import nl.quarara.timeconnect.db.ECGlobalSettingsManagerFactory;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.session.SessionHelper;

public class TimeConnectProperties extends BOABase implements Serializable

{
	private static final long serialVersionUID = -8128267219289976048L;
	public static final String ITEMLENGTH = "TABLLLLLEEEEitemLengthhhh";
  	protected static final String MANAGER_DEFAULT = "&&&&MAN_DEFAULT_WRKF";
	protected static final String EMAIL_HOST_PORT = "EMAIL_SER_PORT&(*&*(";
  	protected static final String MANAGER_EDIT = "ManEdit###";
	protected static final String MANAGER_FORWARD = "ManForward";

	public static final String APPLICATION_NAME = "Time Connect";
	public static final String APPLICATION = "tc";
	public static final String VERSION = "2021.01";

	/**
	 * The constants from here on are setting identifiers passed to getKey; several getters may
	 * share one, and getBlockPeriods also tries a second, literal identifier.
	 */
	protected static final String PERIODLENGTH = "periodlength";
    protected static final String DEFAULTDAY = "defaultday";
	protected static final String INITSTATUS = "initStatus";
	protected static final String SAVEENABLED = "saveEnbled";
	protected static final String DEFAULTTABLE_LENGTH = "table****Length";
	protected static final String CODES_DESCRIPTION = "codesOrDesCrIpTiOn";
	protected static final String VISITREGISTRATION = "visitRegistration";
	protected static final String VISITCOLUMNTITLE = "visitColumnTitle";
	protected static final String VISITCODE = "visitCode";
	protected static final String WORK_FLOW_ENABLED = "WOrkFlowENabled";
	protected static final String EXPENSES_ENABLED = "PayExpenses";
	protected static final String EXPENSES_DEF_PROC = "DefaultExpenses";
	protected static final String EXPENSES_DIM1 = "Dim1Expenses";
	protected static final String EXPENSES_DIM2 = "Dim2Expenses";
	protected static final String EXPENSES_DIM3 = "Dim3Expenses";
	protected static final String TIMEFORTIME_ENABLED = "TimeForTime";
	protected static final String TIMEFORTIME_DEFAULT = "TimeForTimeDefault";
	protected static final String TIMEFORTIME_DIM1 = "TimeForTimeDim1";
	protected static final String TIMEFORTIME_DIM2 = "TimeForTimeDim2";
	protected static final String TIMEFORTIME_DIM3 = "TimeForTimeDim3";
	protected static final String MONTHLYINVOICING = "MonthlyInvoicing"; //true of false
	protected static final String INVOICABLEPROJECTS = "InvoicableProjects";
	protected static final String PROJECT_FROM = "ProjectFrom";
	protected static final String PROJECT_TO = "ProjectTo";
	protected static final String BLOCKPERIODS = "blockedPeriodsss"; // null false true or N A U
	protected static final String MONTHLY_PERIODS = "monthlyPeriods"; //true of false
	protected static final String EMAIL_HOST = "EMAIL-HOST";
	protected static final String AUTOMATICREBUILD = "automaticRebuild";
	protected static final String LASTREORGANIZEDATE = "lastReorganizeDate";
	protected static final String ADDITIONALUSERACTIVEDAYS = "AdditionalUserActiveDays";
	protected static final String PRINTREPORT = "PrintReport";
	protected static final String DEFAULTPASSWORD = "defaultPassword";
	/**
	 * MAX_TABLEITEM_LENGTH is also the value getLineTableLength returns when no item length is
	 * stored.
	 */
	public static final int MIN_TABLEITEM_LENGTH = 5;
	public static final int MAX_TABLEITEM_LENGTH = 35;
	protected static final String AUTOMATICCOUNTVISITS = "automaticCountVisits";

	/**
	 * getAutomaticCountVisits looks up this singular identifier, not AUTOMATICCOUNTVISITS above.
	 */
	protected static final String AUTOMATICCOUNTVISIT = "automaticCountVisit";

	public static final String COPY_WITH_VALUE= "CopyWithValue";
	public static final String DEFAULT_COPY_VALUE_USER = "DefaultValueUser";
	public static final String DEFAULT_VALUE_COPY = "DefaultValueCopy";
	protected static final String CHECK_NORM_HOURS = "checkNormHours";
	protected static final String CHECK_NORM_HOURS_PER_DAY = "checkNormHoursPerDay";
	protected static final String WORKINGDAYS = "workingDays";
	protected static final String WORKINGHOURS = "workingHours";
	protected static final String EMAIL_LOGIN = "emailLogin";
	protected static final String CHANGECREDENTIALS = "changeCredentials";
	protected static final String DISPLAYINPERIODREPORT = "displayInPeriodReport";
	protected static final String DISPLAYINPERIODVIEW = "displayInPeriodView";
	protected static final String STARTPERIODVIEW = "startPeriodView";


	/**
	 * Maps a boxed environment number to its single TimeConnectProperties. Being static, the
	 * entries and their cached settings live as long as the class is loaded, and only the
	 * synchronized getInstance methods read or write it.
	 */
	private static HashMap propPool = new HashMap<>();
	
	/**
	 * A negative value means not yet loaded; getDefaultPeriodLength replaces it and reset puts -1
	 * back, so this field needs no separate flag.
	 */
	protected int periodlength = -1;

	protected int defaultday = -1;
	/**
	 * Most fields below come in pairs: a value that starts as the default returned when the key is
	 * missing, and a flag that turns true once the key has been looked up.
	 */
	protected int default_table_length = 15;
	protected boolean default_table_length_set = false;

	protected boolean email_login_set = false;
	protected boolean email_login = false;

	protected boolean email_server_set = false;
    protected String email_server = "smtp";

	protected boolean email_server_port_set = false;
	protected int email_server_port = 25;

	protected boolean o_model = true;
	protected char codes_description = 'D';
	protected boolean codes_descriptionIsSet = false;
 
	protected boolean visitRegistration = false;
	private boolean visitRegistration_set = false;

	protected String visitColumnTitle = null;
	private boolean visitColumnTitle_set = false;

	protected String visitCode = null;
	private boolean visitCode_set = false;

	protected String automaticCountVisit = null;
	private boolean automaticCountVisit_set = false;

	protected boolean workflow = true;
	private boolean workflow_set = false;
	
	protected boolean blocked = false;
	private boolean blockPeriods_set = false;
	private String blockPeriods = "N";
	
	private boolean monthlyPeriods = false;
	private boolean monthlyPeriods_set = false;
	
	protected boolean managerEdit = false;
	private boolean managerEditSet = false;
	
	protected String managerEditDefault = "F";
	private boolean managerEditDefaultSet = false;

	protected boolean managerForward = false;
	private boolean managerForwardSet = false;
	
	private boolean automaticRebuild = true;
	private boolean automaticRebuildSet = false;

	private String changeCredentials = "P";
	private boolean changeCredentialsSet = false;
	
	protected int additionalUserActiveDays = -1;
	private boolean additionalUserActiveDaysSet = false;

	private String printReport = "A";
	private boolean printReportSet = false;

	private boolean lastReorganizeDateSet = false;
	/**
	 * Starts as the moment the object was created, which getLastReorganizeDate returns when no
	 * date is stored.
	 */
	private Date lastReorganizeDate = new Date();

	private String defaultPassword = "tc";
	private boolean defaultPasswordSet = false;
	
	
	protected boolean expenses_set = false;
	protected boolean expDeftProc_set = false;

	/**
	 * Zero makes getKey query the global settings; any other number filters the application
	 * settings by environment. It is set once, in the constructor.
	 */
	private int environment = -1;

	private boolean line_set;
	private int line;

	private boolean copyWithValue = false;
	private boolean copyWithValueSet = false;

	private boolean defaultUserCopyWithValue = false;
	private boolean defaultUserCopyWithValueSet = false;

	private String defaultValueCopy = "E";
	private boolean defaultValueCopySet = false;

	protected String checkNormHours = "";
	protected boolean checkNormHours_set = false;
	protected boolean checkNormHoursPerDay = false;
	protected boolean checkNormHoursPerDay_set = false;
	protected double workingDays = 5.0;
	protected boolean workingDays_set = false;
	protected double workingHours = 8.0;
	protected boolean workingHours_set = false;

	

	protected boolean expDim1_set = false;
	protected boolean expDim2_set = false;
	protected boolean expDim3_set = false;

	protected boolean expenses = false;
	protected String expDeftProc = "D";
	
	protected String expensesDim1 = null;
	protected String expensesDim2 = null;
	protected String expensesDim3 = null;

	protected boolean timeForTime_set = false;
	protected boolean timeForTimeDefault_set = false;
	protected boolean timeForTimeDim1_set = false;
	protected boolean timeForTimeDim2_set = false;
	protected boolean timeForTimeDim3_set = false;
	
	protected boolean timeForTime = false;
	protected boolean timeForTimeDefault = false;
	protected String timeForTimeDim1 = null;
	protected String timeForTimeDim2 = null;
	protected String timeForTimeDim3 = null;

	protected boolean invoicableProjects_set = false;
	protected boolean invoicableProjects = false;

	protected boolean projectFrom_set = false;
	protected boolean projectTo_set = false;
	protected String projectFrom = null;
	protected String projectTo = null;

	protected boolean displayInPeriodReport = false;
	protected boolean displayInPeriodReport_set = false;

	protected boolean displayInPeriodView = false;
	protected boolean displayInPeriodView_set = false;

	private String startPeriodView;
	private boolean startPeriodView_set;




	/**
	 * Protected, so code outside the package and subclasses obtains instances through getInstance,
	 * which pools them per environment.
	 */
	protected TimeConnectProperties(int environment)
	{
		this.environment = environment;
	} 
 
	/**
	 * Returns the cached properties of the given environment, creating them when missing.
	 * @param environment
	 * @return TimeConnectProperties
	 */
	public static synchronized TimeConnectProperties getInstance(final int environment)
	{     
		// Keys are boxed Integers, so two requests with the same number find the same entry
		// through equals.
		Integer key = new Integer(environment);
		if (propPool.containsKey(key))
			return (TimeConnectProperties)propPool.get(key);
		// The first request for an environment creates an object with nothing loaded; the pool
		// then hands that same object to every later caller.
		TimeConnectProperties tp = new TimeConnectProperties(environment);
		propPool.put(new Integer(environment),tp);
		return tp;
	}


	public static synchronized TimeConnectProperties getInstance(final DataObject object) throws Exception
	{
		TimeConnectProperties tp;

		// The environment number comes from the session data behind object, and the constructor
		// receives the boxed key unboxed.
		Integer key = new Integer(SessionHelper.getEnvironmentPK(object).intValue());
		if (propPool.containsKey(key))
			tp =  (TimeConnectProperties)propPool.get(key);
		else
			tp = new TimeConnectProperties(key);
		// SessionHelper is asked again here, and the put runs even when the entry already existed,
		// storing the same object under the same key.
		propPool.put(new Integer(SessionHelper.getEnvironmentPK(object).intValue()),tp);
		return tp;
	} 

	/**
	 * Compares with equals("true"), which is case-sensitive: a stored "TRUE" gives false here,
	 * while getters using Boolean.valueOf read it as true. A missing key keeps the current value.
	 */
	public boolean getManagerEdit() throws Exception {
		if (!managerEditSet) {
	        String r = getKey(MANAGER_EDIT);
			if (r != null)
				managerEdit = (r.equals("true"));
			managerEditSet  = true;
		}
		return managerEdit;
	}

	public String getManagerEditDefault() throws Exception {
		if (!managerEditDefaultSet) {
	        String r = getKey(MANAGER_DEFAULT);
			// Old boolean texts are mapped to one-letter codes: "true" becomes "T", "false"
			// becomes "F", and any other stored text is kept as it is.
			if (r != null) {
				if (r.equals("true"))
					r = "T"; // backwards compatibility!
				if (r.equals("false"))
					r = "F";
				managerEditDefault = r;
			}
			managerEditDefaultSet  = true;
		}
		return managerEditDefault;
	}

	
	public boolean getManagerForward() throws Exception {
		if (!managerForwardSet) {
	        String r = getKey(MANAGER_FORWARD);
			if (r != null) {
				managerForward = (r.equals("true"));
			}
			managerForwardSet  = true;
		}
		return managerForward;
	}


	public String getEmailServer() throws Exception {
		if (!email_server_set)
		{
	        String r = getKey(EMAIL_HOST);
			if (r != null)
				email_server = r;
			email_server_set = true;
		}
		return email_server;
	}


	/**
	 * Boolean.valueOf ignores case, so "True" gives true, and any text other than true in some
	 * letter case gives false.
	 */
	public boolean getEmailLogin() throws Exception {
		if (!email_login_set)
		{
	        String r = getKey(EMAIL_LOGIN);
			if (r != null)
				email_login = Boolean.valueOf(r);
			email_login_set = true;
		}
		return email_login;
	}

	public int getEmailServerPort() throws Exception {
		if (!email_server_port_set)
		{
	        // Integer.parseInt throws NumberFormatException on text such as "25a"; the flag then
	        // stays false, so the next call queries and parses again. A missing key keeps port 25.
	        String r = getKey(EMAIL_HOST_PORT);
			if (r != null)
				email_server_port = Integer.parseInt(r);
			email_server_port_set = true;
		}
		return email_server_port;
	}
	
	public int getDefaultPeriodLength() throws Exception
	{	
		// Tests the sentinel rather than a flag: a stored zero or positive length is cached, while
		// a stored negative number stays below zero and is fetched again on every call. Without a
		// key the length becomes 7.
		if (periodlength < 0)
		{
			String r = getKey(PERIODLENGTH);
			if(r != null)
				periodlength = Integer.parseInt(r);
			else
				periodlength = 7; // Default length of period = week
		}
		return periodlength;
	}

	public char getCodesOrDescription() throws Exception
	{
		if(!codes_descriptionIsSet)
		{
			String r = getKey(CODES_DESCRIPTION);
			// Only the first character is kept, so "Code" gives 'C'; an empty stored string makes
			// charAt(0) throw StringIndexOutOfBoundsException before the flag is set.
			if(r != null)
				codes_description = r.charAt(0);
			codes_descriptionIsSet = true;
		}
		return codes_description;
	}

	public int getStartDayForDisplay() throws Exception
	{
		return defaultday;
	}

	public int getDefaultTableLength() throws Exception
	{
		if (!default_table_length_set)
		{
			String r = getKey(DEFAULTTABLE_LENGTH);
			if (r != null)
				default_table_length = Integer.parseInt(r);
			default_table_length_set = true;
		}
		return default_table_length;
	}

	/**
	 * Not cached: each call queries the settings table, and a missing key means saving is allowed.
	 */
	public boolean saveEnabled() throws Exception
	{
		String r = getKey(SAVEENABLED);
		if (r != null)
			 return Boolean.valueOf(r).booleanValue();
		return true;
	}

	public boolean getVisitRegistration() throws Exception
	{
		if(!visitRegistration_set)
		{
			String r = getKey(VISITREGISTRATION);
			// Set to false before parsing, so after reset a key that has since been deleted yields
			// false again rather than the earlier value.
			visitRegistration = false;
			if(r != null)
				visitRegistration = Boolean.valueOf(r);
			visitRegistration_set = true;
		}
			
		return visitRegistration;
	}

	public String getVisitColumnTitle() throws Exception
	{
		if (!visitColumnTitle_set)
		{
			// getKey's result is stored directly, so a missing key caches null; the flag still
			// records the lookup, so that null is not queried again until reset.
			visitColumnTitle = getKey(VISITCOLUMNTITLE);
			visitColumnTitle_set = true;
		}
		return visitColumnTitle;
	}

	public String getVisitCode() throws Exception {
		if (!visitCode_set) {
			visitCode = getKey(VISITCODE);
			visitCode_set = true;
		}
		return visitCode;
	}

	/**
	 * On by default; once a key exists, any text other than true in some letter case turns
	 * workflow off.
	 */
	public boolean workflowEnabled() throws Exception
	{
		if (!workflow_set)
		{
			String r = getKey(WORK_FLOW_ENABLED);
			if (r != null)
			{
				workflow = true;
				workflow =  Boolean.valueOf(r);
			}
			workflow_set = true;
		}
		return workflow;
	}

	/**
	 * Off by default and when no key is stored; only the text true, in any letter case, turns
	 * expenses on.
	 */
	public boolean expensesEnabled() throws Exception
	{
		if(!expenses_set)
		{
			String r = getKey(EXPENSES_ENABLED);
			if(r != null)
			{
				expenses = false;
				expenses =  Boolean.valueOf(r);
			}
			expenses_set = true;
		}
		return expenses;
	}
	
	/**
	 * The processing code stays "D" when nothing is stored; stored text is returned without
	 * checking.
	 */
	public String getExpensesDefaultProcessing() throws Exception
	{
		if(!expDeftProc_set)
		{
			String r = getKey(EXPENSES_DEF_PROC);
			if(r != null)
				expDeftProc = r;
			expDeftProc_set = true;
		}
		return expDeftProc;
	}
	
	
	/**
	 * Like the visit column title, a missing key caches null; the same holds for the other two
	 * expense dimensions and the time-for-time dimensions.
	 */
	public String getExpensesDim1() throws Exception {
		if (!expDim1_set) {
			expensesDim1 = getKey(EXPENSES_DIM1);
			expDim1_set = true;
		}
		return expensesDim1;
	}

	public String getExpensesDim2() throws Exception {
		if (!expDim2_set) {
			expensesDim2 = getKey(EXPENSES_DIM2);
			expDim2_set = true;
		}
		return expensesDim2;
	}

	public String getExpensesDim3() throws Exception {
		if (!expDim3_set) {
			expensesDim3 = getKey(EXPENSES_DIM3);
			expDim3_set = true;
		}
		return expensesDim3;
	}

	public boolean timeForTimeEnabled() throws Exception
	{
		if(!timeForTime_set)
		{
			String r = getKey(TIMEFORTIME_ENABLED);
			if(r != null)
			{
				timeForTime = false;
				timeForTime =  Boolean.valueOf(r);
			}
			timeForTime_set = true;
		}
		return timeForTime;
	}

	public boolean timeForTimeDefault() throws Exception
	{
		if(!timeForTimeDefault_set)
		{
			String r = getKey(TIMEFORTIME_DEFAULT);
			if (r != null)
			{
				timeForTimeDefault = false;
				timeForTimeDefault = Boolean.valueOf(r);
			}
			timeForTimeDefault_set = true;
		}
		return timeForTimeDefault;
	}

	public String getTimeForTimeDim1() throws Exception
	{
		if (!timeForTimeDim1_set)
		{
			timeForTimeDim1 = getKey(TIMEFORTIME_DIM1);
			timeForTimeDim1_set = true;
		}
		return timeForTimeDim1;
	}

	public String getTimeForTimeDim2() throws Exception
	{
		if (!timeForTimeDim2_set)
		{
			timeForTimeDim2 = getKey(TIMEFORTIME_DIM2);
			timeForTimeDim2_set = true;
		}
		return timeForTimeDim2;
	}

	public String getTimeForTimeDim3() throws Exception
	{
		if (!timeForTimeDim3_set)
		{
			timeForTimeDim3 = getKey(TIMEFORTIME_DIM3);
			timeForTimeDim3_set = true;
		}
		return timeForTimeDim3;
	}

	
	/**
	 * Same as asking with hasUserRole set to true, so the U setting counts as blocked.
	 */
	public boolean areTransactionsBlocked() throws Exception
	{
		return areTransactionsBlocked(true);
	}
	
	public boolean areTransactionsBlocked(boolean hasUserRole) throws Exception
	{
		// Maps the stored code to a decision: N never blocks, A always blocks, and U blocks only
		// when hasUserRole is true. The result is also written to the shared blocked field.
		String r = this.getBlockPeriods();
		if (r.equals("N"))
			blocked = false;
		else if (r.equals("A"))
			blocked = true;
		else if (r.equals("U"))
			blocked = hasUserRole;
		return blocked;
	}

	public String getBlockPeriods() throws Exception {
		if (!blockPeriods_set) {
			// The current key wins whenever it is present, and its text is cached without checking
			// it against the known codes.
			String r = getKey(BLOCKPERIODS);
			if (r != null) {
				blockPeriods = r;
			} else {
				r = getKey("bbbllloooccckkkeeeddd"); // First guess old stage is true in database...
				// Only the exact text "true" under the older key maps to U; a missing key or any
				// other value maps to N, so this method never returns null.
				if (r!= null && r.equals(Boolean.TRUE.toString())) {
					blockPeriods = "U";
				} else {
					blockPeriods = "N";
				}
			}
			blockPeriods_set = true;
		}
		return blockPeriods;
	}

	public boolean getMonthlyPeriods() throws Exception {
		if (!monthlyPeriods_set) {
			String r = getKey(MONTHLY_PERIODS);
			if (r != null) {
				monthlyPeriods = false;
				monthlyPeriods = Boolean.valueOf(r);
			}
			monthlyPeriods_set = true;
		}
		return monthlyPeriods;
	}

	/**
	 * Not cached, and reads the same key as getCodesOrDescription, returning its first character
	 * on every call with 'D' as fallback; it leaves codes_description untouched, and an empty
	 * stored string throws here as well.
	 */
	public char getDefaultView() throws Exception
	{
		String r = getKey(CODES_DESCRIPTION);
		if(r != null)
			return r.charAt(0);
		return 'D'; // description
	}
	
	/**
	 * Reads a setting value: the global settings for environment 0,
	 * otherwise the application settings of this environment.
	 */
	protected String getKey(String key) throws Exception
	{
		// The global query matches on the identifier alone; the application query also binds the
		// environment number, so each environment keeps its own rows.
		if (environment == 0)
		{

			ExecutableQuery qry = QueryFactory.create(ECGlobalSettings.class,"identifier = ?_key ");
			qry.setParameter("_key", key );
			// getFirstObject yields one matching row; when there is none, control falls through to
			// returning null, which the getters take to mean that no setting is stored.
			ECGlobalSettings settings = ECGlobalSettingsManagerFactory.getInstance().getFirstObject( qry );
			if (settings != null)
				return settings.getValue();
		}
		else
		{
			ExecutableQuery qry = QueryFactory.create(ECApplicationSettings.class,"identifier = ?_key AND environment = ?_env");
			qry.setParameter("_key", key );
			qry.setParameter("_env", environment );
			ECApplicationSettings settings = ECApplicationSettingsManagerFactory.getInstance().getFirstObject( qry );
			if (settings != null)
				return settings.getValue();
		}
		return null;
	} 

	/**
	 * Clears the loaded flags and the two -1 sentinels, so each getter reads the table again on
	 * its next call; the environment and the pool entry stay as they are. Cached values are not
	 * put back to their initial defaults, so a getter that assigns only when its key is found,
	 * such as getManagerEdit, still returns the value read before the reset if the key has since
	 * been deleted.
	 */
	public void reset()
	{
		defaultday = -1;
		
		periodlength = -1;
		default_table_length_set = false;
		
		email_login_set = false;
		email_server_set = false;
		email_server_port_set = false;
		o_model = true;
		codes_descriptionIsSet = false;
		visitRegistration_set = false;
		visitColumnTitle_set = false;
		visitCode_set = false;
		automaticCountVisit_set = false;
		workflow_set = false;
		expenses_set = false;
		expDeftProc_set = false;
		expDim1_set = false;
		expDim2_set = false;
		expDim3_set = false;
		timeForTime_set = false;
		timeForTimeDefault_set = false;
		timeForTimeDim1_set = false;
		timeForTimeDim2_set = false;
		timeForTimeDim3_set = false;
		managerEditSet = false;
		managerForwardSet = false;
		blockPeriods_set = false;
		monthlyPeriods_set = false;
		invoicableProjects_set = false;
		projectFrom_set = false;
		projectTo_set = false;
		line_set = false;	
		managerEditDefaultSet = false;
		defaultValueCopySet = false;
		defaultUserCopyWithValueSet = false;
		copyWithValueSet = false;
		automaticRebuildSet = false;
		changeCredentialsSet = false;
		additionalUserActiveDays = -1;
		additionalUserActiveDaysSet = false;
		lastReorganizeDateSet = false;
		defaultPasswordSet = false;
		checkNormHours_set = false;
		checkNormHoursPerDay_set = false;
		workingDays_set = false;
		workingHours_set = false;		
		printReportSet = false;
		displayInPeriodReport_set = false;	
		displayInPeriodView_set = false;
		startPeriodView_set = false;
		
	}

	/**
	 * Starts from MAX_TABLEITEM_LENGTH, 35, and replaces it with the stored number when there is
	 * one. The flag is set before parsing, so a non-numeric value throws once and later calls
	 * return 35 without querying again.
	 */
	public int getLineTableLength() throws Exception
	{
		if (!line_set)
		{
			line = MAX_TABLEITEM_LENGTH;
			line_set = true;
			String r = getKey(ITEMLENGTH);
			if (r != null)
			{
				line =  Integer.parseInt(r);
				return line;
			}
		}
		return line;
	}

	/**
	 * The flag is set only when the key exists, so while it is missing every call queries the
	 * table again and returns the current value, false at first.
	 */
	public boolean getCopyWithValue() throws Exception {
		if (!copyWithValueSet) {
			String r = getKey(COPY_WITH_VALUE);
			if (r != null)
			{
				copyWithValueSet = true;
				copyWithValue = false;
				copyWithValue = Boolean.valueOf(r).booleanValue();
			}
		}
		return copyWithValue;
	}

	/**
	 * Same pattern as getCopyWithValue: while the key is missing the flag stays false and the
	 * lookup repeats on each call.
	 */
	public boolean getCopyWithValueDefaultUser() throws Exception {
		if (!defaultUserCopyWithValueSet) {
			String r = getKey(DEFAULT_COPY_VALUE_USER);
			if (r != null)
			{
				defaultUserCopyWithValueSet = true;
				defaultUserCopyWithValue = false;
				defaultUserCopyWithValue = Boolean.valueOf(r).booleanValue();
			}
		}
		return defaultUserCopyWithValue;
	}

	/**
	 * Returns the stored text, or null when none is stored.
	 */
	public String getDefaultValueCopyWith() throws Exception {
		if (!defaultValueCopySet) {
			defaultValueCopy = getKey(DEFAULT_VALUE_COPY);
			defaultValueCopySet = true;
		}
		return defaultValueCopy;
	}
	
	
   /**
    * Rebuild is on by default; once a key exists, only the exact, case-sensitive text true keeps
    * it on, so "True" turns it off.
    */
   public boolean getAutomaticRebuild() throws Exception {
	   if (!automaticRebuildSet) {
		   String r = getKey(AUTOMATICREBUILD);
		   if (r != null) {
			   	automaticRebuild = (r.equals("true"));
		   }
		   automaticRebuildSet = true;
	   }
	   return automaticRebuild;
   }

	/**
	 * Unlike most getters, a missing key assigns the default "P" again, so after reset a deleted
	 * key yields "P" rather than the earlier value.
	 */
	public String getChangeCredentials() throws Exception {
		if (!changeCredentialsSet) {
			String r = getKey(CHANGECREDENTIALS);
			if (r != null) {
					changeCredentials = r;
			}
			else 
				changeCredentials = "P";
			changeCredentialsSet = true;
		}
		return changeCredentials;
	}


   /**
    * A missing key gives 0 rather than the -1 the field starts with; a stored value must be an
    * integer, or Integer.parseInt throws NumberFormatException.
    */
   public int getAdditionalUserActiveDays() throws Exception 
   {
	   if (!additionalUserActiveDaysSet) 
	   {
		   String r = getKey(ADDITIONALUSERACTIVEDAYS);
		   if (r != null) {
			   additionalUserActiveDays = Integer.parseInt(r);
		   }
		   else
			   additionalUserActiveDays = 0;
	   }
	   return additionalUserActiveDays;
   }

   /**
    * Same shape as getChangeCredentials, with "A" as the default restored whenever the key is
    * missing.
    */
   public String getPrintReport() throws Exception 
   {
	   if (!printReportSet) 
	   {
		   String r = getKey(PRINTREPORT);
		   if (r != null) {
			   printReport = r;
		   }
		   else
			   printReport = "A";
		   printReportSet = true;
	   }
	   return printReport;
   }

   
   /**
    * The stored value is passed through UserBOAdapter.unscramble before caching; without a key the
    * field's initial value is returned.
    */
   public String getDefaultPassword() throws Exception 
   {
	   if (!defaultPasswordSet) 
	   {
		   String r = getKey(DEFAULTPASSWORD);
		   if (r != null) {
			   defaultPassword = UserBOAdapter.unscramble(r);
		   }
		   defaultPasswordSet = true;
	   }
	   return defaultPassword;
   }
   
   
   
   
   
   // Date stored in format yyyymmdd
   public Date getLastReorganizeDate() throws Exception
   {
	   if (!lastReorganizeDateSet)
	   {
		   String r = getKey(LASTREORGANIZEDATE);
		   if (r != null)
		   {
			   // Calendar.getInstance starts from the current moment, so only year, month and day
			   // are replaced, and the hour, minute and second of the call remain in the result.
			   Calendar tmpCal = Calendar.getInstance();
			   tmpCal.set(Calendar.YEAR, Integer.parseInt(r.substring(0,4)));
			   // Month value is count from 0 !!!
			   tmpCal.set(Calendar.MONTH, Integer.parseInt(r.substring(4,6)) - 1);
			   // substring(6) takes everything after the month digits, so the month digits 03
			   // become index 2 and the rest becomes the day. Text shorter than six characters
			   // makes substring throw StringIndexOutOfBoundsException, and letters make parseInt
			   // throw NumberFormatException; either way the flag stays unset.
			   tmpCal.set(Calendar.DATE, Integer.parseInt(r.substring(6)));
			   lastReorganizeDate = tmpCal.getTime();
		   }
		   lastReorganizeDateSet = true;
	   }
	   return lastReorganizeDate;
   }

   
	/**
	 * The empty string is the default when no key is stored, and stored text is returned without
	 * parsing.
	 */
	public String getCheckNormHours() throws Exception
	{
		if (!checkNormHours_set)
		{
			String r = getKey(CHECK_NORM_HOURS);
			if (r != null) {
				checkNormHours =r;
			}
			checkNormHours_set = true;
		}
		return checkNormHours;
	}


	public boolean checkNormHoursPerDay() throws Exception
	{
		if (!checkNormHoursPerDay_set)
		{
			String r = getKey(CHECK_NORM_HOURS_PER_DAY);
			if (r != null) {
				checkNormHoursPerDay = Boolean.valueOf(r);
			}
			checkNormHoursPerDay_set = true;
		}
		return checkNormHoursPerDay;
	}


	/**
	 * Parsed with Double.parseDouble, so fractional values such as 4.5 are accepted; without a key
	 * the defaults are 5 working days and 8 working hours.
	 */
	public double getWorkingDays() throws Exception
	{
		if (!workingDays_set)
		{
			String r = getKey(WORKINGDAYS);
			if (r != null) {
				workingDays = Double.parseDouble(r);
			}
			workingDays_set = true;
		}
		return workingDays;
	}

	public double getWorkingHours() throws Exception
	{
		if (!workingHours_set)
		{
			String r = getKey(WORKINGHOURS);
			if (r != null) {
				workingHours = Double.parseDouble(r);
			}
			workingHours_set = true;
		}
		return workingHours;
	}

	
	/**
	 * A missing key gives the text "no" instead of the null that getKey returns.
	 */
	public String getAutomaticCountVisits() throws Exception {
		if (!automaticCountVisit_set) {
			automaticCountVisit = getKey(AUTOMATICCOUNTVISIT);
			if (automaticCountVisit == null) {
				automaticCountVisit = "no";
			}
			automaticCountVisit_set = true;
		}
		return automaticCountVisit;
	}


	/**
	 * Off unless the key holds true in some letter case.
	 */
	public boolean getInvoicableProjects() throws Exception {
		if (!invoicableProjects_set) {
			String r = getKey(INVOICABLEPROJECTS);
			if (r != null) {
				invoicableProjects = false;
				invoicableProjects = Boolean.valueOf(r);
			}
			invoicableProjects_set = true;
		}
		return invoicableProjects;
	}

	/**
	 * Null when not stored, like the dimension getters; getProjectTo works the same way.
	 */
	public String getProjectFrom() throws Exception {
		if (!projectFrom_set) {
			projectFrom = getKey(PROJECT_FROM);
			projectFrom_set = true;
		}
		return projectFrom;
	}

	public String getProjectTo() throws Exception {
		if (!projectTo_set) {
			projectTo = getKey(PROJECT_TO);
			projectTo_set = true;
		}
		return projectTo;
	}


	/**
	 * Off unless the key holds true in some letter case; getDisplayInPeriodView follows the same
	 * rule for its own key.
	 */
	public boolean getDisplayInPeriodReport() throws Exception {
		if (!displayInPeriodReport_set)
		{
			String r = getKey(DISPLAYINPERIODREPORT);
			if(r != null)
			{
				displayInPeriodReport = false;
				displayInPeriodReport =  Boolean.valueOf(r);
			}
			displayInPeriodReport_set = true;
		}
		return displayInPeriodReport;
	}

	public boolean getDisplayInPeriodView() throws Exception {
		if (!displayInPeriodView_set)
		{
			String r = getKey(DISPLAYINPERIODVIEW);
			if(r != null)
			{
				displayInPeriodView = false;
				displayInPeriodView =  Boolean.valueOf(r);
			}
			displayInPeriodView_set = true;
		}
		return displayInPeriodView;
	}

	/**
	 * A missing key gives "current_week" instead of null.
	 */
	public String getStartPeriodView() throws Exception {
		if (!startPeriodView_set) {
			startPeriodView = getKey(STARTPERIODVIEW);
			if (startPeriodView == null) {
				startPeriodView = "current_week";
			}
			startPeriodView_set = true;
		}
		return startPeriodView;
	}



}
