/*
 * Builds a selectable, sortable table of workflow accepted periods that are not yet totally
 * accepted, limited to the transaction type given to the constructor. The constructor works out
 * the column names, labels, sortable flags, displayed columns and per-unit number transformers
 * from the environment's units and properties, and createTable hands them to a WorkFlowTable.
 * DataReader fetches the rows: unless admin is set, it keeps only periods that match an open
 * workflow log step of the manager set through setManager. WFDataReader computes the unit,
 * time-for-time and visit columns per row, and WorkFlowTable gives those columns no header sort
 * action.
 */
package nl.quarara.timeconnect.ui.workflow;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.esp.util.Transformer;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.bp.TimeForTimeBP;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.ECWorkFlowRouteManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.BigDecimalTransformer;
import nl.quarara.timeconnect.workflow.boadapters.PreselectRouteBOAdapter;

public class WorkFlowAcceptedPeriodODBTable implements Serializable{

	private static final long serialVersionUID = 4448699890698439133L;
	/**
	 * Used by createTable both as the table's fetcher and as its counter.
	 */
	public DataReader reader = new DataReader();
	/**
	 * Both stay 0 until setManager is called, so setManager must come before createTable and
	 * before any fetch; otherwise the log query matches usernumber 0 and the table length is read
	 * for environment 0.
	 */
	private int managerUsernumber = 0;
	private int managerEnvironment = 0;
	private ECUser user;
	private String transactionType;
	/**
	 * When true, fetchData returns every period of the transaction type and skips the manager log
	 * check.
	 */
	private boolean admin;
	/**
	 * Keys are the column names whose values WFDataReader computes; the value is the ECUnit for
	 * unit columns and null for the "TFT" and visit columns, so containsKey, not get, decides
	 * whether a column is computed.
	 */
	private HashMap unitFields = new HashMap(5);
	/**
	 * unitU and unitA are only set for transaction type " "; otherwise they stay null.
	 */
	private ECUnit unitU;
	private ECUnit unitA;
	
	private String[] names = null;
	private String[] labels = null;
    private String[] displayColumns= null;
    
    private boolean[] sortable = null;

	/**
	 * Keyed by unit type and holding a BigDecimalTransformer built from that unit's mask.
	 */
	private Map transformers = null;
	
	public class DataReader implements ODBQuery, ODBCounter
	{
		private static final long serialVersionUID = -3137696973346036320L;
		/**
		 * Base condition for every fetch: only periods that are not yet totally accepted.
		 */
		private String filt = "totallyAccepted = ?_false ";
		private PreselectRouteBOAdapter routeBOAdapter = new PreselectRouteBOAdapter();
		
		public Collection fetchData(String filter, String order, Map params, int maxObjects) throws Exception {
		    ExecutableQuery query = QueryFactory.create(ECWorkflowAcceptedPeriod.class, filt);
		    query.setCacheable(true);
		    // The caller's filter is put in parentheses and ANDed, so an OR inside it cannot widen
		    // the base condition.
		    if(filter != null && filter.trim().length() > 0) {
			    query.setFilter(filt + " AND (" + filter + ")");
			} 
		    else {
		        query.setFilter(filt);
			}
			query.setOrdering(order);
		    query.setParameters(params);
			// Set after the caller's parameters, so this is the last value assigned to _false.
			query.setParameter("_false", Boolean.toString(false));
				
			// The transaction type is filtered in memory on the query result rather than in the
			// filter string; maxObjects is not applied.
			Collection collection = filterTransactionType(query.getCollection());
			
			if(admin)
			    return collection;
			    
			// Open steps for this manager: log entries assigned to the manager's usernumber and
			// environment that are not yet accorded and are the current step.
			ExecutableQuery logQuery = QueryFactory.create(ECWorkFlowLog.class, 
			        "replace2Username = ?_manager AND replace2Environment = ?_env " +
			        "AND accord = ?_false " +
			        "AND currentStep = ?_true");
			logQuery.setParameter("_manager", managerUsernumber);
			logQuery.setParameter("_env", managerEnvironment);
			logQuery.setParameter("_false", Boolean.toString(false));
			logQuery.setParameter("_true", Boolean.toString(true));
			logQuery.setCacheable(true);
			Collection logCollection = logQuery.getCollection();
			HashSet periods = new HashSet(logCollection.size());
			Iterator iterator = logCollection.iterator();
			while(iterator.hasNext())
			{
			    ECWorkFlowLog workFlowLog = (ECWorkFlowLog) iterator.next();
			    // Each log entry becomes a key of five fields joined by ";": when date, when time,
			    // preselect, transaction type and period type.
			    String key = 
			    	workFlowLog.getWhenDate() + ";" +
			    	workFlowLog.getWhenTime() + ";" +
			    	workFlowLog.getPreselect() + ";" + 
			    	workFlowLog.getTransactionType() + ";" +
			    	workFlowLog.getPeriodType();
			    periods.add(key);
			}
			iterator = collection.iterator();
			while(iterator.hasNext()) {
			    ECWorkflowAcceptedPeriod period = (ECWorkflowAcceptedPeriod) iterator.next();
			    // A period is kept only when its timestamp date and time, preselect, transaction
			    // type and period type, joined in the same order, equal the key of one of the
			    // manager's open log entries.
			    String key = 
					period.getTimestampDate() + ";" +
					period.getTimestampTime() + ";" + 
					period.getPreselect() + ";" + 
					period.getTransactionType() + ";" +
					period.getPeriodType();
			    if(!periods.contains(key)) {
					iterator.remove();
			    }
			}
		    return collection;
		}

		public long count(String filter, Map params) throws Exception {
			// Runs a full fetchData, including the log query, just to count, so a count costs as
			// much as a fetch.
			return fetchData(filter, null, params, 0).size();
		}
		
		private Collection filterTransactionType(Collection col) throws Exception {
			Collection collection = new ArrayList();
			Iterator iter = col.iterator();
			while (iter.hasNext()) {
				ECWorkflowAcceptedPeriod acPer = (ECWorkflowAcceptedPeriod) iter.next();
				// equals is called on the record's transaction type and compared with the
				// constructor's transaction argument.
				if(acPer.getTransactionType().equals(transactionType)) {
					collection.add(acPer);
				}
			}
			return collection;
		}
		
		/**
		 * kijkt of men de voorwaarde voor: totagekeurd en goedgekeurd
		 * beiden goedgekeurd heeft.
		 * @return *true* er moet aan beiden goedgekeurd worden.
		 */
		private boolean doBoth(ECColumnValue preS) throws Exception {
			
			long routeId = routeBOAdapter.getRouteForPreselect(preS.getEnvironment(), preS.getColumndefinition(), preS.getCode());
			
			if(routeId != 0) {
				ECWorkFlowRoute route = ECWorkFlowRouteManagerFactory.getInstance().findByPrimaryKey(routeId);
				if(route != null) {
					ECWorkFlowRouteDetail detail = null;
					Object[] details = route.getDetailsForCollection(QueryFactory.create(ECWorkFlowRouteDetail.class, null,"step")).toArray();
					if(details.length > 0) {
						for (int i = 0; i < details.length; i++) {
							detail = (ECWorkFlowRouteDetail) details[i];
							if(detail.getUsernumber() == user.getUsernumber()) {
								return detail.getAcceptBoth();
							}
						}
					}
				}
				
			}
			return false;
		}
	}
	
	private static final String[] KEYS = new String[] {
			"period",
			"periodType",
			"year",
			"preselect",
			"timestampDate",
			"timestampTime",
			"environment"};

/**
 * Transaction " " adds the norm, time-for-time, unit and visit columns; "D" adds only the columns
 * of units A and B. names holds every column, while displayColumns is a subset.
 */
public WorkFlowAcceptedPeriodODBTable(ECUser usr, String transaction) throws Exception {
		
		this.user = usr;
		this.transactionType = transaction;
		ArrayList aFields = new ArrayList(); 
		aFields.add("period"); 
		aFields.add("periodType"); 
		aFields.add("year");
		aFields.add("start");
		aFields.add("until");
		aFields.add("preselect");
		aFields.add("name");
		if(transaction.equals(" ")) {
			aFields.add("norm");
		}
		int environment = usr.getEnvironment();	
		
		// The "TFT" column is only added for " " when time-for-time is enabled for the user's
		// environment.
		if(transaction.equals(" ") && TimeConnectProperties.getInstance(environment).timeForTimeEnabled()) {
			aFields.add("TFT");
			unitFields.put("TFT", null);
		}
		
		// moet bij displayColumns
		ArrayList dFields = new ArrayList(); 
		// dFields is copied before any unit column is added, so the seven base columns plus norm
		// and "TFT" are always displayed.
		dFields.addAll(aFields);
		UnitBOAdapter unitBOA = new UnitBOAdapter();
		Collection units = unitBOA.getUnits(environment);
		// When unit type B is among the environment's units, unit type A is added if missing, so
		// it also gets a transformer and, where the transaction type allows, a column.
		ECUnit unit = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_B);
		if (unit != null && units.contains(unit)) {
			unit = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_A);
			if (unit != null && !units.contains(unit)) {
				units.add(unit);
			}
		}
		transformers = new HashMap(units.size());
		
		Iterator iteUnit = units.iterator();
		while(iteUnit.hasNext()) {
			unit = (ECUnit) iteUnit.next();
			transformers.put(unit.getType(),new BigDecimalTransformer(unit.getMask(), environment));
			// For " " every unit gets a column, but only unit U is added to the displayed columns.
			if(transaction.equals(" ")) {
				aFields.add(unit.getDescription());			
				unitFields.put(unit.getDescription(), unit);
				
				//only unit U is displayed
				if(ConstTimeConnect.UNIT_TYPE_U.equals(unit.getType())){
					dFields.add(unit.getDescription());				
					unitU = unit;
				}
				if(ConstTimeConnect.UNIT_TYPE_A.equals(unit.getType())){
					unitA = unit;
				}
			}
			else if(transaction.equals("D") && (ConstTimeConnect.UNIT_TYPE_A.equals(unit.getType()) || ConstTimeConnect.UNIT_TYPE_B.equals(unit.getType()))) {
				aFields.add(unit.getDescription());
				dFields.add(unit.getDescription());
				unitFields.put(unit.getDescription(), unit);
			}
		}
		
		if(TimeConnectProperties.getInstance(environment).getVisitRegistration() && transaction.equals(" ")) {
			String visitColumnTitle = TimeConnectProperties.getInstance(environment).getVisitColumnTitle();		
			aFields.add(visitColumnTitle);			
			dFields.add(visitColumnTitle);
			// A null value marks the visit column, which WFDataReader fills with visit counts.
			unitFields.put(visitColumnTitle, null);
		}
		names = new String[aFields.size()]; 
		names = (String[]) aFields.toArray(names);
		
		labels = new String[aFields.size()]; 
		// names was already copied, so only the label of "periodType" becomes blank while its name
		// stays.
		aFields.set(1, "");
		labels = (String[]) aFields.toArray(labels);

		sortable = new boolean[aFields.size()];
		for (int i = 0; i < sortable.length; i++) {
			sortable[i] = true;
		}
		// Indices 3 and 4 are always "start" and "until", because the first seven fields are
		// fixed.
		sortable[3] = false;
		sortable[4] = false;
		
		displayColumns = new String[dFields.size()];
		displayColumns = (String[]) dFields.toArray(displayColumns);
	}
	
public ODBTable createTable() throws Exception {
		
		// The table length comes from the manager's environment, so setManager must have been
		// called.
		ODBTable table = new WorkFlowTable(new WFDataReader(), reader, KEYS, TimeConnectProperties.getInstance(managerEnvironment).getDefaultTableLength());
		table.setCounter(reader);
		
		if(transactionType.equals("D")) {
			table.setTextCodeSingleObject("expense");
			table.setTextCodeMultipleObjects("expenses");
		}
		else {
			table.setTextCodeSingleObject("hourreport");
			table.setTextCodeMultipleObjects("hourreports");
		}
		table.orderByColumn(KEYS[0]);
		table.setSortable(true);
        table.setColumnSortable(sortable);
        table.setSelectable(true);
        table.setMultipleSelect(true);  
        table.setColumnNames(names);
        table.setColumnLabels(labels);
        table.setColumnsToDisplay(displayColumns);
        table.setColumnTooltipCodes(new String[] { null, TranslationHelperImpl.getInstance().translate("type") });
        table.setColumnSizes(new short[] {  60, 20, 60, 80, 80, 150, 300, 80, 80, 80, 80, 80, 80});
        if(transactionType.equals(" ")) {
            // Only hour tables (" ") get display transformers; the eighth column is given the
            // transformer of unit type U.
            table.setDisplayTransformers(new Transformer[] { null, null, null, null, null, null, null, (Transformer) transformers.get(ConstTimeConnect.UNIT_TYPE_U)});
        }

		return table;
	}

public void setManager(int usernumber, int environment) {
	 managerUsernumber = usernumber;
	 managerEnvironment = environment;
	}

public class WorkFlowTable extends ODBTable{

	private static final long serialVersionUID = 8040484051862782552L;

	public WorkFlowTable(ObjectDataReader objectDataReader, ODBQuery fetcher,
			String[] primaryKeys, int tableLength) throws Exception {
		super(objectDataReader, fetcher, primaryKeys, tableLength);
	}

	//sortering afspelen
	protected Action getTableHeaderFieldAction(String columnName) {
		String field = columnName;
		if(!unitFields.containsKey(field)) {
			return super.getTableHeaderFieldAction(columnName);
		}
		return null;
	}
}

	public boolean isAdmin() {
		return admin;
	}
	public void setAdmin(boolean value) {
		admin = value;
	}
	
	private class WFDataReader extends CommonObjectDataReader {

		private static final long serialVersionUID = -3246086526454221401L;

		protected WFDataReader() {
			super(ECWorkflowAcceptedPeriod.class);
		}

		public Class getType(String key) throws Exception {
			if (unitFields.containsKey(key)) {
				// Every computed column reports Integer, although unit and time-for-time values
				// come back from their transformers.
				return Integer.class;
			} else {
				return super.getType(key);
			}
		}

		public Object getValue(Object object, String key) throws Exception {

			if (unitFields.containsKey(key)) {
				if (object instanceof ECWorkflowAcceptedPeriod) {
					ECWorkflowAcceptedPeriod ecwap = (ECWorkflowAcceptedPeriod) object;
					int period = ecwap.getPeriod();
					// Builds a week period from the record's period number and year to pass to the
					// total and visit queries.
					Period tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD, period);
					tmpPeriod.setPeriod(period, ecwap.getYear());
					TransactionBOAdapter transBOA = new TransactionBOAdapter();
					ECUnit unit = (ECUnit) unitFields.get(key);
					// A null unit means the "TFT" column or the visit column.
					if (unit == null) {
						// tijd-voor-tijd of bezoeken
						if("TFT".equals(key)) {
							BigDecimal total = TimeForTimeBP.getTimeForTimeTotal(ecwap.getEnvironment(), ecwap.getPreselect(), tmpPeriod,ecwap.getPeriodType());
							// The time-for-time total is only formatted with unit U's transformer
							// when unit U exists; otherwise the raw BigDecimal is returned.
							return unitU == null ? total : ((Transformer) transformers.get(unitU.getType())).transform(total);
						}
						else if("B".equals(ecwap.getPeriodType())) {
							return new Integer(transBOA.getVisit2ForPeriod(ecwap.getEnvironment(), ecwap.getPreselect(), tmpPeriod).intValue());
						}
						else {
							return new Integer(transBOA.getVisitForPeriod(ecwap.getEnvironment(), ecwap.getPreselect(), tmpPeriod).intValue());
						}
					}
					else {
						BigDecimal total = transBOA.getTotalForPeriod(ecwap.getEnvironment(), ecwap.getPreselect(), tmpPeriod,ecwap.getPeriodType(), unit, ecwap.getTransactionType(), true);
						// For unit A the totals of "D" transactions are added to the totals of the
						// record's own transaction type.
						if (unitA != null && unitA.equals(unit)) {
							total = total.add(transBOA.getTotalForPeriod(ecwap.getEnvironment(), ecwap.getPreselect(), tmpPeriod,ecwap.getPeriodType(), unit, "D", true));
						}
					return ((Transformer) transformers.get(unit.getType())).transform(total);
					}
				}
			}
			// Columns that are not computed are read from the record by the base reader.
			return super.getValue(object, key);
		}
	}
}
