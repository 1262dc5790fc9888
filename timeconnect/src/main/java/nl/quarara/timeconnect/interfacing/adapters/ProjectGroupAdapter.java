/*
 * Shows a screen where the groups for one column value (environment, column definition and code,
 * all read from the session) can be ticked, and stores the ticked set as column-value-group links.
 * The first show, and every show after initialShow, runs initialize, which builds the header, the
 * action bar and an ECGroup table. It also makes sure the column value exists and, for a person
 * with extra attributes, creates the user, workflow, contract and authorisation records that are
 * missing. Later calls reuse that state. When no groups exist, show redirects straight to the
 * relation screen and then back to the caller's stored adapter. save replaces the stored links
 * with the table's current selection.
 */
package nl.quarara.timeconnect.interfacing.adapters;

import com.ibm.as400.access.AS400;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.TcDBConfigProperties;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECAuthorisationDataBean;
import nl.quarara.timeconnect.db.ECAuthorisationManager;
import nl.quarara.timeconnect.db.ECAuthorisationManagerFactory;
import nl.quarara.timeconnect.db.ECAuthorisationPK;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueGroupDataBean;
import nl.quarara.timeconnect.db.ECColumnValueGroupManager;
import nl.quarara.timeconnect.db.ECColumnValueGroupManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueGroupPK;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECGroupManagerFactory;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECUserContractDataBean;
import nl.quarara.timeconnect.db.ECUserContractManager;
import nl.quarara.timeconnect.db.ECUserContractManagerFactory;
import nl.quarara.timeconnect.db.ECUserContractPK;
import nl.quarara.timeconnect.db.ECUserDataBean;
import nl.quarara.timeconnect.db.ECUserManager;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflowDataBean;
import nl.quarara.timeconnect.db.ECUserWorkflowManager;
import nl.quarara.timeconnect.db.ECUserWorkflowManagerFactory;
import nl.quarara.timeconnect.db.ECUserWorkflowPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.util.Scrambler;

/**
 * The Class ProjectGroupAdapter.
 */
public class ProjectGroupAdapter extends TCProcessAwareAdapter {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 8782355121966110309L;

	/** The Constant PAGE. */
	public static final String PAGE = ProjectGroupAdapter.class.getName();

	/** The Constant INITSHOW. */
	public static final String INITSHOW = "initialShow";

	/** The header panel. */
	private HeaderPanel headerPanel;

	/** The float bar. */
	private FloatBar floatBar;

	/**
	 * Built once per initialize by createTable and reused by every later show, save and row
	 * callback until initialize runs again.
	 */
	private ODBTable table;

	/**
	 * Used as the table's column names, its column labels and the search fields, so all three stay
	 * in step.
	 */
	private String[] NAMES = new String[] { "code", "description" };

	/** The environment id. */
	private String environmentId;

	/** The environment desc. */
	private String environmentDesc;

	/** The external name. */
	private String externalName;

	/** The colval code. */
	private String colvalCode;

	/** The colval desc. */
	private String colvalDesc;

	/** The colval. */
	private String colval;

	/** The start date. */
	private java.util.Date startDate;

	/** The end date. */
	private java.util.Date endDate;

	/** The extra attributes. */
	private HashMap<String, Object> extraAttributes;

	/** The env. */
	private int env;

	/** The coldef. */
	private int coldef;

	/** The colval num. */
	private int colvalNUM;

	/** The initialized. */
	private boolean initialized;

	/** The skipped. */
	private boolean skipped;

	/** The no groups found. */
	private boolean noGroupsFound;

	/**
	 * Instantiates a new project group adapter.
	 * 
	 * @param process
	 *            the process
	 * @param object
	 *            the object
	 * @throws Exception
	 *             the exception
	 */
	public ProjectGroupAdapter(final ESPProcess process, final DataObject object) throws Exception {
		super(process, object);
	}

	/**
	 * Initial show.
	 * 
	 * @param object
	 *            the object
	 * @return the data object
	 * @throws Exception
	 *             the exception
	 */
	public DataObject initialShow(final DataObject object) throws Exception {

		// Reset for reload
		initialized = false;

		// Clearing the flag makes show run initialize again, so session attributes changed since
		// the last visit are read anew.
		return show(object);
	}

	/**
	 * Shows the screen.
	 * 
	 * @param object
	 *            the object
	 * @return the data object
	 * @throws Exception
	 *             the exception
	 */
	public DataObject show(final DataObject object) throws Exception {

		// Every field below, table included, is set only by initialize, so show must not reach the
		// UI steps with initialized false and initialize skipped.
		if (!initialized) {
			initialize(object);
		}

		// The screen is cleared before the same header panel, table and float bar objects are
		// added again, so each call shows one copy of each.
		clearScreen(true, false);

		object.addUIObject(new Header("groups", "screen_name", null));
		object.addUIObject(headerPanel);
		object.addUIObject(table.createSearch(NAMES, NAMES));
		object.addUIObject(table);
		object.addUIObject(floatBar);

		// With no groups the screen is skipped by a two-step toggle. First pass: skipped is false,
		// so it redirects to the relation screen and skipped becomes true. When that screen
		// returns here, skipped is true, so it redirects to the adapter and method stored under
		// the back session keys. It resets initialized so the next visit rereads the session, and
		// skipped goes back to false.
		if (noGroupsFound) {

			if (skipped) {

				initialized = false;

				String adapter = (String) object.getSessionAttribute("backAdapterName");
				String method = (String) object.getSessionAttribute("backAdapterMethod");

				object.addUIObject(new RedirectAction(adapter, method));
			} else {
				object.addUIObject(new RedirectAction(getProcessAdapterPageName(ProjectRelationAdapter.PAGE), INITSHOW));
			}
			skipped = !skipped;
		}

		// Set on every show so other screens can read whether this one had any groups.
		object.setSessionAttribute("NO_GROUPS_FOUND", new Boolean(noGroupsFound));

		return object;
	}

	/**
	 * Initialize.
	 * 
	 * @param object
	 *            the object
	 * @throws Exception
	 *             the exception
	 */
	private void initialize(final DataObject object) throws Exception {

		// All these session attributes come from the caller, and the casts throw if another type
		// is stored. The environment id and code must hold integers because they are parsed below.
		environmentId = (String) object.getSessionAttribute("PROJECTS_ENVIRONMENT_ID");
		environmentDesc = (String) object.getSessionAttribute("PROJECTS_ENVIRONMENT_DESC");
		externalName = (String) object.getSessionAttribute("EXTERNAL_NAME");
		colvalCode = (String) object.getSessionAttribute("COLVAL_CODE");
		colvalDesc = (String) object.getSessionAttribute("COLVAL_DESC");
		startDate = (java.util.Date) object.getSessionAttribute("COLVAL_STARTDATE");
		endDate = (java.util.Date) object.getSessionAttribute("COLVAL_ENDDATE");
		extraAttributes = (HashMap<String, Object>) object.getSessionAttribute("EXTRA_ATTRIBUTES");

		// Throws NumberFormatException for a null or non-numeric id, and initialize then stops
		// before any UI object is built.
		env = Integer.parseInt(environmentId);

		ColumnDefinitionBOAdapter adapter = new ColumnDefinitionBOAdapter();
		ECColumnDefinition ecColDef = adapter.getColumnDefinition(env, externalName);
		// env and coldef must be set before noRelationsFound, createColumnValueFor and
		// createTable, which all filter on them.
		coldef = ecColDef.getColumndefinition();

		// The code keeps its untrimmed form for the database keys in createColumnValue, save and
		// the row callback, while the number and the shown value use the trimmed form.
		colval = colvalCode;
		colvalNUM = Integer.parseInt(colval.trim());

		ReferenceField fldEnv = new ReferenceField("environment");
		fldEnv.setValue(environmentId);
		// The width follows the trimmed code but never goes below 3; a code of " 42 " gives max(3,
		// 2) = 3.
		fldEnv.setLength(Math.max(3, colval.trim().length()));
		fldEnv.setDescription(environmentDesc);
		fldEnv.setDescriptionLength(40);
		fldEnv.setReadonly(true);

		ReferenceField fldColVal = new ReferenceField();
		fldColVal.setValue(colval.trim());
		fldColVal.setLength(Math.max(3, colval.trim().length()));
		fldColVal.setDescription(colvalDesc);
		fldColVal.setDescriptionLength(40);
		fldColVal.setReadonly(true);
		fldColVal.setLabel(ecColDef.getName());

		headerPanel = new HeaderPanel();
		headerPanel.addUIObject(fldEnv);
		headerPanel.addUIObject(fldColVal);

		floatBar = new FloatBar();
		// Each action points back to this adapter's page, so the framework calls updateGroups,
		// next or bye on it.
		floatBar.addAction(new Action("update_groups").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("updateGroups"));

		Action relations = new Action("relations").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("next");
		// Needs env and coldef, so it comes after they are set; the relations button is hidden
		// when no matching relation definition exists.
		relations.setHidden(noRelationsFound());
		floatBar.addAction(relations);
		floatBar.addAction(new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye"));

		// Create the column value (and for a person the user data) for the current code
		createColumnValueFor(ecColDef.getExternalName());

		// Runs after the column value is made, so the table's row callback can look up links for a
		// value that exists.
		createTable();

		// Read after the table reload in createTable, so it reflects the groups found for this
		// environment and column definition.
		noGroupsFound = (table.getRows().size() == 0);

		initialized = true;
	}

	/**
	 * Creates the column value for.
	 * 
	 * @param externalName
	 *            the external name
	 * @throws Exception
	 *             the exception
	 */
	private void createColumnValueFor(final String externalName) throws Exception {

		String system = TcDBConfigProperties.getSystem();
		String user = TcDBConfigProperties.getUser();
		String password = TcDBConfigProperties.getPassword();
		AS400 as400 = AS400ConnectionManager.instance().getNonNullConnection(system, user, password);
		try {

			// Only these four external names create a column value, and only PERSOON with extra
			// attributes also creates user, workflow, contract and authorisation records.
			if (externalName.equals("PERSOON")) {
				createColumnValue();
				if (extraAttributes != null) {
					createPersoon(as400);
				}
			} else if (externalName.equals("HFDPROJECT")) {
				createColumnValue();
			} else if (externalName.equals("SUBPROJECT")) {
				createColumnValue();
			} else if (externalName.equals("WERKSOORT")) {
				createColumnValue();
			}
		} catch (Exception e) {
			// Errors while creating the column value are passed on to the caller
			throw e;
		} finally {
			// Runs on success and on the error path alike. A failure to get the connection
			// is outside the try and still propagates.
			as400.disconnectAllServices();
		}
	}

	/**
	 * Creates the persoon.
	 * 
	 * @param as400
	 *            the as400
	 * @throws Exception
	 *             the exception
	 */
	private void createPersoon(final AS400 as400) throws Exception {

		// All six attributes must be present as strings. A missing one throws, and the caller
		// passes it on after the column value has already been made.
		String rpnm = ((String) extraAttributes.get("roepnaam")).trim();
		String naam = ((String) extraAttributes.get("naam")).trim();
		String init = ((String) extraAttributes.get("initialen")).trim();
		String vrvg = ((String) extraAttributes.get("voorvoegsels")).trim();
		String email = ((String) extraAttributes.get("email")).trim();
		String normU = ((String) extraAttributes.get("normUren")).trim();

		// The environment's default password, stored scrambled on the new user below.
		String password = TimeConnectProperties.getInstance(env).getDefaultPassword();

		// A value that is not a valid number makes BigDecimal throw NumberFormatException here,
		// before any record is written.
		BigDecimal norm = new BigDecimal(normU);
		int role = ConstTimeConnect.USER_TYPE;

		// Prefixes and initials go in front of the surname; initials "A.", prefix "de" and name
		// "Vos-Ek" give "A. de Vos-Ek".
		if (vrvg.length() > 0) {
			naam = vrvg + " " + naam;
		}

		if (init.length() > 0) {
			naam = init + " " + naam;
		}

		// The login keeps only the letters a to z from the first 30 characters of the lower-cased
		// full name, so "A. de Vos-Ek" becomes "adevosek". A name with no such letters gives an
		// empty login.
		String n = naam.toLowerCase();
		StringBuffer login = new StringBuffer();
		for (int i = 0; i < 30 && i < n.length(); i++) {
			if ((n.charAt(i) >= 'a') && (n.charAt(i) <= 'z')) {
				login.append(n.charAt(i));
			}
		}

		// Both flags take the configured default for a new user only when the matching feature is
		// enabled, otherwise false.
		boolean copyWithValue = false;
		if (TimeConnectProperties.getInstance(env).getCopyWithValue()) {
			copyWithValue = TimeConnectProperties.getInstance(env).getCopyWithValueDefaultUser();
		}

		boolean tft = false;
		if (TimeConnectProperties.getInstance(env).timeForTimeEnabled()) {
			tft = TimeConnectProperties.getInstance(env).timeForTimeDefault();
		}

		// ECUSER
		ECUserManager userMgr = ECUserManagerFactory.getInstance();
		// The user is looked up by environment and user number; only a FinderException leads to
		// creating it, so an existing user is left as it is. The next three blocks use the same
		// find-or-create pattern.
		ECUserPK userPK = new ECUserPK();
		userPK.setEnvironment(env);
		userPK.setUsernumber(colvalNUM);
		try {
			userMgr.findByPrimaryKey(userPK);
		} catch (FinderException e) {

			ECUserDataBean bean = new ECUserDataBean();
			bean.setActiveTill(endDate);
			bean.setCopyWithValue(copyWithValue);
			bean.setEnvironment(env);
			bean.setGivenName(rpnm);
			bean.setLogin(login.toString());
			bean.setName(naam);
			bean.setPassword(Scrambler.scramble(password.trim()));
			bean.setRole(role);
			bean.setTimeForTime(tft);
			bean.setType("U");
			bean.setUsernumber(colvalNUM);
			userMgr.create(bean);
		}

		// ECUSERWORKFLOW
		ECUserWorkflowManager userWFMgr = ECUserWorkflowManagerFactory.getInstance();
		ECUserWorkflowPK userWFPK = new ECUserWorkflowPK();
		userWFPK.setEnvironment(env);
		userWFPK.setUsernumber(colvalNUM);
		try {
			userWFMgr.findByPrimaryKey(userWFPK);
		} catch (FinderException e) {

			ECUserWorkflowDataBean wfbean = new ECUserWorkflowDataBean();
			wfbean.setChangeWFPeriod("");
			wfbean.setEMail(email);
			wfbean.setEnvironment(env);
			wfbean.setNormhours(norm);
			wfbean.setUsernumber(colvalNUM);
			userWFMgr.create(wfbean);
		}

		// ECUSERCONTRACT
		ECUserContractManager contractMgr = ECUserContractManagerFactory.getInstance();
		// The contract key includes the start date, so a person may get a new contract for each
		// distinct start date.
		ECUserContractPK contractPK = new ECUserContractPK();
		contractPK.setEnvironment(env);
		contractPK.setUsernumber(colvalNUM);
		contractPK.setDate(startDate);
		int x = 0;
		double nrm = norm.doubleValue();
		double[] hour = new double[7];

		// Spread the norm hours over the week, 8 hours a day, the rest on the last day
		while (nrm > 0) {

			// Each day gets 8 hours until less than 8 remain, and day 7 takes all that is left.
			// Norm 36 gives 8,8,8,8,4,0,0; norm 60 gives 8 for six days and 12 on day 7. A norm of
			// zero or less leaves every day at 0.
			if (((x == 6) || (nrm < 8.0))) {
				hour[x] = nrm;
			} else {
				hour[x] = 8.0;
			}
			nrm -= hour[x];
			x++;
		}

		try {
			contractMgr.findByPrimaryKey(contractPK);
		} catch (FinderException e) {

			ECUserContractDataBean contractbean = new ECUserContractDataBean();
			contractbean.setEnvironment(env);
			contractbean.setUsernumber(colvalNUM);
			contractbean.setNormhours(norm);
			contractbean.setDate(startDate);
			contractbean.setGenerate("");
			contractbean.setContractHoursDay1(BigDecimal.valueOf(hour[0]));
			contractbean.setContractHoursDay2(BigDecimal.valueOf(hour[1]));
			contractbean.setContractHoursDay3(BigDecimal.valueOf(hour[2]));
			contractbean.setContractHoursDay4(BigDecimal.valueOf(hour[3]));
			contractbean.setContractHoursDay5(BigDecimal.valueOf(hour[4]));
			contractbean.setContractHoursDay6(BigDecimal.valueOf(hour[5]));
			contractbean.setContractHoursDay7(BigDecimal.valueOf(hour[6]));
			contractMgr.create(contractbean);
		}

		// ECAUTHORISATION
		ECAuthorisationManager autMgr = ECAuthorisationManagerFactory.getInstance();
		// The authorisation uses the person's number as the user/group id and grants access to the
		// person's own column value from start to end date.
		ECAuthorisationPK autPK = new ECAuthorisationPK();
		autPK.setEnvironment(env);
		autPK.setUsrGrpid(colvalNUM);
		autPK.setColumndefinition(coldef);
		autPK.setColumnvaluecode(colval);
		try {
			autMgr.findByPrimaryKey(autPK);
		} catch (FinderException e) {

			ECAuthorisationDataBean autbean = new ECAuthorisationDataBean();
			autbean.setColumndefinition(coldef);
			autbean.setColumnvaluecode(colval);
			autbean.setEnvironment(env);
			autbean.setStart(startDate);
			autbean.setUntil(endDate);
			autbean.setUsrGrpid(colvalNUM);
			autMgr.create(autbean);
		}
	}

	/**
	 * Creates the column value.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private void createColumnValue() throws Exception {

		// findOrCreate returns the existing column value for this key or a new one, and its
		// description and dates are then set on it.
		ECColumnValuePK key = new ECColumnValuePK();
		key.setEnvironment(env);
		key.setColumndefinition(coldef);
		key.setCode(colval);
		ECColumnValue eCcolval = ECColumnValueManagerFactory.getInstance().findOrCreate(key);
		eCcolval.setDescription(colvalDesc);

		// A null start date leaves the stored start as it was, while a null end date is replaced
		// by a fixed default end date.
		if (startDate != null) {
			eCcolval.setStart(startDate);
		}

		if (endDate != null) {
			eCcolval.setUntil(endDate);
		} else {
			eCcolval.setUntil(java.sql.Date.valueOf("2039-12-31"));
		}
	}

	/**
	 * Creates the table.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private void createTable() throws Exception {

		// The table pages over all ECGroup records, with its page length taken from the
		// environment's properties.
		table = new ODBTable(ECGroupManagerFactory.getInstance(), TimeConnectProperties.getInstance(env).getDefaultTableLength());
		table.setName("ProjectGroupAdapter");
		table.setColumnNames(NAMES);
		table.setColumnLabels(NAMES);
		table.setColumnSizes(new short[] { 100, 300 });
		table.orderByColumn("code");
		table.setSortable(true);
		table.setSelectable(true);
		table.setMultipleSelect(true);

		// No menu actions are given; the row method marks each row selectable and selects it when
		// a link exists.
		TableHelper.createMenu(table, null, new Action[] {}, new MyTableRowMethod());

		// Only groups of this environment and column definition are listed; the parameters are
		// passed as strings.
		String filter = "environment == _env AND columndefinition == _coldef";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("_env", "" + env);
		parameters.put("_coldef", "" + coldef);
		table.setFilter(filter, parameters);

		// Loads the rows now, so table.getRows() is filled when initialize checks for an empty
		// result.
		table.reload();
	}

	/**
	 * No relations found.
	 * 
	 * @return true, if successful
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private boolean noRelationsFound() throws Exception {

		// The column definitions current in the week period are used to find the main project and
		// sub project definitions.
		Period period = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(env, period, true);
		ECColumnDefinition[] definitions = result.getDefs();

		// Throws if either definition is not among the current ones, and initialize then fails.
		int colDefHfdProj = ColumnDefinitionBOAdapter.getColumnDefinition("HFDPROJECT", definitions).getColumndefinition();
		int colDefSubProj = ColumnDefinitionBOAdapter.getColumnDefinition("SUBPROJECT", definitions).getColumndefinition();

		StringBuffer filter = new StringBuffer();
		// Matches relation definitions of this environment that use coldef on either side, except
		// the main project to sub project pair itself.
		filter.append("environment ==").append(env).append(" AND ");
		filter.append("(eCColumnDefSet1 ==").append(coldef).append(" OR eCColumnDefSet2 ==").append(coldef).append(") AND NOT ");
		filter.append("(eCColumnDefSet1 ==").append(colDefHfdProj).append(" AND eCColumnDefSet2==").append(colDefSubProj).append(")");

		ExecutableQuery query = QueryFactory.create(ECRelationColumnDefinition.class, filter.toString());
		// Only existence matters, so at most one object is fetched.
		query.setMaxObjects(1);

		return query.getCollection().size() == 0;
	}

	/**
	 * Next.
	 * 
	 * @param object
	 *            the object
	 * @return the data object
	 * @throws Exception
	 *             the exception
	 */
	public DataObject next(final DataObject object) throws Exception {

		// The selection is stored before the relation screen opens.
		save();
		object.addUIObject(new RedirectAction(getProcessAdapterPageName(ProjectRelationAdapter.PAGE), INITSHOW));

		return object;
	}

	/**
	 * Update groups.
	 * 
	 * @param object
	 *            the object
	 * @return the data object
	 * @throws Exception
	 *             the exception
	 */
	public DataObject updateGroups(final DataObject object) throws Exception {

		// Stores the selection and returns the same object, so the screen stays open.
		save();
		return object;
	}

	/**
	 * Save.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private void save() throws Exception {

		ECGroup group = null;
		ECColumnValueGroupDataBean bean = new ECColumnValueGroupDataBean();
		ECColumnValueGroupManager mgr = ECColumnValueGroupManagerFactory.getInstance();
		// All links for this column value are deleted first, so the stored set ends up equal to
		// the selection; with nothing selected, none remain.
		mgr.generalDelete("environment=" + env + " AND columndefinitionid=" + coldef
				+ " AND code='" + colval + "'");
		// Only the rows ticked in the table are stored.
		Iterator<?> groups = table.getSelectedObjects().iterator();

		while (groups.hasNext()) {

			group = (ECGroup) groups.next();
			// The same bean instance is refilled on each pass, with only the group code changing
			// between creates.
			bean.setEnvironment(env);
			bean.setColumndefinitionid(coldef);
			bean.setCode(colval);
			bean.setGrpcode(group.getCode());
			mgr.create(bean);
		}
	}

	/**
	 * The Class MyTableRowMethod.
	 */
	private class MyTableRowMethod implements TableRowMethod, Serializable {

		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = -4111416699457376351L;

		/*
		 * (non-Javadoc)
		 * 
		 * @see nl.quarara.esp.uiobjects.TableRowMethod#postprocesCreatedRow(nl.quarara.esp.uiobjects.TableRow,
		 * nl.quarara.esp.uiobjects.ContextAction[])
		 */
		public void postprocesCreatedRow(final TableRow row, final ContextAction[] rowActions) throws Exception {

			// Every row can be ticked, and its start state shows whether a link already exists.
			row.setSelectable(true);

			// Needs env, coldef and colval from the outer adapter, so it works only after
			// initialize has set them.
			ECGroup group = (ECGroup) row.getObject();

			ECColumnValueGroupPK key = new ECColumnValueGroupPK();
			key.setEnvironment(env);
			key.setColumndefinitionid(coldef);
			key.setCode(colval);
			key.setGrpcode(group.getCode());

			// Any exception from the lookup, not only a missing key, leaves the row unticked.
			try {

				ECColumnValueGroupManagerFactory.getInstance().findByPrimaryKey(key);
				row.setSelected(true);
			} catch (Exception e) {
				row.setSelected(false);
			}
		}
	}
}
