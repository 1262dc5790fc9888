/*
 * Removes old, finished data from one or more environments and writes a fixed-width text report of
 * the column values and users it removes. A parameter string of key=value pairs sets the
 * environments, a year/period cut-off, a reference date, which optional stages run, and whether
 * rows are deleted or only reported. For each environment, setup values are read first. Then
 * transactions with status 80 lose their notes, and fully accepted workflow periods lose their
 * logs. Optionally, expired column values and expired users that no transaction still refers to
 * are removed. Shared fields such as environment, filter, whereClause, query and writer carry
 * state between the steps, so init must run before reorganize, and initEnvironment must run before
 * each environment's other steps.
 */
package nl.quarara.timeconnect.bp;

import java.io.File;
import java.io.FileWriter;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.UserSettings;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.timeconnect.DateHelper;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.TimeConnectConstBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.PreselectValuesBOAdapter;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECAssociationValuesManager;
import nl.quarara.timeconnect.db.ECAssociationValuesManagerFactory;
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECAuthorisationManager;
import nl.quarara.timeconnect.db.ECAuthorisationManagerFactory;
import nl.quarara.timeconnect.db.ECAuthorisationPK;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManager;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManager;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueGroupManager;
import nl.quarara.timeconnect.db.ECColumnValueGroupManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueManager;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECNoteManager;
import nl.quarara.timeconnect.db.ECNoteManagerFactory;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManager;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContractManager;
import nl.quarara.timeconnect.db.ECUserContractManagerFactory;
import nl.quarara.timeconnect.db.ECUserManager;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflowManager;
import nl.quarara.timeconnect.db.ECUserWorkflowManagerFactory;
import nl.quarara.timeconnect.db.ECWorkFlowLogManager;
import nl.quarara.timeconnect.db.ECWorkFlowLogManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAbsentManager;
import nl.quarara.timeconnect.db.ECWorkflowAbsentManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodManager;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriodPK;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Geparametriseerde reorganisatie-job: verwijdert oude transacties en workflow-gegevens en optioneel
 * verlopen kolomwaarden en gebruikers, en schrijft een rapport.<br>
 * <br>Parameters (sleutel=waarde, gescheiden door ';'):<br>
 * 1=	omgevingen, gescheiden door '@'<br>
 * 2=	jaarnummer tot en met welke transacties worden verwijderd<br>
 * 3=	periodenummer (in het opgegeven jaar) tot en met welke transacties worden verwijderd<br>
 * 4=	peildatum in milliseconden<br>
 * 5=	true/false: kolomwaarden meenemen<br>
 * 6=	true/false: gebruikers meenemen<br>
 * 7=	bestandsnaam van het rapport<br>
 * 8=	true(ReportOnly)/false(ReportAndDelete)<br>
 *  
 * @see QuartzHelper
 */

public class ReorganizeBP implements Job
{
	/**
	 * Used in log lines, as the settings key under which the Quartz run reads its parameter
	 * string, and as the job name passed to QuartzHelper.removeJob.
	 */
	public static final String CLASSNAME = ReorganizeBP.class.getName();
	//--------------------------------------------------------
	// CONSTANTS
	//--------------------------------------------------------
	public  static final String SEPARATOR_ENV = "@";
	public  static final String SEPARATOR_PARM = ";";
	/**
	 * Keys used in the parameter string; for example "1=3@5;3=12;8=true" selects environments 3
	 * and 5, period 12 and report-only mode.
	 */
	public  static final int 	P_ENVIRONMENT = 1;
	public  static final int 	P_YEAR = 2;
	public  static final int 	P_PERIOD = 3;
	public  static final int 	P_DATE = 4;
	public  static final int 	P_INCLCOLVAL = 5;
	public  static final int 	P_INCLUSERS = 6;
	public  static final int 	P_FILENAME = 7;
	public  static final int 	P_REPORTONLY = 8;

	/**
	 * Reused lookup key: initEnvironment sets its environment and set number, and
	 * getTransactionIndex sets only the column definition before each lookup.
	 */
	private ECColumnDefinitionSetPK colDefSetPK = new ECColumnDefinitionSetPK();
	private ECColumnDefinitionSetManager colDefSetMgr = ECColumnDefinitionSetManagerFactory.getInstance();
	/**
	 * Shared by the workflow, column value, relation and user steps; each step replaces it with
	 * its own query before iterating.
	 */
	private ExecutableQuery query;
	/**
	 * Reused for every "is this code still used in a transaction" check; each check sets a new
	 * filter and a limit of one row.
	 */
	private ExecutableQuery transQry;
	private ExecutableQuery authQry;
	private String fileName;
	private String colDefText;
	private String codeText;
	private String descriptionText;
	private String untilText;
	/**
	 * Rebuilt from scratch by each step, so no clause text carries over between steps.
	 */
	private StringBuffer filter;
	private StringBuffer whereClause;
	/**
	 * Filled from parameter 1 and walked exactly once by reorganize.
	 */
	private Iterator environments;

	private int environment;
	private int year;
	private int period;
	/**
	 * Both are set per environment and compared to choose between the preselectValue column and an
	 * eCColumnCode column in transaction filters.
	 */
	private int 		colDefPreselect;
	private int 		colDefPersoon;

	/**
	 * Accumulated with |= over all environments, so once any read returns true it stays true for
	 * the rest of the run.
	 */
	private boolean automaticRebuild;
	private boolean inclColVal;
	private boolean inclUsers;
	/**
	 * Inverse of parameter 8; it stays false when parameter 8 is absent, so the run then only
	 * reports.
	 */
	private boolean doDelete;
	/**
	 * Reset at the start of each report section and set after each printed row; it decides whether
	 * the "no records" line is written.
	 */
	private boolean hasPrintedDetails;

	private Date testDate;

	private FileWriter 	writer;

	/**
	 * Absolute path of the report file; returned by execute(String) to the caller.
	 */
	private String printerFilePath;
	
	
	// Padding used by align
	private String blanks =	"                                                                       ";

	/**
	 * Runs init and then reorganize; any exception is logged and rethrown unchanged, so callers
	 * see the original failure.
	 */
	public String execute(String parms) throws Exception
	{
		Log.info("Job: " + CLASSNAME + " started");

		try
		{
			init(parms);
			reorganize();
		}
		catch (Exception e)
		{
			Log.error(e.getMessage());
			Log.info("Job: " + CLASSNAME + " ended abnormally. Inspect error-logfile");
			throw e;
		}
		Log.info("Job: " + CLASSNAME + " ended normally");

		return printerFilePath;
	}

	/**
	 * Implementation of the quartz Job interface
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
		try 
		{
			// Reads the parameter string from the "tc" user settings under this class name and key
			// "QZ", and wraps any failure so Quartz records the job as failed.
			execute(new UserSettings("tc", "", "").getValue(CLASSNAME, "QZ"));
		} 
		catch (Exception e) 
		{
			throw new JobExecutionException(e);
		}
	}

	//--------------------------------------------------------
	// IMPLEMENTATION
	//--------------------------------------------------------

	/**
	 * Parameters ophalen en queries aanmaken
	 * @throws Exception
	 */
	private void init(String parms) throws Exception
	{ 
		// Parameters are read before the queries are created; a parameter error stops init before
		// any query exists.
		retrieveParametersFrom(parms);
		transQry = QueryFactory.create(ECTransaction.class);
		authQry = QueryFactory.create(ECAuthorisation.class);
	}

	/**
	 * Retrieve parameters from 'parms'
	 * @param parms
	 * @throws Exception
	 */
	private void retrieveParametersFrom(String parms) throws Exception
	{
		try
		{
			Integer key;
			String val;
			// Pairs are split on ';' and each pair on '='; "1=3@5;7=rep.txt" yields environments
			// [3, 5] and file name rep.txt.
			String[] parameters = parms.split(SEPARATOR_PARM);
			String[] parameter = new String[2];

			for (int i = 0; i < parameters.length; i++)
			{
				parameter = parameters[i].split("=");
				key = Integer.parseInt(parameter[0]);
				// A pair without a value, such as "7=", splits into one element, so this throws
				// and ends in the generic parameter exception.
				val = parameter[1];

				switch (key)
				{
				case P_ENVIRONMENT:
					ArrayList env = new ArrayList();
					// Each '@'-separated part must parse as an integer, or the whole parse fails.
					String[] e = val.split(SEPARATOR_ENV);
					for (int j = 0; j < e.length; j++)
					{
						env.add(new Integer(e[j]));
					}
					this.environments = env.iterator();
					break;

				case P_YEAR:
					this.year = Integer.parseInt(val);
					break;

				case P_PERIOD:
					this.period = Integer.parseInt(val);
					break;

				case P_DATE:
					// Parameter 4 is milliseconds since the epoch; it is used as the cut-off for
					// column values and users and is stored as the last reorganisation date.
					this.testDate = new Date(Long.parseLong(val));
					break;

				case P_INCLCOLVAL:
					// Boolean.valueOf gives true only for "true" in any letter case; any other
					// text gives false.
					this.inclColVal = Boolean.valueOf(val);
					break;

				case P_INCLUSERS:
					this.inclUsers = Boolean.valueOf(val);
					break;

				case P_FILENAME:
					this.fileName = val;
					break;

				case P_REPORTONLY:
					// Inverted because parameter 8 means "report only": 8=true gives doDelete
					// false.
					this.doDelete = !Boolean.valueOf(val);
					break;

				// Unknown numeric keys are ignored, and a missing key leaves its field at the Java
				// default.
				default:
					break;
				}
			}

		}
		catch (Throwable t)
		{
			// Every failure while parsing, including a non-numeric key, is replaced by this single
			// message, and the original cause is not attached.
			throw new Exception("Error retrieving parameters");
		}
	}

	/**
	 * Basis reorganisatie
	 * 
	 * @throws Exception
	 */
	private void reorganize() throws Exception
	{
		try
		{
			// Logins stay blocked for the whole run; the finally block unblocks them even when a
			// step throws.
			ActiveUsers.setAllLoginsBlocked(true);

			// If parameter 7 is absent, fileName is null and this throws; the finally block still
			// unblocks logins and removes the job, and skips the close because writer is null.
			File file = new File(fileName);
			printerFilePath = file.getAbsolutePath();
			writer = new FileWriter(file);

			// Process environments
			while (this.environments.hasNext())
			{
				// initEnvironment must run first for each environment, because it sets the column
				// definitions and set key used by the later steps and writes the report header.
				this.environment = ((Integer) this.environments.next()).intValue();
				initEnvironment();
				reorganizeTransactions();
				reorganizeWorkflow();
				if (inclColVal)
				{
					reorganizeColVal();
				}
				if (inclUsers)
				{
					reorganizeUsers();
				}
				// The last reorganisation date is recorded only when rows are actually deleted, so
				// report-only runs leave it unchanged.
				if (doDelete)
				{
					// Record most recent reorganisation date
					new TimeConnectConstBOAdapter(environment).setLastReorganizeDate(testDate, environment);
				}
			}

			// If autorebuild is set then rebuild bop
			if (automaticRebuild && (inclColVal || inclUsers) && doDelete) {
				// Runs only when automatic rebuild is on, column values or users were included,
				// and deletion was enabled, since only those stages can remove values or users.
				StartNode.setDirty();
				StartNode.getInstance();	// Geef bop de kans op te starten
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			ActiveUsers.setAllLoginsBlocked(false);
			// Removes this job by class name whether the run succeeded or failed.
			QuartzHelper.removeJob(CLASSNAME);
			// Closed before the final log line; writer is null when the report file could not be
			// opened.
			if (writer != null) writer.close();
			if (fileName != null) Log.info("Job: " + CLASSNAME + " generated report = " + new File(fileName).getAbsolutePath());
		}
	}

	/**
	 * Gegevens per environment ophalen
	 * @throws Exception
	 */
	private void initEnvironment() throws Exception
	{
		// Preselect and person column definition numbers for this environment; later filters
		// compare against them.
		colDefPreselect = new PreselectValuesBOAdapter().getPreselectColumnDefinition(environment).getColumndefinition();
		colDefPersoon = new ColumnDefinitionBOAdapter().getPersoon(environment).getColumndefinition();
		// The property is read from instance 0 for every environment, so the same value is OR-ed
		// in each time.
		automaticRebuild |= TimeConnectProperties.getInstance(0).getAutomaticRebuild();
		this.colDefSetPK.setEnvironment(environment);
		// The set number comes from the set current for the week period built from parameter 3,
		// and fixes which column definition set getTransactionIndex reads.
		this.colDefSetPK.setSetNumber(new SetBOAdapter().getCurrentSet(new WeekPeriod(period), environment).getPk().getNumber());
		Date sysDate = new Date(System.currentTimeMillis());
		// Report header with the current date and time, the environment and the reference date.
		print(DateHelper.getDDMMYYYY(sysDate) + " " + DateHelper.getTime());
		print("========================");
		print("Omgeving : " + environment);
		print("Peildatum: " + DateHelper.getDDMMYYYY(testDate));
		print("========================");
	}

	/**
	 * Reorganiseer transacties met opgegeven peilgegevens en status
	 * 
	 * @throws Exception
	 */
	private void reorganizeTransactions() throws Exception
	{
		// Transactiemanagers
		ECTransactionManager transMgr = ECTransactionManagerFactory.getInstance();
		ECNoteManager notesMgr = ECNoteManagerFactory.getInstance();

		//====================================================
		// Transacties en hun notities schrappen
		//====================================================
		filter = new StringBuffer();
		// Matches rows up to and including the given period: with year 10 and period 3, rows (9,
		// 40) and (10, 3) match but (10, 4) does not; only status 80 is taken.
		filter.append("environment = ?_env AND (");
		filter.append("year<?_yr OR (");
		filter.append("year=?_yr AND period<=?_per)) AND ");
		filter.append("status=?_sts ");
		
		FreeQuery  free = QueryFactory.createFreeQuery(ECTransaction.class,
				"SELECT transactionNumber FROM ECTransaction WHERE "+filter.toString());
		free.setParameter("_env", environment);
		free.setParameter("_yr", year);
		free.setParameter("_per", period);
		free.setParameter("_sts", 80);
		free.setCacheable(true);
		// Reused for every removal; the environment stays fixed and only the transaction number
		// changes per row.
		ECTransactionPK key = new ECTransactionPK();
		key.setEnvironment(environment);
		
		Object[][] result = free.getResultArray();
		for (int i=0; i<result.length; i++)
		{
			// Read through Number so any numeric type returned for the column converts to a long.
			long transactionNumber = ((Number) result[i][0]).longValue();
			whereClause = new StringBuffer();
			whereClause.append("environment=" + environment + " AND ");
			whereClause.append("transactionnumber=" + transactionNumber);
			
			if (doDelete)
			{
				// Notes are deleted before their transaction so none remain for a removed
				// transaction; transactions are not listed in the report, so report-only mode does
				// nothing here.
				notesMgr.generalDelete(whereClause.toString());
				key.setTransactionNumber(transactionNumber);
				transMgr.removeByPrimaryKey(key);
			}
		}
	}	

	/**
	 * Reorganiseer workflow-gegevens tot en met opgegeven peilgegevens 
	 * 
	 * @throws Exception
	 */
	private void reorganizeWorkflow() throws Exception
	{
		// Workflow
		ECWorkflowAcceptedPeriod wfap = null;
		ECWorkflowAcceptedPeriodManager wfapMgr = ECWorkflowAcceptedPeriodManagerFactory.getInstance();
		ECWorkFlowLogManager wflogMgr = ECWorkFlowLogManagerFactory.getInstance();

		//====================================================
		// Workflow-gegevens schrappen
		//====================================================
		filter = new StringBuffer();
		filter.append("environment = ?_env AND (");
		filter.append("year<?_yr OR (");
		filter.append("year=?_yr AND period<=?_per)) AND ");
		// Uses the same year/period cut-off as transactions but takes only totallyAccepted
		// periods.
		filter.append("totallyAccepted=?_acc ");
		
		
		query = QueryFactory.create(ECWorkflowAcceptedPeriod.class, filter.toString());
		query.setParameter("_env", environment);
		query.setParameter("_yr", year);
		query.setParameter("_per", period);
		query.setParameter("_acc", Boolean.TRUE);
		query.setCacheable(true);
		Iterator wfapIter = query.getCollection().iterator();
		
		while (wfapIter.hasNext())
		{
			wfap = (ECWorkflowAcceptedPeriod)wfapIter.next();
			
			// Log rows are matched on every field of the accepted period; java.sql Date and Time
			// print as yyyy-mm-dd and hh:mm:ss, so the time is compared in whole seconds.
			whereClause = new StringBuffer();
			whereClause.append("environment=" + environment + " AND ");
			whereClause.append("year=" + wfap.getYear() + " AND ");
			whereClause.append("period=" + wfap.getPeriod() + " AND ");
			whereClause.append("periodType='" + wfap.getPeriodType() + "' AND ");
			whereClause.append("whenDate=\"" + new Date(wfap.getTimestampDate().getTime()) + "\" AND ");
			whereClause.append("whenTime=\"" + new Time(wfap.getTimestampTime().getTime()) + "\" AND ");
			whereClause.append("transactionType=\"" + wfap.getTransactionType() + "\"");
			
			if (doDelete)
			{
				// The workflow log goes first, then the accepted period row itself by its primary
				// key.
				wflogMgr.generalDelete(whereClause.toString());
				wfapMgr.removeByPrimaryKey((ECWorkflowAcceptedPeriodPK)wfap.getPrimaryKey());
			}
		}
	}

	/**
	 * Reorganiseer kolomwaarden en verwante gegevens tot en met opgegeven peilgegevens 
	 * 
	 * @throws Exception
	 */
	private void reorganizeColVal() throws Exception
	{
		// Column widths 15, 15 and 30 in this header match the align calls used for each row
		// below.
		print("");
		print("VERWIJDERDE KOLOMWAARDEN");
		print("Koldef         Code           Omschrijving                  Einddatum");
		print("----------------------------------------------------------------------");
		hasPrintedDetails = false;
		
		ECColumnValue colVal = null;
		ECColumnValueManager colValMgr = ECColumnValueManagerFactory.getInstance();
		ECColumnValueAttributesManager colValAttrMgr = ECColumnValueAttributesManagerFactory.getInstance();
		ECColumnValueGroupManager colValGrpMgr = ECColumnValueGroupManagerFactory.getInstance();
		ECAssociationValuesManager assValMgr = ECAssociationValuesManagerFactory.getInstance();
		
		String colValCode = "";
		int colDef = 0;
		HashMap colDefs = new HashMap();
		// Maps column definition numbers, as strings, to their names for the report; keys are
		// strings because lookups use ""+colDef.
		ECColumnDefinition[] result = new CurrentColumnDefinitionsBOAdapter().
				getCurrentColumnDefinitions(environment, new WeekPeriod(period), true).getDefs();
		
		for (int i=0; i<result.length; i++)
		{
			colDefs.put(""+result[i].getColumndefinition(), result[i].getName());
		}
		
		filter = new StringBuffer();
		filter.append("environment = ?_env AND ");
		// Takes values whose until date is set and lies on or before the reference date, ordered
		// so the report is grouped by column definition and then by code.
		filter.append("until IS NOT NULL AND until<=?_endDate ");
		query = QueryFactory.create(ECColumnValue.class, filter.toString());
		query.setParameter("_env", environment);
		query.setParameter("_endDate", testDate);
		query.setOrdering("columndefinition, code");
		query.setCacheable(true);
		Iterator colvalIter = query.getCollection().iterator();
		
		while (colvalIter.hasNext())
		{
			colVal = (ECColumnValue)colvalIter.next();
			// The code is wrapped in double quotes so it can be used directly as a literal in the
			// where clauses below.
			colValCode = "\"" + colVal.getCode() + "\"";
			colDef = colVal.getColumndefinition();

			// Kolomwaarden die nog in een transactie voorkomen blijven staan
			if (colDef == colDefPreselect)
			{
				// Preselect values are stored in preselectValue; other definitions use
				// eCColumnCode plus the set's transaction index, so index 4 compares
				// eCColumnCode4.
				transQry.setFilter("environment=" + environment + " AND " + 
						"preselectValue" + "=" + colValCode);
			}
			else
			{
				transQry.setFilter("environment=" + environment + " AND " + 
						"eCColumnCode" + getTransactionIndex(colDef) + "=" + colValCode);
			}
			
			transQry.setMaxObjects(1);
			// One matching transaction is enough; a value still in use is neither deleted nor
			// printed.
			if (transQry.getFirstObject() != null) continue;
			
			if (doDelete)
			{
				//
				// Gerelateerde records schrappen
				//
				whereClause = new StringBuffer();
				whereClause.append("environment=" + environment + " AND ");
				whereClause.append("coldef=" + colDef + " AND ");
				whereClause.append("code=" + colValCode);
				// Dependent rows go first, in this order: attributes, associations where this
				// value is the related side, associations found through relation definitions, then
				// group rows; the value itself is removed last.
				colValAttrMgr.generalDelete(whereClause.toString());
				
				whereClause = new StringBuffer();
				whereClause.append("environment=" + environment + " AND ");
				whereClause.append("columndefinitionRelate=" + colDef + " AND ");
				whereClause.append("codeRelate=" + colValCode + " AND ");
				whereClause.append("typeRelate=\"V\"");
				assValMgr.generalDelete(whereClause.toString());
				
				removeRelationsFor(colDef, colValCode, assValMgr);
				
				whereClause = new StringBuffer();
				whereClause.append("environment=" + environment + " AND ");
				whereClause.append("columndefinitionid=" + colDef + " AND ");
				whereClause.append("code=" + colValCode);
				colValGrpMgr.generalDelete(whereClause.toString());
				//
				// Kolomwaarde schrappen
				//
				colValMgr.removeByPrimaryKey((ECColumnValuePK)colVal.getPrimaryKey());
			}
			
			// The row is printed in both modes; an unknown column definition prints a blank name
			// because align turns null into spaces.
			colDefText = align((String)colDefs.get(""+colDef), 15, false);
			codeText = align(colVal.getCode().trim(), 15, false);
			descriptionText = align(colVal.getDescription(), 30, false);
			untilText = DateHelper.getDDMMYYYY(colVal.getUntil());
			print(colDefText+codeText+descriptionText+untilText);
			hasPrintedDetails = true;
		}
		
		// Written when the section printed no rows, including when every expired value was still
		// used in a transaction.
		if (!hasPrintedDetails) print(LanguageHelper.getString("nl.quarara.timeconnect.language", "no_records_found"));
	}
	
	/**
	 * Schoon relaties op voor de opgegeven kolomwaardecode
	 * @param colDef
	 * @param colValCode
	 * @param assValMgr
	 * @throws Exception
	 */
	private void removeRelationsFor(int colDef, String colValCode, ECAssociationValuesManager assValMgr) throws Exception
	{	
		// Finds relation definitions whose first set column is colDef and, for each, deletes
		// association values at that set number and sequence whose codeFor is this code with type
		// V; the caller already holds its own iterator, so replacing query here does not affect
		// it.
		filter = new StringBuffer();
		filter.append("environment = ?_env AND ");
		filter.append("eCColumnDefSet1 = ?_def ");
		query = QueryFactory.create(ECRelationColumnDefinition.class, filter.toString());
		query.setParameter("_env", environment);
		query.setParameter("_def", colDef);
		query.setCacheable(true);
		Iterator relColDefIter = query.getCollection().iterator();
		
		while (relColDefIter.hasNext())
		{
			ECRelationColumnDefinition relColDef = (ECRelationColumnDefinition)relColDefIter.next();
			
			whereClause = new StringBuffer();
			whereClause.append("environment=" + environment + " AND ");
			whereClause.append("setNumber=" + relColDef.getSetNumber() + " AND ");
			whereClause.append("sequence=" + relColDef.getSequence() + " AND ");
			whereClause.append("codeFor=" + colValCode + " AND ");
			whereClause.append("typeFor=\"V\"");
			assValMgr.generalDelete(whereClause.toString());
		}
	}
	
	/**
	 * Reorganiseer gebruikers en verwante gegevens tot en met opgegeven peilgegevens
	 * 
	 * @throws Exception
	 */
	private void reorganizeUsers() throws Exception
	{
		print("");
		print("VERWIJDERDE GEBRUIKERS");
		print("Gebruiker      Naam");
		print("----------------------------------------------------------------------");
		hasPrintedDetails = false;
		
		ECUser user = null;
		ECUserManager userMgr = ECUserManagerFactory.getInstance();
		ECUserContractManager userConMgr = ECUserContractManagerFactory.getInstance();
		ECUserWorkflowManager userWfMgr = ECUserWorkflowManagerFactory.getInstance();
		ECWorkflowAbsentManager wfAbsentMgr = ECWorkflowAbsentManagerFactory.getInstance();
		ECAuthorisationManager authMgr = ECAuthorisationManagerFactory.getInstance();
		ECAuthorisation authorisation = null;
		ECColumnValueManager colValMgr = ECColumnValueManagerFactory.getInstance();
		ECColumnValuePK colValPK = new ECColumnValuePK();
		
		filter = new StringBuffer();
		filter.append("environment = ?_env AND (");
		// Takes users whose activeTill is set and lies on or before the reference date, ordered by
		// user number.
		filter.append("activeTill IS NOT NULL AND " + "activeTill" + "<=?_endDate )");
		query = QueryFactory.create(ECUser.class, filter.toString());
		query.setParameter("_env", environment);
		query.setParameter("_endDate", testDate);
		query.setOrdering("usernumber");
		query.setCacheable(true);
		Iterator userIter = query.getCollection().iterator();
		
		while (userIter.hasNext())
		{
			user = (ECUser)userIter.next();
			
			// Users who still appear in any transaction are skipped completely, both deletion and
			// report.
			if (userHasTransactions(user.getUsernumber())) continue;
			
			if (doDelete)
			{
				//
				// Gerelateerde records schrappen
				//
				whereClause = new StringBuffer();
				whereClause.append("environment=" + environment + " AND ");
				whereClause.append("usernumber=" + user.getUsernumber());
				// Contracts, workflow rows and absences are removed by environment and user number
				// before the user row.
				userConMgr.generalDelete(whereClause.toString());
				
				whereClause = new StringBuffer();
				whereClause.append("environment=" + environment + " AND ");
				whereClause.append("usernumber=" + user.getUsernumber());
				userWfMgr.generalDelete(whereClause.toString());
				
				whereClause = new StringBuffer();
				whereClause.append("environment=" + environment + " AND ");
				whereClause.append("usernumber=" + user.getUsernumber());
				wfAbsentMgr.generalDelete(whereClause.toString());
				
				// Of the user's authorisations, only those whose column value no longer exists are
				// removed; a FinderException from the lookup marks such a value, and other
				// authorisations stay.
				authQry.setFilter("environment=" + environment + " AND " + 
						"usrGrpid" + "=" + user.getUsernumber());
				Iterator authIter = authQry.getCollection().iterator();
				while (authIter.hasNext())
				{
					authorisation = (ECAuthorisation)authIter.next();
					colValPK.setEnvironment(authorisation.getEnvironment());
					colValPK.setColumndefinition(authorisation.getColumndefinition());
					colValPK.setCode(authorisation.getColumnvaluecode());
					
					// Autorisaties op niet meer bestaande kolomwaarden schrappen
					try
					{
						colValMgr.findByPrimaryKey(colValPK);
					}
					catch (FinderException e)
					{
						authMgr.removeByPrimaryKey((ECAuthorisationPK)authorisation.getPrimaryKey());
					}
				}				
				
				// The user's stored settings are removed by login before the user row that holds
				// the login is deleted.
				new UserSettings("tc", user.getLogin()).remove(true);
				//
				// Gebruiker schrappen
				//
				userMgr.removeByPrimaryKey((ECUserPK)user.getPrimaryKey());
			}
			
			// The user number is left-aligned in 15 characters, followed by the name.
			print(align(""+user.getUsernumber(), 15, false)+user.getName());
			hasPrintedDetails = true;
		}
		
		if (!hasPrintedDetails) print(LanguageHelper.getString("nl.quarara.timeconnect.language", "no_records_found"));
	}
	
	// Er is een transactie met deze gebruiker
	private boolean userHasTransactions(int userNumber) throws Exception
	{
		// Builds the quoted person code from the user number via BOABase.rightAlign29, then picks
		// the column the same way reorganizeColVal does.
		String colValCode = "\"" + BOABase.rightAlign29(""+userNumber) + "\"";
		
		if (colDefPersoon == colDefPreselect)
		{
			transQry.setFilter("environment=" + environment + " AND " + 
					"preselectValue" + "=" + colValCode);
		}
		else
		{
			transQry.setFilter("environment=" + environment + " AND " + 
					"eCColumnCode" + getTransactionIndex(colDefPersoon) + "=" + colValCode);
		}
		
		// A limit of one row is enough to answer whether any transaction exists.
		transQry.setMaxObjects(1);
		return transQry.getFirstObject() != null;
	}
	
	private int getTransactionIndex(int colDef) throws Exception
	{
		// Relies on initEnvironment having set environment and set number; a failed lookup
		// propagates and stops the job.
		this.colDefSetPK.setColumndefinition(colDef);
		return this.colDefSetMgr.findByPrimaryKey(this.colDefSetPK).getTransactionIndex();
	}

	private void print(String line) throws Exception
	{
		// Each line is flushed at once, so the report keeps every line written before a failure.
		writer.write(line+"\n");
		writer.flush();
	}

	/**
	 * Pads or cuts to exactly width characters: align("ABC", 5, false) gives "ABC  ", "ABCDEFG"
	 * gives "ABCDE", and right-aligning "42" to width 5 gives "   42"; null counts as empty.
	 */
	private String align(String s, int width, boolean rightAlign) throws Exception
	{
		String fld;
		
		if (s==null) s="";
		
		if (rightAlign) 
		{
			fld = blanks + s;
			fld = fld.substring(fld.length()-width);
		}
		else
		{
			fld = s + blanks;
			fld = fld.substring(0, width);	
		}
		return fld;
	}	
}
