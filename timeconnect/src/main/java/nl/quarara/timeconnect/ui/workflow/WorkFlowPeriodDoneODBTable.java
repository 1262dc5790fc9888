/*
 * Builds a read-only table of workflow accepted periods that are totally accepted and that the
 * manager, set through setManager, has accorded in the workflow log. DataReader queries the
 * periods, then keeps only those whose timestamp and keys match one of the manager's accorded log
 * entries, and also serves as the table's counter. createTable wires fixed column names and
 * labels, a transformer that shows declarations as "Decl.", and a MyODBCursor whose key comparison
 * ignores the timestamp fields.
 */
package nl.quarara.timeconnect.ui.workflow;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCursor;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.esp.util.Transformer;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class WorkFlowPeriodDoneODBTable implements Serializable{

	private static final long serialVersionUID = 4007644627568363877L;
	public static final String NO_EDIT = "NO";
	/**
	 * Passed to the cursor as fetcher and to the table as counter.
	 */
	private DataReader reader = new DataReader();
	/**
	 * Stay 0 until setManager is called, so the log query then matches usernumber 0.
	 */
	private int managerUsernumber = 0;
	private int managerEnvironment = 0;
	
	private class DataReader implements ODBQuery, ODBCounter
	{
		private static final long serialVersionUID = -3521895859255752048L;
		/**
		 * Only periods that are totally accepted.
		 */
		private String filt = "totallyAccepted = ?_true";
		
		public DataReader() {
			super();
		}			
	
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
			query.setParameter("_true", Boolean.toString(true));
			
			// All transaction types are kept here, and there is no admin bypass of the log check.
			Collection collection = query.getCollection();
			
			// Any accorded log entry of the manager counts, whatever its step.
			ExecutableQuery logQuery = QueryFactory.create(ECWorkFlowLog.class, 
			        "replace2Username = ?_manager AND replace2Environment = ?_env " +
			        "AND accord = ?_true ");
			logQuery.setParameter("_manager", managerUsernumber);
			logQuery.setParameter("_env", managerEnvironment);
			logQuery.setParameter("_true", Boolean.toString(true));
			logQuery.setCacheable(true);
			Collection logCollection = logQuery.getCollection();
			HashSet periods = new HashSet(logCollection.size());
			Iterator iterator = logCollection.iterator();
			while(iterator.hasNext())
			{
			    ECWorkFlowLog workFlowLog = (ECWorkFlowLog) iterator.next();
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
			    // type and period type, joined by ";", equal those of an accorded log entry.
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
			// Counting runs the full fetch, including the log query.
			return fetchData(filter, null, params, 0).size();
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

	private static final String[] NAMES = new String[] { 
		"period","periodType","year","start","until","preselect","name","transactionType"};

	/**
	 * The "periodType" column has a blank label and "transactionType" is labelled "Type".
	 */
	private static final String[] LABELS = new String[] { 
		"period", "", "year","start","until","preselect","name","Type"};
	
	public ODBTable createTable(int environment) throws Exception {
		
		Transformer transactionTypeTransFormer = new Transformer() {
			private static final long serialVersionUID = 1L;

			public Object transform(Object object) {
				// String.valueOf turns null into "null", so a null type shows as empty, like every
				// type other than "D".
				String transType = String.valueOf(object);
				if("D".equals(transType)) {
					return "Decl.";
				}		
				return "";
			}};

		// The table and the cursor each get their own MyDataReader; the table length comes from
		// the environment argument, not the manager's environment.
		ODBTable table = new ODBTable(new MyDataReader(), new MyODBCursor(new MyDataReader(), reader, KEYS, TimeConnectProperties.getInstance(environment).getDefaultTableLength()));
		table.setCounter(reader);
		table.setTextCodeSingleObject("transaction");
		table.setTextCodeMultipleObjects("transactions");
		table.setSortable(true);
        table.setColumnNames(NAMES);
        table.setColumnLabels(LABELS);
        table.setDisplayTransformers(new Transformer[] { null, null, null, null, null, null, null, transactionTypeTransFormer});
        table.setColumnTooltipCodes(new String[] { null, TranslationHelperImpl.getInstance().translate("type") });
        table.setColumnSizes(new short[] {  60, 20, 60, 80, 80, 150, 500});
		
		return table;
	}
    public void setManager(int usernumber, int environment) {
       	managerUsernumber = usernumber;
       	managerEnvironment = environment;
       }

	
	
	private class MyODBCursor extends ODBCursor {

		private static final long serialVersionUID = 1L;

		public MyODBCursor(ObjectDataReader objectDataReader, ODBQuery fetcher,
				String[] primaryKeys, int tableLength) throws Exception {
			super(objectDataReader, fetcher, primaryKeys, tableLength);
		}

		/**
		 * Two records count as the same entry when environment, preselect, year, period and period
		 * type are equal; the timestamp date and time are ignored. Any exception, or an entry that
		 * is not an ECWorkflowAcceptedPeriod, gives false.
		 */
		protected boolean hasSameKey(Object oldEntry, Object newEntry) {
			if (oldEntry instanceof ECWorkflowAcceptedPeriod
					&& newEntry instanceof ECWorkflowAcceptedPeriod) {
				ECWorkflowAcceptedPeriod oldPeriod = (ECWorkflowAcceptedPeriod) oldEntry;
				ECWorkflowAcceptedPeriod newPeriod = (ECWorkflowAcceptedPeriod) newEntry;
				try {
					return (oldPeriod.getEnvironment() == newPeriod
							.getEnvironment()
							&& oldPeriod.getPreselect().equals(
									newPeriod.getPreselect())
							&& oldPeriod.getYear() == newPeriod.getYear()
							&& oldPeriod.getPeriod() == newPeriod.getPeriod()
							&& oldPeriod.getPeriodType().equals(
									newPeriod.getPeriodType()));

				} catch (Exception e) {
					return false;
				}
			}
			return false;
		}
		
		protected Collection cache(Collection col) {
			// Returns the fetched collection unchanged.
			return col;
		}

	}

	public class MyDataReader extends CommonObjectDataReader {

		private static final long serialVersionUID = 1L;

		protected MyDataReader() {
			super(ECWorkflowAcceptedPeriod.class);
		}
	}
}
