/*
 * Builds a paged, sortable table of accepted workflow periods that are not yet totally accepted
 * and for which the set manager has an open, unaccepted log entry that is not the current step.
 * The inner query reader first fetches the periods. It then drops each one whose
 * date;time;preselect;transaction type;period type key matches none of that manager's open logs.
 * It also counts rows by running the same fetch. A row reader fills an extra "Manager" column with
 * the names of other managers on the lowest open step for each period's timestamp. Call setManager
 * before createTable, because the row reader copies the manager number into its queries when it is
 * built and the table loads its first page at once.
 */
package nl.quarara.timeconnect.ui.workflow;

import java.io.Serializable;
import java.sql.Time;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.timeconnect.db.ECWorkFlowLog;
import nl.quarara.timeconnect.db.ECWorkFlowLogManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class WorkFlowPeriodToComeODBTable implements Serializable 
{
    private static final long serialVersionUID = -6244059526035547017L;

    /** The managerial role will be referred to as "manager" */
    public static final String WHO           = "Manager";

    private DataReader        reader         = new DataReader();

    /**
     * Both stay 0 until setManager is called; fetchData reads them again on every call.
     */
    private int               managerUsernumber = 0;
    private int               managerEnvironment = 0;

    /*
     * DATA READER CLASS FOR THE TABLE
     */
    private class DataReader implements ODBQuery, ODBCounter 
    {
        private static final long serialVersionUID = 1557852424765195610L;
        
        /**
         * Base filter that every fetch keeps; a caller filter is only ever ANDed onto it.
         */
        private String filt = "totallyAccepted = ?_false";

        public DataReader()
        {
        }

        public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {

            /*
             * Get potential relevant ECWorkflowAcceptedPeriods that have not yet been fully accepted.
             */
            ExecutableQuery query = QueryFactory.create(ECWorkflowAcceptedPeriod.class, filt);
            query.setCacheable(true);
            // Example: filter "preselect = 3" becomes "totallyAccepted = ?_false AND (preselect =
            // 3)". The parentheses keep an OR inside the caller filter from widening the result. A
            // null or blank filter leaves the base filter alone.
            if (filter != null && filter.trim().length() > 0) {
                query.setFilter(filt + " AND (" + filter + ")");
            } else {
                query.setFilter(filt);
            }
            query.setOrdering(order);
            query.setParameters(parameters);
            query.setParameter("_false", Boolean.toString(false));
            Collection collection = query.getCollection();

            /*
             * Get all "open" ECWorkFlowLogs that are unaccepted for the manager. Put them into a set as a string which
             * has in the order:
             * whenDate;whenTime;preselect;transaction type;period type
             */
            ExecutableQuery logQuery = QueryFactory.create(ECWorkFlowLog.class,
                    "replace2Username = ?_manager AND replace2Environment = ?_env AND accord = ?_false AND currentStep = ?_false");
            logQuery.setParameter("_manager", managerUsernumber);
            logQuery.setParameter("_env", managerEnvironment);
            logQuery.setParameter("_false", Boolean.toString(false));
            logQuery.setCacheable(true);
            Collection logCollection = logQuery.getCollection();
            // A set of string keys turns the later match into one hash lookup per period, and
            // duplicate logs collapse into one entry.
            HashSet periods = new HashSet(logCollection.size());
            Iterator iterator = logCollection.iterator();
            while (iterator.hasNext()) {
                ECWorkFlowLog workFlowLog = (ECWorkFlowLog) iterator.next();
                // The fields must be joined in the same order and with the same separator as the
                // period key below, or no period will match.
                String key = workFlowLog.getWhenDate() + ";" + workFlowLog.getWhenTime() + ";"
                + workFlowLog.getPreselect() + ";" + workFlowLog.getTransactionType() + ";" + workFlowLog.getPeriodType();
                periods.add(key);
            }
            /*
             * From the objects collected earlier now filter out those for which no entry is present (yet) for the
             * manager.
             */
            iterator = collection.iterator();
            while (iterator.hasNext()) {
                ECWorkflowAcceptedPeriod period = (ECWorkflowAcceptedPeriod) iterator.next();
                String key = period.getTimestampDate() + ";" + period.getTimestampTime() + ";" + period.getPreselect()
                        + ";" + period.getTransactionType() + ";" + period.getPeriodType();
                // Rows are removed through the iterator, so the collection from getCollection must
                // allow removal.
                if (!periods.contains(key)) {
                    iterator.remove();
                }
            }
            return collection;
        }

        @Override
        public long count(String filter, Map parameters) throws Exception 
        {
            // Counting runs the full fetch with the log matching, so the count equals the rows the
            // table can show, at the cost of loading every row.
            return this.fetchData(filter, null, parameters, 0).size();
        }
    }

    /**
     * Properties read from each period to identify a row.
     */
    private static final String[] KEYS         =
        { "period", "periodType", "year", "preselect", "timestampDate", "timestampTime", "environment" };
    /**
     * Column order for display; the eight column sizes below line up with these entries, and the
     * last column is filled by the row reader.
     */
    private static final String[] NAMES        =
        { "period", "periodType", "year", "start", "until", "preselect", "name", WHO };
    private static final String[] LABELS       =
        { "period", "", "year", "start", "until", "preselect", "name", WHO };

    public ODBTable createTable(int environment) throws Exception {
    	
    	// The row reader supplies cell values, and the query reader supplies rows and, through
    	// setCounter below, the total.
    	ODBTable table = new ODBTable(new WFPeriodToComeDataReader(), 
          reader, 
          KEYS,
          TimeConnectProperties.getInstance( environment ).getDefaultTableLength());
    	
        table.setTextCodeSingleObject("hourreport");
        table.setTextCodeMultipleObjects("hourreports");
        table.setCounter(reader);
        table.setSortable(true);
        table.setColumnNames(NAMES);
        table.setColumnLabels(LABELS);
        // Only the second column, the period type with its empty label, gets a translated tooltip.
        table.setColumnTooltipCodes(new String[] 
        {
        	null, TranslationHelperImpl.getInstance().translate("type")
        });
        table.setColumnSizes( 
        	new short[] { 60, 20, 60, 80, 80, 150, 300, 200 } );
        // Loads the first page immediately, so both manager fields must already be set.
        table.reloadPage();
        return table;

    }

    public void setManager(int usernumber, int environment) {
        managerUsernumber = usernumber;
        managerEnvironment = environment;
    }

    /** Row reader that adds the names of the managers of the lowest open step in the "Manager" column. */
    private class WFPeriodToComeDataReader extends CommonObjectDataReader 
    {
		private static final long serialVersionUID = 6574270302230313355L;

		/**
		 * Lists the logs on one given step; its date, time and step are set for each cell.
		 */
		private ExecutableQuery qry = null;

        /**
         * Transient, so it is null after deserialization; getValue rebuilds it on first use.
         */
        private transient FreeQuery minQry = null;

        protected WFPeriodToComeDataReader() throws Exception 
        {
            super(ECWorkflowAcceptedPeriod.class);

            qry = QueryFactory.create((BusinessObjectManager) ECWorkFlowLogManagerFactory.getInstance(),
                "whenDate = ?_date AND whenTime = ?_time AND accord = ?_false AND replace2Username <> ?_man AND step = ?_step");
            qry.setParameter("_false", Boolean.toString(false));
            // The manager number is copied in once; a later setManager does not reach these
            // queries.
            qry.setParameter("_man", managerUsernumber);

            minQry = QueryFactory.createFreeQuery((BusinessObjectManager) ECWorkFlowLogManagerFactory.getInstance(),
                "SELECT MIN( step ) FROM ECWorkFlowLog WHERE whenDate = ?_date AND whenTime = ?_time AND accord = ?_false AND replace2Username <> ?_man");
            minQry.setParameter("_false", Boolean.toString(false));
            minQry.setParameter("_man", managerUsernumber);
        }

        @Override
        public Class getType(String key) throws Exception {
            if (WHO.equals(key))
                return String.class;
            return super.getType(key);
        }

        @Override
        public Object getValue(Object object, String key) throws Exception 
        {
            if ((object instanceof ECWorkflowAcceptedPeriod) && WHO.equals(key)) 
            {
                ECWorkflowAcceptedPeriod ap = (ECWorkflowAcceptedPeriod) object;
                Date date = ap.getTimestampDate();
                Time time = ap.getTimestampTime();
                // Rebuilds the transient query with the same text and fixed parameters as the
                // constructor.
                if (minQry == null) {
                    minQry = QueryFactory.createFreeQuery((BusinessObjectManager) ECWorkFlowLogManagerFactory.getInstance(),
                        "SELECT MIN( step ) FROM ECWorkFlowLog WHERE whenDate = ?_date AND whenTime = ?_time AND accord = ?_false AND replace2Username <> ?_man");
                    minQry.setParameter("_false", Boolean.toString(false));
                    minQry.setParameter("_man", managerUsernumber);
                }
                qry.setParameter("_date", date);
                // Both queries are keyed on the period's timestamp, matched against the log's
                // whenDate and whenTime, with the time passed as its string form.
                qry.setParameter("_time", time.toString());
                minQry.setParameter("_date", date);
                minQry.setParameter("_time", time.toString());
                // Finds the lowest step among unaccepted logs at this timestamp that belong to
                // other managers.
                Object[][] result = minQry.getResultArray();
                // MIN gives null when no such log exists, so the cell is empty.
                if (result[0][0] == null)
                    return "";
                // Example: open steps 2 and 3 give a minimum of 2, so only the managers of step-2
                // logs are listed.
                qry.setParameter("_step", ((Number) result[0][0]).intValue());
                Iterator  ite = qry.getCollection().iterator();
                String names = "";
                while (ite.hasNext()) 
                {
                    ECWorkFlowLog log = (ECWorkFlowLog) ite.next();
                    // Names are joined with ", ", for example "A" then "A, B".
                    names += ((names.length() == 0) ? "" : ", ") + log.getByReplace2Manager().getName();
                }
                return names;
            }
            // Every other column, and any non-period object, goes to the common reader.
            return super.getValue(object, key);
        }

    }

}
